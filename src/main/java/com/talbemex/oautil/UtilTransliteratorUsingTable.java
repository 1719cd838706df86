/*
 * Converts between chars and single bytes through a 256-entry table, where the byte with value b
 * decodes to charTable[b]. buildTables inverts that table for encoding: chars up to 0xFF go
 * through the direct array byteTable, higher chars through a sorted array searched by binary
 * search, and any char not in the table gets defaultByte. Built tables are kept in a static cache
 * keyed by the table name. Each constructor either restores a cached set or builds one, from a
 * given array or from a resource stream, and caches it. Conversions work in the inherited shared
 * charBuffer and byteBuffer, so data left in them is overwritten by the next call.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.HashMap;

public class UtilTransliteratorUsingTable extends UtilTransliterator
{

    /**
     * Encoding map for chars 0 to 0xFF, indexed by char value; a char that no byte decodes to
     * holds defaultByte.
     */
    private byte byteTable[];
    /**
     * Decoding map with exactly 256 entries: the byte with unsigned value b decodes to
     * charTable[b].
     */
    private char charTable[];
    /**
     * Bytes for the chars above 0xFF, parallel to sparseChars, so sparseBytes[k] encodes
     * sparseChars[k].
     */
    private byte sparseBytes[];
    /**
     * Chars above 0xFF that appear in charTable, sorted ascending so mapChar can binary-search
     * them.
     */
    private char sparseChars[];
    /**
     * Number of entries in sparseChars and sparseBytes.
     */
    private int sparseCount;
    /**
     * Byte written for any char the table does not map.
     */
    private byte defaultByte;
    /**
     * One-element array that encode hands to encodeWithLength; it is created on first use and then
     * reused.
     */
    private int lengthHolder[];

    /**
     * Holds the arrays of one built table, so later instances for the same name reuse them by
     * reference instead of rebuilding them.
     */
    private class ConversionTable
    {
        char charTable[];
        byte byteTable[];
        char sparseChars[];
        byte sparseBytes[];
        int sparseCount;
        byte defaultByte;

        private ConversionTable()
        {
        }
    }


    /**
     * Reads exactly 513 bytes: 256 chars of two bytes each, high byte first, then the default
     * byte, after which the stream must be at its end. A short stream or any extra byte becomes
     * UtilException 1008 carrying s. For example, the pair 0x01, 0x02 gives the char 0x0102.
     */
    private final void readTable(InputStream is, String s)
        throws UtilException
    {
        try
        {
            for(int i = 0; i < 256; i++)
            {
                int high = is.read();
                if(high == -1)
                    throw new IOException();
                int low = is.read();
                if(low == -1)
                    throw new IOException();
                charTable[i] = (char)((high << 8) + low);
            }

            int defaultValue = is.read();
            if(defaultValue == -1)
                throw new IOException();
            defaultByte = (byte)defaultValue;
            if(is.read() != -1)
                throw new IOException();
        }
        catch(IOException e)
        {
            throw new UtilException(1008, s);
        }
    }

    /**
     * Inverts charTable in two passes. The first pass sizes the sparse arrays and fills byteTable
     * with defaultByte. The second fills byteTable for chars up to 0xFF and the sparse arrays for
     * the rest. If two bytes decode to the same char up to 0xFF, the higher byte wins because it
     * is written last. For example, charTable[0x80] = 0x20AC adds the pair 0x20AC and 0x80 to the
     * sparse arrays.
     */
    private final void buildTables()
    {
        sparseCount = 0;
        byteTable = new byte[256];
        for(int i = 0; i < 256; i++)
        {
            byteTable[i] = defaultByte;
            if((charTable[i] & 0xff00) != 0)
                sparseCount++;
        }

        sparseBytes = new byte[sparseCount];
        sparseChars = new char[sparseCount];
        // Reset so the second pass can use it as the fill index; the pass ends with it equal to
        // the count from the first pass.
        sparseCount = 0;
        for(int j = 0; j < 256; j++)
        {
            char c = charTable[j];
            if((c & 0xff00) == 0)
            {
                byteTable[c] = (byte)j;
            } else
            {
                sparseChars[sparseCount] = c;
                sparseBytes[sparseCount] = (byte)j;
                sparseCount++;
            }
        }

        // These copies keep the original pairing, because sorting sparseChars alone would separate
        // each char from its byte.
        char unsortedChars[] = new char[sparseCount];
        for(int k = 0; k < sparseCount; k++)
            unsortedChars[k] = sparseChars[k];

        byte unsortedBytes[] = new byte[sparseCount];
        for(int l = 0; l < sparseCount; l++)
            unsortedBytes[l] = sparseBytes[l];

        Arrays.sort(sparseChars);
        // Each char's new position is found by binary search and its byte is moved there, so
        // sparseBytes follows the sorted order.
        for(int i1 = 0; i1 < sparseCount; i1++)
        {
            int sortedIndex = Arrays.binarySearch(sparseChars, unsortedChars[i1]);
            sparseBytes[sortedIndex] = unsortedBytes[i1];
        }

    }

    /**
     * Looks up a char above 0xFF in the sorted sparse arrays and returns defaultByte when the char
     * is absent.
     */
    private final byte mapChar(char c)
    {
        int index = Arrays.binarySearch(sparseChars, c);
        if(index >= 0)
            return sparseBytes[index];
        else
            return defaultByte;
    }

    /**
     * Encodes the first length chars, one byte per char; bytes must hold at least length bytes.
     */
    private final void encodeChars(char chars[], byte bytes[], int length)
    {
        for(int j = 0; j < length; j++)
        {
            char c = chars[j];
            // Chars up to 0xFF index byteTable directly, so only higher chars need a binary
            // search.
            if((c & 0xff00) == 0)
                bytes[j] = byteTable[c];
            else
                bytes[j] = mapChar(c);
        }

    }

    /**
     * Treats each of the first length bytes as a char from 0 to 0xFF and replaces it in place with
     * that char's byte from byteTable. transcode uses this to turn bytes read as such chars into
     * table bytes.
     */
    private final void decodeInPlace(byte bytes[], int length)
    {
        for(int j = 0; j < length; j++)
        {
            int value = bytes[j] & 0xff;
            bytes[j] = byteTable[value];
        }

    }

    /**
     * Stores references to the current arrays under obj, so the cached entry and this instance
     * share the same arrays.
     */
    private final void cacheTable(Object obj)
    {
        ConversionTable table = new ConversionTable();
        table.byteTable = byteTable;
        table.charTable = charTable;
        table.sparseBytes = sparseBytes;
        table.sparseChars = sparseChars;
        table.sparseCount = sparseCount;
        table.defaultByte = defaultByte;
        tableCache.put(obj, table);
    }

    /**
     * Takes the arrays of a cached table by reference, which leaves this instance in the same
     * state as after buildTables.
     */
    private final void restoreTable(ConversionTable table)
    {
        byteTable = table.byteTable;
        charTable = table.charTable;
        sparseBytes = table.sparseBytes;
        sparseChars = table.sparseChars;
        sparseCount = table.sparseCount;
        defaultByte = table.defaultByte;
    }

    /**
     * On a cache hit for s, chars and defaultValue are ignored and the cached table is used. On a
     * miss, chars must have exactly 256 entries.
     */
    public UtilTransliteratorUsingTable(String s, char chars[], byte defaultValue)
        throws UtilException
    {
        // The cache is static and shared by every instance; the first construction creates it.
        if(tableCache == null)
            tableCache = new HashMap();
        ConversionTable table = (ConversionTable)tableCache.get(s);
        if(table != null)
        {
            restoreTable(table);
        } else
        {
            if(chars.length != 256)
            {
                throw new UtilException(1008, "ctor 2");
            } else
            {
                // The given array is kept, not copied, and becomes the decoding table stored in
                // the cache.
                charTable = chars;
                defaultByte = defaultValue;
                buildTables();
                cacheTable(s);
            }
        }
        reserveDefault();
        initialized = true;
    }

    /**
     * When a table for s is cached, restores it without opening anything; otherwise builds the
     * table from the resource named s. A PrivilegedActionException while opening, or a null
     * stream, becomes UtilException 1005.
     */
    public UtilTransliteratorUsingTable(String s)
        throws UtilException
    {
        InputStream in = null;
        if(tableCache == null)
            tableCache = new HashMap();
        ConversionTable table = (ConversionTable)tableCache.get(s);
        if(table != null)
        {
            restoreTable(table);
        } else
        {
            charTable = new char[256];

            UtilResource resource = new UtilResource(new UtilResourceLocator().getClass(), s);
            try
            {
                in = resource.openStream();
            }
            catch(PrivilegedActionException e)
            {
                throw new UtilException(1005, s);
            }
            if(in == null)
            {
                throw new UtilException(1005, s);
            }
            // The table is cached before the stream is closed, and a failed close is ignored, so
            // it cannot undo a table that was read in full.
            readTable(in, s);
            buildTables();
            cacheTable(s);
            try
            {
                in.close();
            }
            catch(Exception ignore) { }
        }
        reserveDefault();
        initialized = true;
    }

    // Returns a transliterator for a table that is already cached, or null if it is not.
    public static UtilTransliteratorUsingTable fromCache(String s)
        throws UtilException
    {
        if(tableCache == null)
            return null;
        if(tableCache.get(s) == null)
            return null;
        // The name constructor finds the cached entry and restores it, so no resource is read
        // here.
        return new UtilTransliteratorUsingTable(s);
    }

    /**
     * Each byte converts independently of its neighbours, so no state carries from one call to the
     * next.
     */
    @Override
    public boolean isStateless()
    {
        return true;
    }

    /**
     * Exactly one byte per char and one char per byte in both directions.
     */
    @Override
    public int maxBytesPerChar()
    {
        return 1;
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
        if(lengthHolder == null)
            lengthHolder = new int[1];
        // Encodes into the shared byteBuffer; s.length() is passed as the byte count because every
        // char gives one byte.
        byte bytes[] = encodeWithLength(s, lengthHolder);
        return UtilByteArray.copyOf(bytes, s.length());
    }

    /**
     * Returns the shared byteBuffer itself, which holds valid data only up to byteCount[0] and is
     * overwritten by the next conversion. For "abc", byteCount[0] is set to 3.
     */
    @Override
    public byte[] encodeWithLength(String s, int byteCount[])
        throws UtilException
    {
        int length = s.length();
        ensureCapacity(length);
        s.getChars(0, length, charBuffer, 0);
        encodeChars(charBuffer, byteBuffer, length);
        byteCount[0] = length;
        return byteBuffer;
    }

    @Override
    public void transcode(InputStream in, int length, OutputStream out)
        throws UtilException
    {
        // Reads up to length bytes in chunks of at most bufferSize. If the stream ends before length
        // bytes arrive, this throws UtilException 1002.
        ensureCapacity(bufferSize);
        try
        {
            int count;
            for(; length > 0; length -= count)
            {
                count = Math.min(length, bufferSize);
                count = in.read(byteBuffer, 0, count);
                if(count == -1)
                    throw new UtilException(1002);
                // Each byte read is taken as a char from 0 to 0xFF and replaced by its table byte
                // before it is written.
                decodeInPlace(byteBuffer, count);
                out.write(byteBuffer, 0, count);
            }

        }
        catch(IOException e)
        {
            // An IOException from either stream becomes an invalid-argument UtilException carrying
            // its message.
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Reads up to length chars in chunks of at most bufferSize, encodes each chunk to one byte per
     * char and writes it. A reader that ends early gives UtilException 1002.
     */
    @Override
    public void transcodeFromReader(Reader reader, int length, OutputStream out)
        throws UtilException
    {
        ensureCapacity(bufferSize);
        try
        {
            int count;
            for(; length > 0; length -= count)
            {
                count = Math.min(length, bufferSize);
                count = reader.read(charBuffer, 0, count);
                if(count == -1)
                    throw new UtilException(1002);
                encodeChars(charBuffer, byteBuffer, count);
                out.write(byteBuffer, 0, count);
            }

        }
        catch(IOException e)
        {
            throw UtilException.invalidArgument(e.getMessage());
        }
    }

    /**
     * Reads length bytes from the start of bytes and writes them into chars from index offset. The
     * loop is unrolled ten at a time and the tail loop handles the rest. For example, length = 23
     * gives two unrolled passes (20 chars) and 3 in the tail.
     */
    private final void decodeToChars(byte bytes[], char chars[], int offset, int length)
    {
        int pos = 0;
        int remaining;
        for(remaining = length; remaining >= 10; remaining -= 10)
        {
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos + offset] = charTable[bytes[pos] & 0xff]; pos++;
        }

        for(; pos < length; pos++)
            chars[pos + offset] = charTable[bytes[pos] & 0xff];

    }

    /**
     * Reads length bytes of bytes starting at index offset and writes them from index 0 in chars.
     */
    private final void decodeFromOffset(byte bytes[], int offset, char chars[], int length)
    {
        int pos = 0;
        int remaining;
        for(remaining = length; remaining >= 10; remaining -= 10)
        {
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos + offset] & 0xff]; pos++;
        }

        for(; pos < length; pos++)
            chars[pos] = charTable[bytes[pos + offset] & 0xff];

    }

    /**
     * Same result as decodeFromOffset with offset 0, without the extra addition per char.
     */
    private final void decodeAll(byte bytes[], char chars[], int length)
    {
        int pos = 0;
        int remaining;
        for(remaining = length; remaining >= 10; remaining -= 10)
        {
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
            chars[pos] = charTable[bytes[pos] & 0xff]; pos++;
        }

        for(; pos < length; pos++)
            chars[pos] = charTable[bytes[pos] & 0xff];

    }

    @Override
    public String decode(byte bytes[], int offset, int length)
        throws UtilException
    {
        // An empty range returns EMPTY without touching the buffers.
        if(length == 0)
            return EMPTY;
        ensureCapacity(length);
        // Offset 0 takes the path that skips the offset addition; both paths write from
        // charBuffer[0].
        if(offset == 0)
            decodeAll(bytes, charBuffer, length);
        else
            decodeFromOffset(bytes, offset, charBuffer, length);
        return new String(charBuffer, 0, length);
    }

    /**
     * The result is always width chars long: padded with spaces when length < width, cut to width
     * when length > width. For example, "abc" with width = 5 gives "abc  ".
     */
    @Override
    public String decodePadded(byte bytes[], int offset, int length, int width)
        throws UtilException
    {
        // Room for both the decoded chars and the padding. With length 7 and width 4, seven chars
        // are decoded but only four are returned.
        ensureCapacity(Math.max(length, width));
        if(offset == 0)
            decodeAll(bytes, charBuffer, length);
        else
            decodeFromOffset(bytes, offset, charBuffer, length);
        for(int pos = length; pos < width; pos++)
            charBuffer[pos] = ' ';

        return new String(charBuffer, 0, width);
    }

    /**
     * Hands the stream from openReader to the anonymous Reader's initializer.
     */
    private InputStream inputStream;

    /**
     * Synchronized so another call cannot replace inputStream between assigning it and the new
     * Reader copying it in its initializer. The returned Reader decodes each byte through
     * charTable and closes the stream when it is closed.
     */
    @Override
    public synchronized Reader openReader(InputStream in)
        throws UtilException
    {
        inputStream = in;
        return new Reader()
        {

            @Override
            public int read()
                throws IOException
            {
                // is.read() returns 0 to 255 or -1, so each byte read indexes charTable directly.
                int b = is.read();
                if (b == -1)
                    return b;
                else
                    return charTable[b & 0xff];
            }

            @Override
            public int read(char chars[], int offset, int length)
                throws IOException
            {
                // The scratch byte buffer grows only when a request is larger than any earlier
                // one.
                if (buffer == null || buffer.length < length)
                {
                    buffer = new byte[length];
                }
                int count = is.read(buffer, 0, length);
                // 0 or -1 is returned unchanged, so end of stream passes through to the caller.
                if (count <= 0)
                    return count;
                // Decodes into chars starting at offset, as the Reader contract requires.
                decodeToChars(buffer, chars, offset, count);
                return count;
            }

            @Override
            public void close()
                throws IOException
            {
                is.close();
            }

            private InputStream is;
            private byte buffer[];

            {
                is = inputStream;
            }
        };
    }

    private static HashMap tableCache;

}
