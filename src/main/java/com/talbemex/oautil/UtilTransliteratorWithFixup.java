/*
 * Converts between strings and bytes with one CharsetEncoder and one CharsetDecoder per instance,
 * replacing unmappable input. It swaps chosen char pairs before encoding and after decoding. The
 * constructor uses two selector arguments to pick the forward table, used on the way to bytes, and
 * the reverse table, used on the way back. Buffer-based methods reset the coder and work in the
 * inherited charBuffer and byteBuffer. encode uses a private array, and the stream methods go
 * through a writer or reader for charsetName.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Converts through the charset encoder and decoder for charsetName, replacing chars or bytes the
 * charset cannot map. Fixup tables swap specific char pairs before encoding and after decoding.
 */
public class UtilTransliteratorWithFixup extends UtilTransliterator
{

    private String charsetName;
    /**
     * Unmappable chars are replaced, while malformed input keeps the coder's default action of
     * reporting it. Encoder state persists between calls, so the buffer-based methods reset it
     * first.
     */
    private CharsetEncoder encoder;
    private CharsetDecoder decoder;
    /**
     * The encoder's maximum bytes per char, rounded up; multiplied by a char count, it sizes the
     * output buffer.
     */
    private int maxBytesPerChar;
    /**
     * The decoder's maximum chars per byte, rounded up; multiplied by a byte count, it sizes the
     * char buffer for decoding.
     */
    private int maxCharsPerByte;
    /**
     * Pairs applied to chars before they are encoded; an empty table leaves the chars unchanged.
     */
    private char forwardFixups[][];
    /**
     * Pairs applied to chars after they are decoded.
     */
    private char reverseFixups[][];
    /**
     * Each of these four pairs is the reverse of a pair in standardToFullwidth. When these two
     * tables are chosen, those four chars come back unchanged after a round trip, while the other
     * three pairs there have no reverse.
     */
    private static final char fullwidthToStandard[][] = {
        {
            '\u2225', '\u2016'
        }, {
            '\uFF5E', '\u301C'
        }, {
            '\uFF0D', '\u2212'
        }, {
            '\u2015', '\u2014'
        }
    };
    private static final char standardToFullwidth[][] = {
        {
            '\u00AC', '\uFFE2'
        }, {
            '\u2016', '\u2225'
        }, {
            '\u301C', '\uFF5E'
        }, {
            '\u2212', '\uFF0D'
        }, {
            '\u00A2', '\uFFE0'
        }, {
            '\u00A3', '\uFFE1'
        }, {
            '\u2014', '\u2015'
        }
    };

    /**
     * Replaces each of the first length chars using the first matching pair in fixups. Each char is
     * replaced at most once, so pairs never chain. An empty table leaves the chars unchanged.
     */
    private final void applyFixups(char chars[], int length, char fixups[][])
    {
        // Cost is length times the number of pairs, because each char scans the table from the
        // start.
        int pairCount = fixups.length;
        for(int k = 0; k < length; k++)
        {
            char c = chars[k];
            int l = 0;
            do
            {
                if(l >= pairCount)
                    break;
                if(c == fixups[l][0])
                {
                    chars[k] = fixups[l][1];
                    break;
                }
                l++;
            } while(true);
        }

    }

