package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Encodes and decodes UTF-8. Strings are converted by hand into the shared buffers, while stream
 * methods and openReader use the Java "UTF8" charset through writers and readers.
 */
public class UtilTransliteratorForUTF8
    extends UtilTransliterator
{
    private String encodingName;
    private int[] outLength;

    /**
     * Reserve the default buffer size
     *
     */
    public UtilTransliteratorForUTF8()
       throws UtilException
    {
        // The Java charset name used by every OutputStreamWriter and InputStreamReader in this
        // class.
        encodingName = "UTF8";
        reserveDefault();
    }

    /**
     * Whether this decoder is stateless
     *
     * @return false
     */
    @Override
    public boolean isStateless()
    {
        return false;
    }

    /**
     * Return max bytes per character for encoding
     *
     * @return 3
     */
    @Override
    public int maxBytesPerChar()
    {
        // Each char is encoded alone, so one char never needs more than three bytes. A surrogate
        // pair comes out as two three-byte sequences.
        return 3;
    }

    /**
     * Return max number of chars per byte
     *
     * @return 1
     */
    @Override
    public int maxCharsPerByte()
    {
        return 1;
    }

    /**
     * Encode a string into utf8
     *
     * @param data is the source string to be encoded
     * @return a byte array
     * @throws UtilException if an error occurs
     */
    @Override
    public byte[] encode(String data)
        throws UtilException
    {
        if (outLength == null)
            outLength = new int[1];

        // encodeWithLength returns the shared byteBuffer, which may be longer than the result.
        // Only the first len bytes are copied, so the caller gets its own array of exact size.
        byte[] buf = encodeWithLength(data, outLength);
        int len = outLength[0];

        byte[] ret = new byte[len];
        System.arraycopy(buf, 0, ret, 0, len);
        return ret;
    }

    /**
     * Encode a string into utf8; the number of bytes
     * is stored in outLength[0]
     */
    @Override
    public byte[] encodeWithLength(String data, int[] outLength)
        throws UtilException
    {
        int len = data.length();
        ensureCapacity(len);

        data.getChars(0, len, charBuffer, 0);
        int pos = 0;
        for (int offset = 0; offset < len; offset++) {
            char c = charBuffer[offset];
            int i = (int) c;
            // U+0000 to U+007F take one byte, equal to the char value.
            if (i >= 0 && i <= 127) {
                byteBuffer[pos++] = (byte) c;
            } else if (i > 2047) {
                // Chars above 0x7FF take three bytes, 1110xxxx 10xxxxxx 10xxxxxx. For example,
                // U+20AC gives E2 82 AC.
                byteBuffer[pos++] = (byte) (0xE0 | ((c >> 12) & 0xF));
                byteBuffer[pos++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                byteBuffer[pos++] = (byte) (0x80 | (c & 0x3F));
            } else {
                // Chars from 0x80 to 0x7FF take two bytes, 110xxxxx 10xxxxxx. For example, U+00E9
                // gives C3 A9.
                byteBuffer[pos++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                byteBuffer[pos++] = (byte) (0x80 | (c & 0x3F));
            }
        }
        // pos is the number of bytes written. Callers must use outLength[0] and not the length of
        // the returned buffer.
        outLength[0] = pos;
        return byteBuffer;
    }

    /**
     * Translate from a byte stream to bytes in our encoding.
     * First, we pull <code>len</code> bytes from the stream and
     * then we write the resultant UTF8 to the output stream.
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
            // The writer is flushed but never closed, so out stays open for the caller.
            OutputStreamWriter writer = new OutputStreamWriter(out, encodingName);
            int remains = len;
            while (remains > 0) {
                // A read may return fewer bytes than asked for. The loop keeps going until exactly
                // len bytes have been consumed.
                int toRead = remains > bufferSize ? bufferSize : remains;
                int bytesRead = in.read(byteBuffer, 0, toRead);
                // If the stream ends before len bytes have been read, error 1002 is thrown. Bytes
                // from earlier passes may already have been written.
                if (bytesRead == -1)
                    throw new UtilException(1002);
                // Each byte is widened to the char with the same value, U+0000 to U+00FF, and then
                // written as UTF-8. For example, byte E9 is written as C3 A9.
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
        // Here len counts chars read from the reader, not bytes written.
        ensureCapacity(bufferSize);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out, encodingName);
            int remains = len;
            while (remains > 0) {
                int toRead = remains > bufferSize ? bufferSize : remains;
                int charsRead = reader.read(charBuffer, 0, toRead);
                if (charsRead == -1)
                    throw new UtilException(1002);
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
     * Translate to a byte stream from a character stream
     * in our native encoding.
     *
     * @param reader is the Reader
     * @param len is the number of chars to output
     * @param out receives the resultant bytes
     */
    public void writeLongFromReader(Reader reader, long len, OutputStream out)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out, encodingName);
            long remains = len;
            // remains is a long, so lengths above Integer.MAX_VALUE are allowed. The int cast
            // happens only once remains is below bufferSize.
            long _bufferSize = bufferSize;
            while (remains > 0) {
                int toRead = remains < _bufferSize ? (int)remains : bufferSize;
                int charsRead = reader.read(charBuffer, 0, toRead);
                if (charsRead == -1)
                    throw new UtilException(1002);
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
     * Decodes UTF-8 from data[offset..offset+len) into dest and returns the number of chars
     * written. It stops early if dest fills up. Only one-, two- and three-byte forms are accepted.
     */
    private final int decodeUtf8Into(byte[] data, int offset, int len, char[] dest)
        throws UtilException
    {
        int pos = 0;
        int current = 0;
        while (current < len && pos < dest.length) {
            int c = data[current + offset] & 0xff;
            // The high nibble selects the form: 0 to 7 is a single byte, 12 and 13 lead two bytes,
            // and 14 leads three. Continuation bytes (8 to 11) and nibble 15 fall through to the
            // error.
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // 0xxxxxxx
                    current++;
                    dest[pos++] = (char)c;
                    break;
                case 12:
                case 13:
                    // 110x xxxx 10xx xxxx
                    current += 2;
                    // current is advanced before this check, so a sequence cut off at len throws
                    // instead of reading past the range.
                    if (current > len) {
                        throw UtilException.invalidArgument(
                                                "invalid UTF8 data");
                    }
                    // char2 is sign-extended from the byte, but the 0xC0 and 0x3F masks give the
                    // same result either way.
                    int char2 = data[offset + current-1];
                    if ((char2 & 0xC0) != 0x80) {
                        throw UtilException.invalidArgument(
                                                "invalid UTF8 data");
                    }
                    // Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                    dest[pos++] = (char)(((c & 0x1F) << 6) | (char2 & 0x3F));
                    break;
                case 14:
                    // 1110 xxxx 10xx xxxx 10xx xxxx
                    current += 3;
                    if (current > len) {
                        throw UtilException.invalidArgument(
                                                "invalid UTF8 data");
                    }
                    char2 = data[offset + current-2];
                    int char3 = data[offset + current-1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                        throw UtilException.invalidArgument(
                                                "invalid UTF8 data");
                    }
                    // Example: E2 82 AC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
                    dest[pos++] =
                        (char)(((c & 0x0F) << 12) |
                            ((char2 & 0x3F) << 6) |
                            ((char3 & 0x3F) << 0));
                    break;
                default:
                    throw UtilException.invalidArgument(
                                            "invalid UTF8 data");
            }
        }
        return pos;
    }

    /**
     * Decode bytes from utf8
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

        // Give ourselves room
        ensureCapacity(len);
        // Every byte yields at most one char, so len chars is enough room for the result.
        int pos = decodeUtf8Into(data, offset, len, charBuffer);
        return new String(charBuffer, 0, pos);
    }

    /**
     * Decode bytes from utf8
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
        // The buffer must hold both the decoded chars and the padding up to paddedLen.
        ensureCapacity(Math.max(len, paddedLen));
        int pos = decodeUtf8Into(data, offset, len, charBuffer);

        // Pad with spaces to explicit length
        while (pos < paddedLen) {
            charBuffer[pos++] = ' ';
        }
        // The result is always exactly paddedLen chars. Decoded text longer than that is cut off.
        return new String(charBuffer, 0, paddedLen);
    }

    /**
     * Open a reader on an input stream
     *
     * @param input is the InputStream with UTF8 data
     * @return a reader implementing the transcoding
     * @throws UtilException if error occurs
     */
    @Override
    public Reader openReader(InputStream input)
        throws UtilException
    {
        // Adapt the input stream
        try {
            // The reader uses the Java UTF8 charset, not decodeUtf8Into, so its handling of bad
            // input is that of InputStreamReader.
            return new InputStreamReader(input, encodingName);
        }
        catch (UnsupportedEncodingException e) {
            throw new UtilException(1007, encodingName);
        }
    }
}
