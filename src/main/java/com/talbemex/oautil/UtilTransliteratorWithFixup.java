package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

/**
 * Converts through sun.io converters for charsetName. Fixup tables swap specific char pairs before
 * encoding and after decoding.
 */
public class UtilTransliteratorWithFixup extends UtilTransliterator
{

    private String charsetName;
    private CharToByteConverter encoder;
    private ByteToCharConverter decoder;
    private int maxBytesPerChar;
    private int maxCharsPerByte;
    private char forwardFixups[][];
    private char reverseFixups[][];
    /**
     * Pairs of (from, to). The tables are not mutual inverses: U+00AC, U+00A2 and U+00A3 are
     * replaced going forward, but their replacements are not mapped back on the reverse path.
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
     * Replaces each of the first i chars using the first matching pair in ac1. Each char is
     * replaced at most once, so pairs never chain. An empty table leaves the chars unchanged.
     */
    private final void applyFixups(char ac[], int i, char ac1[][])
    {
        int j = ac1.length;
        for(int k = 0; k < i; k++)
        {
            char c = ac[k];
            int l = 0;
            do
            {
                if(l >= j)
                    break;
                if(c == ac1[l][0])
                {
                    ac[k] = ac1[l][1];
                    break;
                }
                l++;
            } while(true);
        }

    }

    /**
     * The pair (i, j) picks the fixup direction: (2, 1) sends standard chars to fullwidth on
     * encode, (1, 2) does the reverse, and any other pair disables fixups. An unsupported charset
     * fails with UtilException 1007.
     */
    public UtilTransliteratorWithFixup(String s, int i, int j)
        throws UtilException
    {
        charsetName = s;
        try
        {
            encoder = CharToByteConverter.getConverter(s);
            decoder = ByteToCharConverter.getConverter(s);
            maxBytesPerChar = encoder.getMaxBytesPerChar();
            maxCharsPerByte = decoder.getMaxCharsPerByte();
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
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            throw new UtilException(1007, s);
        }
    }

    @Override
    public boolean isStateless()
    {
        // Reports stateless only for charsets whose encoder needs at most one byte per char.
        return encoder.getMaxBytesPerChar() == 1;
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
        int i = s.length();
        // A copy is needed because applyFixups changes the array in place.
        char ac[] = new char[i];
        s.getChars(0, i, ac, 0);
        applyFixups(ac, i, forwardFixups);
        try
        {
            return encoder.convertAll(ac);
        }
        catch(MalformedInputException malformedinputexception)
        {
            throw UtilException.invalidArgument(malformedinputexception.getMessage());
        }
    }

    @Override
    public byte[] encodeWithLength(String s, int ai[])
        throws UtilException
    {
        int i = s.length();
        // Upper bound on output bytes; for example, 10 chars with 2 bytes per char gives 20.
        int j = i * maxBytesPerChar;
        ensureCapacity(i);
        try
        {
            // Reset clears encoder state left by an earlier call. Substitution mode replaces
            // unmappable chars instead of throwing.
            encoder.reset();
            encoder.setSubstitutionMode(true);
            s.getChars(0, i, charBuffer, 0);
            applyFixups(charBuffer, i, forwardFixups);
            i = encoder.convert(charBuffer, 0, i, byteBuffer, 0, j);
            // flush writes any trailing state bytes after the converted ones, and these are added
            // to the count.
            i += encoder.flush(byteBuffer, encoder.nextByteIndex(), j);
            ai[0] = i;
            return byteBuffer;
        }
        catch(ConversionBufferFullException conversionbufferfullexception)
        {
            throw UtilException.invalidArgument(conversionbufferfullexception.getMessage());
        }
        catch(UnknownCharacterException unknowncharacterexception)
        {
            throw UtilException.invalidArgument(unknowncharacterexception.getMessage());
        }
        catch(MalformedInputException malformedinputexception)
        {
            throw UtilException.invalidArgument(malformedinputexception.getMessage());
        }
    }

