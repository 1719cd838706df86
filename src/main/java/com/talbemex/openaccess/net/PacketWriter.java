/*
 * Serializes an OutboundMessage at construction: the magic, an 8-byte header built by PacketHeader
 * from the message, then the body for the message's protocol version, all through one
 * DataOutputStream whose byte count getSize reports.
 */
package com.talbemex.openaccess.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The class implementing different protocol versions packet construction.
 */
public class PacketWriter {
	OutputStream output;
	DataOutputStream dataOutput;
	OutboundMessage message;
	PacketHeader header;
	
	PacketWriter(OutputStream out, OutboundMessage msg)
		throws DriverException {
		header = new PacketHeader(msg);
		output = out;
		dataOutput = new DataOutputStream(output);
		message = msg;
		
		writeMagic();
		writeHeader();
		writeBodyByVersion();
	}
	
	public int getSize() {
		// Counts only bytes written through this writer: with empty prefix and suffix that is 12
		// header bytes plus 12 fixed, 8 prefix, 5 suffix and 9 trailing body bytes, 46 in all.
		return dataOutput.size();
	}
	
	private final void writeMagic() throws DriverException {
		try {
			dataOutput.write(ProtocolSettings.HEADER_ONE);
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
					7531, ioe.getMessage());
		}
	}
	
	private final void writeHeader() throws DriverException {
		try {
			dataOutput.writeByte(header.getMajorVersion());
			dataOutput.writeByte(header.getMinorVersion());
			dataOutput.writeByte(header.getFlags());
			dataOutput.writeByte(header.getProtocolType());
			dataOutput.writeInt(EndianUtil.toWireOrder(header.getPayloadLength(),
					message.isOpen()));
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
				7531, ioe.getMessage());
		}
	}
	
	private final void writeBodyByVersion() throws DriverException {
		switch(message.getVersion()) {
		case 0:
			writeBodyV0();
		break;
		
		default:
			// Only version 0 has a body writer; this error comes after the magic and header are
			// already on the stream.
			throw ProtocolSettings.createError(7524);
		}
	}
	
	private final void writeBodyV0() throws DriverException {
		try {
			dataOutput.writeInt(header.getRequestId());
			dataOutput.writeInt(EndianUtil.toWireOrder(message.getBufferSize(),
					message.isOpen()));
			dataOutput.write(header.getMode());
			int pad = 0;
			// Three zero bytes pad the mode byte to a 4-byte word, matching the three bytes the
			// reader skips.
			dataOutput.write(pad);
			dataOutput.write(pad);
			dataOutput.write(pad);
			
			PaddedBytes prefix = new PaddedBytes(message.getPrefix(),
					message.isOpen());
			dataOutput.write(prefix.getEncoded());
			
			TerminatedBytes suffix = new TerminatedBytes(message.getSuffix(),
					message.isOpen());
			
			dataOutput.write(suffix.getEncoded());
			dataOutput.writeInt(header.getSessionId());
			dataOutput.writeInt(EndianUtil.toWireOrder(message.getTimeout(),
					message.isOpen()));
			dataOutput.writeByte(0);
		}
		catch (IOException ioe) {
			// Unlike the other writes, this failure carries no IO message.
			throw ProtocolSettings.createError(7531);
		}
	}
}
