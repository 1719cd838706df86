/*
 * Binds a parameter as TIME and carries only the hour, minute and second, one byte each. Its type
 * code for null is 12, and it uses header values baseSize 8 and flags 3.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;

public class TimeParameter extends AbstractParameter {
  public TimeParameter(
      final StatementImpl statement,
      final int paramIndex,
      final int mode,
      final ErrorMessages errorMessages )
    throws SQLException {
    super( statement, paramIndex, Types.TIME, 0, mode, errorMessages );
    this.nullCode = 12;
  }

  @Override
  protected void configure( ) {
    this.baseSize = 8;
    this.flags = 3;
  }

  @Override
  protected void convertData( )
    throws SQLException {
    Time v = value.getTime( errorMessages );
    value.setTime( v );
  }

  @Override
  protected void writeValue(
      final ValueWriter out )
    throws IOException, UtilException {
    // The byte order is hours, minutes, seconds. readValue relies on this same order.
    Time t = value.timeValue( );
    out.writeByte( t.getHours( ) );
    out.writeByte( t.getMinutes( ) );
    out.writeByte( t.getSeconds( ) );
  }

  @Override
  protected void readValue(
      final ValueReader in )
    throws IOException, UtilException {
    // Java evaluates arguments from left to right, so the three reads produce hours, minutes and
    // seconds in that order.
    this.target.setTime( new Time( in.readByte( ), in.readByte( ), in.readByte( ) ) );
  }
}
