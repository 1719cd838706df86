/*
 * Declares a callback that receives each token together with a UtilTransliterator.
 */
package com.talbemex.oautil;

public interface UtilStringStream
{
	public void process(String token, UtilTransliterator transliterator)
		throws Exception;
}
