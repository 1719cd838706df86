/*
 * Holds a PrintWriter that callers set directly or through setWriter; the static trace method has
 * an empty body, so calling it does nothing.
 */
package com.talbemex.oautil;

import java.io.PrintWriter;

public final class UtilDebug
{

	public PrintWriter writer;


	public final void setWriter(PrintWriter newWriter)
	{
		writer = newWriter;
	}


	public static final void trace(String text, boolean withTrace)
	{
	}
}
