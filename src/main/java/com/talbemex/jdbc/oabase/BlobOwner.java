/*
 * Adapts a native BaseBlob to java.sql.Blob. The constructor may stack ChunkedBlob and
 * SearchableBlob layers over the native object, and every later call goes to the outermost layer,
 * while getNativeBlob unwraps them again. Each Blob method checks its arguments, takes lock, calls
 * checkValid and then delegates. getBinaryStream and setBinaryStream remember what they return, so
 * that opening another stream of the same kind, or calling free, closes the old one. free nulls
 * nativeBlob, after which checkValid throws in every method that calls it.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Exposes a native BaseBlob as a JDBC Blob, the Blob analogue of BaseClob2. Every native call runs
 * under lock. At most one input stream and one output stream are tracked at a time, and opening a
 * new one closes the previous one of that kind.
 */
public class BlobOwner implements java.sql.Blob
{
    /**
     * The outermost layer built by the constructor, which is not necessarily the object passed in;
     * it is null once free has run, and checkValid reports that.
     */
    private BaseBlob               nativeBlob;           // Native implementation object
    /**
     * The stream last returned by getBinaryStream, except for the empty stream of a zero-length
     * blob; setInputStream closes it before replacing it.
     */
    private InputStream            inputStream;          // Current input stream
    /**
     * The stream last returned by setBinaryStream; closing it only detaches its target, so the
     * blob stays usable.
     */
    private OutputStream           outputStream;         // Current output stream
    /**
     * May be null; when set, checkValid also fails once its implConnection is null.
     */
    BaseConnection connection;
    /**
     * This is the connection when one is given, otherwise this object.
     */
    Object lock;

    /**
     * Builds every SQLException this class and BlobOutputStream throw, from the numeric codes
     * passed to createException.
     */
    ErrorMessages exceptions;

    public BlobOwner (BaseBlob nativeBlob, BaseConnection conn, ErrorMessages exceptions) throws SQLException
    {
        UtilDebug.trace ("Must supply a native Blob implementation",nativeBlob != null);
        UtilDebug.trace ("Must supply a BaseExceptions object",exceptions != null);

        this.nativeBlob = nativeBlob;
        this.exceptions = exceptions;
        this.connection = conn;
        // Using the connection as the monitor makes blob calls exclude each other and any other
        // code that synchronizes on that connection; without a connection the blob guards only
        // itself.
        if (conn != null)
            lock = conn;
        else
            lock = this;

        // A blob with a read-ahead is read in chunks of that size, and one that cannot search
        // itself is searched through a cache.
        int readahead = (int) nativeBlob.getReadAhead ();
        // Chunking is applied first, so the isSearchable test below is asked of the ChunkedBlob
        // when there is one. A read-ahead of 0 or less leaves the native blob unwrapped.
        if (readahead > 0)
            this.nativeBlob = new ChunkedBlob (readahead, this.nativeBlob, exceptions);
        if (!this.nativeBlob.isSearchable ())
            this.nativeBlob = new SearchableBlob (this.nativeBlob, exceptions);
    }

    /**
     * Follows getDelegate through every DelegatingBlob layer and returns the first object that is
     * not one.
     */
    public BaseBlob getNativeBlob ()
    {
        BaseBlob blob = nativeBlob;
        // After free, nativeBlob is null, the loop does not run and null is returned; no lock is
        // taken, so this reads the field as it stands.
        while (blob instanceof DelegatingBlob)
            blob = ((DelegatingBlob) blob).getDelegate ();
        return blob;
    }

    // Blob Implementation -----------------------------------------------------

    public long length () throws SQLException
    {
        synchronized (lock)
        {
            checkValid ();
            return nativeBlob.length ();
        }
    }

