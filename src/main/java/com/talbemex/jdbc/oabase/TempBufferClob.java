/*
 * Keeps Clob characters in a temporary byte buffer, two bytes per character with the high byte
 * first, so 1-based character position p lives at byte offset (p - 1) * 2 and the length is the
 * byte size halved. Every read, write, truncate and search converts between character and byte
 * positions this way, and buffer failures are rethrown through the driver's error messages.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDataConversions;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;
import com.talbemex.oautil.UtilTempBuffer;

import java.io.Reader;
import java.sql.SQLException;

/**
 * <p/>
 * Simple extension to support temporary buffers.
 * <p/>
 */

public class TempBufferClob extends BaseClob {

    /**
     * The underlying buffer for this Clob.
     */

    private UtilTempBuffer buffer;

    /**
     * Constructor taking the specific buffer instance.
     *
     * @param aeFactoryIn the error messages for this driver
     * @param bufferIn    the UtilTempBuffer or subclass instance
     */

    public TempBufferClob(ErrorMessages aeFactoryIn, UtilTempBuffer bufferIn)
            throws SQLException {
        super(aeFactoryIn);

        buffer = bufferIn;
    }

    /**
     * Creates a new Clob by copying the specified
     * source reader into a temporary buffer.
     *
     * @param aeFactoryIn the error messages for this driver
     * @param sourceIn    the source Reader
     * @throws SQLException on I/O errors while creating the temp. buffer
     */

    public TempBufferClob(ErrorMessages aeFactoryIn, Reader sourceIn)
            throws SQLException {
        super(aeFactoryIn);

        try {
            buffer = new UtilPagedTempBuffer(2, 16);

            // The source is read up to 1024 characters per pass, and the byte array is twice that
            // so one pass always fits after splitting.
            int charsToRead = 1024;
            char[] charCache = new char[charsToRead];
            byte[] byteCache = new byte[charsToRead * 2];

            int charsRead = sourceIn.read(charCache);

            long bufferOffset = 0;

            while (charsRead != -1) {
                int bytesToProcess = 0;
                for (int curChar = 0; curChar < charsRead; curChar++) {
                    // Each character becomes its high byte then its low byte, so 'A' (0x0041) is
                    // stored as 0x00, 0x41.
                    byteCache[bytesToProcess++] = ((byte) ((charCache[curChar] >>> 8) & 0xFF));
                    byteCache[bytesToProcess++] = ((byte) ((charCache[curChar] >>> 0) & 0xFF));
                }

                // bufferOffset advances by the bytes written, so each chunk is appended after the
                // previous one until read returns -1.
                buffer.writeBytes(bufferOffset, byteCache, 0, bytesToProcess);
                bufferOffset += bytesToProcess;

                charsRead = sourceIn.read(charCache);
            }
        } catch (Exception e) {
            throw aeFactoryIn.wrapException(e);
        }
    }

    /**
     * Releases this Clob by making its buffer read-only.
     *
     * @throws java.sql.SQLException if an error occurs releasing
     *                               the Clob's resources
     */
    @Override
    public void free() throws SQLException {
        try {
            // The contents stay in the buffer and can still be read; only further changes are
            // blocked.
            buffer.setReadOnly(true);
        } catch (UtilException e) {
            throw exceptionFactory.wrapException(e);
        }
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public long position(String substringIn, long startIn) throws SQLException {
        // All positions here are byte offsets: endPos is one past the last byte, and startPos is
        // the first byte of the character at startIn.
        long endPos = length() * 2;
        long startPos = (startIn - 1) * 2;
        // matchPos is the byte offset where the current candidate match begins, and idx is the
        // next pattern character to compare; an empty substring skips the loop and returns
        // startIn.
        long matchPos = startPos;
        long idx = 0;
        long subLen = substringIn.length();
        byte[] bufArray = new byte[2];

        try {
            while (idx < subLen) {
                // Reaching the end partway through a match means no candidate can finish.
                if (startPos == endPos) {
                    return -1;
                }
                char curChar = substringIn.charAt((int) idx++);
                buffer.readBytes(startPos,
                        bufArray, 0, 2);
                startPos += 2;
                // Each byte pair is reassembled high byte first, the same layout the Reader
                // constructor stores.
                if (curChar != (char) (((bufArray[0] & 0xFF) << 8) +
                        ((bufArray[1] & 0xFF) << 0))) {
                    // On a mismatch the candidate moves one character past matchPos, the scan
                    // skips ahead to the next occurrence of the pattern's first character, and
                    // matching resumes from the second pattern character because idx is already 1.
                    idx = 0;
                    curChar = substringIn.charAt((int) idx++);
                    matchPos += 2;
                    startPos = matchPos;
                    do {
                        if (startPos >= endPos) {
                            return -1;
                        }

                        buffer.readBytes(startPos,
                                bufArray, 0, 2);
                        startPos += 2;
                    } while (curChar != (char) (((bufArray[0] & 0xFF) << 8) +
                            ((bufArray[1] & 0xFF) << 0)));
                    matchPos = startPos - 2;
                }
            }
        } catch (Exception e) {
            throw super.exceptionFactory.wrapException(e);
        }
        // For contents "abab" and pattern "ba" from 1: 'a' mismatches, the scan finds 'b' at byte
        // 2, 'a' then matches at byte 4, and the result is 2 / 2 + 1 = 2.
        return (matchPos / 2) + 1;
    }

    @Override
    public int readChars(char[] destinationIn, int destOffsetIn,
                         long positionIn, int lengthIn) throws SQLException {
        try {
            // Near the end fewer than lengthIn * 2 bytes may come back, so only bytesRead bytes
            // are converted and bytesRead / 2 characters are reported.
            byte[] byteBuffer = new byte[lengthIn * 2];

            int bytesRead = buffer.readBytes((positionIn - 1) * 2,
                    byteBuffer, 0, lengthIn * 2);

            for (int curByte = 0; curByte < bytesRead;
                 curByte += 2) {
                char outChar = (char) ((byteBuffer[curByte] & 0xFF) << 8 | byteBuffer[curByte + 1] & 0xFF);
                destinationIn[destOffsetIn++] = outChar;
            }

            return bytesRead / 2;
        } catch (Exception e) {
            throw super.exceptionFactory.wrapException(e);
        }
    }

    @Override
    public int writeChars(long positionIn, char[] charsIn, int offsetIn, int lengthIn) throws SQLException {
        try {
            byte[] byteData = UtilDataConversions.charsToUcs2Bytes(charsIn,
                    offsetIn, lengthIn);
            // writeBytes reports bytes written, which are halved into a character count.
            return buffer.writeBytes((positionIn - 1) * 2, byteData,
                    0, byteData.length) / 2;
        } catch (UtilException e) {
            throw super.exceptionFactory.wrapException(e);
        }
    }

    @Override
    public void truncate(long lengthIn) throws SQLException {
        try {
            // Lengths are in characters too: truncating to 5 characters keeps 10 bytes.
            buffer.truncate(lengthIn * 2);
        } catch (UtilException e) {
            throw super.exceptionFactory.wrapException(e);
        }
    }

    @Override
    public long length() throws SQLException {
        return buffer.size() / 2;
    }
}
