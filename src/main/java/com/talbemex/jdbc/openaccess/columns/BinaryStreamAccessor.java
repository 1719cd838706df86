/*
 * Exposes a binary long column to JDBC as an InputStream that is opened afresh on each fetch.
 * fetchValue hands out the paged temp buffer's stream while firstRead is set. Otherwise it builds
 * a LobInputStream over this accessor, which pulls its chunks through readBytes. onOpen and
 * onClose manage the buffer's lifetime across cursor passes.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;
import com.talbemex.openaccess.ctxt.stmt.LobInputStream;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class BinaryStreamAccessor extends AbstractLongDataAccessor {
  private UtilPagedTempBuffer buffer;
  private boolean firstRead;
  private boolean isEmpty;

  public BinaryStreamAccessor(StatementImpl c, ColumnInfo i) throws SQLException {
    super(c, i, 14);
  }

  @Override
  protected void configure() {
    this.writeType = 5;

    this.size = this.precision;

    if (this.typeCode != 0) {
      this.size = Math.min(this.size, this.typeCode);
    }
  }

  @Override
  public int readBytes(ValueReader reader, byte[] dst, int dstOffset, int dstLength)
    throws IOException {

    // Uses readInto, so the count returned may be smaller than dstLength.
    return reader.readInto(dst, dstOffset, dstLength);
  }

  @Override
  public ColumnValue fetchValue(
    int type,
    int rowIndex,
    WarningHolder warnings
  ) throws SQLException {
    InputStream is;

    // firstRead is one-shot: it is cleared after the buffered copy is handed out, so the next
    // fetch builds a LobInputStream instead.
    if (this.firstRead) {
      if (this.isEmpty) {
        is = null;
      } else {
        is = this.buffer.getInputStream();
      }

      this.firstRead = false;
    } else {
      is = this.openBinaryStream(warnings);
    }

    this.value.setBinaryStream(is);

    return this.value;
  }

  @Override
  public void onOpen() {
    this.firstRead = false;
    this.isEmpty = false;

    // Release failures are swallowed so reopening goes on. The buffer stays referenced here and is
    // only dropped in onClose.
    if (this.buffer != null) {
      try {
        this.buffer.release();
      } catch (UtilException ex) {}
    }
  }

  @Override
  public void onClose() {
    // The buffer is made read-only before the reference is dropped, and any failure doing so is
    // ignored.
    if (this.buffer != null) {
      try {
        this.buffer.setReadOnly(true);
      } catch (UtilException ex) {}

      this.buffer = null;
    }
  }

  private final InputStream openBinaryStream(WarningHolder warnings) throws SQLException {
    LobInputStream in = new LobInputStream(this, warnings);

    // If the new LobInputStream already reports isLastChunk, the column value gets a null stream
    // instead of this one.
    if (in.isLastChunk()) {
      return null;
    } else {
      return in;
    }
  }
}
