/*
 * Writes characters into a clob through BaseClob.writeChars, advancing a 1-based position after
 * each call so that consecutive writes append. Every write and flush runs under the lock passed in
 * by the owner, so all users of that lock are serialised. close only drops the clob reference;
 * after that, checkOpen turns every later write or flush into error 6009.
 */
package com.talbemex.jdbc.oabase;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * Writes chars into the clob from a 1-based position, holding the owner's lock for each write.
 * The Writer twin of ClobOutputStream.
 */
public class ClobWriter extends Writer
{
    private BaseClob    nativeClob; // Actual native implementation object
    private ErrorMessages exceptions;
    private long        pos;        // Next position in clob to write to

    public ClobWriter (BaseClob2 clob, BaseClob c, long pos, Object lock, ErrorMessages exceptions)
    {
        super (lock);
        this.nativeClob = c;
        this.exceptions = exceptions;
        // A position below 1 is raised to 1.
        if (pos >= 1)
            this.pos = pos;
        else
            this.pos = 1L;
    }

    @Override
    public void write (char[] c, int offset, int length) throws IOException
    {
        synchronized (lock)
        {
            checkOpen ();
            if (length == 0)
                return;
            // Bounds are checked only after the zero-length return, so write(c, 5, 0) on a 3-char
            // array succeeds, while offset 2 with length 3 on the same array fails with 6069.
            if (offset < 0 || length < 0 || offset + length > c.length)
            {
                SQLException se = exceptions.createException (6069, new String[] {"write"});
                throw new IOException (se.getMessage ());
            }
            try
            {
                // writeChars returns how many chars it stored. A write of 10 chars at position 5
                // moves the position to 15.
                int chars = nativeClob.writeChars (pos, c, offset, length);
                pos += length;
                if (chars != length)
                    throw exceptions.createException (6079);  // Unable to write all chars
            }
            catch (SQLException e)
            {
                throw new IOException (e.getMessage ());
            }
        }
    }

    @Override
    public void flush () throws IOException
    {
        // Every write goes straight to the clob.
        synchronized (lock)
        {
            checkOpen ();
        }
    }

    @Override
    public void close () throws IOException
    {
        // Closing does not free the clob, as with ClobOutputStream.
        nativeClob = null;
    }

    final void checkOpen () throws IOException
    {
        if (nativeClob == null)
        {
            SQLException se = exceptions.createException (6009);
            throw new IOException (se.getMessage ());
        }
    }
}
