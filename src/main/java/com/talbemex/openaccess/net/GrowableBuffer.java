/*
 * Collects written bytes in a pooled array that grows through ByteArrayPool.extend, leaving the
 * first initialSize bytes unwritten by write; getLength counts only the bytes after that reserve.
 */
package com.talbemex.openaccess.net;

import com.talbemex.openaccess.util.ByteArrayOutput;
import com.talbemex.openaccess.util.ByteArrayPool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A class implementing growable byte arrays.
 */
public class GrowableBuffer extends ByteSink {
	private int initialSize;
	protected byte[] buffer;
	protected int startPosition;
	protected int capacity;
	/**
	 * Next write index, measured from the array start, so it begins at initialSize: with a 12-byte
	 * reserve and 20 bytes written it is 32 and getLength is 20.
	 */
	protected int count;

	/**
	 * Creates a new buffer stream and sets up the initial size.
	 *
	 * @param size the number of bytes reserved at the start of the buffer
	 */
	GrowableBuffer(int size) {
		initialSize = size;
		startPosition = initialSize;
		buffer = ByteArrayPool.borrowDefault();
		capacity = buffer.length;
		count = initialSize;
	}

	@Override
	public final void write(int b) throws IOException {
		if (count >= capacity) {
			buffer = ByteArrayPool.extend(buffer);
			capacity = buffer.length;
		}

		buffer[count++] = (byte) b;
	}

	@Override
	public final void write(byte[] b, int start, int l) throws IOException {
		if (l <= 0) return;

		// Extends repeatedly because one extension may not make room for a large block.
		while (count + l > buffer.length) {
			buffer = ByteArrayPool.extend(buffer);
			capacity = buffer.length;
		}

		System.arraycopy(b, start, buffer, count, l);
		count += l;
	}

	public final int getPosition() {
		return count;
	}

	public final void setPosition(int position) throws IOException {
		// Positions inside the reserve or past the array are refused with a bare IOException.
		if (position < startPosition)
			throw new IOException();

		if (position > capacity)
			throw new IOException();

		count = position;
	}

	public final int bytesLeftAt(int position) {
		return initialSize - position;
	}

	final OutputStream windowAt(int position) {
		return new ByteArrayOutput(buffer, bytesLeftAt(position), initialSize);
	}

	final byte[] getBuffer() {
		return buffer;
	}

	final int getLength() {
		return count - startPosition;
	}

	@Override
	public void close() {
		if (buffer != null)
			ByteArrayPool.release(buffer);

		buffer = null;
	}
}
