/*
 * Holds one fixed-size byte array plus offset and inUse markers; reset restores the constructor's
 * marker values without reallocating data, so a block can be reused.
 */
package com.talbemex.oautil;

// Single memory block that can be used in concatenation
// with other blocks to make one large segment of memory.
class UtilTempBufferBlock
{
	public byte[] data;
	public int    offset;
	public boolean inUse;

	// Constructs a new block of specified size.
	UtilTempBufferBlock(int size)
	{
		data = new byte[size];
		offset = -1;
		inUse = false;
	}

	// Resets block to initial state.
	final void reset()
	{
		offset = -1;
		inUse = false;
	}
}
