package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * convert an ASCII InputStream into a Reader
 * each byte read from the stream is returned as one character
 */
public class UtilASCIIInputStreamToCharacterReader extends Reader
{

	InputStream input;


	/**
	 * constructor
	 *
	 * @param input an InputStream in ASCII format
	 */
	public UtilASCIIInputStreamToCharacterReader(InputStream input)
	{
		this.input = input;
	}


	@Override
	public int read() throws IOException
	{
		return this.input.read();
	}


	/**
	 * Fills cbuf one byte at a time until len chars are stored or the stream ends. It returns -1
	 * only when end of stream comes before any char.
	 */
	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		if (len <= 0) {
			return 0;
		}

		int numRead = 0;
		boolean done = false;
		while (!done) {
			int chopped = this.read();
			if (chopped == -1) {
				done = true;
			}
			else {
				cbuf[off + numRead] = (char) chopped;
				if (++numRead == len) {
					done = true;
				}
			}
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
