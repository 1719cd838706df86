/*
 * Serves a bounded byte range of a shared RandomAccessFile as an InputStream. Each read clamps the
 * request to the bytes left, seeks to offset plus the bytes already consumed, and advances that
 * count only by what the file returned. skip and available work on the count alone, without
 * touching the file.
 */
package com.talbemex.jdbc.oabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads the bytes stored in a window of a temporary file: length bytes from offset. The file is
 * shared with the buffer that wrote it, so every read seeks first.
 */
public class FileSegmentInputStream extends InputStream {
    public RandomAccessFile file;
    public long offset;
    public long length;
    /**
     * Bytes consumed so far, never more than length, so a skip of 100 with 30 bytes left moves it
     * by 30.
     */
    private long read;

    public FileSegmentInputStream(RandomAccessFile file, long offset, long length) {
        this.file = file;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (read >= length) {
            return -1;
        }
        if (len > length - read) {
            len = (int) (length - read);
        }
        file.seek(offset + read);
        int n = file.read(b, off, len);
        if (n > 0) {
            read += n;
        }
        return n;
    }

    @Override
    public long skip(long n) {
        n = Math.max(0, Math.min(n, length - read));
        read += n;
        return n;
    }

    @Override
    public int available() {
        return (int) Math.min(Integer.MAX_VALUE, length - read);
    }
}
