/*
 * Binds a BIT parameter as one byte on the wire. convertData turns the value into a boolean or a
 * typed null, writeValue sends it as 1 or 0, and readValue stores a returned byte into target.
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

public class BooleanParameter extends AbstractParameter
{
  public BooleanParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages) throws SQLException
  {
    super(statement, parameterIndex, Types.BIT, 0, mode, errorMessages);
    
    nullCode = 9;
  }

  @Override
  protected void configure()
  {
    baseSize = 1;
    flags = 1;
  }

  @Override
  protected void convertData() throws SQLException
  {
    boolean b = value.getBoolean(errorMessages);

    // Nullness is checked after conversion, so a null input becomes null code 9 rather than false.
    if (value.isNull())
      value.setNull(nullCode);
    else
      value.setBoolean(b);
  }

  @Override
  protected void writeValue(ValueWriter writer) throws IOException, UtilException
  {
    writer.writeByte(value.booleanValue() ? 1 : 0);
  }
  
  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    // Any nonzero byte reads as true.
    target.setBoolean(reader.readByte() != 0);
  }
}
