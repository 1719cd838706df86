/*
 * Writes a large object to the server as a sequence of chunks whose total length is taken up front
 * from the BlobStream. The constructor reads that length, sends one request at once for a null or
 * zero-length object, and otherwise borrows a pooled buffer. Both write methods fill the buffer
 * and call flushChunk each time it reaches chunkSize. After each flush they shrink remaining and
 * size the next chunk. flushChunk sends one bind request per chunk through the statement's queue.
 */
package com.talbemex.openaccess.ctxt.stmt;

import com.talbemex.openaccess.protocol.BindVariablesRequest;
import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.util.ByteArrayPool;
import com.talbemex.openaccess.variables.BlobStream;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Adapts {@code BlobStream} to a Java stream.
 */
public class LobOutputStream extends OutputStream {

    private WarningHolder context;
    private StatementImpl statement;
    private BindVariablesRequest locator;
    private int writeMode; // 0, (-1 ==> null lob)
    private byte[] buffer;
    private int bufferPos;
    private int totalLength;
    private int remaining;
    private int chunkSize;
    private boolean firstChunk;
    private boolean closed;

    public LobOutputStream(final BlobStream bs, final WarningHolder context) throws SQLException {
        this.context = context;
        statement = (StatementImpl) bs.getStatement();
        if (bs.isNull()) {
            writeMode = -1;
            totalLength = 0;
        } else {
            writeMode = 0;
            totalLength = bs.getLength();
        }
        // Chunks are capped at 30000 bytes: a 70000-byte object goes out as 30000, 30000 and
        // 10000, with chunkSize recomputed from remaining after each flush.
        chunkSize = Math.min(totalLength, 30000);
        remaining = totalLength;
        firstChunk = true;
        locator = statement.getSsp().getCodecBindVariables(bs, statement);
        if (totalLength == 0) { // write null or empty lob.
            // No buffer has been borrowed at this point, so this single request carries a null
            // data array and a chunk size of 0.
            flushChunk();
        } else {
            buffer = ByteArrayPool.borrowDefault();
        }
    }

    @Override
    public void write(int b) throws IOException {
        ensureOpen();
        if (remaining == 0) {
            throw new IOException();
        }
        buffer[bufferPos++] = (byte) b;
        if (bufferPos == chunkSize) {
            try {
                flushChunk();
            } catch (SQLException e) {
                throw new IOException(e.toString());
            }
            // remaining drops by a whole chunk only once that chunk is sent; bytes still sitting
            // in the buffer are not counted against it.
            remaining -= chunkSize;
            if (remaining > 0) {
                chunkSize = Math.min(remaining, 30000);
                bufferPos = 0;
            } else {
                // After the last chunk the buffer goes back to the pool, and any further write
                // sees remaining at 0 and throws.
                ByteArrayPool.release(buffer);
                buffer = null;
            }
        }
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        ensureOpen();
        if (remaining < len) {
            throw new IOException();
        }
        while (len > 0) {
            final int n = Math.min(chunkSize - bufferPos, len);
            System.arraycopy(bytes, off, buffer, bufferPos, n);
            bufferPos += n;
            if (bufferPos == chunkSize) {
                try {
                    flushChunk();
                } catch (SQLException e) {
                    throw new IOException(e.toString());
                }
                remaining -= chunkSize;
                if (remaining > 0) {
                    chunkSize = Math.min(remaining, 30000);
                    bufferPos = 0;
                } else {
                    ByteArrayPool.release(buffer);
                    buffer = null;
                }
            }
            len -= n;
            off += n;
        }
    }

    @Override
    public void close() throws IOException {
        // Releases the buffer without sending a partly filled chunk.
        if (buffer != null) {
            ByteArrayPool.release(buffer);
            buffer = null;
        }
        closed = true;
    }

    private final void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException(ErrorMessages.INSTANCE.getPrefixedMessage("msg.is.closed"));
        }
    }

    private final void flushChunk() throws SQLException {
        synchronized (statement.getConnection()) {
            try {
                statement.enterBlob();
                // Only the first request declares the full length; later ones send 0, e.g. 70000
                // then 0 and 0. firstChunk is cleared only after a successful flush, so a failed
                // first send declares the length again on the next attempt.
                final int declaredLength = firstChunk ? totalLength : 0;
                locator.setTotalLength(declaredLength);
                locator.setChunkSize(chunkSize);
                locator.setWriteMode(writeMode);
                locator.setData(buffer);
                statement.registerRequest(locator);
                statement.flushRequest(context);
                firstChunk = false;
            } finally {
                statement.exitBlob();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } catch (Throwable t) {
            // Ignored.
        }
        super.finalize();
    }

} // LobOutputStream
