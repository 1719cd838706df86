/*
 * Serves a bounded range of a shared RandomAccessFile as characters of two bytes each. A read
 * turns the bytes left into whole characters and clamps the request to them. It then seeks to
 * offset plus the bytes consumed and reads the characters one by one with readChar.
 */
package com.talbemex.jdbc.oabase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;

/**
 * Reads the characters stored in a window of a temporary file: length bytes from offset, two
 * bytes a character with the high byte first, as RandomAccessFile.writeChar stores them. The
 * file is shared with the buffer that wrote it, so every read seeks first.
 */
public class FileSegmentReader extends Reader {
    public RandomAccessFile file;
    public long offset;
    public long length;
    private long read;

    public FileSegmentReader(RandomAccessFile file, long offset, long length) {
        this.file = file;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        // Whole characters left, rounding down: with 7 bytes left this gives 3, so an odd trailing
        // byte is never read. read counts bytes, so reading those 3 characters advances it by 6.
        long left = (length - read) >> 1;
        if (left <= 0) {
            return -1;
        }
        if (len > left) {
            len = (int) left;
        }
        file.seek(offset + read);
        for (int i = 0; i < len; i++) {
            cbuf[off + i] = file.readChar();
        }
        read += len << 1;
        return len;
    }

    @Override
    public void close() {
        // the file belongs to the buffer that wrote it
    }
}
