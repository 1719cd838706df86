/*
 * Reads a byte stream as big-endian two-byte code units, one char per pair, and forwards close to
 * the stream.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * convert a UCS-2 format InputStream into a Reader
 * each two bytes read from the stream, high byte first, are returned as one character;
 * a single byte left at the end of the stream is dropped
 */
public class UtilUCS2InputStreamToCharacterReader extends Reader
{

	InputStream input;


	/**
	 * constructor
	 *
	 * @param input an InputStream in UCS-2 format
	 */
	public UtilUCS2InputStreamToCharacterReader(InputStream input)
	{
		// No buffering or charset decoding happens; every char costs two single-byte reads on this
		// stream.
		this.input = input;
	}


	@Override
	public int read() throws IOException
	{
		int high = this.input.read();
		if (high == -1) {
			return -1;
		}
		int low = this.input.read();
		if (low == -1) {
			return -1;
		}
		// Both bytes are 0 to 255, so the result is 0 to 65535 and fits a char; bytes 0x12 and
		// 0x34 give 0x1234.
		return (high << 8) | low;
	}


	/**
	 * Fills cbuf one char at a time until len chars are stored or the stream ends. It returns -1
	 * only when end of stream comes before any char.
	 */
	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		// A non-positive length reads nothing and returns 0, even at end of stream.
		if (len <= 0) {
			return 0;
		}

		int numRead = 0;
		while (numRead < len) {
			int c = this.read();
			if (c == -1) {
				break;
			}
			cbuf[off + numRead++] = (char) c;
		}

		if (numRead == 0) {
			return -1;
		}
		return numRead;
	}


	@Override
	public void close() throws IOException
	{
		this.input.close();
	}
}
