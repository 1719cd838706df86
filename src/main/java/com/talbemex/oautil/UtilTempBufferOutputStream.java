/*
 * Lets a UtilTempBuffer be written as an OutputStream at a running offset. The buffer's write
 * methods return a count that advances the offset. A negative count is taken by its magnitude, and
 * zero is treated as a full buffer. Buffer errors and writes after close surface as IOException.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * This stream wraps a temp buffer and returns it as an output stream.
 */

public class UtilTempBufferOutputStream extends OutputStream
{
    private UtilTempBuffer  buffer;
    private int              position;

    public  UtilTempBufferOutputStream(UtilTempBuffer buffer)
    {
        this.buffer = buffer;
        this.position = 0;
    }

    public void write(int b) throws IOException
    {
        try
	{
          int count = buffer.writeByte(position, (byte)b);
          if ( count < 0 )
            count = -count;
          position += count;

          // Only a zero count is a failure. At that point position has moved by nothing, so
          // retrying writes to the same offset.
          if ( count == 0 )
          { throw new IOException( errorMessageWithText(1023, "The temp buffer is full") ); }
	}
	catch (UtilException e)
	{
	    throw new IOException( e.getMessage() );
	}
	catch (NullPointerException e)
	{
	    throw new IOException( errorMessage(1017) );
	}
    }

    public void write(byte b[]) throws IOException
    {
        write(b,0,b.length);
    }

    public void write(byte b[], int offset, int length) throws IOException
    {
	try
	{
          int count = buffer.writeBytes(position, b, offset, length);
          if ( count < 0 )
            count = -count;
          position += count;

          // A partial write is not an error here. For example, asking for 10 bytes and getting
          // back 4 advances position by 4 and returns normally.
          if ( count == 0 )
          { throw new IOException( errorMessageWithText(1023, "The temp buffer is full") ); }
	}
	catch (UtilException e)
	{
	    throw new IOException( e.getMessage() );
	}
	catch (NullPointerException e)
	{
	    // close() nulls the buffer, so later writes end up here.
	    throw new IOException( errorMessage(1017) );
	}
    }

    public void close() throws IOException
    {
        buffer = null;
	// The offset is marked unusable. Any write after close fails on the null buffer before this
	// offset matters.
	position = -1;
    }

    private final String errorMessage( int msgID )
    { return (new UtilException(msgID)).getMessage(); }

    private final String errorMessageWithText( int msgID, String text )
    { return (new UtilException(msgID, text)).getMessage(); }
}
