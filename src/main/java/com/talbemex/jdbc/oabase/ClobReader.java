package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilCharacterReaderToUCS2InputStream;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;
import com.talbemex.oautil.UtilUCS2InputStreamToCharacterReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Reader over CLOB data that, when the character count is known, fails on a stream that is shorter
 * or longer than that count.
 */
public class ClobReader extends Reader
{
    // objects for implementation
    BaseConnection connection;
    /**
     * Lock object for every Reader operation, so reads share the connection's monitor with other
     * work on that connection.
     */
    Object checkOpen;
    Reader getLength;
    UtilPagedTempBuffer tempBuffer;
    ErrorMessages messages;

    // current state of reader
    boolean closed;
    /**
     * Declared character count, or -1 when it is unknown; -1 disables the length checks in read
     * until length() fills it in.
     */
    long length;
    long position;
    long markPosition;
    /**
     * Reads return -1 once position equals this value; Long.MAX_VALUE means no cap.
     */
    long limit = Long.MAX_VALUE;
    /**
     * While true, every read, reset and skip calls ensureOpen first; after clearCheckPending those
     * calls skip the check.
     */
    boolean checkPending = true;

    //---------------------------------------------------------------------------------------------------
    ClobReader (Reader reader, long streamLength, BaseConnection connection, ErrorMessages messages)
    {
        getLength = reader;
        this.messages = messages;
        length = streamLength;
        position = 0;
        closed = false;
        this.connection = connection;

        // synchronize on the connection if there is one
        if (connection != null) {
            checkOpen = connection;
        } else {                        // otherwise synchronize on this reader itself
            checkOpen = this;
        }
    }

    // clear check pending flag since we've discovered the connection is alive
    final void clearCheckPending ()
    {
        checkPending = false;
    }

    // ensure that the reader and the connection are still open
    final void ensureOpen () throws IOException
    {
        // A connection whose implConnection is null counts as closed, so a connection whose
        // implementation failed to load cannot be read through.
        if (closed || (connection != null && connection.implConnection == null)) {
            throw new IOException(messages.createException(6009).getMessage());
        }
    }