    @Override
    public void transcode(InputStream inputstream, int i, OutputStream outputstream)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try
        {
            OutputStreamWriter outputstreamwriter = new OutputStreamWriter(outputstream, charsetName);
            int j;
            for(; i > 0; i -= j)
            {
                j = Math.min(i, bufferSize);
                j = inputstream.read(byteBuffer, 0, j);
                if(j == -1)
                    throw new UtilException(1002);
                // Bytes are widened to chars 0 to 255. Among the forward fixup keys, only U+00A2,
                // U+00A3 and U+00AC fall in that range, so only they can change here.
                for(int k = 0; k < j; k++)
                {
                    int l = byteBuffer[k] & 0xff;
                    charBuffer[k] = (char)l;
                }

                applyFixups(charBuffer, j, forwardFixups);
                outputstreamwriter.write(charBuffer, 0, j);
            }

            outputstreamwriter.flush();
        }
        catch(IOException ioexception)
        {
            throw UtilException.invalidArgument(ioexception.getMessage());
        }
    }

    @Override
    public void transcodeFromReader(Reader reader, int i, OutputStream outputstream)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try
        {
            OutputStreamWriter outputstreamwriter = new OutputStreamWriter(outputstream, charsetName);
            int j;
            for(; i > 0; i -= j)
            {
                j = Math.min(i, bufferSize);
                j = reader.read(charBuffer, 0, j);
                if(j == -1)
                    throw new UtilException(1002);
                applyFixups(charBuffer, j, forwardFixups);
                outputstreamwriter.write(charBuffer, 0, j);
            }

            outputstreamwriter.flush();
        }
        catch(IOException ioexception)
        {
            throw UtilException.invalidArgument(ioexception.getMessage());
        }
    }

    @Override
    public String decode(byte abyte0[], int i, int j)
        throws UtilException
    {
        if(j == 0)
            return EMPTY;
        // Upper bound on decoded chars for j input bytes.
        int k = j * maxCharsPerByte;
        ensureCapacity(k);
        try
        {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            int l = decoder.convert(abyte0, i, i + j, charBuffer, 0, k);
            l += decoder.flush(charBuffer, l, k);
            // Fixups run only on the l chars actually produced.
            applyFixups(charBuffer, l, reverseFixups);
            return new String(charBuffer, 0, l);
        }
        catch(ConversionBufferFullException conversionbufferfullexception)
        {
            throw UtilException.invalidArgument(conversionbufferfullexception.getMessage());
        }
        catch(UnknownCharacterException unknowncharacterexception)
        {
            throw UtilException.invalidArgument(unknowncharacterexception.getMessage());
        }
        catch(MalformedInputException malformedinputexception)
        {
            throw UtilException.invalidArgument(malformedinputexception.getMessage());
        }
    }

    @Override
    public String decodePadded(byte abyte0[], int i, int j, int k)
        throws UtilException
    {
        int l = j * maxCharsPerByte;
        ensureCapacity(Math.max(l, k));
        try
        {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            int i1 = decoder.convert(abyte0, i, i + j, charBuffer, 0, l);
            i1 += decoder.flush(charBuffer, i1, l);
            applyFixups(charBuffer, i1, reverseFixups);
            // Pads with spaces to k; the result is cut to k chars if more were decoded.
            for(int j1 = i1; j1 < k; j1++)
                charBuffer[j1] = ' ';

            return new String(charBuffer, 0, k);
        }
        catch(ConversionBufferFullException conversionbufferfullexception)
        {
            throw UtilException.invalidArgument(conversionbufferfullexception.getMessage());
        }
        catch(UnknownCharacterException unknowncharacterexception)
        {
            throw UtilException.invalidArgument(unknowncharacterexception.getMessage());
        }
        catch(MalformedInputException malformedinputexception)
        {
            throw UtilException.invalidArgument(malformedinputexception.getMessage());
        }
    }

    private Reader decodedReader;

    @Override
    public Reader openReader(InputStream inputstream)
        throws UtilException
    {
        try
        {
            // The decodedReader field passes the reader to the anonymous class's initializer,
            // which copies it at construction.
            decodedReader = new InputStreamReader(inputstream, charsetName);
            return new Reader() {

                @Override
                public int read()
                    throws IOException
                {
                    int c = source.read();
                    if(c == -1){
                        return c;
                    }
                    if(buffer == null || buffer.length < 1){
                        buffer = new char[1];
                    }
                    buffer[0] = (char) c;
                    // Single chars go through a one-element buffer so the same reverse fixups
                    // apply as in the bulk read.
                    applyFixups(buffer, 1, reverseFixups);
                    return buffer[0];
                }

                @Override
                public int read(char ac[], int i, int j)
                    throws IOException
                {
                    if(buffer == null || buffer.length < j)
                    {
                        buffer = new char[j];
                    }
                    int k = source.read(buffer, 0, j);
                    if(k <= 0){
                        return k;
                    }
                    // Fixups are applied in the private buffer, then the k chars are copied to ac
                    // starting at i.
                    applyFixups(buffer, k, reverseFixups);
                    System.arraycopy(buffer, 0, ac, i, k);
                    return k;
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
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            throw new UtilException(1007, charsetName);
        }
    }

}
