package com.talbemex.oautil;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

/**
 * A buffered Reader that reuses pooled fixed-length buffers
 */
public class UtilBufferedReader extends Reader
{

	/**
	 * the underlying reader
	 */
	private Reader source;

	/**
	 * Place to keep the read-ahead buffer
	 */
	private char buffer[];

	/**
	 * Shared by all instances. close pushes back only buffers of defaultBufferSize, so every
	 * pooled buffer has that length.
	 */
	private static final Stack<char[]> bufferPool=new Stack<char[]>();


	/**
	 * If markPos <= -1, there is no valid mark. A flag of -2 is set to mark that a mark
	 * has been invalidated.
	 */
	private int markPos=-1;

	/**
	 * The current limit on reads
	 */
	private int readAheadLimit=0;

	/**
	 * Default length of the buffer
	 */
	private static int defaultBufferSize=65536;

	/**
	 * expected length of the stream
	 */
	private long streamSize;

	/**
	 * chars read so far
	 */
	private long charsRead;

	/**
	 * end of valid data in the buffer
	 */
	private int bufferEnd;

	/**
	 * position in buffer
	 */
	private int bufferPos;


	/**
	 * size may be 0. It is compared with the running count of chars read to decide when reads can
	 * go straight to the caller's array.
	 */
	public UtilBufferedReader(Reader source, long size)
	{
		super(source);
		if (size < 0) {
			throw new IllegalArgumentException("Stream size <= 0");
		}

		this.source=source;
		this.streamSize=size;

		this.bufferEnd=0;
		this.bufferPos=0;
	}


	/**
	 * Throws IOException if the stream is closed
	 *
	 * @throws IOException
	 */
	private final void ensureOpen() throws IOException
	{
		if (source==null) {
			throw new IOException("Stream closed");
		}
	}


	/**
	 * Fills the input buffer, taking the mark into account if it is valid or our buffer is
	 * exhausted.
	 *
	 * @throws IOException
	 */
	private final void fill() throws IOException
	{
		// With a valid mark, the chars from markPos on are moved to index 0 of the buffer, or of a
		// larger one, and new data is read after them so reset can return there.
		int dst;
		if (markPos<=-1) {
			dst=0;
		}
		else {
			int deltaPos=bufferPos-markPos;

			// Once reading has passed readAheadLimit chars beyond the mark, the mark is dropped as
			// -2, and reset then reports "Mark invalid".
			if (deltaPos>=this.readAheadLimit) {
				markPos=-2;
				this.readAheadLimit=0;
				dst=0;
			}
			else {
				if (this.buffer==null) {
					if (this.readAheadLimit<=defaultBufferSize) {
						synchronized (bufferPool) {
							if (!bufferPool.isEmpty()) {
								this.buffer=bufferPool.pop();
							}
						}
					}
					if (this.buffer==null) {
						this.buffer=new char[this.readAheadLimit];
					}

					markPos=0;
					dst=deltaPos;
				}
				else {
					if (this.readAheadLimit<=this.buffer.length) {
						System.arraycopy(this.buffer, markPos, this.buffer, 0, deltaPos);

						markPos=0;
						dst=deltaPos;
					}
					else {
						char ncb[]=new char[this.readAheadLimit];
						System.arraycopy(this.buffer, markPos, ncb, 0, deltaPos);
						this.buffer=ncb;

						markPos=0;
						dst=deltaPos;
					}
				}

				this.bufferEnd=deltaPos;
				this.bufferPos=deltaPos;
			}
		}

		if (this.buffer==null) {
			synchronized (bufferPool) {
				if (!bufferPool.isEmpty()) {
					this.buffer=bufferPool.pop();
				}
			}
			if (this.buffer==null) {
				this.buffer=new char[defaultBufferSize];
			}
		}

		int n;
		// Repeats while the source returns 0, so fill ends either with new data or at end of
		// stream.
		do {
			n=this.source.read(this.buffer, dst, this.buffer.length-dst);
			this.charsRead+=n;
		}
		while (n==0);

		// At end of stream bufferPos and bufferEnd stay equal, so callers see an empty buffer and
		// report -1.
		if (n>0) {
			this.bufferEnd=dst+n;
			this.bufferPos=dst;
		}
	}


