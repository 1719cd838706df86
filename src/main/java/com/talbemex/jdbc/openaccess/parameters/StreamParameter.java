/*
 * Base for parameters whose data travels as a stream rather than as a single value. isStreamed is
 * true, so ParameterSet keeps these out of its scalar lists. The single-value protocol methods
 * throw InternalError here. startBuffering and setTarget raise SQLExceptions built from error
 * codes. A subclass supplies the data through setStreamValue, and on the wire it sends a header
 * through writeRange followed by the bytes from writeBytes.
 */
package com.talbemex.jdbc.openaccess.parameters;

import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.oabase.TypedValue;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.variables.BlobStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public abstract class StreamParameter
  extends AbstractParameter
  implements BlobStream {
  protected int length;

  public StreamParameter(
      final StatementImpl statement,
      final int paramIndex,
      final int sqlType,
      final int scaleHint,
      final int mode,
      final ErrorMessages errorMessages ) throws SQLException {
    super( statement, paramIndex, sqlType, scaleHint, mode, errorMessages );
  }

  @Override
  public boolean isStreamed( ) {
    return true;
  }

  @Override
  public void open(
      final ValueWriter out )
    throws IOException {
    throw new InternalError( getClass( ).getName( )
        + " writeDefinitionOn" );
  }

  @Override
  public void release(
      final ValueReader in )
    throws IOException {
    throw new InternalError( getClass( ).getName( )
        + " readObjectAndIndicatorFrom" );
  }

  public StatementImpl getStatement( ) {
    return super.statement;
  }

  /**
   * value stays null until a subclass stores one, and until then the parameter counts as null.
   */
  @Override
  public boolean isNull( ) {
    if ( this.value == null ) {
      return true;
    }

    return this.value.isNull( );
  }

  public void seekTo(
      final ValueWriter out,
      final int length )
    throws IOException {
    throw new InternalError( getClass( ).getName( )
        + " writeObjectOn" );
  }

  public int readBytes(
      final ValueReader in,
      final byte[] obj,
      final int offset,
      final int len )
    throws IOException {
    throw new InternalError( getClass( ).getName( )
        + " readLongData" );
  }

  /**
   * Writes only the range header. chunkSize and data are not written here; the data follows
   * through writeBytes.
   */
  public void writeRange(
      final ValueWriter out,
      final int totalLength,
      final int chunkSize,
      final byte[] data )
    throws IOException, UtilException {
    out.writeCompactSigned( paramIndex );
    out.writeExponent( baseSize );
    out.writeExponent( sqlType );
    out.writeCompactSigned( totalLength );
    out.writeString( "" );
  }

  public abstract void writeBytes(
      final ValueWriter out,
      final byte[] obj,
      final int offset,
      final int len )
    throws IOException;

  /**
   * Returns 0 when no value is set or the value is null. Otherwise it returns the length field
   * that a subclass has set.
   */
  public int getLength( ) {
    if ( this.value == null ) {
      return 0;
    }

    if ( this.value.isNull( ) ) {
      return 0;
    }

    return length;
  }

  @Override
  public void startBuffering( )
    throws SQLException {
    throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(
        7426,
        statement.getConnection( ).getOwner( ) );
  }

  @Override
  public void setTarget(
      final TypedValue data )
    throws SQLException {
    throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(
        7473,
        statement.getConnection( ).getOwner( ) );
  }

  @Override
  public void setValue(
      final TypedValue data )
    throws SQLException {
    throw new InternalError( getClass( ).getName( )
        + " setDataIn" );
  }

  public abstract void setStreamValue(
      final WarningHolder warningHolder )
    throws SQLException;

  @Override
  protected void writeValue(
      final ValueWriter out )
    throws IOException, UtilException {
    throw new InternalError( getClass( ).getName( )
        + " writeToStream" );
  }

  @Override
  protected void convertData( )
    throws SQLException {
    throw new InternalError( getClass( ).getName( )
        + " convertDataIn" );
  }

  @Override
  protected void readValue(
      final ValueReader in )
    throws IOException, UtilException {
    throw new InternalError( getClass( ).getName( )
        + " readFromStream" );
  }

  /**
   * Copies exactly len bytes, reusing the statement's scratch buffer so no new array is allocated
   * per call. For example, with len 10000, a 4096-byte buffer and full reads, the chunks are 4096,
   * 4096 and 1808, and then size reaches 0. A short read only lowers num, so the next request
   * shrinks with it. If the input ends before len bytes arrive, an EOFException is thrown. A len
   * of 0 or less reads nothing.
   */
  protected void copyStream(
      final InputStream in,
      final OutputStream out,
      final int len )
    throws IOException {
    byte[] buffer = this.statement.getScratchBuffer( );
    int size = Math.min( len, buffer.length );
    int num = len;

    while ( size > 0 ) {
      int status = in.read( buffer, 0, size );

      if ( status == -1 ) {
        throw new EOFException( );
      }

      out.write( buffer, 0, status );
      num -= status;
      size = Math.min( num, buffer.length );
    }
  }
}
