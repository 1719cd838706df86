/*
 * Declares a random-access byte buffer addressed by long positions, with single and bulk reads and
 * writes, stream views, truncation, a read-only switch, size and release.
 */
package com.talbemex.oautil;

// Random access temporary buffer
public interface UtilTempBuffer
{
	int writeByte(long pos, byte b)
		throws UtilException;

	int writeBytes(long pos, byte[] bytes, int offset, int length)
		throws UtilException;

	byte readByte(long pos)
		throws UtilException;

	int readBytes(long pos, byte[] bytes, int offset, int length)
		throws UtilException;

	java.io.InputStream getInputStream();

	java.io.OutputStream getOutputStream();

	void release()
		throws UtilException;

	void truncate(long size)
		throws UtilException;

	void setReadOnly(boolean readOnly)
		throws UtilException;

	long size();
}
