package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDataConversions;
import com.talbemex.oautil.UtilDebug;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Byte stream over the clob's chars. pos here is 0-based, while readChars takes 1-based positions.
 */
public class ClobInputStream extends InputStream
{
    private long        pos;    // Next position in the clob, starts at zero.
    private long        mark;    // Marked position in the clob
    private long        length;   // total length
    private BaseClob nativeClob;  // The clob from which we are reading
	private BaseClob2 owner;
	ErrorMessages exceptions;

    public boolean closeClob;

    // Construct an appropriate native stream given a native clob
    public ClobInputStream (BaseClob2 clob, BaseClob c, ErrorMessages exceptions) throws SQLException
    {
        UtilDebug.trace ("Must supplay a BaseImplClob derivative", c !=null);
	    UtilDebug.trace ("Must supply an exception generator", exceptions != null);
        owner = clob;
        this.pos = 0;
        this.mark = 0;
        nativeClob = c;
		this.exceptions = exceptions;
        // The length is read once. Later changes to the clob's size are not seen by this stream.
        length = c.length ();
    }

    // The char is returned in the least significant two bytes of the int
    @Override
    public int read () throws IOException
    {
        char[] ca = new char[1];
        if (pos >= length) // end of clob
            return -1;
        try
        {
            // pos + 1 converts to the 1-based position readChars expects.
            int read = nativeClob.readChars (ca,0,pos+1,1);
            // A zero count ends the stream even if pos is still below length.
            if ( read == 0)
                return -1;

			int res=ca[0];

			pos++;

			return res;
        }
        catch (SQLException e)
        {
            throw new IOException (e.getMessage ());
        }
    }

    // this will return an EOF when appropriate.
    @Override
    public int read (byte[] ba) throws IOException
    {
        return read (ba,0, ba.length);
    }

    // Read from the stream, bearing in mind that we need to
    // end the stream at length.
    @Override
    public int read (byte[] b, int offset, int length) throws IOException
    {
        if (pos >= this.length) // end of clob
            return -1;
        // Clipping applies only when the remainder fits in an int. For example, length 100, pos 90
        // and a request of 50 reads 10.
        if ((this.length-pos) < 2147483647L)
        {
            int diff = (int)(this.length-pos);
            if (length > diff)
                length = diff;
        }
        try
        {
            long pos1 = pos + 1; // the database is 1 based

            char[] col = new char[length];

            int read = 0;

            read = nativeClob.readChars (col, 0, pos1, length);

            // Only the chars actually read are copied, and pos advances by that count.
            UtilDataConversions.copyCharsToBytes (col, 0, b, offset, read);

            pos += read;

            return read;
        }
        catch (SQLException e)
        {
            throw new IOException (e.getMessage ());
        }
    }

    // Close the stream
    @Override
    public void close () throws IOException
    {
        try {
            // The clob is freed only when the owner set closeClob. Otherwise it stays usable after
            // this stream closes.
            if (closeClob)
                nativeClob.free ();
        } catch (SQLException e) {
            throw new IOException (e.getMessage ());
        }
    }

    // Standard Stream functions
    @Override
    public boolean markSupported ()
    {
        return true;
    }

    @Override
    public void mark (int limit)
    {
        // The read limit is ignored. Reads fetch from the clob by position, so any marked point
        // can be returned to.
        mark = pos;
    }

    @Override
    public void reset () throws IOException
    {
        // mark starts at 0, so reset without a prior mark rewinds to the start.
        if (-1 == mark)
            throw new IOException ();
        pos = mark;
    }
}
