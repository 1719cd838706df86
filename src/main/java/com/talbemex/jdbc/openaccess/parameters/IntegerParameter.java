/*
 * Binds an INTEGER parameter. convertData coerces the value to an int or a typed null, writeValue
 * sends the int, and readValue stores a returned int into target.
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

public class IntegerParameter extends AbstractParameter
{
  public IntegerParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages) throws SQLException
  {
    super(statement, parameterIndex, Types.INTEGER, 0, mode, errorMessages);
    
    nullCode = 4;
  }

  @Override
  protected void configure()
  {
    baseSize = 3;
    flags = 4;
  }

  @Override
  protected void convertData() throws SQLException
  {
    int n = value.getInt(errorMessages);

    // Checked after conversion, so a null input becomes null code 4 rather than 0.
    if (value.isNull())
      value.setNull(nullCode);
    else
      value.setInt(n);
  }

  @Override
  protected void writeValue(ValueWriter writer) throws IOException, UtilException
  {
    writer.writeInt(value.intValue());
  }
  
  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    target.setInt(reader.readInt());
  }
}
