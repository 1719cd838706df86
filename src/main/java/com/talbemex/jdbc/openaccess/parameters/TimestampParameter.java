/*
 * Binds a parameter as TIMESTAMP. The wire layout is a short year, five bytes for month, day,
 * hour, minute and second, and an int for the nanoseconds. Its type code for null is 13, and it
 * uses header values baseSize 10 and flags 11.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.oabase.TimestampValue;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

public class TimestampParameter extends AbstractParameter {
  public TimestampParameter(
      final StatementImpl statement,
      final int paramIndex, final int mode,
      final ErrorMessages errorMessages )
    throws SQLException {
    super( statement, paramIndex, Types.TIMESTAMP, 0, mode, errorMessages );
    this.nullCode = 13;
  }

  @Override
  protected void configure( ) {
    this.baseSize = 10;
    this.flags = 11;
  }

  @Override
  protected void convertData( )
    throws SQLException {
    TimestampValue v = value.getTimestamp( errorMessages );
    value.setTimestamp( v );
  }

  @Override
  protected void writeValue(
      final ValueWriter out )
    throws IOException, UtilException {
    TimestampValue v = value.timestampValue( );
    out.writeShort( v.getYear( ) );
    // The month goes out one higher than TimestampValue holds it, so a month of 0 is sent as 1.
    // readValue subtracts the 1 again.
    out.writeByte( v.getMonth( ) + 1 );
    out.writeByte( v.getDay( ) );
    out.writeByte( v.getHour( ) );
    out.writeByte( v.getMinute( ) );
    out.writeByte( v.getSecond( ) );
    out.writeInt( v.getNanos( ) );
  }

  @Override
  protected void readValue(
      final ValueReader in )
    throws IOException, UtilException {
    // Java evaluates arguments from left to right, so the reads follow the field order that
    // writeValue used.
    this.target.setTimestamp( new TimestampValue( in.readShort( ),
        in.readByte( ) - 1, in.readByte( ), in.readByte( ), in.readByte( ),
        in.readByte( ), in.readInt( ), null ) );
  }
}
