package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * convert a Reader into an ASCII InputStream
 * only the low 8 bits of each character are kept
 */
public class UtilCharacterReaderToASCIIInputStream extends InputStream
{

	Reader reader;


	/**
	 * constructor
	 *
	 * @param reader the Reader class to read from
	 */
	public UtilCharacterReaderToASCIIInputStream(Reader reader)
	{
		this.reader = reader;
	}


	/**
	 * return the next ASCII/Latin-1 character in the stream
	 *
	 * @return an integer containing the next character (0-255), or -1 at end of stream
	 *
	 * @throws IOException
	 */
	@Override
	public int read() throws IOException
	{
		int ch = this.reader.read();
		if (ch != -1) {
			// Chars above 0xFF lose their high byte, so U+0141 becomes 0x41. A -1 is passed
			// through unchanged, keeping end of stream distinct from data.
			ch = ch & 0xFF;//reduce to 8 bits
		}

		return ch;
	}


	@Override
	public void close() throws IOException
	{
		this.reader.close();
	}
}
