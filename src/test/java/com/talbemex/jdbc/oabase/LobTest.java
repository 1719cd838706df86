/*
 * Each test writes known text into a LOB backed by a fresh UtilPagedTempBuffer, then checks reads,
 * searches, stream writes, truncation and free against exact values. Positions are 1-based, and
 * reads that run past the end are clipped rather than failing. The tests share only the
 * ErrorMessages instance built in the constructor.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.talbemex.oautil.UtilPagedTempBuffer;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.SQLException;
import java.time.Duration;
import org.junit.jupiter.api.Test;

/**
 * Blobs and clobs built in memory, as Connection.createBlob and createClob build them, without a
 * connection.
 */
class LobTest {

    private final ErrorMessages errors;

    LobTest() throws SQLException {
        errors = new ErrorMessages(new BaseMessages(), false);
    }

    @Test
    void blobIsReadSearchedWrittenAndTruncated() throws Exception {
        BlobOwner blob = new BlobOwner(new PagedBufferBlob(errors, new UtilPagedTempBuffer()), null, errors);
        // "hello world hello" is 17 bytes, written from position 1.
        assertEquals(17, blob.setBytes(1, "hello world hello".getBytes()));
        assertEquals("world", new String(blob.getBytes(7, 5)));
        // A request running past the end is clipped.
        assertEquals("llo", new String(blob.getBytes(15, 10)));
        // "llo" occurs at 3 and 15. Starting the search at 4 skips the first match, so 15 is
        // expected.
        assertEquals(15, blob.position("llo".getBytes(), 4));
        assertEquals(-1, blob.position("xyz".getBytes(), 1));
        BlobOwner pattern = new BlobOwner(new PagedBufferBlob(errors, new UtilPagedTempBuffer()), null, errors);
        pattern.setBytes(1, "wor".getBytes());
        assertEquals(7, blob.position(pattern, 1));

        // Position 18 is just past the 17th byte, so this appends. The write takes one byte from
        // array offset 1, which is '?'.
        OutputStream out = blob.setBinaryStream(18);
        out.write("!?".getBytes(), 1, 1);
        out.close();
        assertEquals("hello world hello?", new String(blob.getBinaryStream().readAllBytes()));
        assertEquals("world", new String(blob.getBinaryStream(7, 5).readAllBytes()));

        blob.truncate(5);
        assertEquals(5, blob.length());
        assertEquals("hello", new String(blob.getBytes(1, 100)));
        // Truncating to 6 when only 5 bytes remain is expected to throw.
        assertThrows(SQLException.class, () -> blob.truncate(6));

        blob.free();
        assertThrows(SQLException.class, () -> blob.length());

        // Read in chunks of 4, a request running past the end returns the bytes there are.
        PagedBufferBlob inner = new PagedBufferBlob(errors, new UtilPagedTempBuffer());
        inner.writeBytes(1, "0123456789".getBytes(), 0, 10);
        byte[] b = new byte[10];
        // The read asks for 4 bytes from position 9 of 10, so only positions 9 and 10 come back.
        // The timeout fails the test if the read does not finish within five seconds.
        assertEquals(2, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new ChunkedBlob(4, inner, errors).readBytes(b, 0, 9, 4)));
        assertEquals("89", new String(b, 0, 2));

        // Bytes written through a caching blob are read back, not the ones cached before.
        CachingBlob cached = new CachingBlob(inner, errors);
        // This first read fills the cache with "0123" before the write.
        cached.readBytes(b, 0, 1, 4);
        cached.writeBytes(1, "ab".getBytes(), 0, 2);
        cached.readBytes(b, 0, 1, 4);
        assertEquals("ab23", new String(b, 0, 4));
    }

    @Test
    void clobIsReadSearchedWrittenAndTruncated() throws Exception {
        BaseClob2 clob = new BaseClob2(new TempBufferClob(errors, new UtilPagedTempBuffer()), null, errors);
        clob.setString(1, "abc def abc");
        assertEquals(11, clob.length());
        assertEquals("def", clob.getSubString(5, 3));
        // "abc" is at 1 and 9. A search from 2 finds only the second.
        assertEquals(9, clob.position("abc", 2));
        assertEquals(-1, clob.position("xyz", 1));

        // Position 12 follows the 11 chars, so " xyz" is appended.
        Writer w = clob.setCharacterStream(12);
        w.write(" xyz");
        w.close();
        assertEquals("abc def abc xyz", new BufferedReader(clob.getCharacterStream()).readLine());
        assertEquals("def", new BufferedReader(clob.getCharacterStream(5, 3)).readLine());

        // Bytes taken from an offset of the array land at the given position.
        OutputStream out = clob.setAsciiStream(2);
        out.write("--XY".getBytes(), 2, 2);
        out.close();
        // Position 2 overwrites "bc" with "XY".
        assertEquals("aXY def abc xyz", new String(clob.getAsciiStream().readAllBytes()));

        clob.truncate(3);
        assertEquals("aXY", clob.getSubString(1, 10));
        // Position 5 lies beyond the 3 chars left, so this throws, while the over-long length
        // above is only clipped.
        assertThrows(SQLException.class, () -> clob.getSubString(5, 1));

        clob.free();
        assertThrows(SQLException.class, () -> clob.length());
    }

    @Test
    void readAheadClobServesReadsFromWhatItReadAndDropsItOnWrite() throws Exception {
        TempBufferClob inner = new TempBufferClob(errors, new UtilPagedTempBuffer());
        inner.writeChars(1, "0123456789".toCharArray(), 0, 10);
        ReadAheadClob clob = new ReadAheadClob(4, inner, errors);
        char[] c = new char[10];
        // The arguments are target array, array offset, 1-based position and count. This reads
        // "12" into c[0..1], and the next call reads "345" into c[2..4].
        assertEquals(2, clob.readChars(c, 0, 2, 2));
        assertEquals(3, clob.readChars(c, 2, 4, 3));
        assertEquals("12345", new String(c, 0, 5));
        // Near the end fewer chars than asked come back.
        assertEquals(2, clob.readChars(c, 0, 9, 4));
        assertEquals("89", new String(c, 0, 2));

        // These chars are written at the position just read. The read after it must return them,
        // and the test expects getReadAhead to be 0 at the end.
        clob.writeChars(9, "xy".toCharArray(), 0, 2);
        assertEquals(2, clob.readChars(c, 0, 9, 2));
        assertEquals("xy", new String(c, 0, 2));
        assertEquals(0, clob.getReadAhead());
    }
}
