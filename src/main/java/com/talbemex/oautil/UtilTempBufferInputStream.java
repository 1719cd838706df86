/*
 * Lets a UtilTempBuffer be read as an InputStream by keeping a cursor into the buffer and asking
 * the buffer for bytes at that offset. The end of the stream is fixed by the size captured at
 * construction or at reset. Errors from the buffer, and reads after close, are reported as
 * IOException.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 * This stream wraps a temp buffer and returns it as an input stream.
 */

public class UtilTempBufferInputStream extends InputStream
{

    private UtilTempBuffer buffer;
    private int      position;
    /**
     * This is a snapshot of buffer.size(). Bytes added to the buffer later are not visible until
     * reset() takes a new snapshot.
     */
    private long     size;


    public  UtilTempBufferInputStream(UtilTempBuffer buffer)
    {
        this.buffer = buffer;
        this.position = 0;
        this.size = buffer.size();
    }

    public int read() throws IOException
    {
	// The -1 return has to come _first_.
        if ( position == size )
            return -1;
        // Next check for errors
	try
	{
            byte b = buffer.readByte(position);
	    position += 1;
	    // The 0xFF mask makes byte 0xFF come back as 255 rather than -1, which callers would take
	    // as end of stream.
	    return ((int)b & 0xFF);
	}
	catch (UtilException e)
	{
	    throw new IOException( e.getMessage() );
	}
	catch (NullPointerException e)
	{
	    // close() nulls the buffer, so a read after close lands here.
	    throw new IOException( errorMessage(1017) );
	}
    }

    public int read(byte b[]) throws IOException
    {
        return read(b,0,b.length);
    }

    public int read(byte b[], int offset, int length) throws IOException
    {
	// The -1 return has to come _first_.
        if ( position == size )
            return -1;
        // Next check for errors
	try
	{
            int retVal = buffer.readBytes(position, b, offset, length);
            // The cursor moves by whatever count readBytes reports, not by the requested length.
            position += retVal;
            return retVal;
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

    public void     close() throws IOException
    {
        buffer   = null;
        // Setting the cursor to -1 with size 0 keeps the end-of-stream test from matching, so
        // later reads reach the null buffer and fail instead of returning -1.
        position = -1;
        size     = 0;
    }

    public void     reset()
    {
        position = 0;
        // The size is re-read here, so data written to the buffer since construction becomes
        // readable.
        size = buffer.size();
    }

    private final String errorMessage( int msgID )
    { return (new UtilException(msgID)).getMessage(); }

}
