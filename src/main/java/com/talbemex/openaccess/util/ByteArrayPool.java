package com.talbemex.openaccess.util;

/**
 * <p>
 * Lends <code>byte[]</code> arrays of 32000 bytes from a small pool, rather
 * than allocating them as needed. When the pool is empty a new array is
 * allocated; larger requests are rounded up to a multiple of 32000 and
 * are not taken from the pool.
 * </p>
 */
public class ByteArrayPool {

	private static final ObjectVector pool = new ObjectVector();

	/**
	 * Fills the pool with one array.
	 */
	static {
		// One array is preallocated.
		for (int i = 0; i < 1; i++) {
			pool.push(new byte[32000]);
		}
	}

	/**
	 * Borrows a default array of 32000 bytes
	 * 
	 * @return a borrowed byte array of 32000 bytes
	 */
	public static final byte[] borrowDefault() {
		return borrow(32000);
	}

	/**
	 * Borrows a <code>byte[]</code> array of at least
	 * the given size; sizes up to 32000 come from the
	 * pool when it is not empty, larger sizes are rounded
	 * up to a multiple of 32000.
	 */
	public static final byte[] borrow(int size) {
		// Rounding can add up to 31999, so this bound keeps the rounded size within int range.
		if (size >= 2147483647 - 32000) {
			throw new ArrayIndexOutOfBoundsException(ErrorMessages.instance
					.getPrefixedMessage("err.bm.toobig"));
		}
		// Any size up to 32000, zero or negative included, gets a full 32000-byte array.
		if (size <= 32000) {
			synchronized (pool) {
				if (pool.getSize() > 0) {
					byte[] buf = (byte[]) pool.get(0);
					pool.remove(0);
					return buf;
				}
			}
			return new byte[32000];
		} else {
			// 32001 and 64000 give 64000; 64001 gives 96000.
			return new byte[32000 + ((size - 32000 - 1) / 32000 + 1) * 32000];
		}
	}

	/**
	 * The old array goes back to the pool; the caller must stop using it, since it may be lent out
	 * again.
	 */
	public static final byte[] extend(byte[] buf) {
		if (buf.length + 32000 >= 2147483647 - 32000) {
			throw new ArrayIndexOutOfBoundsException(ErrorMessages.instance
					.getPrefixedMessage("err.bm.toobig"));
		}
		byte[] newbuf = new byte[buf.length + 32000];
		System.arraycopy(buf, 0, newbuf, 0, buf.length);
		release(buf);
		return newbuf;
	}

	public static final byte[] resize(byte[] buf, int size) {
		// Never shrinks; a large enough array is returned as is.
		if (size <= buf.length) {
			return buf;
		}
		if (size >= 2147483647 - 32000) {
			throw new ArrayIndexOutOfBoundsException(ErrorMessages.instance
					.getPrefixedMessage("err.bm.toobig"));
		}
		byte[] newbuf = new byte[32000 + ((size - 32000 - 1) / 32000 + 1)
				* 32000];
		System.arraycopy(buf, 0, newbuf, 0, buf.length);
		release(buf);
		return newbuf;
	}

	/**
	 * Returns a byte array of 32000 bytes to the pool
	 * unless the pool already holds more than 4 arrays
	 */
	public static final void release(byte[] buf) {
		synchronized (pool) {
			// The check comes before the push, so the pool can reach 5 arrays; other lengths are
			// dropped. Nothing detects an array released twice, so release each one at most once.
			if (pool.getSize() <= 4 && buf.length == 32000) {
				pool.push(buf);
			}
		}
	}

}
