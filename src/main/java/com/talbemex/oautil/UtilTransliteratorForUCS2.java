/*
 * Converts between Java chars and two-byte UCS2 units, big-endian by default or little-endian
 * after useLittleEndian(). encodeWithLength splits each char into high and low bytes in the chosen
 * order, and decodeUcs2Chars joins byte pairs back into chars. transcode widens each input byte
 * into a two-byte unit with a zero high byte, while transcodeFromReader encodes chars from a
 * Reader. Surrogate pairs pass through as two separate chars. The byteBuffer and charBuffer come
 * from the base class and are reused across calls.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

////////////////////////////////////////////////////////////////////////
//
// class UtilTransliteratorForUCS2
//
////////////////////////////////////////////////////////////////////////

/**
 *
 * <p>Transliterator for UCS2/UTF16 and its variants</p>
 */

public class      UtilTransliteratorForUCS2  extends UtilTransliterator
{
    /**
     * Every encode, decode and open Reader reads this field at the moment it runs. Calling
     * useLittleEndian() therefore also changes Readers already returned by openReader.
     */
    private boolean bigEndian;

    /**
     * This holds raw input bytes for transcode. It is allocated at bufferSize on first use, before
     * they are widened into byteBuffer.
     */
    private byte[]  byteScratch;
    /**
     * This one-slot holder is reused by encode to receive the byte count.
     */
    private int[]   lengthHolder;

    /**
     * openReader stores the stream here, and each new Reader takes it from here when created.
     */
    private InputStream inputStream;

    /////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    /////////////////////////////////////////////////////////////////////

    public  UtilTransliteratorForUCS2()
    {
        super();
        reserveDefault();
        bigEndian = true;
    }

    /////////////////////////////////////////////////////////////////////
    //
    // Bean methods
    //
    /////////////////////////////////////////////////////////////////////

    @Override
    public  boolean isStateless()  { return true; }

    /**
     * With one char per byte and two bytes per char, ensureCapacity(n) gives 2n bytes and n chars.
     */
    @Override
    public int maxCharsPerByte() { return 1; }
    
    @Override
    public int maxBytesPerChar() { return 2; }
    
    // This transliterator can transcode either big- or little-endian 
    // UCS2
    public void useLittleEndian() { bigEndian = false; }

    @Override
    public  byte[]  encode( String chars )
    throws UtilException
    {
        if ( lengthHolder == null ) { lengthHolder = new int[ 1 ]; }
        // Two bytes are kept per char, so "AB" yields 4 bytes.
        return UtilByteArray.copyOf( encodeWithLength( chars, lengthHolder ), chars.length()<<1 );
    }

    @Override
    public  byte[]  encodeWithLength
    ( String chars, int[] nBytes )
    throws UtilException
    {
        int count = chars.length();
        ensureCapacity( count );
        chars.getChars( 0, count, charBuffer, 0);

        if ( bigEndian )
        {
            for ( int i = 0; i < count; i++ )
            {
                char    c = charBuffer[ i ];
                // 'A' (U+0041) becomes 00 41 here. The little-endian branch below gives 41 00.
                byteBuffer[ i<<1 ] = (byte) (c >>> 8);
                byteBuffer[ (i<<1) + 1 ] = (byte) c;
            }
        }
        else
        {
            for ( int i = 0; i < count; i++ )
            {
                char    c = charBuffer[ i ];
                byteBuffer[ i<<1 ] = (byte) c;
                byteBuffer[ (i<<1) + 1 ] = (byte) (c >>> 8);
            }
        }

        // The count is doubled by shifting: 3 chars give 6 bytes.
        nBytes[ 0 ] = (count<<1);                 // 2 bytes per input char
        return byteBuffer;
    }

    @Override
    public void transcode( InputStream is, int nBytes, OutputStream os )
    throws UtilException
    {
        // After this call byteBuffer has at least 2 × bufferSize bytes, which is room for a chunk
        // of bufferSize input bytes after each is doubled.
        ensureCapacity( bufferSize );

        try
        {
            // byteScratch is sized from bufferSize the first time. A later change to bufferSize
            // would not resize it.
            if ( byteScratch == null ) { byteScratch = new byte[ bufferSize ]; }

            int count;

            while ( nBytes > 0 )
            {
                count = Math.min( nBytes, bufferSize );
                count = is.read( byteScratch, 0, count );

                if ( count == -1 ) { throw new UtilException( 1002 ); }

                if ( bigEndian )
                {
                    for ( int i = 0; i < count; i++ )
                    {
                        // Each input byte becomes a char in the range 0 to 255. For example, 0xE9
                        // is written as 00 E9.
                        byteBuffer[ i<<1 ] = 0;
                        byteBuffer[ (i<<1) + 1 ] = byteScratch[ i ];
                    }
                }
                else
                {
                    for ( int i = 0; i < count; i++ )
                    {
                        byteBuffer[ i<<1 ] = byteScratch[ i ];
                        byteBuffer[ (i<<1) + 1 ] = 0;
                    }
                }
                
                // Twice as many bytes go out as came in. nBytes still counts input bytes.
                os.write( byteBuffer, 0, count<<1 );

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
                // Here nBytes counts chars, and charBuffer holds bufferSize of them.
                count = r.read( charBuffer, 0, count );

                if ( count == -1 ) { throw new UtilException( 1002 ); }

                if ( bigEndian )
                {
                    for ( int i = 0; i < count; i++ )
                    {
                        char    c = charBuffer[ i ];
                        byteBuffer[ i << 1 ] = (byte) (c >>> 8);
                        byteBuffer[ (i << 1) + 1 ] = (byte) c;
                    }
                }
                else
                {
                    for ( int i = 0; i < count; i++ )
                    {
                        char    c = charBuffer[ i ];
                        byteBuffer[ i << 1 ] = (byte) c;
                        byteBuffer[ (i << 1) + 1 ] = (byte) (c >>> 8);
                    }
                }

                // Each chunk of count chars is written as count × 2 bytes.
                os.write( byteBuffer, 0, count << 1 );

                nBytes -= count;
            }
        }
        catch (IOException e)
        { throw UtilException.invalidArgument( e.getMessage() ); }
    }
    
