/*
 * Stores bytes at long offsets in fixed-size, power-of-two memory blocks, and spills blocks to a
 * temporary random-access file when several logical blocks map to one memory slot. Reads and
 * writes split a range at block boundaries and fetch each block through getBlock. getBlock maps a
 * block number to a slot, writes the slot's old contents to the file at block number << blockShift
 * if they were modified, then loads the requested block when asked to. length marks the logical
 * end, and a write may start only at or before it. truncate, release and setReadOnly shrink or
 * discard the blocks and the file, and close any stream previously handed out.
 */
package com.talbemex.oautil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class UtilPagedTempBuffer
	implements UtilTempBuffer
{

	/**
	 * With the default arguments, the 16 becomes a 16 KB block size, giving 128 slots of 16 KB, or
	 * 2 MB in memory before swapping.
	 */
	public UtilPagedTempBuffer() 
	{ 
		reset(128, 16); 
	}

	/**
	 * size is in KBytes. It is split into the largest power-of-two block size, up to 64 KB, that
	 * divides it evenly. For example, 96 passes the 4, 8, 16 and 32 tests but fails 64, so
	 * block_shift is 5 and the result is 3 blocks of 32 KB. An odd size becomes size blocks of 1
	 * KB.
	 */
	public UtilPagedTempBuffer(int size)
	{
		int block_shift = 1;
		if (size % 2 != 0) {
			reset(size, 1);
		} else {
			while (block_shift < 6 && size % (1 << (block_shift+1)) == 0) {
				block_shift++;
			} 
			reset (size / (1 << block_shift),  //number of blocks
				   1 << block_shift); // block size
		}
	}

	public UtilPagedTempBuffer(int maxBlocks, int blockSize) 
	{ 
		reset(maxBlocks, blockSize); 
	}

	/**
	 * Reinitializes every field. The block array is allocated lazily by getBlock and the temp file
	 * by openFile, so nothing is created here except the scratch array.
	 */
	public void reset(int maxBlocks, int blockSize) 
	{
		blocks = null;
		currentBlock = 0;
		blockCount = 0;
		this.maxBlocks = maxBlocks;
		setBlockSize(blockSize);
		tempFile = null;
		randomFile = null;
		length = 0;
		inputStream = null;
		outputStream = null;
		scratch = new byte[256];
		canSwap = true;
	}

	/**
	 * UtilPagedTempBuffer cannot contain more than 2GBytes of data.  
	 */
	public int writeByte(long bufferOffset, byte singleByte) 
		throws UtilException
	{
		// scratch is shared by the single-byte, int and long helpers, so its contents are only
		// valid until the next such call on this instance.
		scratch[0] = singleByte;
		return writeBytes(bufferOffset, scratch, 0, 1);
	}

	/**
	 * UtilPagedTempBuffer cannot contain more than 2GBytes of data.  
	 */
	public int writeBytes(long bufferOffset, byte[] buffer) 
		throws UtilException
	{
		return writeBytes(bufferOffset, buffer, 0, buffer.length);
	}
	
	/**
	 * UtilPagedTempBuffer cannot contain more than 2GBytes of data.  
	 */
	public int writeBytes(long bufferOffset, byte[] buffer, int off, int len) throws UtilException
	{
		if (bufferOffset < 0)
		{
			throw new UtilException(1023, "offset can not be negative.");
		}
		else if (buffer == null)
		{
			throw new UtilException(1023, "buffer can not be null.");
		}
		else if (off < 0 || off > buffer.length)
		{
			throw new UtilException(1023, "invalid bufferOffset.");
		}
		else if (len < 0)
		{
			throw new UtilException(1023, "length can not be negative.");			
		}
		else if (bufferOffset > length)
		{
			throw new UtilException(1023, "specified offset extends beyond current end of buffer.");
		}
		else
		{
			if ( len > buffer.length - off ) {
				len = buffer.length - off;
			}
			if (len == 0)
			{
				return 0;
			}

			int count = 0;
			UtilTempBufferBlock block = null;
			boolean dataLost = false;

			// With 16 KB blocks (shift 14), offset 16380 and len 10, the loop copies 4 bytes to
			// the end of block 0 and then 6 bytes to the start of block 1.
			int block_number = (int) (bufferOffset >> blockShift);
			int block_remain = 0;
			int num_bytes = 0;
			do
			{
				//Calculate the array 'block' offset.
				block_remain = (int) (bufferOffset & (blockSize-1));
				num_bytes = blockSize - block_remain;
				if (num_bytes > len)
				{
					num_bytes = len;
				}

				//See if we need to read the block from disk.
				boolean read = true;
				// The block's old contents only matter when some of its bytes survive this write.
				// That is not the case when the whole block is overwritten, or when the write
				// starts a fresh block at or past the end.
				if (num_bytes == blockSize)
				{
					//We will overwrite the entire block, so no need to read it from disk.
					read = false;
				}
				else if (bufferOffset >= length)
				{
					//We are writing at the end of buffer, so block will be empty until we write.
					if (block_remain == 0)
					{
						read = false;
					}
				}
				
				block = getBlock(block_number, read);

				if (block == null)
				{
					//We couldn't allocate another block.
					dataLost = true;
					break;
				}

				// Marks the block as modified, so getBlock writes it to the file before reusing
				// its slot.
				block.inUse = true;

				System.arraycopy(buffer, off, block.data, block_remain, num_bytes);

				//Increment to the next position.
				bufferOffset += num_bytes;

				len -= num_bytes;
				count += num_bytes;

				off += num_bytes;

				block_number++;
			}
			while (len != 0);
			
			// Writes can extend the buffer but never shrink it. Overwriting bytes inside the
			// buffer leaves length unchanged.
			if (bufferOffset > length)
			{
				length = bufferOffset;
			}
			
			if (dataLost)
			{
				count = - count;
			}
			
			return count;		
		}
	}

	/**
	 * Big-endian, placed at the current end of the buffer.
	 */
	public int appendInt(int i) throws UtilException
	{
		scratch[0] = (byte) ((i >>> 24) & 0xff);
		scratch[1] = (byte) ((i >>> 16) & 0xff);
		scratch[2] = (byte) ((i >>>  8) & 0xff);
		scratch[3] = (byte) ((i >>>  0) & 0xff);
		return writeBytes(length, scratch, 0, 4);
	}

	public int writeInt(long pos, int i) throws UtilException
	{
		scratch[0] = (byte) ((i >>> 24) & 0xff);
		scratch[1] = (byte) ((i >>> 16) & 0xff);
		scratch[2] = (byte) ((i >>>  8) & 0xff);
		scratch[3] = (byte) ((i >>>  0) & 0xff);
		return writeBytes(pos, scratch, 0, 4);
	}

	public int appendLong(long l) throws UtilException
	{
		scratch[0] = (byte) ((l >>> 56) & 0xff);
		scratch[1] = (byte) ((l >>> 48) & 0xff);
		scratch[2] = (byte) ((l >>> 40) & 0xff);
		scratch[3] = (byte) ((l >>> 32) & 0xff);
		scratch[4] = (byte) ((l >>> 24) & 0xff);
		scratch[5] = (byte) ((l >>> 16) & 0xff);
		scratch[6] = (byte) ((l >>>  8) & 0xff);
		scratch[7] = (byte) ((l >>>  0) & 0xff);
		return writeBytes(length, scratch, 0, 8);
	}

	public byte readByte(long bufferOffset) throws UtilException
	{
		int cnt = readBytes(bufferOffset, scratch, 0, 1);
		if (cnt != 1)
		{
			throw new UtilException(1016);
		}
		else
		{
			return scratch[0];			
		}
	}

	/**
	 * The request is clipped to the bytes left after bufferOffset. If even that count cannot be
	 * read, the call throws instead of returning a shorter array.
	 */
	public byte[] readBytes(long bufferOffset, int length) throws UtilException
	{
		if (bufferOffset + length > this.length)
		{
			length = (int) (this.length - bufferOffset);
		}
		byte[] buffer = new byte[length];
		int cnt = readBytes(bufferOffset, buffer, 0, length);
		if (cnt != length)
		{
			throw new UtilException(1016);			
		}
		else
		{
			return buffer;
		}
	}
	
	/**
	 * Unlike writeBytes, len is clipped to the buffer's remaining data rather than to
	 * dataProvider. If the clipped range still does not fit after off, the call throws.
	 */
	public int readBytes(long bufferOffset, byte[] dataProvider, int off, int len) throws UtilException
	{
		/* validate arguments */
		if (bufferOffset < 0)
		{
			throw new UtilException(1023, "offset can not be negative.");
		}
		else if (dataProvider == null)
		{
			throw new UtilException(1023, "dataProvider cannot be null");
		}
		else if (off < 0 || off > dataProvider.length)
		{
			throw new UtilException(1023, "invalid bufferOffset");
		}
		else if (len <= 0)
		{
			if (len == 0)
			{
				return 0;
			}
			throw new UtilException(1023, "length can not be negative.");			
		}
		else if (bufferOffset > length)
		{
			throw new UtilException(1023, "specified offset extends beyond current end of buffer.");			
		}
		else
		{
			if (bufferOffset + len > length) {
				len = (int) (length - bufferOffset);
			}
			if (len == 0)
			{
				return 0;
			}
			if (off + len > dataProvider.length)
			{
				throw new UtilException(1023, "insufficient space in specified buffer");			
			}
	
			//index to read the data from the specified 'offset' where user wants to read data.
			int block_number = (int) (bufferOffset >> blockShift); 
			int block_remain = 0;
			int num_bytes = 0;
			int total_num_bytes = 0;
			while(true)
			{
				UtilTempBufferBlock block;

				//Calculate the array 'block' offset. 
				block_remain = (int) (bufferOffset & (blockSize-1));
				num_bytes = blockSize - block_remain;
				if (num_bytes > len) {
					num_bytes = len;
				}

				 //use currentblock if its the same block as requested otherwise return block requested. Avoids extra computations
				if (currentBlock != block_number || 
					blocks[currentBlock].offset != block_number ||
					blocks[currentBlock].data.length - block_remain < num_bytes) {
					
					block = getBlock(block_number, true);
				} else {
					block = blocks[currentBlock];
				}

				System.arraycopy(block.data, block_remain, dataProvider, off, num_bytes);

				total_num_bytes += num_bytes;
				len -= num_bytes;
				if (len == 0) {
					break;
				}

				off += num_bytes;
				bufferOffset += num_bytes;
				block_number ++;
			}
				
			return total_num_bytes;
		}
	}

	/**
	 * Returns -1 when fewer than 4 bytes remain at bufferOffset. For example, two bytes before the
	 * end gives a count of 2.
	 */
	public int readInt(long bufferOffset) throws UtilException
	{
		int cnt = readBytes(bufferOffset, scratch, 0, 4);
		if (cnt != 4)
		{
			return -1;
		}
		else
		{ 
			return ( ((scratch[0] & 0xff) << 24) + 
					 ((scratch[1] & 0xff) << 16) + 
					 ((scratch[2] & 0xff) << 8)  + 
					 ((scratch[3] & 0xff)) );			
		}
	}

	public long readLong(long bufferOffset) throws UtilException
	{
		int cnt = readBytes(bufferOffset, scratch, 0, 8);
		if (cnt != 8)
		{
			return -1;
		}
		else
		{
			return ( ((scratch[0] & 0xffL) << 56) + 
					 ((scratch[1] & 0xffL) << 48) + 
					 ((scratch[2] & 0xffL) << 40) + 
					 ((scratch[3] & 0xffL) << 32) + 
					 ((scratch[4] & 0xffL) << 24) +
					 ((scratch[5] & 0xffL) << 16) +
					 ((scratch[6] & 0xffL) << 8)  +
					 ((scratch[7] & 0xffL)) );			
		}
	}

	public InputStream getInputStream()
	{
		closeInputStream();

		inputStream = new UtilTempBufferInputStream(this);
		return inputStream;
	}

	public OutputStream getOutputStream()
	{
		closeOutputStream();

		outputStream = new UtilTempBufferOutputStream(this);
		return outputStream;
	}
	
	/**
	 * Slots are reset starting one past the block that contains newLength. With 16 KB blocks and
	 * newLength 20000, reset starts at slot 2, keeping slot 1, which holds bytes 16384 to 20000.
	 */
	public void truncate(long newLength) throws UtilException
	{
		this.length = newLength;
		
		closeInputStream();
		closeOutputStream();

		//Mark any blocks starting above the new length as unused.
		for (int ii=(int)newLength / blockSize + 1; ii<blockCount; ii++) 
		{
			UtilTempBufferBlock block = blocks[ii];
			if (block != null) 
			{
				block.reset();
			}
		}

		if (randomFile != null) 
		{
			// Shorten the file so it takes up no more space than needed.
			try 
			{
				randomFile.setLength(newLength);
			} 
			catch (IOException e) 
			{
				throw new UtilException(1015, e.getMessage());
			}
		}
	}

	/**
	 * Empties the buffer but keeps the slot objects and the open temp file, truncated to zero, for
	 * reuse.
	 */
	public void release() 
		throws UtilException
	{
		length = 0;

		closeInputStream();
		closeOutputStream();

		//Release any blocks.
		for (int ii=0; ii<blockCount; ii++) 
		{
			UtilTempBufferBlock block = blocks[ii];
			if (block != null) 
			{
				block.reset();
			}
		}

		if (randomFile != null) 
		{
			// Shorten the file so it takes up no more space than needed.
			try 
			{
				randomFile.setLength(0);
			} 
			catch (IOException e) 
			{
				throw new UtilException(1015, e.getMessage());
			}
		}
	}
	
	/**
	 * false behaves like release. true also closes and deletes the temp file and drops every
	 * block, so later writes allocate blocks anew.
	 */
	public void setReadOnly(boolean readonly) throws UtilException
	{
		if (!readonly) 
		{
			release();
		} 
		else 
		{
			length = 0;

			closeInputStream();
			closeOutputStream();

			if (randomFile != null) 
			{
				try 
				{
					randomFile.close();
					randomFile = null;

					// Can not leave the open file around
					AccessController.doPrivileged(
						new PrivilegedAction() {
							public Object run() {
								tempFile.delete();
								return null;
							}
						}
					);

					tempFile = null;					
				} 
				catch (IOException e) 
				{
				}
			}

			if (blocks != null)
			{
				//Don't need them any more.
				for (int ii=0; ii<blockCount; ii++)
				{
					blocks[ii] = null;
				}
				blockCount = 0;
				outOfMemory = false;
			}
		}
	}

	public long size() 
	{ 
		return length; 
	}

	/**
	 * blockSize arrives in KBytes. The loop finds the first shift ii at which blockSize >> ii is
	 * zero, so ii-1 is floor(log2), and adding 10 converts KB to bytes. For example, 32 stops at
	 * ii=6, giving blockShift 15 and 32768 bytes. A value that never shifts to zero, such as a
	 * negative one, falls back to 16 KB.
	 */
	private final void setBlockSize(int blockSize) 
	{
		if (blockSize == 16) 
		{
			//Optimize for default case.
			this.blockSize = 16 * 1024;
			blockShift = 14;
		} 
		else 
		{
			//Figure out our "log2".
			int ii;
			for (ii=1; ii < 54; ii++) 
			{
				int num = blockSize >> ii;
				if ((blockSize >> ii) == 0) 
				{
					blockShift = ii-1 + 10;
					break;
				}
			}
			
			if (ii == 54)
			{
				UtilDebug.trace("Invalid block size specified.  Block size is in KBytes and must be a power of 2", false);
				blockShift = 14;
			}
			this.blockSize = (1 << blockShift);
			// A request that is not a power of two, such as 48, is rounded down, here to 32 KB,
			// and this check reports the mismatch.
			UtilDebug.trace("Blocksize should be a power of two", this.blockSize == blockSize << 10);
		}
	}

	/**
	 * Returns the slot now holding logical block number block, or null when that slot holds
	 * modified data that may not be swapped out.
	 */
	private final UtilTempBufferBlock getBlock(int block, boolean read) 
		throws UtilException
	{
		int index;

		if (outOfMemory)
		{
			if (blockCount == 0)
			{
				throw new OutOfMemoryError();
			}
			index = block % blockCount;
		}
		else
		{
			// Until an allocation fails, block numbers wrap modulo maxBlocks. With 128 slots,
			// blocks 3 and 131 share slot 3.
			if (block < maxBlocks)
			{
				index = block;
			}
			else
			{
				index = block % maxBlocks;
			}
			
			if (blocks == null || index >= blocks.length)
			{
				//Grow the block array.
				UtilTempBufferBlock[] newBlocks = new UtilTempBufferBlock[Math.min(index+100, maxBlocks)];
				if (blocks != null)
				{
					for (int ii=0; ii < blocks.length; ii++)
					{
						newBlocks[ii] = blocks[ii];
					}
				}
				blocks = newBlocks;			
			}
		}

		if (blocks == null)
		{
			throw new OutOfMemoryError();
		}
		
		//If this the first time accessing this index, then create the block.
		if (blocks[index] == null)
		{
			try
			{
				blocks[index] = new UtilTempBufferBlock(blockSize);			
				blockCount++;
			}
			catch (OutOfMemoryError e)
			{
				// From here on, only the blockCount slots already allocated are used. Later
				// lookups take block % blockCount instead of growing the array.
				outOfMemory = true;
				if (blockCount == 0) 
				{
					throw new OutOfMemoryError();
				}
				index = block % blockCount;
			}
		}

		UtilTempBufferBlock requested_block = blocks[index];
		if (requested_block.offset != block)
		{
			//See if we need to dump the data to disk.
			if (requested_block.inUse)
			{
				if (!canSwap)
				{
					return null;
				}
				swapOut(requested_block);
			}

			requested_block.offset = block;
			requested_block.inUse = false;

			if (read)
			{
				swapIn(requested_block);
				requested_block.inUse = false;
			}
		}

		// Remembered for the fast path in readBytes.
		currentBlock = index;
		
		return blocks[index];
	}

	/**
	 * Creates the temp file on first swap and keeps it open for the object's lifetime. A failure
	 * inside the privileged action is unwrapped to its IOException and reported as error 1012.
	 */
	private final RandomAccessFile openFile() 
		throws UtilException
	{
		if (randomFile == null)
		{
			try
			{
				tempFile = UtilTempFile.create("ddtb");
				try 
				{
					randomFile = (RandomAccessFile)AccessController.
					doPrivileged(
							new PrivilegedExceptionAction() {
								public Object run()
									throws IOException
									{
									return new RandomAccessFile(tempFile, "rw");
									}
							}
					);
				}catch (PrivilegedActionException e) {
					throw (IOException) e.getException();
				}

			} 
			catch (IOException e)
			{
				throw new UtilException(1012, e.getMessage());
			}
		}

		return randomFile;
	}

	private final void swapOut(UtilTempBufferBlock block) 
		throws UtilException
	{
		RandomAccessFile file = openFile();
		// A block's file position is its number times the block size. For example, block 3 with
		// shift 14 goes to byte 49152. The int arithmetic is why the buffer is limited to 2
		// GBytes.
		int pos = block.offset << blockShift;

		try 
		{
			file.seek(pos);
			file.write(block.data);
		}
		catch (IOException e)
		{
			throw new UtilException(1013, e.getMessage());
		}
	}

	private final void swapIn(UtilTempBufferBlock block) 
		throws UtilException
	{
		RandomAccessFile file = openFile();
		int pos = block.offset << blockShift;

		try 
		{
			file.seek(pos);
			file.read(block.data);
		} 
		catch (IOException e) 
		{			
			throw new UtilException(1014, e.getMessage());
		}
	}

	/**
	 * The field is cleared only if close succeeds, so a failing stream is retried on the next
	 * close.
	 */
	private final void closeInputStream()
	{
		if (inputStream != null)
		{
			try 
			{
				inputStream.close();
				inputStream = null;				
			} catch (IOException e) { }
		}
	}

	private final void closeOutputStream()
	{
		if (outputStream != null)
		{
			try 
			{
				outputStream.close();
				outputStream = null;
			} catch (IOException e) { }
		}
	}

	/**
	 * Makes sure the temp file is closed and deleted when the buffer is collected.
	 */
	@Override
	protected void finalize() 
		throws Throwable
	{
		setReadOnly(true);
	}

	/**
	 * Memory slots, indexed by block number modulo the slot count, not by logical block number.
	 */
	private UtilTempBufferBlock[] blocks;
	private int currentBlock;
	/**
	 * Number of slot entries that hold an allocated block. It is incremented only when allocation
	 * succeeds.
	 */
	private int blockCount;
	private int maxBlocks;
	private byte[] scratch;
	private int blockSize;
	private int blockShift;

	private File tempFile;
	private RandomAccessFile randomFile;

	/**
	 * Logical size in bytes. It is package-visible, so the buffer's stream classes can read it.
	 */
	long length;

	private InputStream inputStream;
	private OutputStream outputStream;

	/**
	 * When false, getBlock refuses to overwrite a modified slot, and writeBytes reports lost data.
	 */
	boolean canSwap;
	boolean outOfMemory;
}
