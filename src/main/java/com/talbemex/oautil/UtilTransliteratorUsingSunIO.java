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
 * Converts strings with the sun.io converters for encodingName. Stream methods and openReader use
 * the Java charset of the same name instead.
 */
public class UtilTransliteratorUsingSunIO
    extends UtilTransliterator
{
    private String encodingName;
    private CharToByteConverter encoder;
    private ByteToCharConverter decoder;
    private int maxBytesPerChar;
    private int maxCharsPerByte;

    /**
     * Reserve the default buffer size
     *
     * @param encodingName name of the encoding to use
     * @exception UtilException if the encoding is not supported
     */
    public UtilTransliteratorUsingSunIO(String encodingName)
        throws UtilException
    {
        try {
            this.encodingName = encodingName;
            encoder = CharToByteConverter.getConverter(encodingName);
            decoder = ByteToCharConverter.getConverter(encodingName);
            maxBytesPerChar = encoder.getMaxBytesPerChar();
            maxCharsPerByte = decoder.getMaxCharsPerByte();
            reserveDefault();
        }
        catch (UnsupportedEncodingException e) {
            // An encoding unknown to the converters is reported as error 1007 with its name.
            throw new UtilException(1007, encodingName);
        }
    }

    /**
     * This decoder is stateless if the encoding
     * is single-byte
     *
     * @return true for single-byte, otherwise false
     */
    @Override
    public boolean isStateless()
    {
        // Stateless only when every char maps to a single byte.
        return encoder.getMaxBytesPerChar() == 1;
    }

    /**
     * Return max bytes per character for encoding
     *
     * @return the encoder's maximum bytes per character
     */
    @Override
    public int maxBytesPerChar()
    {
        return maxBytesPerChar;
    }

    /**
     * Return max number of chars per byte
     *
     * @return the decoder's maximum chars per byte
     */
    @Override
    public int maxCharsPerByte()
    {
        return maxCharsPerByte;
    }

    /**
     * Encode a string into our encoding
     *
     * @param data is the source string to be encoded
     * @return a byte array
     * @throws UtilException if an error occurs
     */
    @Override
    public byte[] encode(String data)
        throws UtilException
    {
        int len = data.length();
        // A fresh array is used so convertAll's result does not depend on the shared buffers. The
        // returned array belongs to the caller.
        char[] chars = new char[len];
        data.getChars(0, len, chars, 0);

        try {
            byte[] b = encoder.convertAll(chars);
            return b;
        }
        catch (MalformedInputException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Encode a string into our encoding; the number of bytes
     * is stored in outLength[0]
     */
    @Override
    public byte[] encodeWithLength(String data, int[] outLength)
        throws UtilException
    {
        int len = data.length();
        // Output is bounded by chars times max bytes per char. For example, 10 chars at 3 bytes
        // each give 30.
        int limit = len * maxBytesPerChar;
        ensureCapacity(len);
        try {
            // The converter is reused across calls, so state left from an earlier call is cleared.
            // Substitution mode replaces unmappable chars instead of throwing.
            encoder.reset();
            encoder.setSubstitutionMode(true);
            data.getChars(0, len, charBuffer, 0);
            int bytesConverted = encoder.convert(charBuffer, 0, len,
                    byteBuffer, 0, limit);
            // flush writes any bytes the converter still holds, starting where convert stopped,
            // and they count toward outLength[0].
            int flushed = encoder.flush(byteBuffer, encoder.nextByteIndex(), limit);
            outLength[0] = bytesConverted + flushed;
            return byteBuffer;
        }
        catch (ConversionBufferFullException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
        catch (UnknownCharacterException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
        catch (MalformedInputException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Translate from a byte stream to bytes in our native encoding.
     * First, we pull <code>len</code> bytes from the stream and
     * then we write the resultant bytes to the output stream.
     *
     * @param in is the Inputstream
     * @param len is the number of bytes to read
     * @param out receives the resultant bytes
     */
    @Override
    public void transcode(InputStream in, int len, OutputStream out)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out, encodingName);
            int remains = len;
            while (remains > 0) {
                // Reads may return fewer bytes than asked for. The loop runs until len bytes are
                // consumed, and an early end of stream gives 1002.
                int toRead = remains > bufferSize ? bufferSize : remains;
                int bytesRead = in.read(byteBuffer, 0, toRead);
                if (bytesRead == -1)
                    throw new UtilException(1002);
                // Each byte is widened to the char of the same value, U+0000 to U+00FF, and then
                // encoded in encodingName.
                for (int i = 0; i < bytesRead; i++)
                    charBuffer[i] = (char)(byteBuffer[i] & 0xff);
                writer.write(charBuffer, 0, bytesRead);
                remains -= bytesRead;
            }
            writer.flush();
        }
        catch (IOException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Translate to a byte stream from a character stream
     * in our native encoding.
     *
     * @param reader is the Reader
     * @param len is the number of chars to output
     * @param out receives the resultant bytes
     */
    @Override
    public void transcodeFromReader(Reader reader, int len, OutputStream out)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out, encodingName);
            int remains = len;
            while (remains > 0) {
                int toRead = remains > bufferSize ? bufferSize : remains;
                int charsRead = reader.read(charBuffer, 0, toRead);
                if (charsRead == -1)
                    throw new UtilException(1002);
                // len counts chars taken from the reader.
                writer.write(charBuffer, 0, charsRead);
                remains -= charsRead;
            }
            writer.flush();
        }
        catch (IOException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Decode bytes from our encoding using the converter.
     *
     * @param data the buffer from which to decode
     * @param offset the start within the buffer
     * @param len length the number of bytes to decode
     * @return string result
     * @throws UtilException if error occurs
     */
    @Override
    public String decode(byte[] data, int offset, int len)
        throws UtilException
    {
        // Special case
        if (len == 0)
            return EMPTY;
        // Output is bounded by bytes times max chars per byte.
        int limit = len * maxCharsPerByte;
        ensureCapacity(limit);
        try {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            // convert takes an end index, offset + len, not a length.
            int result = decoder.convert(data, offset, offset + len,
                    charBuffer, 0, limit);
            // Chars still held by the decoder are appended after result.
            result += decoder.flush(charBuffer, result, limit);
            return new String(charBuffer, 0, result);
        }
        catch (ConversionBufferFullException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
        catch (UnknownCharacterException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
        catch (MalformedInputException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Decode bytes from our encoding using the converter.
     *
     * @param data the buffer from which to decode
     * @param offset the start within the buffer
     * @param len length the number of bytes to decode
     * @param paddedLen the length to which to pad the result
     * @return string result, padded to the given length
     * @throws UtilException if error occurs
     */
    @Override
    public String decodePadded(byte[] data, int offset, int len,
                int paddedLen)
        throws UtilException
    {
        int limit = len * maxCharsPerByte;
        // The buffer must hold the decoded chars and the padding.
        ensureCapacity(Math.max(limit, paddedLen));
        try {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            int result = decoder.convert(data, offset, offset + len,
                    charBuffer, 0, limit);
            result += decoder.flush(charBuffer, result, limit);

            // Pad with spaces to explicit length
            while (result < paddedLen) {
                charBuffer[result++] = ' ';
            }

            // The result is always paddedLen chars. Longer decoded text is cut off.
            return new String(charBuffer, 0, paddedLen);
        }
        catch (ConversionBufferFullException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
        catch (UnknownCharacterException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
        catch (MalformedInputException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Open a reader on an input stream
     *
     * @param input is the InputStream with data in our encoding
     * @return a reader implementing the transcoding
     * @throws UtilException if error occurs
     */
    @Override
    public Reader openReader(InputStream input)
        throws UtilException
    {
        // Adapt the input stream
        try {
            return new InputStreamReader(input, encodingName);
        }
        catch (UnsupportedEncodingException e) {
            throw new UtilException(1007, encodingName);
        }
    }
}
