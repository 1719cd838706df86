package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Exposes a BaseBlob as an InputStream, reading through readBytes from a 1-based position up to
 * the length captured at construction.
 */
public class BlobInputStream extends InputStream {
    private long position;
    private long length;
    private BaseBlob lobSource;
    private BlobOwner blob;
    ErrorMessages exceptionFactory;
    public boolean freeOnClose; // Set to true to free the lob at close time.

    /**
     * Creates a BlobInputStream given a BaseBlob.
     * 
     * @param lobSource
     *            A BaseImplBlob derivative for this stream
     */
    public BlobInputStream(BlobOwner blob, BaseBlob lobSource, ErrorMessages exceptionFactory) throws SQLException {

        // Error checking
        UtilDebug.trace("Must supplay a BaseImplBlob derivative", lobSource != null);
        UtilDebug.trace("Must supply an exception generator", exceptionFactory != null);

        // Lob positions are 1-based, so reading starts at 1.
        position = 1;
        this.blob = blob;
        this.lobSource = lobSource;
        this.length = lobSource.length();
        this.exceptionFactory = exceptionFactory;
    }

    /**
     * Creates a BlobInputStream over length bytes of the BaseBlob from the 1-based position pos.
     */
    public BlobInputStream(BlobOwner blob, BaseBlob lobSource, long pos, long length, ErrorMessages exceptionFactory) {
        UtilDebug.trace("Must supplay a BaseImplBlob derivative", lobSource != null);
        UtilDebug.trace("Must supply an exception generator", exceptionFactory != null);

        // length holds the last readable position: pos 3 and length 5 cover bytes 3 to 7.
        position = pos;
        this.blob = blob;
        this.lobSource = lobSource;
        this.length = pos - 1 + length;
        this.exceptionFactory = exceptionFactory;
    }

    /**
     * This method reads a single byte from the LOB (chunking through the
     * readBytes method), returning the byte as an int.
     * 
     * @exception java.io.IOException
     *                Exception generated if any exception happens underneath
     */
    @Override
    public int read() throws IOException {
        byte buffer[] = new byte[1];

        // Once position passes the length captured at construction, later growth of the lob is not
        // seen.
        if (position > length) {
            return -1;
        }

        try {
            // Attempt 1 byte read
            int actual = lobSource.readBytes(buffer, 0, position, 1);
            // A zero-byte read is treated as end of stream.
            if (actual == 0) {
                return -1;
            } else {
                position++;
                // mask off extended bits for ints
                return buffer[0] & 0xFF;
            }
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * @exception java.io.IOException
     *                Exception generated if any exception happens underneath
     */
    @Override
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * This function reads a chunk of data from a LOB (chunking through the
     * readBytes method). It reads from position and copies the data into
     * b[off] to b[off + len].
     * 
     * @param b
     *            Data buffer for data from the LOB
     * @param off
     *            The offset in the buffer to start at
     * @param len
     *            The amount of data to copy over
     * @return R: The actual length of data read. -1 is returned if the end of
     *         the LOB is reached
     * @exception java.io.IOException
     *                Exception generated if any exception happens underneath
     */
    @Override
    public int read(byte b[], int off, int len) throws IOException {
        if (position > length) { // Off the end of the lob
            return -1; // Have to return -1 (java.io.EOF) per
            // java docs on java.io.InputStream
        }

        int actual;
        // For example, with length 10 and position 4, bytes 4 to 10 remain, so amountLeft is 7.
        long amountLeft = length - (position - 1); // positions are 1-based
        // len is capped only when the remainder fits in an int; larger remainders leave len as the
        // caller gave it.
        if (amountLeft < Integer.MAX_VALUE) {
            int intAmount = new Long(amountLeft).intValue();
            if (len > intAmount) {
                len = intAmount;
            }
        }

        try {
            actual = lobSource.readBytes(b, off, position, len);
            // Zero bytes read for a len above 0 is the end of the LOB; a len of 0 reads 0.
            if (actual == 0 && len > 0) {
                return -1;
            } // end of LOB
            position = position + actual;
            return (int) actual;
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Frees the lob if freeOnClose is set.
     * 
     * @exception java.io.IOException
     *                Exception generated if any exception happens underneath
     */
    @Override
    public void close() throws IOException {
        // The lob is freed only when freeOnClose is set; otherwise close does nothing.
        try {
            if (freeOnClose) {
                lobSource.free();
            }
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }
}
