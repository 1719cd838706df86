package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/** ChunkedBlob: A BaseBlob derivative that does i/o  that's no larger than a
 * given chunk.
 *
*/
public class ChunkedBlob extends DelegatingBlob {

	/**
	 * This is the upper bound for each delegated read or write. For example, 2500 bytes with
	 * chunkSize 1000 become calls of 1000, 1000 and 500.
	 */
	private int chunkSize;

    public ChunkedBlob(int chunkSize,BaseBlob source, ErrorMessages exceptionFactory) {
        super(source, exceptionFactory);
        this.chunkSize=chunkSize;
    }

    @Override
    public int readBytes(byte[] outBuff, int offsetInSlot, long offsetInBlob, int numberOfBytes) throws SQLException {
		
		int numBytesLeft=numberOfBytes;
		
		// A short delegate read is continued at the next offset. Unless the delegate returns no bytes,
		// the requested count is returned, not the sum of the delegate results.
		while ( numBytesLeft > 0) {
	
			int bytesToRead = chunkSize;
			
			if ( numBytesLeft < chunkSize) {
				bytesToRead=numBytesLeft;		
			}
	
			int numRead = delegate.readBytes(outBuff,offsetInSlot,offsetInBlob,bytesToRead);
			if ( numRead <= 0) {
				return numberOfBytes - numBytesLeft;
			}
		
			numBytesLeft-=numRead;
			offsetInSlot+=numRead;
			offsetInBlob+=numRead;
		}

        return numberOfBytes;
    }
    
    @Override
    public int writeBytes(long offsetInBlob, byte[] inBuff, int offsetInSlot, int number) throws SQLException {
		int numBytesLeft=number;
		
		while ( numBytesLeft > 0) {
	
			int bytesToWrite = chunkSize;
			
			if ( numBytesLeft < chunkSize) {
				bytesToWrite=numBytesLeft;		
			}
	
			int numWritten = delegate.writeBytes(offsetInBlob,inBuff,offsetInSlot,bytesToWrite);
		
			numBytesLeft-=numWritten;
			offsetInSlot+=numWritten;
			offsetInBlob+=numWritten;    	
		}

        return number;
    }
    
    @Override
    public long getReadAhead() {
        // This reports no read-ahead rather than forwarding, unlike DelegatingBlob.
        return 0;
    }
}
