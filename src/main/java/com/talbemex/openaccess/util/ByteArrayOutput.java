package com.talbemex.openaccess.util;

import java.io.IOException;
import java.io.OutputStream;

/** Writes into a fixed region of a byte array. Throws an IOException
 * when a write does not fit into the rest of the region.
 */
public class ByteArrayOutput extends OutputStream {
	protected byte[] buf;
	protected int start;
	protected int end;
	protected int pos;

	public ByteArrayOutput(byte[] buf) {
		this(buf, 0, buf.length);
	}

	/**
	 * Writes go to buf from begin up to, but not including, end.
	 */
	public ByteArrayOutput(byte[] buf, int begin, int end) {
		this.buf = buf;
		this.start = begin;
		this.end = end;
		this.pos = begin;
	}

	public final void write(int b) throws IOException {
		if (pos >= end) {
			throw new IOException(ErrorMessages.instance.getPrefixedMessage("err.ba.oob"));
		}
		buf[pos++] = (byte)(b);
	}

	public final void write(byte[] b, int off, int len) throws IOException {
		// A zero or negative len writes nothing and never throws.
		if (len <= 0) return;
		// A write that does not fit copies the part that does, then throws: with 3 bytes left and
		// len 5, 3 are copied and the region ends full.
		int count = (pos + len > end) ? end - pos : len;
		System.arraycopy(b, off, buf, pos, count);
		pos += count;
		if (count < len) {
			throw new IOException(ErrorMessages.instance.getPrefixedMessage("err.ba.oob"));
		}
	}
}
