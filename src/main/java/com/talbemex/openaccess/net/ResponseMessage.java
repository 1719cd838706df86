/*
 * Reads a command's response through the base reader, then consumes one value of type 1 as a byte.
 */
package com.talbemex.openaccess.net;

import java.io.InputStream;

/**
 * A response message
 */
public class ResponseMessage extends PacketReader2 {
	protected int result;
	
	ResponseMessage(CommandMessage message, InputStream in)
		throws DriverException {
		super(message, in);
		readBytes();
	}
	
	private final void readBytes() throws DriverException {
		byte type = (byte) super.readTypedValue(1);
	}
}
