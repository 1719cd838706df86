/*
 * Finds the first occurrence of a pattern in a byte or char array by trying each start position in
 * turn from fromIndex, returning the start index or -1. An empty pattern returns fromIndex.
 */
package com.talbemex.oautil;

public class UtilBruteForceSearchStrategy implements UtilSearchStrategy
{


	public UtilBruteForceSearchStrategy()
	{
	}

	public int search(byte[] s, byte[] w, int fromIndex) throws UtilException
	{
		// handle the one-character search case specially
		if (w.length == 1)
		{
			// This path is needed because the general loop below, after a mismatch runs off the
			// end, still bumps wMatchIndex to 1, which would equal a one-element pattern's length.
			for (int i = fromIndex; i < s.length; i++)
			{
				if (s[i] == w[0])
				{
					return i;
				}
			}
			return -1;
		}

		int matchIndexOfs = fromIndex;

		int wMatchIndex = 0;
		while (wMatchIndex < w.length && matchIndexOfs < s.length)
		{
			while (matchIndexOfs < s.length && s[matchIndexOfs] != w[wMatchIndex])
			{
				// On a mismatch the scan restarts one past where the current attempt began: "ab"
				// in "aab" fails at index 1 and retries from 1, then matches.
				matchIndexOfs = matchIndexOfs - wMatchIndex + 1;
				wMatchIndex = 0;
			}
			matchIndexOfs++;
			wMatchIndex++;
		}
		if (wMatchIndex == w.length)
		{
			// matchIndexOfs is one past the last matched element, so subtracting the pattern
			// length gives the start.
			return matchIndexOfs - w.length;
		}
		return -1;
	}

	public int search(char[] s, char[] w, int fromIndex) throws UtilException
	{
		// handle the one-character search case specially
		if (w.length == 1)
		{
			for (int i = fromIndex; i < s.length; i++)
			{
				if (s[i] == w[0])
				{
					return i;
				}
			}
			return -1;
		}

		int matchIndexOfs = fromIndex;

		int wMatchIndex = 0;
		while (wMatchIndex < w.length && matchIndexOfs < s.length)
		{
			while (matchIndexOfs < s.length && s[matchIndexOfs] != w[wMatchIndex])
			{
				matchIndexOfs = matchIndexOfs - wMatchIndex + 1;
				wMatchIndex = 0;
			}
			matchIndexOfs++;
			wMatchIndex++;
		}
		if (wMatchIndex == w.length)
		{
			return matchIndexOfs - w.length;
		}
		return -1;
	}
}
