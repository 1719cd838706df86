/*
 * Serves bytes from a caller-supplied array, between a start position and an exclusive limit, as
 * an InputStream with mark and reset, and hands the array to ByteArrayPool when closed.
 */
package com.talbemex.openaccess.net;

import com.talbemex.openaccess.util.ByteArrayPool;

import java.io.InputStream;

/**
 * The class implementing basic array of bytes input.
 */
public class ByteArrayInput extends InputStream {
	protected byte[] buffer;
	protected int position;
	/**
	 * Starts at zero, so reset without an earlier mark rewinds to index 0 even when the stream
	 * began at a later offset.
	 */
	protected int markedPosition = 0;
	protected int limit;

	public ByteArrayInput(byte[] buffer) {
		this.buffer = buffer;
		position = 0;
		limit = buffer.length;
	}

	public ByteArrayInput(byte[] buffer, int pos, int len) {
		this.buffer = buffer;
		position = pos;
		limit = Math.min(pos + len, buffer.length);
	}

	@Override
	public int read() {
		return (position < limit ? (int) buffer[position++] & 0xFF : -1);
	}

	@Override
	public int read(byte[] buf, int off, int len) {
		int available = limit - position;
		if (position >= limit) return -1;
		// Truncates to what remains: position 8, limit 10 and len 5 copy 2 bytes.
		if (position + len > limit) len = available;
		if (len <= 0) return 0;
		System.arraycopy(buffer, position, buf, off, len);
		position += len;
		return len;
	}

	@Override
	public long skip(long len) {
		// Widening to long keeps position plus len from overflowing int before the comparison.
		if ((long) position + len > limit) len = limit - position;
		if (len < 0) return 0;
		position += len;
		return len;
	}

	@Override
	public int available() {
		return limit - position;
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public void mark(int readLimit) {
		markedPosition = position;
	}

	@Override
	public void reset() {
		position = markedPosition;
	}

	@Override
	public void close() {
		// Nulling the field makes a second close do nothing.
		if (buffer != null) {
			ByteArrayPool.release(buffer);
			buffer = null;
		}
	}
}
