/*
 * Binds a parameter as VARBINARY and carries it as a byte array. Its type code for null is 2, and
 * it uses header values baseSize 5 and flags 0.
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

public class BinaryParameter extends AbstractParameter {

  public BinaryParameter(
      final StatementImpl statement,
      final int paramIndex, final int mode,
      final ErrorMessages errorMessages )
    throws SQLException {
    super( statement, paramIndex, Types.VARBINARY, 0, mode, errorMessages );
    this.nullCode = 2;
  }

  @Override
  protected void configure( ) {
    this.baseSize = 5;
    this.flags = 0;
  }

  /**
   * getBytes receives 4096 and the error messages, and its result is stored back into the value so
   * that writeValue can read it with bytesValue.
   */
  @Override
  protected void convertData( )
    throws SQLException {
    byte[] v = value.getBytes( 4096, errorMessages );
    value.setBytes( v );
  }

  @Override
  protected void writeValue(
      final ValueWriter out )
    throws IOException, UtilException {
    out.writeBytes( value.bytesValue( ) );
  }

  /**
   * The indicator has already been read by release, so only the byte array remains here.
   */
  @Override
  protected void readValue(
      final ValueReader in )
    throws IOException, UtilException {
    target.setBytes( in.readBytes( ) );
  }
}
