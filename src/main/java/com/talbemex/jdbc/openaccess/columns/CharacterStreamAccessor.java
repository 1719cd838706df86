/*
 * Exposes a character long column to JDBC as either a Reader or an ASCII InputStream, chosen by
 * the requested type. Both stream paths build a LobInputStream over this accessor, which pulls
 * chunks through readBytes, and pass it to the transliterator to decode. The one-shot buffered
 * path instead decodes the paged temp buffer as UCS-2. onOpen and onClose manage that buffer
 * across cursor passes.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;
import com.talbemex.oautil.UtilUCS2InputStreamToCharacterReader;
import com.talbemex.openaccess.ctxt.stmt.LobInputStream;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

public class CharacterStreamAccessor extends AbstractLongDataAccessor {
  private UtilPagedTempBuffer buffer;
  private boolean firstRead;
  private boolean isEmpty;

  public CharacterStreamAccessor(StatementImpl c, ColumnInfo i) throws SQLException {
    super(c, i, 18);
  }

  @Override
  protected void configure() {
    this.writeType = 4;

    this.size = this.precision;

    if (this.typeCode != 0) {
      this.size = Math.min(this.size, this.typeCode);
    }
  }

  @Override
  public int readBytes(ValueReader reader, byte[] dst, int dstOffset, int dstLength)
    throws IOException {

    // Uses readFully where the binary accessor uses readInto.
    return reader.readFully(dst, dstOffset, dstLength);
  }

  @Override
  public ColumnValue fetchValue(
    int type,
    int rowIndex,
    WarningHolder warnings
  ) throws SQLException {
    int targetType;

    Object stream;

    // The buffered copy is always handed out as a character stream, whatever type was requested,
    // and only on the first fetch after firstRead is set.
    if (this.firstRead) {
      targetType = 18;

      if (this.isEmpty) {
        stream = null;
      } else {
        stream = new UtilUCS2InputStreamToCharacterReader(this.buffer.getInputStream());
      }

      this.firstRead = false;
    } else {
      try {
        // Types 10, 18 and 20 get a transliterated Reader. Every other type gets a transliterated
        // byte stream, which targetType 15 routes to setAsciiStream.
        switch (type) {
          case 10:
          case 18:
          case 20: {
            stream = this.openCharacterStream(warnings);
            targetType = 18;
            break;
          }

          default: {
            stream = this.openBinaryStream(warnings);
            targetType = 15;

            break;
          }
        }
      } catch (UtilException ex) {
        // Transliterator failures become SQLException 7452 for the connection's owner, with the
        // UtilException message chained on.
        SQLException se = ErrorMessages.INSTANCE.createException(7452, this.statement.getConnection().getOwner());

        ErrorMessages.INSTANCE.chainExceptionFrom(se, ex.getMessage(), this.statement.getConnection().getOwner());
        throw se;
      }
    }

    // targetType decides the cast, so every branch above must set it to match the kind of object
    // it put in stream.
    if (targetType == 18) {
      this.value.setCharacterStream((Reader) stream);
    } else {
      this.value.setAsciiStream((InputStream) stream);
    }

    return this.value;
  }

  private final InputStream openBinaryStream(WarningHolder warnings)
    throws SQLException, UtilException {

    LobInputStream in = new LobInputStream(this, warnings);

    // If the LobInputStream reports its last chunk right after opening, null is returned and the
    // transliterator is never involved.
    if (in.isLastChunk()) {
      return null;
    } else {
      return this.transliterator.wrapInputStream(in);
    }
  }

  private final Reader openCharacterStream(WarningHolder warnings)
    throws SQLException, UtilException {

    LobInputStream in = new LobInputStream(this, warnings);

    // Same check as openBinaryStream, before the stream is wrapped as a Reader.
    if (in.isLastChunk()) {
      return null;
    } else {
      return this.transliterator.openReader(in);
    }
  }

  @Override
  public void onOpen() {
    this.firstRead = false;
    this.isEmpty = false;

    if (this.buffer != null) {
      try {
        this.buffer.release();
      } catch (UtilException ex) {}
    }
  }

  @Override
  public void onClose() {
    if (this.buffer != null) {
      try {
        this.buffer.setReadOnly(true);
      } catch (UtilException ex) {}

      this.buffer = null;
    }
  }
}
