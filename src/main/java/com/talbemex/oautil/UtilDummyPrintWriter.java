/*
 * Supplies a PrintWriter backed by Writer.nullWriter, so writes and flushes have no effect.
 */
package com.talbemex.oautil;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer that discards all output.
 */
public class UtilDummyPrintWriter extends PrintWriter
{

	public UtilDummyPrintWriter()
	{
		super(Writer.nullWriter());
	}
}
