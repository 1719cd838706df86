/*
 * Binds a parameter as VARCHAR and carries it as a string, using the transliterator built for this
 * parameter's charset. Its type code for null is 10, and it uses header values baseSize 4 and
 * flags 0.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

public class StringParameter extends AbstractParameter {
  public StringParameter(
      final StatementImpl statement,
      final int paramIndex,
      final int mode,
      final ErrorMessages errorMessages )
    throws SQLException {
    super( statement, paramIndex, Types.VARCHAR, 0, mode, errorMessages );
    this.nullCode = 10;
  }

  @Override
  protected void configure( ) {
    this.baseSize = 4;
    this.flags = 0;
  }

  @Override
  protected void convertData( )
    throws SQLException {
    // getString receives 4096 and the error messages, and the converted string replaces the
    // value's content.
    String v = value.getString( 4096, errorMessages );
    value.setString( v );
  }

  @Override
  protected void writeValue(
      final ValueWriter out )
    throws IOException, UtilException {
    // If the writer already holds this exact transliterator object, the swap is skipped. Otherwise
    // the transliterator is swapped in only for this string, and the finally block restores the
    // writer's own transliterator even when the write throws.
    UtilTransliterator stored = out.getTransliterator( );

    if ( stored == this.transliterator ) {
      out.writeString( value.stringValue( ) );
    } else {
      try {
        out.setTransliterator( this.transliterator );
        out.writeString( value.stringValue( ) );
      } finally {
        out.setTransliterator( stored );
      }
    }
  }

  @Override
  protected void readValue(
      final ValueReader in )
    throws IOException, UtilException {
    // The reader gets the same temporary swap, so the string is decoded with the same charset that
    // was used to encode it.
    UtilTransliterator stored = in.getTransliterator( );

    if ( stored == this.transliterator ) {
      target.setString( in.readString( ) );
    } else {
      try {
        in.setTransliterator( this.transliterator );
        target.setString( in.readString( ) );
      } finally {
        in.setTransliterator( stored );
      }
    }
  }
}
