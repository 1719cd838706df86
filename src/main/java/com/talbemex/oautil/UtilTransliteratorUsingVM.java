/*
 * Converts through a charset the JVM knows by name. It uses String.getBytes and the String
 * constructor for arrays, and InputStreamReader and OutputStreamWriter for streams. The
 * constructor checks the name once and stores it, and each later call looks the charset up again
 * by that name.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class UtilTransliteratorUsingVM extends UtilTransliterator
{

    private String charsetName;

    /**
     * Probes the name by encoding a single space; an unknown charset becomes UtilException 1007
     * before any field is set.
     */
    public UtilTransliteratorUsingVM(String s)
        throws UtilException
    {
        try
        {
            " ".getBytes(s);
        }
        catch(UnsupportedEncodingException e)
        {
            throw new UtilException(1007, s);
        }
        charsetName = s;
        reserveDefault();
    }

    @Override
    public boolean isStateless()
    {
        return false;
    }

    @Override
    public int maxBytesPerChar()
    {
        return 0;
    }

    @Override
    public int maxCharsPerByte()
    {
        return 1;
    }

    @Override
    public byte[] encode(String s)
        throws UtilException
    {
        try
        {
            return s.getBytes(charsetName);
        }
        catch(UnsupportedEncodingException e)
        {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Returns the fresh array from encode rather than a shared buffer, so byteCount[0] is always
     * its full length.
     */
    @Override
    public byte[] encodeWithLength(String s, int byteCount[])
        throws UtilException
    {
        byte bytes[] = encode(s);
        byteCount[0] = bytes.length;
        return bytes;
    }

    @Override
    public void transcode(InputStream in, int length, OutputStream out)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try
        {
            // A new writer is made per call and is flushed but not closed, so out stays
            // open for the caller.
            OutputStreamWriter writer = new OutputStreamWriter(out, charsetName);
            int count;
            for(; length > 0; length -= count)
            {
                count = Math.min(length, bufferSize);
                count = in.read(byteBuffer, 0, count);
                if(count == -1)
                    throw new UtilException(1002);
                // Each byte is widened to the char of the same value, 0 to 0xFF, and the writer
                // then encodes those chars in the target charset.
                for(int k = 0; k < count; k++)
                {
                    int value = byteBuffer[k] & 0xff;
                    charBuffer[k] = (char)value;
                }

                writer.write(charBuffer, 0, count);
            }

            writer.flush();
        }
        catch(IOException e)
        {
            // An IOException, including an unsupported charset reported by the writer, becomes an
            // invalid-argument UtilException.
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    @Override
    public void transcodeFromReader(Reader reader, int length, OutputStream out)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try
        {
            // Chars read are encoded unchanged; the writer is flushed at the end and out is left
            // open.
            OutputStreamWriter writer = new OutputStreamWriter(out, charsetName);
            int count;
            for(; length > 0; length -= count)
            {
                count = Math.min(length, bufferSize);
                count = reader.read(charBuffer, 0, count);
                // A reader that ends before length chars arrive gives UtilException 1002.
                if(count == -1)
                    throw new UtilException(1002);
                writer.write(charBuffer, 0, count);
            }

            writer.flush();
        }
        catch(IOException e)
        {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    @Override
    public String decode(byte bytes[], int offset, int length)
        throws UtilException
    {
        // An empty range returns EMPTY without decoding.
        if(length == 0)
            return EMPTY;
        try
        {
            return new String(bytes, offset, length, charsetName);
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            throw UtilException.invalidArgument(unsupportedencodingexception.getMessage());
        }
    }

    @Override
    public String decodePadded(byte bytes[], int offset, int length, int width)
        throws UtilException
    {
        try
        {
            String s = new String(bytes, offset, length, charsetName);
            // length is reused as the decoded char count, which can differ from the input byte
            // count, and offset as the padding index. The result is padded with spaces to width, or
            // cut to width.
            length = s.length();
            ensureCapacity(Math.max(length, width));
            s.getChars(0, length, charBuffer, 0);
            for(offset = length; offset < width; offset++)
                charBuffer[offset] = ' ';

            return new String(charBuffer, 0, width);
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            throw UtilException.invalidArgument(unsupportedencodingexception.getMessage());
        }
    }

    @Override
    public Reader openReader(InputStream in)
        throws UtilException
    {
        try
        {
            // Each call wraps in with a new InputStreamReader for the charset; an unsupported name
            // gives UtilException 1007.
            return new InputStreamReader(in, charsetName);
        }
        catch(UnsupportedEncodingException e)
        {
            throw new UtilException(1007, charsetName);
        }
    }
}