    /**
     * s names the charset, and j and i choose the fixups. j = 1 with i = 2 encodes with
     * standardToFullwidth and decodes with fullwidthToStandard. j = 2 with i = 1 uses the same two
     * tables the other way round. Every other combination gets empty tables. An unknown or illegal
     * charset name, or a charset that cannot encode, becomes UtilException 1007.
     */
    public UtilTransliteratorWithFixup(String s, int i, int j)
        throws UtilException
    {
        charsetName = s;
        try
        {
            Charset charset = Charset.forName(s);
            encoder = charset.newEncoder().onUnmappableCharacter(CodingErrorAction.REPLACE);
            decoder = charset.newDecoder().onUnmappableCharacter(CodingErrorAction.REPLACE);
            // Math.ceil turns the coder's float maximum into a whole count, so a maximum of 1.5
            // becomes 2.
            maxBytesPerChar = (int)Math.ceil(encoder.maxBytesPerChar());
            maxCharsPerByte = (int)Math.ceil(decoder.maxCharsPerByte());
            reserveDefault();
            switch(j)
            {
            case 1: // '\001'
                switch(i)
                {
                case 2: // '\002'
                    forwardFixups = standardToFullwidth;
                    reverseFixups = fullwidthToStandard;
                    break;

                default:
                    // One shared empty array serves both directions, and applyFixups then changes
                    // nothing.
                    forwardFixups = reverseFixups = new char[0][0];
                    break;
                }
                break;

            case 2: // '\002'
                switch(i)
                {
                case 1: // '\001'
                    forwardFixups = fullwidthToStandard;
                    reverseFixups = standardToFullwidth;
                    break;

                default:
                    forwardFixups = reverseFixups = new char[0][0];
                    break;
                }
                break;

            default:
                forwardFixups = reverseFixups = new char[0][0];
                break;
            }
        }
        catch(IllegalArgumentException e)
        {
            throw new UtilException(1007, s);
        }
        catch(UnsupportedOperationException e)
        {
            throw new UtilException(1007, s);
        }
    }

    @Override
    public boolean isStateless()
    {
        // Stateless only when the encoder produces at most one byte per char.
        return maxBytesPerChar == 1;
    }

    @Override
    public int maxBytesPerChar()
    {
        return maxBytesPerChar;
    }

    @Override
    public int maxCharsPerByte()
    {
        return maxCharsPerByte;
    }

