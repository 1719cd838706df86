/*
 * Binds a parameter as REAL and carries it as a float. Its type code for null is 6, and it uses
 * header values baseSize 6 and flags 4.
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

public class FloatParameter extends AbstractParameter {

  public FloatParameter(
      final StatementImpl statement,
      final int paramIndex,
      final int mode,
      final ErrorMessages errorMessages )
    throws SQLException {
    super( statement, paramIndex, Types.REAL, 0, mode, errorMessages );
    this.nullCode = 6;
  }

  @Override
  protected void configure( ) {
    this.baseSize = 6;
    this.flags = 4;
  }

  /**
   * The value is tested for null after getFloat has run, because the conversion can leave it null.
   * In that case the null code is stored instead of the float.
   */
  @Override
  protected void convertData( )
    throws SQLException {
    float f = value.getFloat( errorMessages );

    if ( value.isNull( ) ) {
      value.setNull( nullCode );
    } else {
      value.setFloat( f );
    }
  }

  @Override
  protected void writeValue(
      final ValueWriter out )
    throws IOException, UtilException {
    out.writeFloat( this.value.floatValue( ) );
  }

  @Override
  protected void readValue(
      final ValueReader in )
    throws IOException, UtilException {
    this.target.setFloat( in.readFloat( ) );
  }
}
