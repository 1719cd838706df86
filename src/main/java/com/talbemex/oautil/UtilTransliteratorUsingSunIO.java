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
 * Converts strings with the charset encoder and decoder for encodingName. Chars or bytes the
 * charset cannot map are replaced; malformed input and a full output buffer are errors. Stream
 * methods and openReader use a writer or reader of the same charset.
 */
public class UtilTransliteratorUsingSunIO
    extends UtilTransliterator
{
    private String encodingName;
    private CharsetEncoder encoder;
    private CharsetDecoder decoder;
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
            Charset charset = Charset.forName(encodingName);
            // Substitution mode: unmappable chars and bytes are replaced instead of reported.
            encoder = charset.newEncoder()
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
            decoder = charset.newDecoder()
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
            maxBytesPerChar = (int)Math.ceil(encoder.maxBytesPerChar());
            maxCharsPerByte = (int)Math.ceil(decoder.maxCharsPerByte());
            reserveDefault();
        }
        catch (IllegalArgumentException e) {
            // An encoding unknown to the VM is reported as error 1007 with its name.
            throw new UtilException(1007, encodingName);
        }
        catch (UnsupportedOperationException e) {
            // So is a charset that can only decode.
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
        return maxBytesPerChar == 1;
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
        // A fresh array is used so the result does not depend on the shared buffers. The
        // returned array belongs to the caller.
        char[] chars = new char[len];
        data.getChars(0, len, chars, 0);

        try {
            ByteBuffer encoded = encoder.encode(CharBuffer.wrap(chars));
            byte[] b = new byte[encoded.remaining()];
            encoded.get(b);
            return b;
        }
        catch (CharacterCodingException e) {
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
        ensureCapacity(limit);
        // The encoder is reused across calls, so state left from an earlier call is cleared.
        encoder.reset();
        data.getChars(0, len, charBuffer, 0);
        ByteBuffer out = ByteBuffer.wrap(byteBuffer, 0, limit);
        check(encoder.encode(CharBuffer.wrap(charBuffer, 0, len), out, true));
        // flush writes any bytes the encoder still holds after the converted ones, and they
        // count toward outLength[0].
        check(encoder.flush(out));
        outLength[0] = out.position();
        return byteBuffer;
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
        decoder.reset();
        CharBuffer out = CharBuffer.wrap(charBuffer, 0, limit);
        check(decoder.decode(ByteBuffer.wrap(data, offset, len), out, true));
        // Chars still held by the decoder are appended after the decoded ones.
        check(decoder.flush(out));
        return new String(charBuffer, 0, out.position());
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
        decoder.reset();
        CharBuffer out = CharBuffer.wrap(charBuffer, 0, limit);
        check(decoder.decode(ByteBuffer.wrap(data, offset, len), out, true));
        check(decoder.flush(out));
        int result = out.position();

        // Pad with spaces to explicit length
        while (result < paddedLen) {
            charBuffer[result++] = ' ';
        }

        // The result is always paddedLen chars. Longer decoded text is cut off.
        return new String(charBuffer, 0, paddedLen);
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
