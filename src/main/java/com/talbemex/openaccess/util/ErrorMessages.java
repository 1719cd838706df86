package com.talbemex.openaccess.util;

import com.talbemex.openaccess.ResourceMessages;

/**
 * Shared message lookup, built on ResourceMessages with base name
 * com.talbemex.openaccess.net.util.
 */
public class ErrorMessages extends ResourceMessages {
public static final ErrorMessages instance = new ErrorMessages();

public ErrorMessages() {
	super("com.talbemex.openaccess.net.util");
}
}
