package com.talbemex.openaccess.net;

/**
 * Endian normalizer.
 */
public class EndianUtil {
	/**
	 * The function to transform an integer read from the wire
	 * to the host format.
	 * 
	 * @param value the value to transform
	 * @param isLittle true if the value is returned unchanged, false to swap its bytes
	 * @return the converted integer
	 */
	public static int toHostOrder(int value, boolean isLittle) {
		// Both conversions are the same operation, because a byte swap undoes itself.
		if (isLittle)
			return value;
		else
			return swapBytes(value);
	}
	
	/**
	 * The function to transform an integer to the wire format.
	 * 
	 * @param value the value to transform
	 * @param isLittle true if the value is returned unchanged, false to swap its bytes
	 * @return the converted integer
	 */
	public static int toWireOrder(int value, boolean isLittle) {
		if (isLittle)
			return value;
		else
			return swapBytes(value);
	}

	/**
	 * The function to swap the integer bytes.
	 *
	 * @param value the input integer
	 * @return the input integer with swapped byte positions (BE to LE or vice versa)
	 */
	private static int swapBytes(int value) {
		// Example: 0x11223344 becomes 0x44332211. The unsigned shift of the top byte keeps sign
		// bits from spreading.
		return ((value & 0xff) << 24) | ((value & 0xff00) << 8) |
		((value & 0xff0000) >> 8) | ((value & ~0xffffff) >>> 24);
	}
}
