/*
 * Builds DriverExceptions with the index as the error code, the message from the inherited
 * lookups, and the SQLState read from the key err.sqlstate.<index>.
 */
package com.talbemex.openaccess.net;

import com.talbemex.openaccess.ResourceMessages;

/**
 * Protocol error messages factory.
 */
public class ErrorFactory extends ResourceMessages {
	/**
	 * Shared instance used by the static error helpers.
	 */
	public static final ErrorFactory INSTANCE = new ErrorFactory();

	public ErrorFactory() {
		super("com.talbemex.openaccess.net.net");
	}
	
	public DriverException createError(int index) {
		String message = getErrorMessage(index);
		String state = lookupSqlState(index);
		return new DriverException(message, state, index);
	}
	
	public DriverException createErrorWithArg(int index, String arg) {
		Object[] args = new Object[1];
		args[0] = arg;
		return createErrorWithArgs(index, args);
	}
	
	public DriverException createErrorWithArgs(int index, Object[] args) {
		String message = formatErrorMessage(index, args);
		String state = lookupSqlState(index);
		return new DriverException(message, state, index);
	}

	private final String lookupSqlState(int index) {
		String key = "err.sqlstate." + index;
		String state = getMessage(key);
		// Any SQLState text that begins with the inherited defaultMessage is treated as absent and
		// replaced by the generic HY000.
		boolean compare = defaultMessage.regionMatches(0,
													   state,
													   0,
													   defaultMessage.length());

		if (compare)
			state = "HY000";

		return state;
	}
}