    @Override
    public byte[] encode(String s)
        throws UtilException
    {
        // Copies the string into a fresh array, so the fixups and the encoder leave the shared
        // buffers untouched.
        int length = s.length();
        char chars[] = new char[length];
        s.getChars(0, length, chars, 0);
        applyFixups(chars, length, forwardFixups);
        try
        {
            // The whole-buffer encode resets and flushes the encoder itself, and it reports
            // malformed input as a CharacterCodingException.
            ByteBuffer encoded = encoder.encode(CharBuffer.wrap(chars));
            byte bytes[] = new byte[encoded.remaining()];
            encoded.get(bytes);
            return bytes;
        }
        catch(CharacterCodingException e)
        {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    @Override
    public byte[] encodeWithLength(String s, int byteCount[])
        throws UtilException
    {
        int length = s.length();
        // Worst-case output size: for example, 10 chars with a maximum of 3 bytes per char need 30
        // bytes.
        int maxBytes = length * maxBytesPerChar;
        ensureCapacity(maxBytes);
        // Reset clears encoder state left by an earlier call.
        encoder.reset();
        s.getChars(0, length, charBuffer, 0);
        applyFixups(charBuffer, length, forwardFixups);
        ByteBuffer encoded = ByteBuffer.wrap(byteBuffer, 0, maxBytes);
        // Encodes with end of input set, then flushes, so any pending bytes reach the buffer
        // before its position is read as the byte count.
        check(encoder.encode(CharBuffer.wrap(charBuffer, 0, length), encoded, true));
        check(encoder.flush(encoded));
        byteCount[0] = encoded.position();
        // Returns the shared byteBuffer, which is valid only up to byteCount[0] and is overwritten
        // by the next conversion.
        return byteBuffer;
    }

    @Override
    public void transcode(InputStream in, int length, OutputStream out)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try
        {
            OutputStreamWriter writer = new OutputStreamWriter(out, charsetName);
            int count;
            for(; length > 0; length -= count)
            {
                count = Math.min(length, bufferSize);
                count = in.read(byteBuffer, 0, count);
                if(count == -1)
                    throw new UtilException(1002);
                // Bytes are widened to chars 0 to 0xFF, so only fixup pairs whose first char is at
                // most 0xFF can match before the writer encodes the chars.
                for(int k = 0; k < count; k++)
                {
                    int value = byteBuffer[k] & 0xff;
                    charBuffer[k] = (char)value;
                }

                applyFixups(charBuffer, count, forwardFixups);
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
    public void transcodeFromReader(Reader reader, int length, OutputStream out)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try
        {
            // The writer encodes with its own coder for charsetName, not this instance's encoder;
            // it is flushed at the end and out stays open.
            OutputStreamWriter writer = new OutputStreamWriter(out, charsetName);
            int count;
            for(; length > 0; length -= count)
            {
                count = Math.min(length, bufferSize);
                count = reader.read(charBuffer, 0, count);
                if(count == -1)
                    throw new UtilException(1002);
                applyFixups(charBuffer, count, forwardFixups);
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
        if(length == 0)
            return EMPTY;
        // Upper bound on decoded chars for length input bytes.
        int maxChars = length * maxCharsPerByte;
        ensureCapacity(maxChars);
        // Reset clears state from the previous decode. The output view is capped at maxChars: for
        // example, 4 bytes with a maximum of 1 char per byte leave room for 4 chars.
        decoder.reset();
        CharBuffer decoded = CharBuffer.wrap(charBuffer, 0, maxChars);
        check(decoder.decode(ByteBuffer.wrap(bytes, offset, length), decoded, true));
        check(decoder.flush(decoded));
        int decodedLength = decoded.position();
        // Fixups run only on the decodedLength chars actually produced.
        applyFixups(charBuffer, decodedLength, reverseFixups);
        return new String(charBuffer, 0, decodedLength);
    }

    @Override
    public String decodePadded(byte bytes[], int offset, int length, int width)
        throws UtilException
    {
        // With length 0, maxChars is 0 and the result is width spaces. For example, 3 bytes that
        // decode to 3 chars with width 5 give those chars followed by two spaces.
        int maxChars = length * maxCharsPerByte;
        // The capacity covers both the decoded chars and the padding.
        ensureCapacity(Math.max(maxChars, width));
        decoder.reset();
        CharBuffer decoded = CharBuffer.wrap(charBuffer, 0, maxChars);
        check(decoder.decode(ByteBuffer.wrap(bytes, offset, length), decoded, true));
        check(decoder.flush(decoded));
        int decodedLength = decoded.position();
        applyFixups(charBuffer, decodedLength, reverseFixups);
        // Pads with spaces to width; the result is cut to width chars if more were decoded.
        for(int pos = decodedLength; pos < width; pos++)
            charBuffer[pos] = ' ';

        return new String(charBuffer, 0, width);
    }

    /**
     * Carries the reader built by openReader into the anonymous Reader's initializer.
     */
    private Reader decodedReader;

    @Override
    public Reader openReader(InputStream in)
        throws UtilException
    {
        try
        {
            // Wraps an InputStreamReader for charsetName so that reverse fixups run on everything
            // read; an unsupported name gives UtilException 1007.
            decodedReader = new InputStreamReader(in, charsetName);
            return new Reader() {

                @Override
                public int read()
                    throws IOException
                {
                    int c = source.read();
                    if(c == -1){
                        return c;
                    }
                    // A single char goes through the same reverse fixups by way of the buffer.
                    if(buffer == null || buffer.length < 1){
                        buffer = new char[1];
                    }
                    buffer[0] = (char) c;
                    applyFixups(buffer, 1, reverseFixups);
                    return buffer[0];
                }

                @Override
                public int read(char chars[], int offset, int length)
                    throws IOException
                {
                    // The scratch buffer grows only when a request is larger than any earlier one.
                    if(buffer == null || buffer.length < length)
                    {
                        buffer = new char[length];
                    }
                    int count = source.read(buffer, 0, length);
                    // 0 or -1 is returned unchanged, so end of stream passes through to the
                    // caller.
                    if(count <= 0){
                        return count;
                    }
                    // Fixups are applied in the private buffer, then the count chars are copied to
                    // chars starting at offset.
                    applyFixups(buffer, count, reverseFixups);
                    System.arraycopy(buffer, 0, chars, offset, count);
                    return count;
                }

                @Override
                public void close()
                    throws IOException
                {
                    source.close();
                }

                private Reader source;
                private char buffer[];

                
                {
                    source = decodedReader;
                }
            };
        }
        catch(UnsupportedEncodingException e)
        {
            throw new UtilException(1007, charsetName);
        }
    }

}
