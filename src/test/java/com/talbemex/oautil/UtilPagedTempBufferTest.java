/*
 * Writes more data than UtilPagedTempBuffer keeps in memory, so blocks spill to a file. The data
 * is read back through its streams and by offset, part of it is overwritten and the buffer is
 * truncated. The errors for offsets past the end are then checked.
 */
package com.talbemex.oautil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

class UtilPagedTempBufferTest
{
    @Test
    void spillsBlocksToAFileAndReadsThemBack() throws Exception
    {
        // two blocks of 1 KB in memory, 10 KB of data
        UtilPagedTempBuffer buffer = new UtilPagedTempBuffer(2, 1);
        // 10 KB plus 7 bytes is not a whole number of 1 KB blocks, so the last block is partial;
        // the pattern i * 31 + i / 256 makes neighbouring bytes differ.
        byte[] data = new byte[10 * 1024 + 7];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31 + i / 256);
        OutputStream out = buffer.getOutputStream();
        // Splitting the write at 5000 ends the first call in the middle of a block.
        out.write(data, 0, 5000);
        out.write(data, 5000, data.length - 5000);
        out.close();
        assertEquals(data.length, buffer.size());

        byte[] back = new byte[data.length];
        InputStream in = buffer.getInputStream();
        int n = 0, count;
        // Loops because a read may return fewer bytes than asked; it stops on 0 or -1.
        while ((count = in.read(back, n, back.length - n)) > 0)
            n += count;
        assertEquals(-1, in.read());
        assertArrayEquals(data, back);

        // random access into a block that is on disk, and an overwrite of it
        assertEquals(data[1500], buffer.readByte(1500));
        // writeInt covers offsets 1500 to 1503 only, so the byte at 1504 keeps its original value.
        buffer.writeInt(1500, 0x01020304);
        assertEquals(0x01020304, buffer.readInt(1500));
        assertEquals(data[1504], buffer.readByte(1504));

        buffer.truncate(2000);
        assertEquals(2000, buffer.size());
        // After truncating to 2000 bytes, offset 2000 is the first past the end.
        assertEquals(1016, assertThrows(UtilException.class, () -> buffer.readByte(2000)).getErrorCode());
        // Writing at 2001 would leave a gap after the end, and is refused.
        UtilException e = assertThrows(UtilException.class, () -> buffer.writeBytes(2001, data));
        assertEquals("Temporary buffer error: specified offset extends beyond current end of buffer.",
            e.getMessage());
        buffer.release();

        // an empty buffer has nothing to read
        assertEquals(1016, assertThrows(UtilException.class, () -> new UtilPagedTempBuffer().readByte(0)).getErrorCode());
        // On an empty buffer readInt returns -1 where readByte throws.
        assertEquals(-1, new UtilPagedTempBuffer().readInt(0));
    }
}
