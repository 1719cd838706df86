/*
 * Wraps a LOB InputStream and runs every stream operation under one lock, the connection when
 * there is one. Each read first checks that the stream and the connection are open, then adds the
 * bytes read to position and fails with error 6031 when position passes the declared length or the
 * stream ends before reaching it. With length -1 nothing is counted until length() drains the
 * source into a UtilPagedTempBuffer, counts it and swaps in a stream over that buffer. close marks
 * that buffer read-only and drops it.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * InputStream over LOB data that, when the byte count is known, fails on a stream that is shorter
 * or longer than that count. The binary twin of ClobReader.
 */
public class SizedStream extends InputStream
{
    BaseConnection connection;
    /**
     * Lock object for every stream operation: the connection, or this stream without one.
     */
    Object checkOpen;
    InputStream source;
    UtilPagedTempBuffer tempBuffer;
    ErrorMessages messages;

    boolean closed;
    /**
     * Declared byte count, or -1 when it is unknown; -1 disables the length checks in read until
     * length() fills it in.
     */
    long length;
    long position;

    public SizedStream (InputStream stream, long streamLength, BaseConnection connection, ErrorMessages messages)
    {
        source = stream;
        this.messages = messages;
        length = streamLength;
        position = 0;
        closed = false;
        this.connection = connection;
        // Locking on the connection means all streams of one connection share one lock.
        checkOpen = (connection != null) ? (Object) connection : this;
    }

    // ensure that the stream and the connection are still open
    final void ensureOpen () throws IOException
    {
        // A connection whose implConnection is null counts as closed, so reads fail with 6009
        // after the connection closes even while the stream is open.
        if (closed || (connection != null && connection.implConnection == null)) {
            throw new IOException(messages.createException(6009).getMessage());
        }
    }

    // counts the bytes read and checks them against the declared length
    private final void checkLength (int count) throws IOException
    {
        // With an unknown length reads are not counted at all, which keeps position at 0 to match
        // length(), which counts only the bytes still unread.
        if (length == -1) {
            return;
        }
        boolean bad;
        // Example with length 10: reads of 6 and 4 bring position to 10 and the end-of-stream read
        // passes; one more byte would make 11 and throw, and end of stream at 8 throws as well.
        if (count != -1) {
            position += count;
            bad = position > length;
        } else {
            bad = position != length;
        }
        if (bad) {
            throw new IOException(messages.createException(6031).getMessage());
        }
    }

    @Override
    public int read () throws IOException
    {
        synchronized(checkOpen)
        {
            ensureOpen();
            int b = source.read();
            // A byte read counts as 1 and end of stream is passed on as -1.
            checkLength(b == -1 ? -1 : 1);
            return b;
        }
    }

    @Override
    public int read (byte[] buffer, int off, int len) throws IOException
    {
        synchronized(checkOpen)
        {
            ensureOpen();
            // Only a range running past the array's end is rejected here, with 6065; other bad
            // arguments are left to the wrapped stream.
            if (buffer.length - off < len) {
                throw new IOException(messages.createException(6065).getMessage());
            }
            int count = source.read(buffer, off, len);
            if (count != 0) {
                checkLength(count);
            }
            return count;
        }
    }

    @Override
    public long skip (long n) throws IOException
    {
        synchronized(checkOpen)
        {
            ensureOpen();
            // Skipped bytes are added to position without a length check, so a skip past the
            // declared length shows up on the next read.
            long skipped = source.skip(n);
            position += skipped;
            return skipped;
        }
    }

    @Override
    public int available () throws IOException
    {
        synchronized(checkOpen)
        {
            ensureOpen();
            return source.available();
        }
    }

    @Override
    public void close () throws IOException
    {
        synchronized(checkOpen)
        {
            // A second close is a no-op, so the wrapped stream is closed only once.
            if (!closed) {
                // closed is set only after the source closes, so if that close throws the stream
                // stays open and a later close tries again.
                source.close();
                closed = true;
                if (tempBuffer != null) {
                    try {
                        // tempBuffer exists only after length() has buffered the stream.
                        tempBuffer.setReadOnly(true);
                    } catch (UtilException e) {
                        // errors while releasing the buffer are ignored
                    }
                    tempBuffer = null;
                }
            }
        }
    }

    /**
     * An unknown length buffers the rest of the stream so its length is known and it can still be
     * read.
     */
    public long length () throws SQLException
    {
        // Drains the rest of the source in 1024-byte chunks written at offsets 0, 1024 and so on,
        // e.g. 2500 remaining bytes arrive as 1024, 1024 and 452 and length becomes 2500.
        if (length == -1) {
            try {
                tempBuffer = new UtilPagedTempBuffer(2048);
                long count = 0;
                byte buffer[] = new byte[1024];
                int bytesRead;
                while ((bytesRead = source.read(buffer)) != -1) {
                    tempBuffer.writeBytes(count, buffer, 0, bytesRead);
                    count += bytesRead;
                }
                source.close();
                // Reads after this come from the buffered copy, so the stream can still be read in
                // full.
                source = tempBuffer.getInputStream();
                length = count;
            } catch (IOException ex) {
                // Failures reach the caller as SQLException through wrapException, and length
                // stays -1.
                throw messages.wrapException(ex);
            } catch (UtilException ex) {
                throw messages.wrapException(ex);
            }
        }
        return length;
    }
}
