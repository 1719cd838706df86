/*
 * Converts command types to wire bytes.
 */
package com.talbemex.openaccess.net;

/**
 * Maps command types to the codes sent on the wire. Command types 1 to 22 travel as their own
 * value, which is what PacketReader2 hands back to CommandMessage.
 */
public abstract class MessageTypeTable {

	/**
	 * The cast keeps the low 8 bits, so 200 becomes -56.
	 */
	protected byte toWireCode(int type) {
		return (byte) type;
	}
}
