/*
 * Wraps character large-object data with the same permission checks, 1-based positions and -1
 * length cache as the binary wrapper, but converts text on each path. Reads fetch UCS-2 bytes from
 * the connection and decode them to chars, while writes and searches encode the text with the
 * clob's own transliterator before sending it. When the protocol streams a value, readFromStream
 * reads a string with that transliterator and stores it in the caller's buffer as UCS-2.
 * writeToStream sends the buffer in compact form. getString hands back the encoding name, which
 * the file handler saves next to the bytes.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.BaseClob;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.oautil.UtilTransliteratorForUCS2;
import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueSource;
import com.talbemex.openaccess.protocol.ValueWriter;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;

public class OpenAccessClob extends BaseClob implements ValueSource {

    private OpenAccessImplConnection connection;

    private byte[] data;

    private long length;

    private boolean streamed;

    private int permissions;

    /**
     * Encoding name; it is not used for conversion here, only returned by getString.
     */
    private String encoding;

    /**
     * Converts between Java strings and the clob's encoding for writes, searches and stream reads.
     */
    private UtilTransliterator transliterator;

    /**
     * Converts between strings and UCS-2 bytes, the form reads arrive in and stream reads are
     * stored in.
     */
    private UtilTransliteratorForUCS2 ucs2Transliterator;

    public OpenAccessClob(OpenAccessImplConnection connection, byte[] data,
                          String encoding, UtilTransliterator transliterator) {
        super(connection.exceptionFactory);

        this.connection = connection;

        this.data = data;
        this.length = -1;

        try {
            permissions = connection.conCtxt.getServerValue(WarningHolder.getInstance());
        } catch (SQLException e) {
            throw new InternalError("OpenAccessImplClob ctor " + e.toString());
        }

        this.transliterator = transliterator;
        this.encoding = encoding;

        ucs2Transliterator = new UtilTransliteratorForUCS2();
    }

    @Override
    public long getReadAhead() {
        return 30000L;
    }

    @Override
    public int readChars(char[] buffer, int offset, long longPos, int length) throws SQLException {
        int n = 0;

        // Bit 0x1 grants read access
        if ((permissions & 0x1) == 0) {
            String[] parsedText = {"Clob.readData"};
            throw super.exceptionFactory.createException(6003, parsedText);
        }

        // The characters arrive as UCS-2 bytes, two per character, and n counts those bytes: 100
        // characters are 200 bytes.
        byte[] tempBuffer = new byte[length << 1];
        // The char count is passed as the length while the buffer is sized in bytes; the returned
        // n counts bytes and bounds the decoding.
        n = connection.getLobData(this, tempBuffer, 0, longPos - 1L, length);

        try {
            String chars = ucs2Transliterator.decode(tempBuffer, 0, n);
            chars.getChars(0, chars.length(), buffer, offset);
            // Switches n from bytes to chars, so the caller gets the number of chars copied into
            // buffer at offset.
            n = chars.length();
        } catch (com.talbemex.oautil.UtilException e) {
            // Decode failures surface as an SQLException with the transliterator's message chained
            // on.
            SQLException ex = ErrorMessages.INSTANCE.createException(7452, connection.exceptionFactory);
            ErrorMessages.INSTANCE.chainExceptionFrom(ex, e.getMessage(), connection.exceptionFactory);
            throw ex;
        }
        return n;
    }

    @Override
    public long length() throws SQLException {
        if (length != -1) {
            return length;
        }

        connection.getLobLength(this);

        return length;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public long position(String searchBytes, long start) throws SQLException {
        byte[] searchBuf;
        try {
            // The search text is encoded with the clob's transliterator, not UCS-2, so the bytes
            // the server searches for are in the clob's encoding.
            searchBuf = transliterator.encode(searchBytes);

        } catch (UtilException e) {
            SQLException ex = ErrorMessages.INSTANCE.createException(7452, connection.exceptionFactory);
            ErrorMessages.INSTANCE.chainExceptionFrom(ex, e.getMessage(), connection.exceptionFactory);
            throw ex;
        }

        return connection.getLobPosition(this, searchBuf, start);
    }

    @Override
    public void truncate(long len) throws SQLException {
        if ((permissions & 0x4) == 0) {
            String[] parsedText = {"Clob.truncate"};
            throw super.exceptionFactory.createException(6003, parsedText);
        }

        // With a known length, truncating to that length or beyond is a no-op that never reaches
        // the server.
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
        connection = null;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }

    public int getType() {
        return 2;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setStreamed(boolean value) {
        this.streamed = value;
    }

    public String getString() {
        return encoding;
    }

    public int readFromStream(ValueReader reader,
                              byte[] buffer, int offset, int n)
            throws IOException, UtilException {
        int length = 0;
        String str;
        UtilTransliterator tr = reader.getTransliterator();
        // When the reader already uses this clob's transliterator, the string is read without
        // swapping it.
        if (tr == transliterator) {
            str = reader.readString();
        } else {
            // Read with this clob's transliterator, then restore the reader's own
            try {
                reader.setTransliterator(transliterator);
                str = reader.readString();
            } finally {
                // The finally block restores the reader's transliterator even if readString
                // throws, so later values on the same reader decode as before.
                reader.setTransliterator(tr);
            }
        }

        // The string is stored as UCS-2 whatever its wire encoding, matching what readChars
        // decodes; 3 chars fill 6 bytes, and 6 is returned.
        byte[] buf = ucs2Transliterator.encode(str);

        length = buf.length;
        System.arraycopy(buf, 0, buffer, offset, length);

        return length;
    }

    public int writeToStream(ValueWriter writer, byte[] buffer, int offset, int n)
            throws IOException, UtilException {
        writer.writeCompactBytesRange(buffer, offset, n);

        return n;
    }

    @Override
    public int writeChars(long longPos, char[] buffer, int offset, int length)
            throws SQLException {

        // Bit 0x4 grants write access
        if ((permissions & 0x4) == 0) {
            String[] parsedText = {"Clob.writeData"};
            throw super.exceptionFactory.createException(6003, parsedText);
        }
        String unicodeStr = new String(buffer, offset, length);
        byte[] tempEncoded = null;
        try {
            // Encoding here can change the size, so the server receives the encoded byte count
            // rather than the char count.
            tempEncoded = transliterator.encode(unicodeStr);
        } catch (com.talbemex.oautil.UtilException e) {
            SQLException ex = ErrorMessages.INSTANCE.createException(7452, connection.exceptionFactory);
            ErrorMessages.INSTANCE.chainExceptionFrom(ex, e.getMessage(), connection.exceptionFactory);
            throw ex;
        }

        connection.setLobData(this, tempEncoded, 0, longPos - 1L, tempEncoded.length);

        // The result and the cached length count chars, not the bytes sent: writing 4 chars at
        // position 1 into a known length of 2 gives max(2, 0 + 4) = 4.
        int res = length;
        if (this.length != -1) {
            this.length = Math.max(this.length, longPos - 1L + res);
        }

        return res;
    }
}
