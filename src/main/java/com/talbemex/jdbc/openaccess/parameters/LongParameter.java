/*
 * Binds a BIGINT parameter but carries it on the wire as a protocol decimal, not a fixed-width
 * integer. writeValue turns the long into a scale-0 BigDecimal, and readValue narrows a decoded
 * decimal back to a long.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Types;

public class LongParameter extends AbstractParameter
{
  public LongParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages) throws SQLException
  {
    super(statement, parameterIndex, Types.BIGINT, 0, mode, errorMessages);

    nullCode = 5;
  }

  @Override
  protected void configure()
  {
    // Same baseSize and flags as DecimalParameter, which writes the same decimal form.
    baseSize = 11;
    flags = 0;
  }

  @Override
  protected void convertData() throws SQLException
  {
    long n = value.getLong(errorMessages);

    // Checked after conversion, so a null input becomes null code 5 rather than 0.
    if (value.isNull())
      value.setNull(nullCode);
    else
      value.setLong(n);
  }

  @Override
  protected void writeValue(ValueWriter writer) throws IOException, UtilException
  {
    // Going through the decimal string keeps every long exact: -42 becomes BigDecimal -42 with
    // scale 0.
    BigInteger i = new BigInteger(Long.toString(value.longValue()));
    BigDecimal decimal = new BigDecimal(i);
    writer.writeDecimal(decimal);
  }
  
  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    // longValue drops any fraction and, for values outside the long range, keeps only the low 64
    // bits.
    long l = reader.readDecimal(0).longValue();
    target.setLong(l);
  }
}
