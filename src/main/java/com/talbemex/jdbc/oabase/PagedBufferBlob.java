/*
 * Stores blob bytes in a UtilPagedTempBuffer, which is either supplied or filled from an
 * InputStream at construction. Read, write and position take 1-based blob offsets and subtract one
 * to reach the buffer's 0-based offsets. Position scans the buffer byte by byte.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;

import java.io.InputStream;
import java.sql.SQLException;

/** PagedBufferBlob: A BaseBlob backed by a UtilPagedTempBuffer.
 *
 */
public class PagedBufferBlob extends BaseBlob {

    private UtilPagedTempBuffer buffer;

    public PagedBufferBlob(ErrorMessages exceptionFactory, UtilPagedTempBuffer buffer) throws SQLException {
        super(exceptionFactory);
        this.buffer = buffer;
    }
    
    public PagedBufferBlob(ErrorMessages exceptionFactory, InputStream inputStream) throws SQLException {
        super(exceptionFactory);
        try {
            this.buffer = new UtilPagedTempBuffer(2048);
        
            // Copies the stream in reads of up to 1024 bytes, writing each chunk at the running
            // 0-based offset until read returns -1. Any exception, including one from the stream,
            // is wrapped through the exception factory.
            byte[] buffer = new byte[1024];
            
            int numRead = inputStream.read(buffer);
            long offset=0;
            
            while ( numRead != -1 ) {                
                this.buffer.writeBytes(offset, buffer, 0, numRead);
                offset+=numRead;
                numRead = inputStream.read(buffer);
            }
        } catch (Exception e) {
            throw(exceptionFactory.wrapException(e));
        }
    }
    
    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public long position(byte[] pattern, long blobOffset) throws SQLException {
        long length = length();
    
        // Converts to 0-based; firstMatchPos holds the buffer index where the current candidate
        // match began.
        long blobPos = blobOffset - 1;
        int patPos=0;
        long firstMatchPos = blobPos;
        byte patByte;

        try {
            while (patPos < pattern.length) {
                if ( blobPos == length ) {
                    return -1; // Not found
                }
                
                patByte = pattern[patPos++];
                
                // On a mismatch the search restarts one past the candidate start and skips ahead
                // to the next byte equal to the pattern's first byte, leaving patPos at 1. For
                // pattern {7,8} over {1,7,8} from offset 1: 1 fails, 7 is found at index 1, 8
                // matches at index 2, and 2 is returned.
                if ( patByte != buffer.readByte(blobPos++)) {
                    //  Mismatch: scan forward for the next occurrence of the first pattern byte
                    patPos = 0;
                    byte firstByte = pattern[patPos++];
                    blobPos = firstMatchPos + 1;
                    
                    do {
                        if ( blobPos == length ) {
                            return -1; // Not found
                        }
                    } while ( firstByte != buffer.readByte(blobPos++));

                    firstMatchPos = blobPos - 1;
                }
            }
        } catch (Exception e) {
            throw(super.exceptionFactory.wrapException(e));
        }
        
        // Converts back to 1-based; an empty pattern returns blobOffset itself.
        return firstMatchPos +1;
    }

    @Override
    public int readBytes(byte[] outBuff, int offsetInSlot, long offsetInBlob, int numberOfBytes) throws SQLException {
        try {
            return buffer.readBytes(offsetInBlob - 1, outBuff, offsetInSlot, numberOfBytes);
        } catch (UtilException e) {
            throw(super.exceptionFactory.wrapException(e));
        }
    }
    
    @Override
    public int writeBytes(long blobOffset, byte[] inBuff, int offsetInSlot, int number) throws SQLException {
        try {
            return buffer.writeBytes(blobOffset - 1, inBuff, offsetInSlot, number);
        } catch (UtilException e) {
            throw(super.exceptionFactory.wrapException(e));
        }
    }

    @Override
    public void truncate(long len) throws SQLException {
        try {
            // The length is passed as given, without the one-off conversion that read and write
            // apply.
            buffer.truncate(len);
        } catch (UtilException e) {
            throw(super.exceptionFactory.wrapException(e));
        }
    }

    @Override
    public long length() throws SQLException {
        return buffer.size();
    }

    @Override
    public void free() throws SQLException {
        try {
            // Freeing marks the buffer read-only rather than discarding its contents.
            buffer.setReadOnly(true);
        } catch (UtilException e) {
            throw(super.exceptionFactory.wrapException(e));
        }
    }

}
