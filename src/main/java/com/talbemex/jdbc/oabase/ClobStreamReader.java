/*
 * Adapts a BaseClob to a java.io.Reader that reads characters from a window of the clob ending at
 * limit. The reader keeps a 0-based position and adds one to it on each readChars call, because
 * the clob uses 1-based offsets; mark and reset save and restore that position. Closing frees the
 * clob only when freeOnClose has been set.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

public class ClobStreamReader extends Reader {

    static private String revision
            = "$Revision: #1 $";

    /**
     * Exclusive 0-based end of the readable window; both read methods return -1 once position
     * reaches it.
     */
    private long limit;
    private long markPosition;

    private BaseClob clob;

    //  The source BaseClob2 (if any)
    private BaseClob2 source;

    //  The current read postition
    private long position;

    //  Generator for creating exceptions
    ErrorMessages exceptionFactory;

    //  Whether to free the source BaseClob on close
    public boolean freeOnClose;


    /**
     * Reads the whole clob from its start; the limit is the clob length, taken once here.
     */
    public ClobStreamReader (BaseClob2 source, BaseClob clob, ErrorMessages exceptionFactory) throws SQLException {
        UtilDebug.trace("Must supplay a BaseImplClob derivative", clob != null);
        UtilDebug.trace("Must supply an exception generator", exceptionFactory != null);

        this.source = source;
        this.position = 0;
        this.markPosition = 0;
        this.clob = clob;
        this.exceptionFactory = exceptionFactory;
        this.limit = clob.length();
    }

    /**
     * pos is 1-based, so pos 5 with length 10 starts position at 4 and sets limit to 14, and the
     * 1-based offsets 5 through 14 are read; the clob length is not consulted.
     */
    public ClobStreamReader (BaseClob2 source,
                                BaseClob clob,
                                long pos,
                                long length,
                                ErrorMessages exceptionFactory) throws SQLException {
        UtilDebug.trace("Must supplay a BaseImplClob derivative", clob != null);
        UtilDebug.trace("Must supply an exception generator", exceptionFactory != null);

        this.source = source;
        this.position = pos - 1;
        this.clob = clob;
        this.exceptionFactory = exceptionFactory;
        limit = pos - 1 + length;
        this.markPosition = 0;
    }

    @Override
    public int read() throws IOException {
        // Read a single char
        int result;
        char cb[] = new char[1];

        if (position >= limit)
            return -1;

        try {
            // Reading from me BaseClob starting at the 1 based position
            if( clob.readChars(cb, 0, position + 1, 1) == 0 ) {
                // A delegate read that returns no chars ends the stream here without advancing
                // position.
                result = -1;
            } else {
                result = cb[0];
            }

            // Move to the next position
            if (result != -1) {
                position += 1;
            }
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
        return result;
    }

    @Override
    public int read(char[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    @Override
    public int read(final char[] buf, final int off, int len) 
        throws IOException {

        int numRead;

        if (position >= limit) {
            return -1;
        }

        // Clamps the request to the chars left in the window: with position 8, limit 10 and len 5,
        // only 2 chars are requested. The cast is done only when the remainder fits in an int;
        // otherwise len cannot exceed it.
        long maxLen = limit - position;

        if (maxLen < Integer.MAX_VALUE) {
            if (len > (int) maxLen) {
                len = (int) maxLen;
            }
        }
        try {
            // Reading from me BaseClob starting at the 1 based position
            numRead = clob.readChars(buf, off, position + 1, len);

            // Move to the next position
            position += numRead;

        } catch (SQLException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
        return numRead;
    }

    @Override
    public void close() throws IOException {
        try {
            if ( freeOnClose ) {
                clob.free();
            }
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readAheadLimit) throws IOException {
        if ( readAheadLimit < 0 ) {
            throw new IllegalArgumentException();
        }	
        // The read-ahead limit is not enforced, so reset can return here after any number of
        // reads.
        markPosition = position;
    }

    @Override
    public void reset() throws IOException {
        if ( -1 == markPosition ) {
            throw new IOException();
        }	       
        position = markPosition;
    }

}
