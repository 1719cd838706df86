/*
 * Holds one typed statement parameter and moves it to and from the wire. A subclass supplies the
 * type-specific parts (configure, convertData, writeValue and readValue) and the base class runs
 * them in a fixed order. setValue converts an input value. open writes the definition header.
 * close writes a null indicator and then the value. release reads an indicator and fills the
 * target bound by setTarget. With buffering on, each setValue queues its value, and each close
 * takes the oldest one from the queue. setTarget is refused once buffering is on.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.oabase.TypedValue;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.openaccess.variables.BlobChannel;

import java.io.IOException;
import java.sql.SQLException;

public abstract class AbstractParameter implements BlobChannel {

  protected StatementImpl statement;
  protected TypedValue value;
  protected TypedValue target;
  protected ErrorMessages errorMessages;
  protected int paramIndex;
  protected int baseSize;
  protected int scaleHint;
  protected int precisionHint;
  protected int sqlType;
  protected int nullCode;
  protected int flags;
  protected UtilTransliterator transliterator;
  protected String charset;
  private boolean buffered;
  private ObjectVector buffer;
  private int mode;

  /**
   * configure runs here, before the subclass constructor body, so nullCode is still unset when it
   * runs; configure must only set baseSize and flags. The transliterator is first built for an
   * empty charset.
   */
  AbstractParameter(
      final StatementImpl statement,
      final int paramIndex,
      final int sqlType,
      final int scaleHint,
      final int mode,
      final ErrorMessages errorMessages )
    throws SQLException {
    this.statement = statement;
    this.paramIndex = paramIndex;
    this.sqlType = sqlType;
    this.scaleHint = scaleHint;
    this.mode = mode;
    this.errorMessages = errorMessages;
    this.precisionHint = 0;
    this.charset = "";
    this.transliterator = createTransliterator( );
    configure( );
  }

  public void setSqlType(
      final int sqlType ) {
    this.sqlType = sqlType;
  }

  /**
   * The transliterator depends on the charset, so it is rebuilt here; assigning the field alone
   * would leave the old transliterator in use.
   */
  public void setCharset(
      final String charset )
    throws SQLException {
    this.charset = charset;
    this.transliterator = createTransliterator( );
  }

  public void setSizes(
      final int precisionHint,
      final int scaleHint ) {
    this.precisionHint = precisionHint;
    this.scaleHint = scaleHint;
  }

  private final UtilTransliterator createTransliterator( )
    throws SQLException {
    return this.statement.getSsp( ).getTransliterator( this.charset );
  }

  protected abstract void configure( )
    throws SQLException;

  public boolean isStreamed( ) {
    return false;
  }

  /**
   * Mode 6 counts as both input and output.
   */
  public boolean isInput( ) {
    return ( mode == 2 ) || ( mode == 6 );
  }

  /**
   * Mode 5 is output only; mode 6 also answers true in isInput.
   */
  public boolean isOutput( ) {
    return ( mode == 5 ) || ( mode == 6 );
  }

  /**
   * Each call starts a fresh queue, so any values queued before it are dropped.
   */
  public void startBuffering( )
    throws SQLException {
    buffered = true;
    buffer = new ObjectVector( );
  }

  protected abstract void convertData( )
    throws SQLException;

  /**
   * Conversion is skipped when the value's type code equals this parameter's nullCode. The value
   * is queued whether or not it was converted.
   */
  public void setValue(
      final TypedValue value )
    throws SQLException {
    this.value = value;

    if ( this.value.getTypeCode( ) != this.nullCode ) {
      convertData( );
    }

    // Buffer
    if ( buffered ) {
      buffer.push( this.value );
    }
  }

  public void setTarget(
      final TypedValue result )
    throws SQLException {
    if ( buffered ) {
      throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(
          7417,
          statement.getConnection( ).getOwner( ) );
    }

    this.target = result;
  }

  public boolean isNull( ) {
    return this.value.isNull( );
  }

  public void open(
      final ValueWriter out )
    throws IOException, UtilException {
    out.writeCompactSigned( this.paramIndex );
    out.writeExponent( this.baseSize );
    out.writeExponent( this.sqlType );
    out.writeExponent( mode );
    out.writeCompactSigned( this.flags );
    out.writeString( "" );
    out.writeCompactSigned( this.precisionHint );
    out.writeCompactSigned( this.scaleHint );
  }

  protected abstract void writeValue(
      final ValueWriter out )
    throws IOException, UtilException;

  /**
   * When buffered, index 0 is the oldest queued value, so values go out in the order setValue
   * received them. The indicator is -1 for null and 0 otherwise, and the value body follows only
   * for 0.
   */
  public void close(
      final ValueWriter out )
    throws IOException, UtilException {
    if ( buffered ) {
      value = (TypedValue) buffer.get( 0 );
      buffer.remove( 0 );
    }

    int nullCode = ( isNull( ) ? -1 : 0 );
    out.writeScale( nullCode );

    if ( nullCode != -1 ) {
      writeValue( out );
    }
  }

  protected abstract void readValue(
      final ValueReader in )
    throws IOException, UtilException;

  /**
   * setTarget must have run first, because both branches write to target. Worked cases: -1 or -5
   * sets target to null with this parameter's nullCode; -2 and 0 both go on to readValue.
   */
  public void release(
      final ValueReader in )
    throws IOException, UtilException {
    int nullCode = in.readLong( );

    if ( ( nullCode <= -1 ) && ( nullCode != -2 ) ) {
      target.setNull( this.nullCode );
    } else {
      readValue( in );
    }
  }
}