    public byte[] getBytes (long pos, int length) throws SQLException
    {
        // Arguments are checked before the lock and before checkValid, so a bad position or length
        // is reported as 6069 even on a freed blob.
        if (pos <= 0 || length < 0)
        {
            String[] args = new String[] {"Blob.getBytes"};
            throw exceptions.createException (6069,args);
        }

        synchronized (lock)
        {
            checkValid ();

            // As in BaseClob2.getSubString, a start one past the end yields no bytes and a request
            // running past the end is clipped.
            long total = nativeBlob.length ();
            // With a 10-byte blob, pos 11 passes and length is clipped to 0, giving an empty
            // array; pos 12 throws 6077; pos 8 with length 5 gives 7 + 5 = 12 > 10, so length
            // becomes 3 and bytes 8 to 10 are returned.
            if (pos - 1 > total)
                throw exceptions.createException (6077);
            if (pos - 1 + ((long) length) > total)
                length = (int) (total - (pos - 1));

            byte[] b = new byte[length];
            int read = 0;
            // readBytes gets the 1-based blob position pos + read and may return fewer bytes than
            // asked, so it is called until the array is full; a result of 0 or less ends the loop
            // and the array is trimmed to what was read.
            while (read < length)
            {
                int n = nativeBlob.readBytes (b, read, pos + read, length - read);
                if (n <= 0)
                    break;
                read += n;
            }
            if (read < length)
            {
                byte[] shorter = new byte[read];
                System.arraycopy (b, 0, shorter, 0, read);
                b = shorter;
            }
            return b;
        }
    }

    public InputStream getBinaryStream () throws SQLException
    {
        InputStream s = null;
        synchronized (lock)
        {
            checkValid ();

            // Read once under the lock; this one value chooses the empty-stream shortcut, sizes
            // the buffer and is handed to SizedStream.
            long length = nativeBlob.length ();

            // If length is zero, return empty stream:
            if (length == 0L)
                return new ByteArrayInputStream (new byte[0]);

            // The empty stream above returns without setInputStream, so it leaves any earlier
            // tracked stream open; only this path replaces it.
            s = new BlobInputStream (this, nativeBlob, exceptions);
            if (connection != null && connection.implConnection.useBufferedStreams ())
                s = new BufferedInputStream (s, (int) ((length < 131072L) ? length : 131072L));
            // SizedStream is the outermost layer, and it is the object tracked and returned.
            s = new SizedStream (s, length, connection, exceptions);
            setInputStream (s);
        }
        return s;
    }

    public InputStream getBinaryStream (long pos, long length) throws SQLException
    {
        if (pos <= 0 || length < 0)
        {
            String[] args = new String[] {"Blob.getBinaryStream"};
            throw exceptions.createException (6069,args);
        }

        InputStream s = null;
        synchronized (lock)
        {
            checkValid ();

            // With a 10-byte blob, pos 11 with length 0 is accepted and gives an empty range, pos
            // 12 throws 6077, and pos 5 with length 7 reaches byte 11 and throws 6069.
            long totalLength = nativeBlob.length ();

            // As in BaseClob2.getCharacterStream(long, long), a range running past the end is
            // rejected rather than clipped.
            if (pos - 1 > totalLength)
                throw exceptions.createException (6077);
            else if (pos - 1 + length > totalLength)
            {
                String[] args = new String[] {"Blob.getBinaryStream"};
                throw exceptions.createException (6069,args);
            }

            s = new BlobInputStream (this, nativeBlob, pos, length, exceptions);
            // The length > 0 test matters here because BufferedInputStream rejects a buffer size
            // of 0, and unlike the one-argument form, a zero-length range is not short-circuited
            // to an empty stream.
            if (connection != null && connection.implConnection.useBufferedStreams () && length > 0)
                s = new BufferedInputStream (s, (int) ((length < 131072L) ? length : 131072L));
            s = new SizedStream (s, length, connection, exceptions);
            // Replacing the tracked stream closes the one that an earlier getBinaryStream call
            // returned.
            setInputStream (s);
        }
        return s;
    }

    public long position (byte[] pattern, long start) throws SQLException
    {
        if (pattern == null || start <= 0L)
        {
            String[] args = new String[] {"Blob.position"};
            throw exceptions.createException (6069,args);
        }

        // length() takes the lock itself, so this range check runs before the lock below is held.
        if (start > length ())
            throw exceptions.createException (6077);

        synchronized (lock)
        {
            checkValid ();
            // The constructor wraps any blob that is not searchable in SearchableBlob, so this
            // call always reaches a layer that reports itself searchable.
            return nativeBlob.position (pattern, start);
        }
    }

    public long position (Blob pattern, long start) throws SQLException
    {
        if (pattern == null || start <= 0L)
        {
            String[] args = new String[] {"Blob.position"};
            throw exceptions.createException (6069,args);
        }
        // The whole search blob is fetched as one array, with its length cast to int.
        return position (pattern.getBytes (1L, (int) pattern.length ()), start);
    }

    public int setBytes (long pos, byte[] bytes) throws SQLException
    {
        // A null array throws NullPointerException here, before any argument check.
        return setBytes (pos, bytes, 0, bytes.length);
    }

