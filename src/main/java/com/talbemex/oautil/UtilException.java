/*
 * Builds exception messages from a numeric error code by looking the code up in a resource bundle
 * loaded once when the class is initialized. The constructors pass their code and arguments
 * through formatMessage, which falls back to a fixed internal-error text when lookup fails.
 * toIOException turns the exception into an IOException for stream callers.
 */
package com.talbemex.oautil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * exception class thrown by the utility classes
 */
public class UtilException extends Exception
{
	private static UtilLocalMessages messages;
	
	static {
		// Get localized messages.
		ResourceBundle bundle = ResourceBundle.getBundle("com.talbemex.oautil.UtilLocal");
		// Every constructor relies on messages, so the bundle must be found here or class
		// initialization fails.
		messages = new UtilLocalMessages();
		messages.setBundle(bundle);
	}

	// error code
	private int errorCode;

	//The next cause, if any.
	private UtilException cause;

	private boolean noLocalizedMessage;


	public UtilException(int errorCode, String[] theArgs)
	{
		super(formatMessage(errorCode, theArgs));
		this.errorCode = errorCode;
		this.cause = null;
	}


	public UtilException(int errorCode, String theArgs)
	{
		super(formatMessageArg(errorCode, theArgs));
		this.errorCode = errorCode;
		this.cause = null;
	}


	public UtilException(int errorCode)
	{
		// With null arguments formatMessage skips MessageFormat and the bundle text is returned as
		// stored.
		super(formatMessage(errorCode, (String[]) null));
		this.errorCode = errorCode;
		this.cause = null;
	}


	/**
	 * Unlike the other constructors, this one also records noLocalizedMessage, which decides what
	 * toIOException reports.
	 */
	public UtilException(int errorCode, boolean noLocalizedMessage)
	{
		// errorCode and noLocalizedMessage are stored as passed.
		super(formatMessage(errorCode, (String[]) null));
		this.errorCode = errorCode;
		this.noLocalizedMessage = noLocalizedMessage;
	}


	public static String formatMessage(int errorCode, String[] theArgs)
	{
		String msg = null;
		try {
			msg = messages.lookupMessage(errorCode, theArgs);
		}
		catch (Exception e) {
			// On failure the code is put into the first argument slot, replacing any first
			// argument the caller supplied, so the fallback text shows the code.
			if (theArgs == null) {
				theArgs = new String[1];
			}
			theArgs[0] = new String();
			theArgs[0] = Integer.toString(errorCode);
			msg = "Utility Internal Error - Could not load localized message for key: {0}";
		}

		if (theArgs != null) {
			msg = MessageFormat.format(msg, theArgs);
		}

		return msg;
	}


	public static String formatMessageArg(int errorCode, String theArg)
	{
		String theArgs[] = {theArg};
		return formatMessage(errorCode, theArgs);
	}


	static UtilException invalidArgument(String value) throws UtilException
	{
		if (value == null) {
			value = "unknown";
		}

		return new UtilException(1009, value);
	}


	public int getErrorCode()
	{
		return errorCode;
	}


	public boolean isNoLocalizedMessage()
	{
		return noLocalizedMessage;
	}


	public IOException toIOException()
	{
		if (noLocalizedMessage) {
			// This lookup bypasses formatMessage, so a missing key here throws instead of falling
			// back.
			return new IOException(messages.lookupMessage(1046, null));
		}
		else {
			return new IOException(this.getMessage());
		}
	}
}
