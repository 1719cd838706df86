package com.talbemex.openaccess.util;

/**
 * Checked exception holding an int code; the no-argument constructor uses -3.
 */
public class ErrorCodeException extends Exception {
	int code;


	public ErrorCodeException(int code) {
		this.code = code;
	}

	public ErrorCodeException() {
		this.code = -3;
	}

	public int getCode() {
		return code;
	}
}
