/*
 * Expands each byte of the wrapped stream into two uppercase hexadecimal characters, high nibble
 * first, so byte 0x3C reads as '3' then 'C'. nibbleIndex records which half comes next, and once
 * the wrapped stream returns -1 that value stays in currentByte, so no further reads reach it.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Convert a byte input stream to hexadecimal ASCII
 */
public class UtilBinaryToASCIIInputStream extends InputStream
{
	InputStream input;

	private int currentByte;

	private int nibbleIndex;

	private final String hexDigits="0123456789ABCDEF";


	public UtilBinaryToASCIIInputStream(InputStream input)
	{
		this.input=input;

		currentByte=0;
		nibbleIndex=0;
	}


	@Override
	public int read() throws IOException
	{
		int result=-1;

		int nibble=0;

		// A new byte is fetched only before the high nibble and only while end of stream has not
		// been seen.
		if ((nibbleIndex==0)
				&& (currentByte!=-1)) {
			currentByte=this.input.read();
		}

		if (currentByte!=-1) {
			if (nibbleIndex==0) {
				// The wrapped read gives 0 to 255, so shifting by four yields 0 to 15.
				nibble=(currentByte>>4);

				nibbleIndex=1;
			}
			else {
				nibble=(currentByte&0xF);

				nibbleIndex=0;
			}

			result=hexDigits.charAt(nibble);
		}

		return result;
	}
}
