/*
 * Checks that UtilTransliterator.createDefault picks an implementation by charset name: UTF-8,
 * ASCII, UCS-2 in either byte order, a table for single-byte charsets, and charset coders for
 * multibyte ones. create with extra arguments can also give a fixup wrapper. The tests cover
 * encoding, decoding, padding and reading from a stream. Characters a charset cannot hold become
 * 0x3F ('?'), and malformed input throws UtilException 1009. The bytes helper lets expected bytes
 * be written as ints.
 */
package com.talbemex.oautil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.Reader;

import org.junit.jupiter.api.Test;

class UtilTransliteratorTest
{
    private static byte[] bytes(int... values)
    {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    private static String decode(UtilTransliterator t, byte[] b) throws UtilException
    {
        return t.decode(b, 0, b.length);
    }

    @Test
    void utf8RoundTripsAndRejectsBrokenInput() throws Exception
    {
        UtilTransliterator t = UtilTransliterator.createDefault("utf8");
        assertInstanceOf(UtilTransliteratorForUTF8.class, t);
        byte[] b = t.encode("a\u00e9\u20ac");
        assertArrayEquals(bytes(0x61, 0xC3, 0xA9, 0xE2, 0x82, 0xAC), b);
        assertEquals("a\u00e9\u20ac", decode(t, b));
        // The first four bytes end one byte into the three-byte sequence of the last character, so
        // the incomplete tail fails with 1009.
        UtilException e = assertThrows(UtilException.class, () -> t.decode(b, 0, 4));
        assertEquals(1009, e.getErrorCode());
    }

    @Test
    void asciiKeepsTheLowByteOfCharsItCannotHold() throws Exception
    {
        UtilTransliterator t = UtilTransliterator.createDefault("US-ASCII");
        assertInstanceOf(UtilTransliteratorForASCII.class, t);
        // ASCII keeps the low byte of U+20AC, 0xAC, rather than substituting '?'.
        assertArrayEquals(bytes(0x41, 0xAC), t.encode("A\u20ac"));
        // Two bytes decode to two chars, 0xAC coming back as U+00AC, and a space pads the result
        // to three.
        assertEquals("A\u00ac ", t.decodePadded(bytes(0x41, 0xAC), 0, 2, 3));
    }

    @Test
    void ucs2InBothByteOrders() throws Exception
    {
        UtilTransliterator big = UtilTransliterator.createDefault("UCS-2");
        UtilTransliterator little = UtilTransliterator.createDefault("UTF-16LE");
        // The big-endian form puts the high byte of each unit first, the little-endian form the
        // low byte.
        assertArrayEquals(bytes(0x00, 0x41, 0x20, 0xAC), big.encode("A\u20ac"));
        assertArrayEquals(bytes(0x41, 0x00, 0xAC, 0x20), little.encode("A\u20ac"));
        // a char outside UCS-2 travels as its two surrogates
        String outside = "\ud83d\ude00";
        assertEquals(outside, decode(big, big.encode(outside)));
        assertEquals("A\u20ac", decode(little, bytes(0x41, 0x00, 0xAC, 0x20)));
        // a stream that hands over an odd number of bytes a read
        Reader r = big.openReader(new ByteArrayInputStream(big.encode("ABCD")) {
            @Override
            public synchronized int read(byte[] b, int off, int len) { return super.read(b, off, Math.min(len, 3)); }
        });
        char[] c = new char[8];
        StringBuilder s = new StringBuilder();
        for (int n; (n = r.read(c, 0, c.length)) != -1; )
            s.append(c, 0, n);
        assertEquals("ABCD", s.toString());
    }

    @Test
    void singleByteCharsetBecomesACachedTable() throws Exception
    {
        UtilTransliterator t = UtilTransliterator.createDefault("1252");
        assertInstanceOf(UtilTransliteratorUsingTable.class, t);
        // The CJK character has no entry in the single-byte table, so it becomes 0x3F.
        assertArrayEquals(bytes(0x80, 0x3F, 0xE9), t.encode("\u20ac\u4e2d\u00e9"));
        assertEquals("\u20ac\u00e9", decode(t, bytes(0x80, 0xE9)));
        Reader r = t.openReader(new ByteArrayInputStream(bytes(0x80, 0x41)));
        assertEquals('\u20ac', r.read());
        assertEquals('A', r.read());
        assertInstanceOf(UtilTransliteratorUsingTable.class, UtilTransliterator.createDefault("Cp1252"));
    }

    @Test
    void multiByteCharsetUsesTheCharsetCoders() throws Exception
    {
        UtilTransliterator t = UtilTransliterator.createDefault("Shift_JIS");
        assertInstanceOf(UtilTransliteratorUsingSunIO.class, t);
        int[] length = new int[1];
        // The returned buffer may be longer than the data; length[0] holds the byte count, here 2
        // + 1 + 1 = 4, the Thai character being unmappable.
        byte[] buffer = t.encodeWithLength("\u65e5A\u0e01", length);
        assertEquals(4, length[0]);
        assertArrayEquals(bytes(0x93, 0xFA, 0x41, 0x3F), UtilByteArray.copyOf(buffer, 4));
        // Four bytes decode to three chars, padded with spaces to six.
        assertEquals("\u65e5A?   ", t.decodePadded(buffer, 0, 4, 6));
        // an unpaired surrogate is malformed input
        UtilException e = assertThrows(UtilException.class, () -> t.encodeWithLength("\ud800", length));
        assertEquals(1009, e.getErrorCode());
        // more chars than the buffers hold, in a charset of more than one char a byte
        UtilTransliterator gb = UtilTransliterator.createDefault("GB18030");
        // 300 chars are more than the buffers hold at first, both with the default sizes and with
        // the two numeric arguments passed to create below, yet the full length still comes out.
        gb.encodeWithLength("a".repeat(300), length);
        assertEquals(300, length[0]);
        UtilTransliterator.create("GB18030", 2, 1).encodeWithLength("a".repeat(300), length);
        assertEquals(300, length[0]);
        assertEquals(1007, assertThrows(UtilException.class,
            () -> new UtilTransliteratorUsingSunIO("no-such-charset")).getErrorCode());
    }

    @Test
    void fixupSwapsCharsBeforeEncodingAndAfterDecoding() throws Exception
    {
        // U+2212 survives the round trip as 0x81 0x7C, while U+0E01 becomes '?'.
        UtilTransliterator t = UtilTransliterator.create("MS932", 2, 1);
        assertInstanceOf(UtilTransliteratorWithFixup.class, t);
        byte[] b = t.encode("\u2212\u0e01");
        assertArrayEquals(bytes(0x81, 0x7C, 0x3F), b);
        assertEquals("\u2212?", decode(t, b));
    }
}
