/*
 * Finds the first occurrence of a pattern in a byte or char array using a bad-character shift
 * table rebuilt on every call. Both overloads align the pattern's last element with the text,
 * compare right to left, and on a mismatch jump forward by the larger of the table shift and the
 * count of elements already examined. They return the match's start index or -1.
 */
package com.talbemex.oautil;

/**
 * searches using the Boyer-Moore method
 */
public class UtilBoyerMooreSearchStrategy implements UtilSearchStrategy
{

	public int search(byte[] s, byte[] w, int fromIndex)
			throws UtilException
	{
		// The inclusive limit is the last index of s, so the whole array after fromIndex is
		// searched.
		return searchBytesLimited(s, w, fromIndex, s.length - 1);
	}

	// searches a byte array from a starting index to a max index for a match, returns index where found, -1 if not found
	public int searchBytesLimited(byte[] b, byte[] pattern, int startindex, int maxindex)
			throws UtilException
	{
		int[] badShiftTable = new int[256];
		int actualMaxIndex;
		if (b.length - 1 < maxindex) {
			actualMaxIndex = b.length - 1;
		}
		else {
			actualMaxIndex = maxindex;
		}

		// The pattern must fit between startindex and the limit, for example a 3-byte pattern from
		// 8 needs index 10 to be within range.
		if ((startindex + pattern.length - 1) > actualMaxIndex) {
			return -1;
		}

		buildByteShiftTable(badShiftTable, pattern);

		int bIndex = startindex + pattern.length - 1;
		int patternIndex = pattern.length - 1;

		while (patternIndex >= 0) {
			if (b[bIndex] == pattern[patternIndex]) {
				bIndex--;
				patternIndex--;
			}
			else {

				int badShift = badShiftTable[byteIndex(b[bIndex])];
				// Pattern "abc" in "xxabc" from 0: index 2 holds 'a', its table shift is 2 and one
				// element was examined, so the scan moves to 4, where "abc" matches backward.
				bIndex = bIndex + ((pattern.length - patternIndex) > badShift ? (pattern.length - patternIndex) : badShift);//use the bigger shift

				if (bIndex > actualMaxIndex) {
					return -1;
				}
				patternIndex = pattern.length - 1;
			}
		}
		// After a full match the index sits one before the match start, so adding one gives the
		// start.
		return bIndex + 1;
	}


	public int search(char[] s, char[] w, int fromIndex)
			throws UtilException
	{
		// The table has one slot per char value because charIndex uses the char itself as the
		// index.
		int[] badShiftTable = new int[65536];

		if ((fromIndex + w.length - 1) >= s.length) {
			return -1;
		}

		buildCharShiftTable(badShiftTable, w);

		int sMatchIndex = fromIndex + w.length - 1;
		int wMatchIndex = w.length - 1;

		while (wMatchIndex >= 0) {
			if (s[sMatchIndex] == w[wMatchIndex]) {
				sMatchIndex--;
				wMatchIndex--;
			}
			else {

				int badShift = badShiftTable[charIndex(s[sMatchIndex])];
				sMatchIndex = sMatchIndex + ((w.length - wMatchIndex) > badShift ? (w.length - wMatchIndex) : badShift);//use the bigger shift

				if (sMatchIndex >= s.length) {
					return -1;
				}
				wMatchIndex = w.length - 1;
			}
		}
		return sMatchIndex + 1;
	}


	private final void buildByteShiftTable(int[] badShiftTable, byte[] w)
	{

		for (int i = 0; i < badShiftTable.length; i++) {
			badShiftTable[i] = w.length;
		}

		for (int i = 0; i < w.length; i++) {
			// Later occurrences overwrite earlier ones, so each value keeps the distance from its
			// last occurrence to the end; for "abc" that is a 2, b 1, c 0, and absent values keep
			// the full length.
			badShiftTable[byteIndex(w[i])] = (w.length - i - 1);
		}
	}


	private final void buildCharShiftTable(int[] badShiftTable, char[] w)
	{

		for (int i = 0; i < badShiftTable.length; i++) {
			badShiftTable[i] = w.length;
		}

		for (int i = 0; i < w.length; i++) {
			badShiftTable[charIndex(w[i])] = (w.length - i - 1);
		}
	}


	// so -128 maps to 0, -127 maps to 1, ..127 maps to 255
	private final int byteIndex(byte ch)
	{

		return (ch + 128);
	}


	private final int charIndex(char ch)
	{

		return ch;
	}
}
