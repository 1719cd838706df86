/*
 * Binds a DOUBLE parameter. convertData coerces the value to a double or a typed null, writeValue
 * sends the double, and readValue stores a returned double into target.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

public class DoubleParameter extends AbstractParameter
{
  public DoubleParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages) throws SQLException
  {
    super(statement, parameterIndex, Types.DOUBLE, 0, mode, errorMessages);
    
    nullCode = 7;
  }

  @Override
  protected void configure()
  {
    baseSize = 7;
    flags = 8;
  }

  @Override
  protected void convertData() throws SQLException
  {
    double d = value.getDouble(errorMessages);

    // Checked after conversion, so a null input becomes null code 7 rather than 0.0.
    if (value.isNull())
      value.setNull(nullCode);
    else
      value.setDouble(d);
  }

  @Override
  protected void writeValue(ValueWriter writer) throws IOException, UtilException
  {
    writer.writeDouble(value.doubleValue());
  }
  
  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    target.setDouble(reader.readDouble());
  }
}
