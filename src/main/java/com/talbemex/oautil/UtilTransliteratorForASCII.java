/*
 * Converts between one byte and one char with no table. Encoding keeps the low 8 bits of each
 * char, and decoding turns each byte into a char from 0 to 255. The work goes through the
 * byteBuffer and charBuffer inherited from the base class, which ensureCapacity grows. As a
 * result, encodeWithLength returns a shared buffer that the next call overwrites, which is why
 * encode trims a copy. Byte streams pass through wrapInputStream unchanged, while openReader turns
 * bytes into chars.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

////////////////////////////////////////////////////////////////////////
//
// class UtilTransliteratorForASCII
//
////////////////////////////////////////////////////////////////////////

/**
 *
 * <p>Transliterator for ASCII-encoded Java strings.</p>
 */

public class      UtilTransliteratorForASCII  extends UtilTransliterator
{
    /**
     * This one-slot holder receives the byte count from encodeWithLength. It is allocated on first
     * use.
     */
    private int[]   lengths;

    /**
     * openReader stores the stream here, and the new Reader reads it from here once, when the
     * Reader is created.
     */
    private InputStream inputStream;

    /////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    /////////////////////////////////////////////////////////////////////

    /**
     *
     * Create a transliterator and allocate default buffers.
     */

    public  UtilTransliteratorForASCII()  { super(); reserveDefault(); }

    /////////////////////////////////////////////////////////////////////
    //
    // Bean methods
    //
    /////////////////////////////////////////////////////////////////////

    @Override
    public  boolean isStateless()  { return true; }

    /**
     * With one byte per char, ensureCapacity(n) allocates n bytes and n chars.
     */
    @Override
    public int maxBytesPerChar() { return 1; }
    
    @Override
    public int maxCharsPerByte() { return 1; }

    @Override
    public  byte[]  encode( String chars )
    throws UtilException
    {
        if ( lengths == null ) { lengths = new int[ 1 ]; }
        // Only the first chars.length() bytes are kept, because the shared byteBuffer may be
        // longer than this string.
        return UtilByteArray.copyOf( encodeWithLength( chars, lengths ), chars.length() );
    }

    @Override
    public  byte[]  encodeWithLength
    ( String chars, int[] nBytes )
    throws UtilException
    {
        int count = chars.length();
        ensureCapacity( count );
        chars.getChars( 0, count, charBuffer, 0);

        // The cast keeps only the low byte. 'é' (U+00E9) becomes 0xE9, but U+20AC becomes 0xAC
        // because its high byte is lost.
        for ( int i = 0; i < count; i++ )   { byteBuffer[ i ] = (byte) charBuffer[ i ]; }

        nBytes[ 0 ] = count;
        // The returned array is the shared byteBuffer. It is valid only up to nBytes[0] and only
        // until the next encode or decode.
        return byteBuffer;
    }

    @Override
    public void transcode( InputStream is, int nBytes, OutputStream os )
    throws UtilException
    {
        // This guarantees that byteBuffer holds at least bufferSize bytes, so every chunk below
        // fits.
        ensureCapacity( bufferSize );

        try
        {
            int count;
            
            while ( nBytes > 0 )
            {
                // Work is done in chunks. For nBytes 600 and bufferSize 256, full reads give
                // chunks of 256, 256 and 88. A short read just makes the loop run more times.
                count = Math.min( nBytes, bufferSize );
                count = is.read( byteBuffer, 0, count );

                // If the stream ends before nBytes bytes have arrived, error 1002 is raised. Bytes
                // already written to os stay written.
                if ( count == -1 ) { throw new UtilException( 1002 ); }

                os.write( byteBuffer, 0, count );

                nBytes -= count;
            }
        }
        catch (IOException e)
        { throw UtilException.invalidArgument( e.getMessage() ); }
    }

    @Override
    public void transcodeFromReader( Reader r, int nBytes, OutputStream os )
    throws UtilException
    {
        ensureCapacity( bufferSize );

        try
        {
            int count;
            
            while ( nBytes > 0 )
            {
                count = Math.min( nBytes, bufferSize );
                // Here nBytes counts chars from the reader, and each char becomes one byte.
                count = r.read( charBuffer, 0, count );

                if ( count == -1 ) { throw new UtilException( 1002 ); }

                for ( int i = 0; i < count; i++ )   { byteBuffer[ i ] = (byte) charBuffer[ i ]; }

                os.write( byteBuffer, 0, count );

                nBytes -= count;
            }
        }
        catch (IOException e)
        { throw UtilException.invalidArgument( e.getMessage() ); }
    }

    private final void copyChars
    ( byte[] src, int srcOffset, char[] dst, int dstOffset, int count )
    {
        // The 0xFF mask stops sign extension, so byte 0x80 becomes char 128 rather than U+FF80.
        for ( int i = 0; i < count; i++ )
            { dst[ i + dstOffset ] = (char) ( (int) src[ i + srcOffset ] & 0xFF ); }
    }

    @Override
    public String decode( byte[] buffer, int offset, int nBytes )
    throws UtilException
    {
        // Zero bytes returns the shared empty string without touching the buffers.
        if ( nBytes == 0 ) { return EMPTY; }

        ensureCapacity( nBytes );
        copyChars( buffer, offset, charBuffer, 0, nBytes );
        return new String( charBuffer, 0, nBytes );
    }

    @Override
    public String decodePadded
    ( byte[] buffer, int offset, int nBytes, int minimumLength )
    throws UtilException
    {
        // The buffer is sized for whichever length is larger. The result always has exactly
        // minimumLength chars. For example, "abc" with minimumLength 5 gives "abc  ", while 5
        // bytes with minimumLength 3 keeps only the first 3.
        ensureCapacity( StrictMath.max( nBytes, minimumLength ) );
        copyChars( buffer, offset, charBuffer, 0, nBytes );

        for ( int i = nBytes; i < minimumLength; i++ ) { charBuffer[ i ] = ' '; }

        return new String( charBuffer, 0, minimumLength );
    }

    @Override
    public InputStream wrapInputStream(InputStream is)
    throws UtilException {
        // Bytes already pass straight through in this encoding, so the stream is returned as is
        // and no reader is opened.
        return is;
    }

    @Override
    public synchronized Reader openReader(final InputStream is)
    throws UtilException {
            inputStream = is;
            
            return new Reader()
            {
                // The stream is captured when the Reader is created, so a later openReader call
                // does not redirect a Reader already handed out.
                private InputStream inStream = UtilTransliteratorForASCII.this.inputStream;

                private byte[]  inBuffer;

                public
                    int read()
                    throws IOException
                {
                	int b = inStream.read();
                	if ( b == -1 )   { return -1; }
                	else               { return (char) (b & 0xFF); } // proof against sign-extension
                }

                public
                    int read( char[] cbuf, int offset, int nChars ) throws IOException
                {
                	// The byte scratch buffer grows only when a request is larger than any before
                	// it.
                	if ( (inBuffer == null) || (inBuffer.length < nChars) )
                { inBuffer = new byte[ nChars ]; }

                	int count = inStream.read( inBuffer, 0, nChars );
                	// -1 (end of stream) and 0 are passed straight to the caller.
                	if ( count <= 0 ) { return count; }
                    
                	copyChars( inBuffer, 0, cbuf, offset, count );

                	return count;
                }

                public
                    void    close()
                    throws IOException
                { inStream.close(); }

            };
    }

}
