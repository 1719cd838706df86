/*
 * Wraps binary large-object data for a connection and forwards reads, writes, searches, truncation
 * and length queries to that connection. Permission bits are fetched from the server once, in the
 * constructor, and each read, write or truncate checks them. Positions arrive 1-based and each
 * call subtracts one before passing an offset on. A cached length of -1 means unknown, and writes
 * and truncations update the cache only once it holds a value.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.BaseBlob;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueSource;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class OpenAccessBlob extends BaseBlob implements ValueSource {
    private OpenAccessImplConnection connection;
    private byte[] data;
    private long length;
    private boolean streamed;
    /**
     * Bit mask read from the server in the constructor; bit 0x1 gates reads and bit 0x4 gates
     * writes and truncation.
     */
    private int permissions;

    public OpenAccessBlob(OpenAccessImplConnection connection, byte[] data) {
        super(connection.exceptionFactory);

        this.connection = connection;

        this.data = data;
        // -1 marks the length as unknown, so the first length() call asks the connection.
        this.length = -1;

        try {

            this.permissions = connection.conCtxt.getServerValue(WarningHolder.getInstance());
        } catch (SQLException e) {
            // The constructor declares no checked exception, so a failure to fetch the permissions
            // is rethrown unchecked.
            throw new InternalError("OpenAccessImplBlob ctor " + e.toString());
        }
    }

    @Override
    public long getReadAhead() {
        return 30000L;
    }

    @Override
    public int readBytes(byte[] buffer, int offset, long longPos, int length) throws SQLException {
        // Bit 0x1 grants read access
        if ((permissions & 0x1) == 0) {
            String[] parsedText = {"Blob.readData"};
            throw super.exceptionFactory.createException(6003, parsedText);
        }

        // Converts the 1-based position to a 0-based offset, so position 1 reads from offset 0.
        return connection.getLobData(this, buffer, offset, longPos - 1L, length);
    }

    @Override
    public int writeBytes(long longPos, byte[] buffer, int offset, int length) throws SQLException {
        // Bit 0x4 grants write access
        if ((permissions & 0x4) == 0) {
            String[] parsedText = {"Blob.writeData"};
            throw super.exceptionFactory.createException(6003, parsedText);
        }

        int res = connection.setLobData(this, buffer, offset, longPos - 1L, length);

        if (this.length != -1) {
            // Extends a known length to cover the written range: with length 10, writing 5 bytes
            // at position 8 gives max(10, 7 + 5) = 12.
            this.length = Math.max(this.length, longPos - 1L + res);
        }

        return res;
    }

    @Override
    public long length() throws SQLException {
        if (length != -1) {
            return length;
        }

        // The call returns nothing, so this method returns whatever length holds afterwards, which
        // stays -1 unless the connection stored a value, for instance through setLength.
        connection.getLobLength(this);

        return length;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public long position(byte[] searchBytes, long start) throws SQLException {
        return connection.getLobPosition(this, searchBytes, start);
    }

    @Override
    public void truncate(long len) throws SQLException {
        if ((permissions & 0x4) == 0) {
            String[] parsedText = {"Blob.truncate"};
            throw super.exceptionFactory.createException(6003, parsedText);
        }

        // With a known length, truncating to that length or beyond changes nothing and skips the
        // server call.
        if (length != -1 && len >= length) {
            return;
        }

        connection.lobTruncate(this, len);

        if (length != -1) {
            length = len;
        }
    }

    @Override
    public void free() throws SQLException {
        // Only the connection reference is dropped; the byte array stays reachable through
        // getBytes.
        connection = null;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }

    public int getType() {
        return 1;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setStreamed(boolean value) {
        this.streamed = value;
    }

    public String getString() {
        return "";
    }

    public int readFromStream(ValueReader reader, byte[] buffer, int offset, int n)
            throws IOException {
        return reader.readInto(buffer, offset, n);
    }

    public int writeToStream(ValueWriter writer, byte[] buffer, int offset, int n)
            throws IOException {
        writer.writeBytesRange(buffer, offset, n);
        return n;
    }
}