	@Override
	public int read() throws IOException
	{
		synchronized (lock) {
			ensureOpen();

			if (this.bufferPos>=this.bufferEnd) {
				fill();
				if (this.bufferPos>=this.bufferEnd) {
					return -1;
				}
			}

			return this.buffer[this.bufferPos++];
		}
	}


	/**
	 * reads part of an array
	 *
	 * @param cbuf
	 * @param off
	 * @param len
	 *
	 * @return
	 *
	 * @throws IOException
	 */
	private final int readBuffered(char[] cbuf, int off, int len) throws IOException
	{
		// If the bufferPos has advance past the end, put another buffer's worth of data in

		if (this.bufferPos>=this.bufferEnd) {
			// With no mark, reads of at least the default buffer size, or reads reaching the
			// expected stream size, bypass the buffer.
			if (((len>=defaultBufferSize)
					||(this.charsRead+len>=this.streamSize))
					&&(markPos<=-1)) {

				int n=this.source.read(cbuf, off, len);
				this.charsRead+=n;
				return n;
			}

			fill();
		}

		// if our buffer is empty or we are already at the end of the stream, leave it up to the caller to decide whether the stream has been exhausted

		if (this.bufferPos>=this.bufferEnd) {
			return -1;
		}

		// Copy characters to the array

		int bytesToGet=Math.min(len, this.bufferEnd-this.bufferPos);
		System.arraycopy(this.buffer, this.bufferPos, cbuf, off, bytesToGet);
		this.bufferPos+=bytesToGet;
		return bytesToGet;
	}


	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		synchronized (lock) {
			ensureOpen();

			// The (off+len)<0 test catches int overflow of off+len.
			if ((off<0)||(off>cbuf.length)||(len<0)||((off+len)>cbuf.length)||((off+len)<0)) {
				throw new IndexOutOfBoundsException();
			}
			else if (len==0) {
				return 0;
			}

			int nread=readBuffered(cbuf, off, len);
			if (nread<=0) {
				return nread;
			}

			// Continues only while the source is ready, so a read that has already got data does
			// not block for more.
			while ((nread<len)&&this.source.ready()) {
				int n=readBuffered(cbuf, off+nread, len-nread);
				if (n<=0) {
					break;
				}

				nread+=n;
			}

			return nread;
		}
	}


	@Override
	public long skip(long n) throws IOException
	{
		if (n<0L) {
			throw new IllegalArgumentException("skip value is negative");
		}

		synchronized (lock) {
			ensureOpen();

			long r=n;
			while (r>0) {
				if (this.bufferPos>=this.bufferEnd) {
					fill();
				}

				if (this.bufferPos>=this.bufferEnd) {
					break;
				}

				long d=this.bufferEnd-this.bufferPos;
				if (r<=d) {
					this.bufferPos+=r;
					r=0;
					break;
				}
				else {
					r-=d;
					this.bufferPos=this.bufferEnd;
				}
			}
			// This is less than n only when the end of the stream is reached.
			return n-r;
		}
	}


	@Override
	public boolean ready() throws IOException
	{
		synchronized (lock) {
			ensureOpen();

			return ((this.bufferPos<this.bufferEnd)||this.source.ready());
		}
	}


	@Override
	public boolean markSupported()
	{
		return true;
	}


	@Override
	public void mark(int readAheadLimit) throws IOException
	{
		if (readAheadLimit<0) {
			throw new IllegalArgumentException("Read-ahead limit < 0");
		}

		synchronized (lock) {
			ensureOpen();

			this.readAheadLimit=readAheadLimit;
			markPos=this.bufferPos;
		}
	}


	@Override
	public void reset() throws IOException
	{
		synchronized (lock) {
			ensureOpen();

			// -2 means the mark was invalidated by reading past its limit; -1 means mark was never
			// called.
			if (markPos<0) {
				throw new IOException((markPos==-2)
						? "Mark invalid" : "Stream not marked");
			}

			this.bufferPos=markPos;
		}
	}


	@Override
	public void close() throws IOException
	{
		synchronized (lock) {
			// A second close returns at once.
			if (source==null) {
				return;
			}

			source.close();
			source=null;

			if ((buffer!=null)&&(buffer.length==defaultBufferSize)) {
				bufferPool.push(buffer);
			}

			this.buffer=null;
		}
	}
}
