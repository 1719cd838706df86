/*
 * Exposes a Reader as a byte stream, emitting each char as two bytes, high byte first.
 * highByteNext says which half is due and currentChar holds the char whose low byte is pending.
 * Mark and reset forward to the reader and also record which half was due.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * convert a Reader to a UCS-2 format input stream
 */
public class UtilCharacterReaderToUCS2InputStream extends InputStream
{

	private Reader reader;

	boolean highByteNext = true;

	boolean markedHighByteNext = false;

	int currentChar;


	public UtilCharacterReaderToUCS2InputStream(Reader reader)
	{
		this.reader = reader;
	}


	@Override
	public int available() throws IOException
	{
		// Only a pending low byte is counted; nothing in the reader is included.
		return (this.highByteNext ? 0 : 1);
	}


	@Override
	public synchronized void close() throws IOException
	{
		this.reader.close();
	}


	@Override
	public synchronized void mark(int readAheadLimit)
	{
		this.markedHighByteNext = this.highByteNext;

		try {
			// Bytes are halved to chars rounding up, so a limit of 5 bytes marks 3 chars.
			this.reader.mark(((readAheadLimit+1)/2));
		}
		catch (IOException e) {
		}
	}


	@Override
	public boolean markSupported()
	{
		return this.reader.markSupported();
	}


	@Override
	public synchronized int read() throws IOException
	{
		if (this.highByteNext) {
			this.currentChar = this.reader.read();
			if (this.currentChar == -1) {
				return -1;
			}

			this.highByteNext = false;
			return (this.currentChar >> 8) & 0xFF;
		}

		this.highByteNext = true;
		return this.currentChar & 0xFF;
	}


	@Override
	public synchronized void reset() throws IOException
	{
		this.reader.reset();

		this.highByteNext = true;

		if (!this.markedHighByteNext) {
			// When the mark was taken with a low byte due, one char is read again and its high
			// byte dropped so the next read returns a low byte.
			read();
			this.highByteNext = false;
		}
	}
}
