/*
 * Wraps a BaseClob as a java.sql.Clob. Each Clob method locks on the connection, or on this object
 * when there is none, and first checks that the native clob and the connection's implConnection
 * are still present. It then checks the 1-based JDBC arguments and passes the call to the native
 * clob. Readers and streams are built in layers: a native reader or stream, then optional
 * buffering when the connection asks for buffered streams, then a length-bounded wrapper. Only the
 * latest reader, input stream and output are tracked, and opening a new one closes the old. free
 * closes those and frees the native clob, after which the sanity checks in the Clob methods throw.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilBufferedReader;
import com.talbemex.oautil.UtilDebug;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class BaseClob2 implements java.sql.Clob
{
    /**
     * Replaced by ReadAheadClob or SearchableClob wrappers in wrapNativeClob; set to null by
     * closeStreams, which is what the sanity checks test for.
     */
    private BaseClob               nativeClob;           // Native implementation object
    private InputStream            inputStream;          // Current input stream
    private Reader                 reader;               // Current reader
    /**
     * Holds either a ClobOutputStream or a ClobWriter, so closeOutputStream checks the type before
     * closing.
     */
    private Object                 lastOutput;           // Current output (stream or writer)
    /**
     * While true, wrapNativeClob does not add the SearchableClob layer; the position methods turn
     * it off for good.
     */
    private boolean                asciiMode;            // ASCII mode?
	BaseConnection connection=null;
	/**
	 * The connection when there is one, otherwise this object; it is also handed to the output
	 * streams so their writes are serialized with the calls made here.
	 */
	Object lock;

	ErrorMessages exceptions;

    /**
     * Defaults to ASCII mode, so the native clob is not made searchable until position is called.
     */
    public BaseClob2 (BaseClob nativeClob, BaseConnection conn, ErrorMessages exceptions) throws SQLException
    {
        this (nativeClob,conn, true, exceptions);
		this.connection=conn;
		if (conn!=null)
			lock=conn;
		else
			lock=this;
    }

    public BaseClob2 (BaseClob nativeClob,BaseConnection conn, boolean asciiMode, ErrorMessages exceptions) throws SQLException
    {
        UtilDebug.trace ("Must supply a native Clob implementation",nativeClob != null);
        UtilDebug.trace ("Must supply a BaseExceptions object",exceptions != null);

        this.nativeClob = nativeClob; // store for later
        this.asciiMode = asciiMode;   // store for later

		this.exceptions = exceptions;

		this.connection=conn;
		if (conn!=null)
			lock=conn;
		else
			lock=this;

        this.inputStream = null;
        this.reader = null;
        this.lastOutput = null;
        // Must run after asciiMode and exceptions are set, because wrapNativeClob reads both.
        wrapNativeClob ();
    }

    /**
     * Follows getDelegate through every DelegatingClob layer and returns the first object that is not
     * one.
     */
    public BaseClob getNativeClob ()
    {
        BaseClob clob = nativeClob;
        while (clob instanceof DelegatingClob)
            clob = ((DelegatingClob) clob).getDelegate ();
        return clob;
    }

    // Clob Implementation -----------------------------------------------------

    public long length () throws SQLException
    {
        // The lock is reentrant, so the other methods here may call length() while already holding
        // it.
        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection!=null&&connection.implConnection == null))
				throw exceptions.createException (6009);

            long length = 0;
            try
            {
                length = nativeClob.length ();
            }
            catch (SQLException s)
            {
                throw s;
            }
            return length;
        }
    }

    /**
     * Unlike getCharacterStream(long, long), an overlong request is clamped to the end rather than
     * rejected. With a total of 10, pos 8 and length 5 gives 7 + 5 = 12 > 10, so length becomes 3
     * and characters 8 to 10 are read. pos 11 yields an empty string, and pos 12 throws.
     */
    public String getSubString (long pos, int length) throws SQLException
    {
        // Sanity
        if (pos <= 0 || length < 0)
        {
			String[] args = new String[] {"Clob.getSubString"};
			throw exceptions.createException (6069,args);
        }

        String result = null;

        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);

            // Jdbc is 1 based
			long totalLenght = length();
            if (pos - 1 > totalLenght)
				throw exceptions.createException (6077);
            if (pos - 1 + ((long)length) > totalLenght)
                length = (int) (totalLenght - (pos - 1));

            char[] s = new char[length]; // our char array

            try
            {
                // readChars may return fewer characters than requested, so the string is built
                // from only the l characters it reports.
                int l = nativeClob.readChars (s, 0, pos, length);
                result = new String(s, 0, l);
            }
            catch (SQLException e)
            {
                throw e;
            }
        }

        return result;
    }

    public Reader getCharacterStream () throws SQLException
    {
        Reader r = null;
        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);

            // The length is taken before layering: buffering is skipped for an empty clob, and
            // ClobReader is given the total so it can bound the reader.
            long length = nativeClob.length ();

            r = new ClobStreamReader (this, nativeClob,exceptions);
            if (connection != null && connection.implConnection.useBufferedStreams() && length > 0)
                r = new UtilBufferedReader (r, length);
            r = new com.talbemex.jdbc.oabase.ClobReader (r, length, connection,exceptions);
            // Closes any reader handed out earlier, so only one reader from this object is live at
            // a time.
            setReader (r);
        }
        return r;
    }

    public Reader openReader (boolean closeClob) throws SQLException
    {
        Reader r = null;
        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw this.exceptions.createException (6009);

            com.talbemex.jdbc.oabase.ClobStreamReader r2=new com.talbemex.jdbc.oabase.ClobStreamReader(this,nativeClob,this.exceptions);
            // The length has not been read yet, so the buffer is given Long.MAX_VALUE as its
            // bound.
            r=connection != null && connection.implConnection.useBufferedStreams()?new UtilBufferedReader(r2, Long.MAX_VALUE):r2;
            // Set on the innermost reader, not on the buffering or sizing layers.
            r2.freeOnClose = closeClob;
            // The ClobReader length bound is only added when the native clob reports itself valid;
            // otherwise the reader is returned without it.
            if (nativeClob.isValid())
            {
                long length = nativeClob.length ();
                r = new com.talbemex.jdbc.oabase.ClobReader (r, length, connection,exceptions);
            }
            setReader (r);
        }
        return r;
    }

    public InputStream getAsciiStream () throws SQLException
    {
        String encoding = null;
        InputStream s = null;
        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);

            // An empty clob returns a fresh empty stream that is not tracked, so a later
            // getAsciiStream does not close it.
            long length = nativeClob.length ();

            // If length is zero, return empty stream:
            if (length == 0L)
                return new ByteArrayInputStream(new byte[0]);

            s = new ClobInputStream (this, nativeClob,exceptions);

            // Buffer size is the clob length capped at 131072, which always fits an int: length
            // 5000 gives 5000, and 1,000,000 gives 131072.
            if (connection != null && connection.implConnection.useBufferedStreams())
                s = new BufferedInputStream (s ,
                   (int) ((length < 131072L) ? length : 131072L));
            s = new SizedStream (s, length, connection,exceptions);
            setInputStream (s);
        }
        return s;
    }

    public InputStream openStream(boolean closeClob) throws SQLException
    {
        String encoding = null;
        InputStream s = null;
        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);

            long length = nativeClob.length ();

            // If length is zero, return empty stream:
            if (length == 0l)
                return new ByteArrayInputStream(new byte[0]);

            ClobInputStream is = new ClobInputStream (this, nativeClob,exceptions);
            s = is;

            if (connection != null && connection.implConnection.useBufferedStreams())
                s = new BufferedInputStream (s, (int) ((length < 131072L) ? length : 131072L));

            // With closeClob set, ClobInputStream.close frees the native clob, so closing the
            // returned stream ends this Clob.
            is.closeClob = closeClob;

            s = new SizedStream (s, length, connection,exceptions);
            setInputStream (s);
        }
        return s;
    }

    public long position (String searchstr, long start) throws SQLException
    {
        // Sanity
        if (searchstr == null || start <= 0L)
        {
			String[] args = new String[] {"Clob.position"};
			throw exceptions.createException (6069,args);
        }

        long pos1 = -1;
        // length() takes the lock and runs the sanity check, so a freed clob fails here before
        // wrapNativeClob touches it.
        if (start > length ())
			throw exceptions.createException (6077);

        // Native searchable clobs do NOT support ascii mode
        if (asciiMode)
        {
            asciiMode = false;  // no longer valid
            wrapNativeClob (); // may wrap in a searchable clob
        }

        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);
            try
            {
                pos1 = nativeClob.position (searchstr, start);
            }
            catch (SQLException e)
            {
                throw e;
            }
        }
        return pos1;
    }


    public long position (Clob searchStr, long start) throws SQLException
    {
        // Sanity
        if (searchStr == null || start <= 0L)
        {
			String[] args = new String[] {"Clob.position"};
			throw exceptions.createException (6069,args);
        }

        long pos1 = -1;
        if (start > length ())
			throw exceptions.createException (6077);

        // Native searchable clobs do NOT support ascii mode
        if (asciiMode)
        {
            asciiMode = false;  // no longer valid
            wrapNativeClob (); // may wrap in a searchable clob
        }

        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);

            try
            {
                // The pattern Clob is read whole into a String through its own getSubString; its
                // length is cast to int.
                int l = (int) searchStr.length ();
                pos1 = nativeClob.position (searchStr.getSubString (1L, l), start);
            }
            catch (SQLException e)
            {
                throw e;
            }
        }
        return pos1;
    }

    public OutputStream setAsciiStream (long pos) throws SQLException
    {
        synchronized (lock) // clob may get sucked out from under me
        {
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);
            if (pos <= 0)
            {
				String[] args = new String[] {"setAsciiStream"};
				throw exceptions.createException (6069,args);
            }
            // The stream writes under the same lock, and setOutputStream closes any earlier writer
            // or output stream first.
            ClobOutputStream s = new ClobOutputStream (this, nativeClob, pos, lock,exceptions);
            setOutputStream (s);
            return s;
        }
    }
    public Writer setCharacterStream (long pos) throws SQLException
    {
        synchronized (lock) // clob may get sucked out from under me
        {
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);

            if (pos <= 0)
            {
				String[] args = new String[] {"setCharacterStream"};
				throw exceptions.createException (6069,args);
            }

            ClobWriter w = null;
            w = new ClobWriter (this, nativeClob, pos,lock, exceptions);

            setOutputStream (w);
            return w;
        }
    }
    /**
     * A null Str fails on Str.length() before any sanity check.
     */
    public int setString (long pos, String Str) throws SQLException
    {
        return setString (pos, Str, 0, Str.length ());
    }
    public int setString (long pos, String Str, int offset, int length) throws SQLException
    {
        synchronized (lock) // clob may get sucked out from under me
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);
            // A zero-length write returns before pos and offset are checked.
            if (length == 0)
                return 0;
            // Example: "abcdef" with offset 2 and length 3 passes (2 + 3 <= 6) and writes "cde" at
            // pos. Offset 4 with length 3 fails because 7 > 6.
            if (pos <= 0                                 // jdbc is 1 based,
                || offset < 0
                || (offset + length) > Str.length ())
            {
				String[] args = new String[] {"setString"};
				throw exceptions.createException (6069,args);
            }
            char[] b = Str.toCharArray ();

            int written = 0;
            try
            {
                written = nativeClob.writeChars (pos, b, offset, length);
            }
            catch (SQLException s)
            {
               throw s;
            }
            // Returns the count reported by writeChars, which may differ from length.
            return written;
        }
    }
    public void truncate (long Len) throws SQLException
    {
        synchronized (lock) // clob may get sucked out from under me
        {
            // Sanity
            if (nativeClob == null || (connection != null && connection.implConnection == null))
				throw exceptions.createException (6009);

			// Len may be anywhere from 0 to the current length; length() re-enters the held lock.
			if (Len < 0 || Len > length())
			{
				String[] args = new String[] {"truncate"};
				throw exceptions.createException (6069,args);
			}

            try
            {
                nativeClob.truncate (Len);
            }
            catch (SQLException s)
            {
               throw s;
            }
        }
    }

    /**
     * A range that runs past the end throws rather than being clamped. With a total of 10, pos 8
     * and length 5 give 12 > 10, which throws; pos 12 throws the other error.
     */
    public Reader getCharacterStream (long pos, long length) throws SQLException
    {
        if (pos <= 0 || length  < 0)
        {
			String[] args = new String[] {"Clob.getCharacterStream"};
			throw exceptions.createException (6069,args);
        }

        Reader r = null;
        synchronized (lock)
        {
            // Sanity
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
				connection.implConnection.resultType==1)))
				throw exceptions.createException (6009);

            long totalLength = nativeClob.length ();

            if (pos - 1 > totalLength)
				throw exceptions.createException (6077);
            else if (pos - 1 + length > totalLength)
            {
				String[] args = new String[] {"Clob.getCharacterStream"};
				throw exceptions.createException (6069,args);
            }

			ClobStreamReader csr=new ClobStreamReader (this, nativeClob, pos, length,exceptions);
            r = connection != null && connection.implConnection.useBufferedStreams() ? new UtilBufferedReader (csr, length) : csr;
            r = new ClobReader (r, length, connection,exceptions);
            setReader (r);
        }
        return r;
    }

    // Private methods ---------------------------------------------------------

    private final void closeStreams () throws SQLException
    {
        // Close our streams, just in case the app doesn't
        closeInputStream ();
        // The tracked streams are closed while nativeClob is still set, and only then is it freed.
        closeReader ();
        closeOutputStream ();
        // Free the underlying clob; this invalidates our object
        if (nativeClob != null)
        {
            nativeClob.free ();
            // Null marks this wrapper as freed, and the sanity checks test for that.
            nativeClob = null;
        }
    }

    private final void wrapNativeClob () throws SQLException
    {
        // Read-ahead is applied first, so SearchableClob, when added, sits outside the
        // ReadAheadClob layer.
        int readahead = (int)nativeClob.getReadAhead ();
        if (readahead > 0)
            nativeClob = new ReadAheadClob (readahead, nativeClob, exceptions);
        if ((!asciiMode)&&(!nativeClob.isSearchable()))
            nativeClob = new SearchableClob (nativeClob, exceptions);
    }

    private final void setReader (Reader r)
    {
        closeReader (); // close existing reader, if any
        reader = r;
    }

    private final void setInputStream (InputStream s)
    {
        closeInputStream (); // close existing input stream, if any
        inputStream = s;
    }

    private final void closeInputStream ()
    {
        if (inputStream != null)
        {
            try
            {
                // IOException from close is ignored, so closeStreams always goes on to the next
                // stream and to freeing the clob.
                inputStream.close ();
            }
            catch (IOException e) { }
            inputStream = null;
        }
    }

    private final void closeReader ()
    {
        if (reader != null)
        {
            try
            {
                reader.close ();
            }
            catch (IOException e) { }
            reader = null;
        }
    }

    private final void setOutputStream (Object o)
    {
        closeOutputStream (); // close existing output stream
        lastOutput = o;
    }

    private final void closeOutputStream ()
    {
        if (lastOutput != null)
        {
            try
            {
                // Only OutputStream and Writer are expected here; any other type is just traced
                // and then dropped.
                if (lastOutput instanceof OutputStream)
                    ((OutputStream) lastOutput).close ();
                else if (lastOutput instanceof Writer)
                    ((Writer) lastOutput).close ();
                else
                    UtilDebug.trace ("Invalid lastOutputStream object",false);
            }
            catch (IOException e)
            {
            }
            lastOutput = null;
        }
    }

    public void free() throws SQLException
    {
        // Holding the lock keeps other threads' clob calls and output writes from running while
        // streams are closed and the clob is freed.
        synchronized (lock)
        {
            closeStreams ();
        }
    }
}
