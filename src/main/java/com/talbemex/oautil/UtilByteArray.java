package com.talbemex.oautil;

public class UtilByteArray
{

	/**
	 * get a copy of a byte array of the specified length
	 *
	 * If the new length is longer than the old one, the array will be padded
	 * with zeros
	 *
	 * @param original the original byte array
	 * @param newLength the length of the new array
	 * @return a new byte array, or the original if it is null or the length is negative
	 */
	public static byte[] copyOf(byte original[], int newLength)
	{
		if ((original==null)||(newLength<0)) {
			return original;
		}

		// Positions beyond the original length stay zero; for example copyOf({1,2}, 3) gives
		// {1,2,0}.
		byte[] newArray=new byte[newLength];
		System.arraycopy(original, 0, newArray, 0, Math.min(original.length, newLength));
		return newArray;
	}
}
