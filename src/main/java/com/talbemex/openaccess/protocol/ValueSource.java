/*
 * Contract for a value carried by exec and params requests. Those requests write its type, bytes
 * and, for type 2, its string, and hand the reply bytes back through setData. The stream methods
 * move a range of a buffer and return a count.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;

import java.io.IOException;

public abstract interface ValueSource {
	public abstract void setData(byte[] data);

	public abstract byte[] getBytes();

	public abstract int getType();

	public abstract void setLength(long length);

	public abstract void setStreamed(boolean streamed);

	public abstract String getString();

	public abstract int readFromStream(ValueReader input, byte[] buffer, int offset, int length)
			throws IOException, UtilException;

	public abstract int writeToStream(ValueWriter output, byte[] buffer, int offset,
			int length) throws IOException, UtilException;
}
