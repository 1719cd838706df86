/*
 * Converts between byte arrays, chars and Strings. Single-byte forms treat each byte as unsigned
 * and keep only a char's low 8 bits; two-byte UCS-2 forms put the high byte first. Lengths are
 * taken from the caller, not from the arrays.
 */
package com.talbemex.oautil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * utility functions to translate from byte arrays to Strings and vice versa
 */
public class UtilDataConversions
{

	private static final char[] HEX_DIGITS = new char[]{
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};


	public static String bytesToLatin1(byte[] bytes, int length)
	{
		char[] copy = new char[length];

		for (int Nx = 0; Nx < length; Nx++) {
			// Masking stops sign extension, so byte -23 becomes char 0xE9 rather than a negative
			// value.
			copy[Nx] = (char) (bytes[Nx] & 0xFF);
		}

		return new String(copy);
	}


	public static String bytesToUcs2String(byte[] bytes, int length)
	{
		// length counts bytes, two per char, so 6 bytes give 3 chars.
		char[] copy = new char[length / 2];

		for (int srcCount = 0, destCount = 0; srcCount < length; srcCount += 2, destCount++) {
			copy[destCount] = (char) (((bytes[srcCount] & 0xFF) << 8) | (bytes[srcCount + 1] & 0xFF));
		}

		return new String(copy);
	}


	public static String bytesToHex(byte[] bytes, int length)
	{
		StringBuffer hexString = new StringBuffer(length * 2);
		for (int Nx = 0; Nx < length; Nx++) {
			// The mask removes sign extension from the shift: byte -1 shifted right by four stays
			// -1, and masking gives 15, so -1 prints as "FF".
			hexString.append(HEX_DIGITS[(bytes[Nx] >> 4) & 0xF]);
			hexString.append(HEX_DIGITS[bytes[Nx] & 0xF]);
		}

		return hexString.toString();
	}


	public static final InputStream stringToStream(String s)
	{
		ByteArrayInputStream bs = null;

		// A null String gives a null stream, not an empty one.
		if (s != null) {
			char[] dest = s.toCharArray();
			byte[] src = new byte[dest.length];
			for (int srcCount = 0; srcCount < dest.length; srcCount++) {
				// The cast keeps only the low 8 bits, so chars above 255 lose their high byte.
				src[srcCount] = (byte) dest[srcCount];
			}

			bs = new ByteArrayInputStream(src);
		}

		return bs;
	}


	/**
	 * convert the supplied bytes to chars, each byte taken as an unsigned value
	 *
	 * @param src
	 * @param srcOfs
	 * @param len
	 *
	 * @return
	 */
	public static char[] bytesToChars(byte[] src, int srcOfs, int len)
	{
		char[] dest = new char[len];
		int destCount = 0;

		for (int srcCount = srcOfs; destCount < len; srcCount++, destCount++) {
			dest[destCount] = (char) (src[srcCount] & 0xFF);
		}

		return dest;
	}


	public static byte[] charsToUcs2Bytes(char[] src, int srcOfs, int len)
	{
		byte[] dest = new byte[len * 2];
		int destCount = 0;

		for (int srcCount = srcOfs; len-- > 0; srcCount++, destCount += 2) {
			// The high byte goes first, so char 0x1234 becomes bytes 0x12 then 0x34.
			dest[destCount] = (byte) (src[srcCount] >> 8);
			dest[destCount + 1] = (byte) (src[srcCount]);
		}

		return dest;
	}


	public static void copyCharsToBytes(char[] chars, int charOfs, byte[] bytes, int byteOfs, int len)
	{
		for (int srcCount = charOfs, destCount = byteOfs; len-- > 0; srcCount++, destCount++) {
			bytes[destCount] = (byte) chars[srcCount];
		}
	}


	public static void copyBytesToChars(byte[] bytes, int byteOfs, char[] chars, int charOfs, int len)
	{
		// len counts bytes, so the number of chars written is len / 2, rounded down.
		int count = len / 2;
		for (int srcCount = byteOfs, destCount = charOfs; count-- > 0; srcCount += 2, destCount++) {
			chars[destCount] = (char) (((bytes[srcCount] & 0xFF) << 8) | (bytes[srcCount + 1] & 0xFF));
		}
	}
}
