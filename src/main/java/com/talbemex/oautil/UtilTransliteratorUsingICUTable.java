package com.talbemex.oautil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.HashMap;

/**
 * Converts between Unicode and a single- or double-byte charset described by a table resource.
 * Each table is parsed once per name and then shared through a static cache.
 */
public class UtilTransliteratorUsingICUTable
    extends UtilTransliterator
{
    private String tableName;
    private int[] unicodeMap;
    private int[] singleByteMap;
    private int[][] doubleByteMap;
    /**
     * The cache is shared by all instances and holds the map arrays themselves, not copies. Maps
     * must not be changed after loading, or every user of that table sees the change.
     */
    private static HashMap tableCache;
    private int[] outLength;
    private InputStream inputStream;
    protected byte[] outputBuffer;

    public UtilTransliteratorUsingICUTable(String tableName)
        throws UtilException
    {
        this.tableName = tableName;
        if (tableCache == null)
            tableCache = new HashMap();

        // See whether we have the table in our cache
        ConversionTable table = (ConversionTable)tableCache.get(tableName);
        if (table != null)
        {
            applyTable(table);
        }
        else
        {
            // The table name is resolved as a resource relative to UtilResourceLocator's class.
            UtilResource r = new UtilResource(new UtilResourceLocator().getClass(), tableName);
            InputStream is;

            // Open table as a resource
            try {
                is = r.openStream();
            }
            catch (PrivilegedActionException e) {
                throw new UtilException(1005, tableName);
            }
            // A missing resource and a failed privileged open both report error 1005 with the
            // table name.
            if (is == null)
                throw new UtilException(1005, tableName);

            // Load the table
            InputStreamReader tableInput = new InputStreamReader(is);
            loadTable(new BufferedReader(tableInput));

            // Cache the table
            cacheTable(tableName);
        }
        ensureCapacity(256);
    }

    /**
     * Load a file into the maps
     *
     */
    private final void loadTable(BufferedReader table)
        throws UtilException
    {
        // Each line has the form "<Uxxxx> \xHH[\xHH] |d". That is four hex digits of Unicode, one
        // or two hex bytes, and a single digit after '|'. When d is 0, the byte-to-Unicode
        // direction is filled in as well.
        try {
            // Allocate array for Unicode-to-foreign mapping
            unicodeMap = new int[0x10000];
            for (int i = 0; i < 0x10000; i++)
                unicodeMap[i] = 0x3F;

            // Allocate array for single-byte mapping
            singleByteMap = new int[256];
            for (int i = 0; i < 256; i++)
                singleByteMap[i] = 0x3F;

            // Allocate array for double-byte mapping,
            // indexed by the lead byte
            doubleByteMap = new int[256][];

            // Load the table line by line into the maps
            String line = table.readLine();
            while (line != null) {
                if (line.charAt(0) != '<' ||
                        line.charAt(1) != 'U' ||
                        line.charAt(6) != '>') {
                    throw new UtilException(1034, tableName);
                }

                // Extract Unicode
                int unicode = Integer.parseInt(line.substring(2, 6), 16);

                // Snag charset value
                int pos = line.indexOf('\\', 6);
                if (pos == -1 || line.charAt(pos+1) != 'x') {
                    throw new UtilException(1034, tableName);
                }
                int value1 = Integer.parseInt(line.substring(pos+2, pos+4),16);

                // See if we are double-byte
                int secondPos = line.indexOf('\\', pos+4);
                // For "<U3042> \x82\xA0 |0", pos is 8 and secondPos is 12, so the bar search
                // starts at 16.
                int barPos = line.indexOf('|', secondPos == -1 ? pos+4 : secondPos+4);
                int eliminate = Integer.parseInt(line.substring(barPos+1, barPos+2));
                if (secondPos == -1) {

                    // A single-byte line always sets Unicode to byte. Byte to Unicode is set only
                    // when the flag is 0.
                    unicodeMap[unicode] = value1;
                    if (eliminate == 0)
                        singleByteMap[value1] = unicode;
                }
                else {

                    // Must be double-byte
                    if (line.charAt(secondPos+1) != 'x') {
                        throw new UtilException(1034, tableName);
                    }
                    int value2 = Integer.parseInt(line.substring(secondPos+2, secondPos+4),16);
                    // A double-byte code is packed as lead << 8 | trail. For example, 0x82 and
                    // 0xA0 give 0x82A0. Encoders tell it apart from single bytes by the value
                    // exceeding 0xFF.
                    unicodeMap[unicode] = (value1 << 8) | value2;
                    // A lead byte has no single-byte meaning. Decoders check doubleByteMap for
                    // this byte before they look at singleByteMap.
                    singleByteMap[value1] = -1;

                    // If eliminate is on, ignore the mapping
                    // because we will map this character using
                    // a single-byte character
                    if (eliminate == 0) {
                        // Allocate array if not previously allocated
                        if (doubleByteMap[value1] == null) {
                            // Rows are created on first use. A non-null row is what marks value1
                            // as a lead byte during decoding, and unlisted trail bytes in it
                            // decode as 0x3F.
                            doubleByteMap[value1] = new int[256];
                            for (int i = 0; i < 256; i++)
                                doubleByteMap[value1][i] = 0x3F;
                        }
                        doubleByteMap[value1][value2] = unicode;
                    }
                }
                line = table.readLine();
            }
        }
        catch (IOException e) {
            throw new UtilException(1008, tableName);
        }
    }

    /**
     * Stores references to the arrays just loaded, so later instances with the same name share
     * them.
     */
    private final void cacheTable(Object source)
    {
        ConversionTable table = new ConversionTable();
        table.unicodeMap = unicodeMap;
        table.singleByteMap = singleByteMap;
        table.doubleByteMap = doubleByteMap;
        tableCache.put(source, table);
    }

    private final void applyTable(ConversionTable table)
    {
        unicodeMap = table.unicodeMap;
        singleByteMap = table.singleByteMap;
        doubleByteMap = table.doubleByteMap;
    }

    private class ConversionTable {
        int[] unicodeMap;
        int[] singleByteMap;
        int[][] doubleByteMap;
    }

    /**
     * This decoder is not stateless since the stream cannot
     * always be resynchronized.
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
     * @return always 2
     */
    @Override
    public int maxBytesPerChar()
    {
        // unicodeMap values never exceed two bytes.
        return 2;
    }

    /**
     * Return max number of chars per byte
     *
     * @return always 1
     */
    @Override
    public int maxCharsPerByte()
    {
        return 1;
    }

    /**
     * Encode characters into our encoding
     *
     * @param chars are characters from which to transcode
     * @param len length the number to transcode
     * @param data the buffer in which to place the bytes
     * @return the number of bytes placed into data
     * @throws UtilException if error occurs
     */
    private final int encodeChars(char[] chars, int len, byte[] data)
        throws UtilException
    {
        int pos = 0;
        for (int i = 0; i < len; i++) {

            // Map the character
            int c = unicodeMap[chars[i]];
            if (c > 0xff) {

                // Put high- and low-order bytes
                data[pos] = (byte)((c >> 8) & 0xff);
                data[pos+1] = (byte)((c >> 0) & 0xff);
                pos += 2;
            }
            else {

                // Put mapped character
                data[pos] = (byte)c;
                pos++;
            }
        }
        return pos;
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
        if (outLength == null)
            outLength = new int[1];

        byte[] buf = encodeWithLength(data, outLength);
        int len = outLength[0];

        byte[] ret = new byte[len];
        System.arraycopy(buf, 0, ret, 0, len);
        return ret;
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
        byte[] b = byteBuffer;
        // A larger array is made locally and not stored back into byteBuffer. The returned array
        // may therefore be new, and its length is not the result length.
        if (b.length < len * maxBytesPerChar())
            b = new byte[len * maxBytesPerChar()];
        char[] chars = charBuffer;
        if (chars.length < len)
            chars = new char[len];
        data.getChars(0, len, chars, 0);
        outLength[0] = encodeChars(chars, len, b);
        return b;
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
        // Work with buffers of at least 256 bytes
        if (byteBuffer.length < 256)
            byteBuffer = new byte[256];
        if (outputBuffer == null || outputBuffer.length < 256)
            outputBuffer = new byte[256 * maxBytesPerChar()];
            try {

            int remains = len;
            while (remains > 0) {

                // Read next buffer (maximum 256 bytes)
                int toRead = remains > 256 ? 256 : remains;
                int bytesRead = in.read(byteBuffer, 0, toRead);
                if (bytesRead == -1)
                    throw new UtilException(1002);

                // Translate the characters in the byte array
                // Send the byte array into the buffer
                int pos = 0;
                for (int i = 0; i < bytesRead; i++) {
                    int c = byteBuffer[i] & 0xff;
                    // The byte value is used directly as the code point U+0000 to U+00FF and then
                    // mapped into the table's charset.
                    c = unicodeMap[c];
                    if (c > 0xff) {
                        // High-order byte, then low-order
                        outputBuffer[pos++] = (byte)((c >> 8) & 0xff);
                        outputBuffer[pos++] = (byte)(c & 0xff);
                    }
                    else
                        outputBuffer[pos++] = (byte)c;
                }
                out.write(outputBuffer, 0, pos);

                // Adjust
                remains -= bytesRead;
            }
            // Flushes out but does not close it.
            out.flush();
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
        // Work with buffers of at least 256 entries
        if (byteBuffer.length < 256)
            byteBuffer = new byte[256];
        if (charBuffer.length < 256)
            charBuffer = new char[256];
        try {
            // Send the byte array into the buffer
            int remains = len;
            while (remains > 0) {
                // Read the characters
                int toRead = remains > 256 ? 256 : remains;
                // Each pass reads at most 256 chars.
                int charsRead = reader.read(charBuffer, 0, toRead);
                if (charsRead == -1)
                    throw new UtilException(1002);

                // Translate the characters in the byte array
                int bytesRead = encodeChars(charBuffer, charsRead, byteBuffer);
                remains -= charsRead;

                // Send the byte array into the stream
                out.write(byteBuffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Decode bytes into characters using the loaded maps.
     *
     * @param data the buffer from which to decode
     * @param offset the start within the buffer
     * @param len length the number of bytes to decode
     * @param b the buffer receiving the characters
     * @return the number of characters placed into b
     * @throws UtilException if error occurs
     */
    private final int decodeBytes(byte[] data, int offset, int len, char[] b)
        throws UtilException
    {
        // Now place the decoded values into a character array
        int bufferLen = 0;
        int pos = 0;
        while (pos < len) {

            // pos is relative to offset. A lead byte consumes the following byte, and a lead byte
            // as the last of len throws.
            int charValue = data[pos + offset] & 0xff;
            pos++;

            // See whether this is a two-byte character set
            if (doubleByteMap[charValue] != null) {

                // If there are not two bytes to process, error
                if (pos >= len)
                    throw UtilException.invalidArgument("invalid encoded data");

                // Produce the character
                int nextValue = data[pos+offset] & 0xff;
                // The trail byte indexes the lead byte's row. Pairs not in the table give 0x3F.
                charValue = doubleByteMap[charValue][nextValue];
                pos++;
            }
            else {
                charValue = singleByteMap[charValue];
            }

            // Put this character into the output buffer
            b[bufferLen++] = (char)charValue;
        }

        return bufferLen;
    }

    /**
     * Decode bytes for our encoding, with a single byte
     * decoded for a single-byte character, or two bytes
     * decoded for a two-byte character.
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
        char[] b = charBuffer;
        // Each byte yields at most one char, so len chars always suffice.
        int needed = len * 1;
        if (b.length < needed)
            b = new char[needed];
        int bufferLen = decodeBytes(data, offset, len, b);
        return new String(b, 0, bufferLen);
    }

    /**
     * Decode bytes for our encoding, with a single byte
     * decoded for a single-byte character, or two bytes
     * decoded for a two-byte character.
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
        char[] b = charBuffer;
        if (len > b.length)
            b = new char[len];
        int bufferLen = decodeBytes(data, offset, len, b);
        // The buffer is grown only for padding. The decoded chars are copied over first.
        if (b.length < paddedLen) {
            char[] newb = new char[paddedLen];
            System.arraycopy(b, 0, newb, 0, bufferLen);
            b = newb;
        }
        // Pad with spaces to explicit length
        for (int i = bufferLen; i < paddedLen; i++) {
            b[i] = ' ';
        }
        // The result is always paddedLen chars. Longer decoded text is cut off.
        return new String(b, 0, paddedLen);
    }

    /**
     * Open a reader that decodes the input stream
     * using the loaded maps
     *
     */
    @Override
    public synchronized Reader openReader(InputStream input)
        throws UtilException
    {
        // Adapt the input stream
        this.inputStream = input;
        return new Reader() {

            // The reader keeps its own reference, so later openReader calls do not affect it.
            private InputStream inputStream = UtilTransliteratorUsingICUTable.this.inputStream;
            private byte[] byteBuffer;

            @Override
            public int read()
                throws IOException
            {
                // Read the byte
                int bv = inputStream.read();
                if (bv == -1)
                    return -1;
                bv = bv & 0xff;

                // Interpret the byte
                if( doubleByteMap[bv] != null) {
                    // interpret a byte after that
                    int nextValue = inputStream.read() & 0xff;
                    bv = (int)(doubleByteMap[bv][nextValue]);
                }
                else {
                    bv = (int)(singleByteMap[bv]);
                }
                return bv;
            }

            @Override
            public int read(char[] b, int offset, int len)
                throws IOException
            {
                // Improve performance by dedicating buffer
                if (byteBuffer == null || byteBuffer.length < len + 1)
                    byteBuffer = new byte[len + 1];

                // Read the block available to reader.
                // This block will be decoded to char by
                // decodeBytes().
                int bufLen = inputStream.read(byteBuffer, 0, len);

                // If no block available (EOF), then nothing
                // is to be done.
                if (bufLen <= 0)
                    return bufLen;

                // If the block ends with a lead byte, read its trail byte
                int scan = 0;
                while (scan < bufLen)
                    scan += doubleByteMap[byteBuffer[scan] & 0xff] != null ? 2 : 1;
                if (scan > bufLen) {
                    int trail = inputStream.read();
                    if (trail != -1)
                        byteBuffer[bufLen++] = (byte)trail;
                }

                try {
                    // Decode from the start of the bytes read and
                    // place the characters at the requested offset
                    char[] decoded = new char[bufLen];
                    bufLen = decodeBytes(byteBuffer, 0, bufLen, decoded);
                    System.arraycopy(decoded, 0, b, offset, bufLen);
                }
                catch( UtilException e ) {
                    // A decoding error, such as a lead byte as the last byte of the stream, is
                    // reported as an IOException.
                    throw new IOException(e.getMessage());
                }
                return bufLen;
            }

            // Closing the reader closes the underlying input stream.
            @Override
            public void close()
                throws IOException
            {
                inputStream.close();
            }

        };
    }

}
