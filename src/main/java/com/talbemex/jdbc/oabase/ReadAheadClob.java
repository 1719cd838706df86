/*
 * Keeps one window of up to readAhead chars of the wrapped clob, refilled from the requested
 * position whenever a read falls outside it. Writes and truncation empty the window before passing
 * through, so reads after them see the clob's new content. Every other Clob call and the delegate
 * itself come from DelegatingClob.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * A Clob that reads at least readAhead chars from the wrapped Clob at a time and serves later reads
 * from what it holds. BaseClob2 puts it around a native clob whose getReadAhead is above zero.
 */
public class ReadAheadClob extends DelegatingClob {

    private int readAhead;

    /**
     * The chars held, from the 1-based clob offset bufferStart; bufferLength 0 means none.
     */
    private char[] buffer;
    private long bufferStart;
    private int bufferLength;

    public ReadAheadClob(int readAhead, BaseClob clobIn, ErrorMessages aeFactoryIn) {
        super(clobIn, aeFactoryIn);
        this.readAhead = readAhead;
        // The window array is allocated once at full size; a negative readAhead makes this
        // allocation throw.
        buffer = new char[readAhead];
    }

    @Override
    public int readChars(char[] destinationIn, int destOffsetIn, long positionIn, int lengthIn)
            throws SQLException {
        // A request the buffer could not hold goes straight to the wrapped clob.
        if (lengthIn > readAhead) {
            return delegate.readChars(destinationIn, destOffsetIn, positionIn, lengthIn);
        }
        // Example with readAhead 100: after a fill at position 1 that returned 100 chars, the
        // window covers up to 101, so a read of 10 at 95 needs up to 105 and refills the window
        // from 95.
        if (positionIn < bufferStart || positionIn + lengthIn > bufferStart + bufferLength) {
            // Fewer chars than asked come back near the end of the clob.
            bufferLength = 0;
            // The window is emptied before the fill, so if the wrapped read throws no stale range
            // is left behind.
            int n = delegate.readChars(buffer, 0, positionIn, readAhead);
            bufferStart = positionIn;
            bufferLength = n;
        }
        // available can be zero or negative when the clob ends at or before positionIn, and n is
        // then clamped to 0.
        int available = (int) (bufferStart + bufferLength - positionIn);
        int n = Math.max(0, Math.min(lengthIn, available));
        System.arraycopy(buffer, (int) (positionIn - bufferStart), destinationIn, destOffsetIn, n);
        return n;
    }

    @Override
    public int writeChars(long positionIn, char[] charsIn, int offsetIn, int lengthIn)
            throws SQLException {
        bufferLength = 0;
        return delegate.writeChars(positionIn, charsIn, offsetIn, lengthIn);
    }

    @Override
    public void truncate(long lengthIn) throws SQLException {
        bufferLength = 0;
        delegate.truncate(lengthIn);
    }

    /**
     * The read-ahead is done here, so a second wrapNativeClob does not wrap this clob again.
     */
    @Override
    public long getReadAhead() {
        return 0;
    }
}
