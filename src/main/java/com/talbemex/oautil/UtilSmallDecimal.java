/*
 * Holds a decimal as a long unscaled value plus a scale, the number of fractional digits, so value
 * 12345 with scale 2 means 123.45. It converts to a double, a truncated long, a plain decimal
 * string, and 8 big-endian bytes of the unscaled value. The fields have package access and no
 * setters.
 */
package com.talbemex.oautil;

public class UtilSmallDecimal
{
	// Unscaled value and the number of digits after the decimal point.
    long		value;
    int			scale;

	private static final char[] zeros = 
	{
		'0','0','0','0','0','0','0','0','0','0',	// 0...9
		'0','0','0','0','0','0','0','0','0','0'	// 10...19
    };

	private static final double[] powersOfTen = 
	{
		(double)1,
		(double)10,
		(double)100,
		(double)1000,
		(double)10000,
		(double)100000,
		(double)1000000,
		(double)10000000,
		(double)100000000,
		(double)1000000000,
		(double)10000000000L,
		(double)100000000000L,
		(double)1000000000000L,
		(double)10000000000000L,
		(double)100000000000000L,
		(double)1000000000000000L,
		(double)10000000000000000L,
		(double)100000000000000000L,
		(double)1000000000000000000L,
		(double)10000000000000000000d,
		(double)100000000000000000000d
	};

	private static final long[] longPowersOfTen = 
	{
		(long)1,
		(long)10,
		(long)100,
		(long)1000,
		(long)10000,
		(long)100000,
		(long)1000000,
		(long)10000000,
		(long)100000000,
		(long)1000000000,
		(long)10000000000L,
		(long)100000000000L,
		(long)1000000000000L,
		(long)10000000000000L,
		(long)100000000000000L,
		(long)1000000000000000L,
		(long)10000000000000000L,
		(long)100000000000000000L,
		(long)1000000000000000000L,
	};

	public double	 doubleValue()
	{
		// scale must be 0 to 20, the size of powersOfTen; the division is done in double, so 12345
		// at scale 2 gives 123.45.
		return value / powersOfTen[scale];
	}

	public long	 longValue()
	{
		// Past 18, a power of ten no longer fits in a long, so the result is 0; otherwise integer
		// division truncates toward zero, so -12345 at scale 2 gives -123.
		if (scale > 18)
			return 0;

		return value / longPowersOfTen[scale];
	}

	//**************************************************************************
	//   Method:           toString
	//   Description:      Convert to a decimal string.
	//**************************************************************************
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(24);

		sb.append(value);

		if (scale > 0)
		{
			// Leading zeros are added when there are no more digits than the scale, so at least
			// one digit precedes the point: 5 at scale 3 becomes 0005 and then 0.005, and -5
			// becomes -0.005. insertCount+1 must not exceed the 20 entries of zeros.
			int insertCount = scale - sb.length();

			if (value < 0)
				++insertCount;

			if (insertCount >= 0)
			{
				if (value >= 0)
					sb.insert(0, zeros, 0, insertCount+1);
				else
					sb.insert(1, zeros, 0, insertCount+1);
			}

			// 12345 at scale 2 needs no zeros and becomes 123.45.
			sb.insert(sb.length() - scale, '.');
		}

		return sb.toString();
	}

	public byte[] toBytes()
	{
		byte[] byteArray = new byte[8];

		long x = value;

		// Byte 0 is the most significant, so 258 gives 0,0,0,0,0,0,1,2; negative values keep their
		// two's-complement bytes.
		byteArray[7] = (byte)x;
		x >>= 8;
		byteArray[6] = (byte)x;
		x >>= 8;
		byteArray[5] = (byte)x;
		x >>= 8;
		byteArray[4] = (byte)x;
		x >>= 8;
		byteArray[3] = (byte)x;
		x >>= 8;
		byteArray[2] = (byte)x;
		x >>= 8;
		byteArray[1] = (byte)x;
		x >>= 8;
		byteArray[0] = (byte)x;

		return byteArray;
	}

	public int	getScale()
	{
		return scale;
	}
}