    private final void decodeUcs2Chars
    ( byte[] src, int srcOffset, char[] dst, int dstOffset, int count )
    {
        int src_i, dst_i;

        if ( bigEndian )
        {
            // The source index steps by 2 and the destination by 1, and each byte is masked to
            // avoid sign extension. Bytes 0x30 0x42 give U+3042 in big-endian order and U+4230 in
            // little-endian order.
            for ( src_i = 0, dst_i = 0; dst_i < count; dst_i++, src_i += 2 )
                { dst[ dst_i + dstOffset ] = (char) ( ((int) src[ src_i + srcOffset ] & 0xFF) << 8  | ((int) src[ src_i + 1 + srcOffset ] & 0xFF) ); }
        }
        else
        {
            for ( src_i = 0, dst_i = 0; dst_i < count; dst_i++, src_i += 2 )
                { dst[ dst_i + dstOffset ] = (char) ( ((int) src[ src_i + 1 + srcOffset ] & 0xFF) << 8  | ((int) src[ src_i + srcOffset ] & 0xFF) ); }
        }
    }

    @Override
    public String decode( byte[] buffer, int offset, int nBytes )
    throws UtilException
    {
        if ( nBytes == 0 ) { return EMPTY; }

        // Halving drops an odd trailing byte, so 5 bytes decode to 2 chars.
        nBytes/=2;
        ensureCapacity( nBytes );
        
        decodeUcs2Chars( buffer, offset, charBuffer, 0, nBytes );
        return new String( charBuffer, 0, nBytes );
    }

    /**
     * Decodes into the caller's array instead of the shared charBuffer. The count is capped at
     * cb.length: 10 bytes into a 3-slot array gives 3 chars, and the rest are not decoded.
     */
    public int decodeInto
      ( byte[] buffer, int offset, int nBytes, char[] cb )
      throws UtilException
    {
        if ( nBytes == 0 ) { return 0; }
        
        int count = nBytes / 2;
        if(count > cb.length) count = cb.length;
        decodeUcs2Chars( buffer, offset, cb, 0, count );
        return count;
    }

    @Override
    public String decodePadded
    ( byte[] buffer, int offset, int nBytes, int minimumLength )
    throws UtilException
    {
        // There is no zero check here. nBytes of 0 produces minimumLength spaces, and a longer
        // input is cut to exactly minimumLength chars.
        nBytes/=2;
        ensureCapacity( Math.max( nBytes, minimumLength ) );
        
        decodeUcs2Chars( buffer, offset, charBuffer, 0, nBytes );

        for ( int i = nBytes; i < minimumLength; i++ ) { charBuffer[ i ] = ' '; }

        return new String( charBuffer, 0, minimumLength );
    }

    @Override
    public synchronized Reader openReader(final InputStream is)
    throws UtilException {
            inputStream = is;

            return new Reader()
            {
                // The stream is captured when the Reader is created, so later openReader calls do
                // not affect it.
                private InputStream inStream = UtilTransliteratorForUCS2.this.inputStream;
                private byte[]  inBuffer;

                public
                    int read()
                    throws IOException
                {
                	int b1 = inStream.read();
                	int b2 = inStream.read();
                	// If the first byte arrives but the second hits end of stream, that lone byte
                	// is discarded and -1 is returned.
                	if ( (b1 == -1) || (b2 == -1) )  { return -1; }
                	else if ( bigEndian )                 { return (char) ( ((int) b1 & 0xFF) << 8  | ((int) b2 & 0xFF) ); }
                	else                                  { return (char) ( ((int) b2 & 0xFF) << 8  | ((int) b1 & 0xFF) ); }
                }

                public
                    int read( char[] cbuf, int offset, int nChars ) throws IOException
                {
                	// The scratch buffer needs two bytes per requested char.
                	if ( (inBuffer == null) || (inBuffer.length < (nChars<<1)) )
                { inBuffer = new byte[ nChars<<1 ]; }

                	int count = inStream.read( inBuffer, 0, nChars<<1 );
                	if ( count <= 0 ) { return count; }
                	// An odd byte count would split a char, so one more byte is read. For example,
                	// 7 bytes plus 1 gives 8 bytes and 4 chars.
                	if ( (count & 1) != 0 )
                	{
                		int b = inStream.read();
                		if ( b != -1 ) { inBuffer[ count++ ] = (byte) b; }
                	}
                    
                	// If the extra byte was not available, count is still odd and halving drops
                	// the lone byte.
                	count /= 2;
                	decodeUcs2Chars( inBuffer, 0, cbuf, offset, count );

                	return count;
                }

                public
                    void    close()
                    throws IOException
                { inStream.close(); }

            };
    }

}
