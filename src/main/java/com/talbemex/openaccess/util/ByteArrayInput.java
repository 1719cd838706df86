/*
 * Reads from a whole byte array, with pos moving toward count, the array length. mark saves pos
 * and reset returns to it; readAheadLimit is ignored.
 */
package com.talbemex.openaccess.util;

import java.io.InputStream;

public class ByteArrayInput extends InputStream {
	protected byte[] buf;
	protected int pos;
	protected int mark = 0;
	protected int count;

	public ByteArrayInput(byte[] buf) {
		this.buf = buf;
		this.pos = 0;
		this.count = buf.length;
	}

	public int read() {
		return (pos < count) ? (buf[pos++] & 0xff) : -1;
	}

	public int read(byte[] b, int off, int len) {
		if (pos >= count)
			return -1;

		// The length is clipped to what remains: at pos 8 of count 10, len 5 copies 2 bytes and
		// returns 2.
		if (pos + len > count)
			len = count - pos;
		if (len <= 0)
			return 0;
		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	public long skip(long n) {
		if (pos + n > count)
			n = count - pos;
		if (n < 0)
			return 0;
		pos += n;
		return n;
	}

	public int available() {
		return count - pos;
	}

	public boolean markSupported() {
		return true;
	}

	public void mark(int readAheadLimit) {
		mark = pos;
	}

	public void reset() {
		pos = mark;
	}
}
