/*
 * Declares pattern search in byte or char arrays from a start index; implementations supply the
 * algorithm.
 */
package com.talbemex.oautil;

public interface UtilSearchStrategy
{
	public int search(byte[] arrayToSearch,	byte[] arrayToFind, int startSearchAtIndex)
		throws UtilException;
	public int search(char[] arrayToSearch,	char[] arrayToFind, int startSearchAtIndex)
		throws UtilException;
}
