/*
 * Small string helpers for counting whitespace, testing ASCII alphanumerics, comparing
 * case-insensitively with results of -1, 0 or 1, and trimming one or both ends. trimSide selects a
 * side by code (0 both, 1 left, 2 right) and counts edge characters through countEdgeWhitespace,
 * which uses skipWhitespace for the left side.
 */
package com.talbemex.oautil;

public class UtilStringFunctions
{
	public static int skipWhitespace(String s, int initialCount)
	{
		int i = initialCount;
		int c = 0;

		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
		{
			++c;
			++i;
		}
		// Returns how many whitespace characters follow initialCount, not the index after them;
		// for "  ab" starting at 0 it returns 2.
		return c;
	}

	public static boolean isAlphanumeric(char c)
	{
		if (((c >= 'a') && (c <= 'z')) ||
			((c >= 'A') && (c <= 'Z')) ||
			((c >= '0') && (c <= '9')))
			return true;
		else
			return false;
	}

	public static int compareIgnoreCase(final String x, final String y)
	{
		final int xEnd = x.length();
		final int yEnd = y.length();
		
		char ch1;
		char ch2;
		char ch1U;
		char ch2U;
		
		for (int i = 0; i < xEnd && i < yEnd; i++)
		{
			if ((ch1 = x.charAt(i)) == (ch2 = y.charAt(i)))
				continue;
			
			if ((ch1U = Character.toUpperCase(ch1)) == (ch2U = Character.toUpperCase(ch2)))
				continue;
	
			// Characters are compared after upper-casing and only the sign is kept; when one
			// string is a prefix of the other, the shorter one sorts first.
			return (ch1U - ch2U > 0) ? 1 : -1;
		}	

		if (xEnd == yEnd)
			return 0;
		
		if (xEnd < yEnd)
			return -1;
		
		return 1;
	}

	public static int compareNatural(String x, String y)
	{
		final int xEnd = x.length();
		final int yEnd = y.length();
		
		char ch1;
		char ch2;
		char ch1U;
		char ch2U;
		
		boolean ch1AlphaNumeric;
		boolean ch2AlphaNumeric;

		
		for (int i = 0; i < xEnd && i < yEnd; i++)
		{
			if ((ch1 = x.charAt(i)) == (ch2 = y.charAt(i)))
				continue;
			
			if ((ch1U = Character.toUpperCase(ch1)) == (ch2U = Character.toUpperCase(ch2)))
				continue;

			// When the characters differ, a non-alphanumeric one such as a padding space sorts
			// first; "A B" precedes "AB" because the space meets B before any character codes are
			// compared.
			ch1AlphaNumeric = isAlphanumeric(ch1);
			ch2AlphaNumeric = isAlphanumeric(ch2);

			// Blank paddings precede alphanumeric chars
			if (!ch1AlphaNumeric && ch2AlphaNumeric)
				return -1;
			else if (ch1AlphaNumeric && !ch2AlphaNumeric)
				return 1;
			
			return (ch1U - ch2U > 0) ? 1 : -1;
		}	

		if (xEnd == yEnd)
			return 0;
		
		if (xEnd < yEnd)
			return -1;
		
		return 1;
	}

	public static String trimSide(String data, int trimSide)
	{
		int start = 0,end = 0;
		int count = 0;
		String s = null;

		if (data != null)
		{
			if (trimSide == 0)
				s = data.trim();
			else
			{
				end = data.length();

				// Any trimSide other than 0, 1 or 2 returns data unchanged, and null data returns
				// null.
				if (trimSide == 1) // LEFT
					start = countEdgeWhitespace(data, start, 1);
				else if (trimSide == 2) // RIGHT
					end = end - countEdgeWhitespace(data, 0, 2);

				s = data.substring(start, end);
			}
		}

		return s;
	}

	public static int countEdgeWhitespace(String s, int initialCount, int eSide)
	{
		int i;
		int c = 0;
		char ch;

		if (eSide == 2)
		{
			int end = s.length() - 1;
			// Scanning runs backward from initialCount, or from the last character when
			// initialCount is 0 or less, and also counts control characters below space; for
			// example, "  ab " with side 2 counts one and trimSide returns "  ab".
			if (initialCount <= 0 && s.length() > 0)
				initialCount = end;
				
			for (i = initialCount; i >= 0 && i <= end; --i)
			{
				ch = s.charAt(i);
				if (Character.isWhitespace(ch) || ch < ' ')
					++c;
				else
					break;
			}
		}
		else
			c = skipWhitespace(s, initialCount);

		return c;
	}
}
