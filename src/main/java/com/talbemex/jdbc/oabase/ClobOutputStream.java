/*
 * Writes bytes into a BaseClob as characters starting at a 1-based position. Each array is
 * converted with UtilDataConversions.bytesToChars, and pos moves forward by the byte count, so
 * consecutive writes follow one another. Writes synchronize on the lock shared with the owning
 * BaseClob2. close drops the native clob, after which checkOpen makes writes fail with an
 * IOException.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDataConversions;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

public class ClobOutputStream extends OutputStream
{
    private BaseClob2   owner;      // Parent clob
    private BaseClob    nativeClob; // Actual native implementation object
    private Object      lock;       // Synchronization object
    private ErrorMessages exceptions;
    private long        pos;        // Next position in clob to write to
    private boolean     closed;     // Closed?
    
    // Construct an appropriate native stream given any kind of native clob
    public ClobOutputStream (BaseClob2 clob, BaseClob c,long pos, Object lock, ErrorMessages exceptions)
    {
        this.owner = clob;
        this.nativeClob = c;
        this.lock = lock;
        this.exceptions = exceptions;
        // Positions below 1 are raised to 1, the first character of the clob.
        if (pos >= 1)
            this.pos = pos;
        else
            this.pos = 1L;
        closed = false;
    }

    @Override
    public void write (int b) throws IOException
    {
        // Goes through the array write, so single bytes are also locked and checked.
        byte[] barr = new byte[1];
        barr[0] = (byte)b;
        write(barr, 0, 1);
    }

    @Override
    public void write (byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }

    @Override
    public void write (byte[] b, int offset, int length) throws IOException
    {
        synchronized (lock)
        {
            checkOpen ();
            if (length == 0)
                return;
            if (offset < 0 || offset + length > b.length)
            {
				SQLException se = exceptions.createException (6069, new String[] {new String("write")});
                throw new IOException (se.getMessage ());
            }
            try
            {
				int chars=0;
                char[] ca = UtilDataConversions.bytesToChars (b, offset, length);
                // One character is written per byte, so the requested count is length. pos moves
                // by length before the returned count is compared.
                chars = nativeClob.writeChars (pos,ca,0,length);
				pos += length;
                if (chars != length)
                    throw exceptions.createException (6079);  // Unable to write all bytes
                return;
            }
            catch (SQLException e)
            {
                // OutputStream methods may only throw IOException, so the SQLException is rethrown
                // with just its message.
                throw new IOException (e.getMessage ());
            }
        }
    }

    @Override
    public void close () throws IOException
    {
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
