/*
 * Base for columns whose values are read as streams rather than buffered row by row. The per-row
 * read, clear and write hooks throw InternalError naming the concrete class, so any call on those
 * paths fails at once. Subclasses supply readBytes, which pulls raw bytes from a ValueReader.
 * seekTo writes a positioning request to a ValueWriter. getStatement exposes the owning statement
 * to stream code built over this accessor.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.variables.BlobStream;

import java.io.IOException;
import java.sql.SQLException;

public abstract class AbstractLongDataAccessor extends AbstractColumn implements BlobStream {
  /**
   * Always passes 0 as the third base-constructor argument, where the fixed-width accessors pass a
   * value from their caller.
   */
  AbstractLongDataAccessor(StatementImpl c, ColumnInfo i, int t) throws SQLException {
    super(c, i, 0, t);
  }

  @Override
  public boolean isGenerated() {
    return true;
  }

  @Override
  public void open(ValueWriter writer) throws IOException {
    throw new InternalError(this.getClass().getName() + " writeDefinitionOn");
  }

  @Override
  public void release(ValueReader m) throws IOException {
    throw new InternalError(this.getClass().getName() + " readObjectAndIndicatorFrom");
  }

  @Override
  protected void readValue(ValueReader m) throws IOException, UtilException {
    throw new InternalError(this.getClass().getName() + " readDataFromStream");
  }

  @Override
  protected void clearValue() {
    throw new InternalError(this.getClass().getName() + " readNull");
  }

  @Override
  public void reset() {}

  public StatementImpl getStatement() {
    return this.statement;
  }

  public void writeRange(ValueWriter writer, int totalLength, int chunkSize, byte[] data)
    throws IOException {

    throw new InternalError(this.getClass().getName() + " writePartialObjectOn");
  }

  public void writeBytes(ValueWriter writer, byte[] src, int srcOffset, int srcLength)
    throws IOException {

    throw new InternalError(this.getClass().getName() + " writeLongData");
  }

  public int getLength() {
    throw new InternalError(this.getClass().getName() + " getTotalLength");
  }

  public boolean isNull() {
    throw new InternalError(this.getClass().getName() + " isNull");
  }

  /**
   * Writes the column index and the writeType set by the subclass's configure, then the position
   * to resume from, then an empty string, in that order.
   */
  public void seekTo(ValueWriter writer, int position)
    throws IOException, UtilException {

    writer.writeCompactSigned(this.index);
    writer.writeExponent(this.writeType);

    writer.writeCompactSigned(position);
    writer.writeString("");
  }

  /**
   * Fills dst[dstOffset, dstOffset + dstLength) from reader and returns the count the reader
   * reports. Each subclass picks which reader call it uses.
   */
  public abstract int readBytes(ValueReader reader, byte[] dst, int dstOffset, int dstLength)
    throws IOException;
}