    //-----------------------------------------------------------------------
    //-- java.io.Reader implementation -----------------------------------
    @Override
      public void close () throws IOException
    {
        synchronized(checkOpen)
        {
            // A second close is a no-op, so the wrapped reader is closed only once.
            if (!closed) {
                getLength.close();
                closed = true;
                if (tempBuffer != null) {
                	try {
                		// Any UtilException here is dropped so close still completes, and the
                		// buffer reference is released either way.
                		tempBuffer.setReadOnly(true);
                		tempBuffer = null;
                	} catch (UtilException e) {
                		// errors while releasing the buffer are ignored
                	}
                }
            }
        }
    }
    /**
     * This monitor is taken before checkOpen; taking the two in the opposite order elsewhere could
     * deadlock with mark or reset.
     */
    @Override
    public synchronized void mark (int readAheadLimit) throws IOException
    {
        synchronized(checkOpen)
        {
            if (!closed) {
                getLength.mark(readAheadLimit);
                markPosition = position;
            }
        }
    }
    @Override
      public boolean markSupported ()
    {
        synchronized(checkOpen)
        {
            // Once closed, mark support is always reported as false without touching the wrapped
            // reader.
            if (!closed) {
                return getLength.markSupported();
            } else {
                return false;
            }
        }
    }
    @Override
      public int read () throws IOException
    {
        synchronized(checkOpen)
        {
            if (checkPending) {
                ensureOpen();
            }
            // position advances only when length is not -1, so the limit takes effect only for
            // streams of known length.
            if (position == limit) {
                return -1;                // end of file
            }
            int b = getLength.read();
            // a stream length of -1 disables the length check
            if (length != -1) {
                boolean bad = false;
                if (b != -1) {
                    // With length 3, the fourth character read pushes position to 4 and throws,
                    // after that character has already been consumed.
                    position++;
                    if (position > length) {
                        // read beyond end of stream
                        bad = true;
                    }
                } else {
                    // End of data is valid only when exactly length characters were read; with
                    // length 3, hitting -1 at position 2 throws.
                    if (position != length) {
                        // ran out too soon
                        bad = true;
                    }
                }
                if (bad) {
                    throw new IOException(messages.createException(6031).getMessage());
                }
            }
            return b;
        }
    }
    @Override
      public int read (char cbuf [], int off, int len) throws IOException
    {
        synchronized(checkOpen)
        {
            if (checkPending) {
                ensureOpen();
            }
            if (position == limit) {
                return -1;
            }
            // the requested range must fit into the buffer
            if (cbuf.length - off < len) {
                // This check runs before the limit trim, so a range that does not fit the array
                // fails even if the trim would have shortened it.
                throw new IOException (messages.createException(6065).getMessage());
            }
            // trim length to not run past our limit
            if (position + len > limit) {
            	// Worked case: limit 10, position 8 and len 5 give len 2. The result is below the
            	// caller's int len, so intValue cannot overflow.
            	long l = limit - position;
                len = new Long(l).intValue();
            }
            int b = getLength.read(cbuf, off, len);
            // a stream length of -1 disables the length check
            if (length != -1) {
                boolean bad = false;
                if (b != -1) {
                    // b may be 0 for a zero-length request; only -1 is treated as end of data.
                    position += b;
                    if (position > length) {
                        // read beyond end of stream
                        bad = true;
                    }
                } else {
                    if (position != length) {
                        // ran out too soon
                        bad = true;
                    }
                }
                if (bad) {
                    throw new IOException(messages.createException(6031).getMessage());
                }
            }
            return b;
        }
    }
    @Override
      public int read(char[] cbuf) throws IOException
    {
        synchronized(checkOpen)
        {
            // The monitor is reentrant, so the nested read takes checkOpen again without blocking.
            return read(cbuf, 0, cbuf.length);
        }
    }
    @Override
    public synchronized void reset () throws IOException
    {
        synchronized(checkOpen)
        {
            // note: ensureOpen() may throw an IOException too
            if (checkPending) {
                ensureOpen();
            }
            // position is restored along with the wrapped reader moving back to its mark.
            getLength.reset();
            position = markPosition;
        }
    }
    @Override
      public long skip (long n) throws IOException
    {
        synchronized(checkOpen)
        {
            // note: ensureOpen() may throw an IOException too
            if (checkPending) {
                ensureOpen();
            }
            // The skipped characters are added to position.
            long skipped = getLength.skip(n);
            if (length != -1) {
                position += skipped;
            }
            return skipped;
        }
    }

    //-----------------------------------------------------------------------

    public long length () throws SQLException
    {
        // An unknown length triggers computeLength, which consumes the wrapped reader and replaces
        // it with a buffered copy.
        if (length == -1) {
            computeLength();
        }
        return length;
    }

    // buffers the whole stream so its length is known and it can still be read
    public long computeLength () throws SQLException
    {
        // Only characters not yet read from the wrapped reader are counted and buffered;
        // characters already consumed are lost.
        try {
            // write this out as UCS2
            InputStream utfi = new UtilCharacterReaderToUCS2InputStream(getLength);
            tempBuffer = new UtilPagedTempBuffer(2048);
            long computeLength = 0;
            int bytesRead = 0;
            byte buffer[] = new byte[1024];
            while (bytesRead != -1) {
                // The loop ends only on -1, so a read that returns 0 bytes just repeats.
                bytesRead = utfi.read(buffer);
                if (bytesRead != -1) {
                    tempBuffer.writeBytes(computeLength, buffer, 0, bytesRead);
                    computeLength += bytesRead;
                }
            }
            utfi.close();
            // The original reader is closed before being replaced, so a caller holding it cannot
            // read from it any more.
            getLength.close();
            // recreate our underlying Reader so that it can be reused
            getLength = new UtilUCS2InputStreamToCharacterReader(tempBuffer.getInputStream());
            // two UCS2 bytes per character
            length = computeLength / 2;
            return length;
        } catch (IOException ex) {
            throw messages.wrapException(ex);
        } catch (UtilException ex) {
            throw messages.wrapException(ex);
        }
    }
}
