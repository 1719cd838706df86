/*
 * Binds a NUMERIC parameter as a protocol decimal. convertData coerces the value to BigDecimal and
 * writeValue sends it. readValue decodes a returned decimal using the scale hint given at
 * construction.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

public class DecimalParameter extends AbstractParameter
{
  /**
   * scaleHint goes to the superclass and is read back in readValue for decoding.
   */
  public DecimalParameter(StatementImpl statement, int parameterIndex, int scaleHint, int mode, ErrorMessages errorMessages) throws SQLException
  {
    super(statement, parameterIndex, Types.NUMERIC, scaleHint, mode, errorMessages);
    
    nullCode = 8;
  }

  @Override
  protected void configure()
  {
    baseSize = 11;
    flags = 0;
  }

  @Override
  protected void convertData() throws SQLException
  {
    BigDecimal bd = value.getBigDecimal(errorMessages);
    value.setBigDecimal(bd);
  }

  @Override
  protected void writeValue(ValueWriter writer) throws IOException, UtilException
  {
    writer.writeDecimal(value.bigDecimalValue());
  }
  
  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    BigDecimal bd = reader.readDecimal(scaleHint);
    target.setBigDecimal(bd);
  }
}
