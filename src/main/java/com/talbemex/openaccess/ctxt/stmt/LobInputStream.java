/*
 * Reads a server-side large object as a Java InputStream by fetching it in chunks through the
 * statement's request queue. The constructor borrows a pooled buffer and fetches the first chunk
 * at once. Each read drains that buffer and calls fetchChunk for the next chunk when it runs
 * empty. fetchChunk refreshes the buffer, position, length, status and offset fields, and hands
 * the buffer back to the pool when the status is -1 or an empty chunk arrives.
 */
package com.talbemex.openaccess.ctxt.stmt;

import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.VariableFetchRequest;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.util.ByteArrayPool;
import com.talbemex.openaccess.variables.BlobStream;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Adapts {@code BlobStream} to a Java stream.
 */
public class LobInputStream extends InputStream {

    private WarningHolder context;
    private StatementImpl statement;
    private VariableFetchRequest fetcher;
    private byte[] buffer;
    private int bufferPos;
    private int bufferLength;
    /**
     * Running total of bytes received, e.g. 42000 after chunks of 30000 and 12000; it is passed to
     * the fetch request before each chunk.
     */
    private int offset;
    private int state; // 0: no more data, -1: nothing left to fetch
    private boolean closed;

    public LobInputStream(final BlobStream bs, final WarningHolder context) throws SQLException {
        this.context = context;
        statement = (StatementImpl) bs.getStatement();
        buffer = ByteArrayPool.borrowDefault();
        fetcher = statement.getSsp().getCodecVariableFetch(bs, statement);
        fetchChunk();
        // When the first fetch already reports -1, the stream is marked closed at once, so later
        // reads throw rather than return data.
        if (isLastChunk()) {
            closed = true;
        }
    }

    public boolean isLastChunk() {
        return (state == -1);
    }

    @Override
    public int read() throws IOException {
        ensureOpen();
        if (bufferPos == bufferLength) {
            if (state == 0) {
                return (-1);
            }
            try {
                fetchChunk();
            } catch (SQLException e) {
                throw new IOException();
            }
        }
        return (buffer[bufferPos++] & 0xff);
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        ensureOpen();
        if (bufferPos == bufferLength) {
            if (state == 0) {
                return (-1);
            }
            try {
                fetchChunk();
            } catch (SQLException e) {
                throw new IOException();
            }
        }
        // Copies no more than what is left of the current chunk, so a call may return fewer bytes
        // than len; callers loop until -1.
        final int n = Math.min(bufferLength - bufferPos, len);
        System.arraycopy(buffer, bufferPos, bytes, off, n);
        bufferPos += n;
        return (n);
    }

    @Override
    public void close() throws IOException {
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

    private final void fetchChunk() throws SQLException {
        synchronized (statement.getNativeHandle()) {
            try {
                statement.enterBlob();
                fetcher.setFetchBuffer(buffer, 0, buffer.length);
                // Passes the offset before this chunk is added to it, so the first request gets 0.
                fetcher.setMaxSize(offset);
                statement.registerRequest(fetcher);
                statement.flushRequest(context);
                state = fetcher.getFetchStatus();
                bufferLength = fetcher.getFetchResult();
                offset += bufferLength;
                bufferPos = 0;
            } finally {
                // Runs even when the flush throws; state and bufferLength then still hold the
                // previous chunk's values.
                if ((state == -1) || (bufferLength == 0)) {
                    ByteArrayPool.release(buffer);
                    buffer = null;
                }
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

} // LobInputStream