    public int setBytes (long pos, byte[] bytes, int offset, int len) throws SQLException
    {
        synchronized (lock)
        {
            checkValid ();
            // A zero length returns 0 before pos and offset are checked.
            if (len == 0)
                return 0;
            // The check covers an offset past the array and a range running off its end, e.g.
            // offset 3 and len 8 on a 10-byte array; the count writeBytes returns is passed back
            // unchanged.
            if (pos <= 0 || offset < 0 || len < 0 || (offset + len) > bytes.length)
            {
                String[] args = new String[] {"setBytes"};
                throw exceptions.createException (6069,args);
            }
            return nativeBlob.writeBytes (pos, bytes, offset, len);
        }
    }

    public OutputStream setBinaryStream (long pos) throws SQLException
    {
        synchronized (lock)
        {
            checkValid ();
            if (pos <= 0)
            {
                String[] args = new String[] {"setBinaryStream"};
                throw exceptions.createException (6069,args);
            }
            // The stream captures the current outermost layer and writes from pos onward,
            // advancing after each write.
            OutputStream s = new BlobOutputStream (nativeBlob, pos);
            setOutputStream (s);
            return s;
        }
    }

    public void truncate (long len) throws SQLException
    {
        synchronized (lock)
        {
            checkValid ();
            // len may equal the current length. Only negative values or values past the end are
            // rejected.
            if (len < 0 || len > nativeBlob.length ())
            {
                String[] args = new String[] {"truncate"};
                throw exceptions.createException (6069,args);
            }
            nativeBlob.truncate (len);
        }
    }

    /**
     * Closes the tracked streams and frees the native blob. After this, every public method
     * throws.
     */
    public void free () throws SQLException
    {
        synchronized (lock)
        {
            // Streams are closed before the native blob is freed. A second free finds nativeBlob
            // null and does nothing more, so it does not throw.
            setInputStream (null);
            setOutputStream (null);
            if (nativeBlob != null)
            {
                nativeBlob.free ();
                nativeBlob = null;
            }
        }
    }

    // Private methods ---------------------------------------------------------

    private final void checkValid () throws SQLException
    {
        // Called inside the lock by every Blob method except free.
        if (nativeBlob == null || (connection != null && connection.implConnection == null))
            throw exceptions.createException (6009);
    }

    private final void setInputStream (InputStream s)
    {
        // A close failure is ignored and the new stream is stored anyway, so the field always ends
        // up holding s.
        if (inputStream != null)
        {
            try
            {
                inputStream.close ();
            }
            catch (IOException e) { }
        }
        inputStream = s;
    }

    private final void setOutputStream (OutputStream s)
    {
        if (outputStream != null)
        {
            try
            {
                outputStream.close ();
            }
            catch (IOException e) { }
        }
        outputStream = s;
    }

    /**
     * Writes bytes into the blob from a 1-based position, holding the owner's lock for each write.
     */
    private class BlobOutputStream extends OutputStream
    {
        /**
         * Set to null by close, after which every write throws IOException; free reaches this
         * through setOutputStream.
         */
        private BaseBlob target;
        /**
         * The 1-based blob position of the next byte written.
         */
        private long     pos;

        BlobOutputStream (BaseBlob target, long pos)
        {
            this.target = target;
            this.pos = pos;
        }

        @Override
        public void write (int b) throws IOException
        {
            // A single byte goes through the array form, so it gets the same locking and checks.
            write (new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write (byte[] b, int offset, int length) throws IOException
        {
            synchronized (lock)
            {
                if (target == null)
                    throw new IOException (exceptions.createException (6009).getMessage ());
                // As in setBytes, a zero length returns before the offset and array checks.
                if (length == 0)
                    return;
                if (offset < 0 || length < 0 || offset + length > b.length)
                    throw new IOException (exceptions.createException (6069,
                            new String[] {"write"}).getMessage ());
                try
                {
                    int written = target.writeBytes (pos, b, offset, length);
                    // pos moves by the requested length even when writeBytes reports fewer bytes,
                    // and this happens before the 6079 error for the short count is raised.
                    pos += length;
                    if (written != length)
                        throw exceptions.createException (6079);  // Unable to write all bytes
                }
                catch (SQLException e)
                {
                    // OutputStream.write may throw only IOException, so the SQLException is
                    // carried across as its message alone.
                    throw new IOException (e.getMessage ());
                }
            }
        }

        @Override
        public void close ()
        {
            // Closing does not free the blob.
            target = null;
        }
    }
}
