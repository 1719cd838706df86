/*
 * Binds a DATE parameter as a short year followed by month and day bytes. It converts between that
 * layout and java.sql.Date in both directions.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;

public class DateParameter extends AbstractParameter
{
  public DateParameter(StatementImpl statement, int parameterIndex, int mode, ErrorMessages errorMessages) throws SQLException
  {
    super(statement, parameterIndex, Types.DATE, 0, mode, errorMessages);

    nullCode = 11;
  }

  @Override
  protected void configure()
  {
    baseSize = 9;
    flags = 4;
  }

  @Override
  protected void convertData() throws SQLException
  {
    Date date = value.getDate(errorMessages);
    value.setDate(date);
  }

  @Override
  protected void writeValue(ValueWriter writer) throws IOException, UtilException
  {
    Date date = value.dateValue();

    // getYear counts from 1900 and getMonth from 0, so the wire carries the full year and a month
    // from 1 to 12; readValue undoes both offsets.
    writer.writeShort(date.getYear() + 1900);
    writer.writeByte(date.getMonth() + 1);
    writer.writeByte(date.getDate());
  }
  
  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    // Arguments are evaluated left to right, so the year, month and day are read in the same order
    // writeValue wrote them.
    Date date = new Date(reader.readShort() - 1900, reader.readByte() - 1, reader.readByte());
    target.setDate(date);
  }
}
