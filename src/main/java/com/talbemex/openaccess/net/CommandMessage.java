package com.talbemex.openaccess.net;

import java.io.OutputStream;

/**
 * The class used to send a packet to the remote end.
 *
 * The caller sets various connection parameters, and then calls the
 * method writeTo to store the outgoing data bytes in the provided
 * output stream.
 */
public class CommandMessage {
	private byte[] payload;
	private int payloadLength;
	private int type;
	
	/**
	 * The command packet constructor for a command without payload.
	 * 
	 * @param type - the command type
	 */
	CommandMessage(int type) throws DriverException {
		// The type is checked before any field is set.
		checkType(type);
		this.type = type;
		payload = new byte[0];
		payloadLength = 0;
	}

	/**
	 * The command packet constructor for a command with payload.
	 * 
	 * @param type - the command type
	 * @param payload - the command payload
	 */
	CommandMessage(int type, byte[] payload) throws DriverException {
		checkType(type);
		this.type = type;
		// The array is stored as given. A null payload throws NullPointerException here.
		this.payload = payload;
		this.payloadLength = payload.length;
	}
	
	public int getType() {
		return type;
	}
	
	public byte[] getPayload() {
		return payload;
	}
	
	/**
	 * A method to serialize this packet to a given output stream.
	 *
	 * @param arr the output stream to get the packet stored in
	 * @throws DriverException
	 */
	public int writeTo(OutputStream arr) throws DriverException {
		PacketWriter2 writer = new PacketWriter2(arr, this);
		return writer.getSize();
	}
	
	protected void checkPayload(byte[] bytes) throws DriverException {
		// Payloads over 20 bytes fail with 7572. The constructors do not call this.
		if (bytes.length > 20)
			throw createError(7572);
	}
	
	public static DriverException createError(int index) {
		return ErrorFactory.INSTANCE.createError(index);
	}
	
	public static DriverException createErrorWithMessage(int index, String arg) {
		return ErrorFactory.INSTANCE.createErrorWithArg(index, arg);
	}
	
	private final void checkType(int type) throws DriverException {
		
		// Only types 1 to 22 are accepted. Any other value fails with 7571.
		switch(type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
			break;
		default:
			throw createError(7571);
		}
	}
}
