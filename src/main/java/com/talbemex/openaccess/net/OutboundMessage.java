package com.talbemex.openaccess.net;

import java.io.OutputStream;

/**
 * The class used to send a packet to the remote end.
 *
 * The caller sets various connection parameters, and then calls the
 * method writeTo to store the outgoing data bytes in the provided
 * output stream.
 */
public class OutboundMessage extends ProtocolSettings {
	
	/**
	 * The protocol packet constructor. The protocol settings are
	 * stored locally based on protocol version used for instantiation.
	 * 
	 * @param bufferSize - the data buffer size in bytes
	 * @param timeout - the network timeout
	 * @param prefix - an arbitrary prefix data
	 * @param suffix - an arbitrary suffix data
	 */
	OutboundMessage(int bufferSize, int timeout, byte[] prefix, byte[] suffix)
		throws DriverException {
		// Always version 0, the only version PacketWriter can write. A null prefix or suffix
		// leaves the existing setting unchanged.
		super(0, bufferSize, timeout);
		
		if (prefix != null)
			setPrefix(prefix);
		
		if (suffix != null)
			setSuffix(suffix);
	}

	/**
	 * A method to serialize this packet to a given output stream. It will
	 * return the number of bytes written to the output stream.
	 *
	 * @param arr the output stream to get the packet stored in
	 * @throws DriverException
	 */
	public int writeTo(OutputStream arr) throws DriverException {
		// Each call writes a complete new packet and returns the bytes written by that call.
		PacketWriter writer = new PacketWriter(arr, this);
		return writer.getSize();
	}
}
