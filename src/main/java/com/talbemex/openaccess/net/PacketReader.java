/*
 * Parses incoming packets in two stages: the first constructor reads and checks the 4-byte magic,
 * then the fixed header, from which PacketHeader builds fresh settings; the second takes such
 * settings and reads the version-specific body, replacing header and context with the result. Any
 * IOException becomes error 7531 carrying the IO message.
 */
package com.talbemex.openaccess.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The class implementing different protocol versions packet headers reading.
 */
public class PacketReader {
	DataInputStream input;
	ProtocolSettings context;
	PacketHeader header;
	
	public PacketReader(InputStream in) throws DriverException {
		input = new DataInputStream(in);
		readMagic();
		readHeader();
	}

	public PacketReader(InputStream in, ProtocolSettings context)
		throws DriverException {
		input = new DataInputStream(in);
		this.context = context;
		readPayload();
	}
	
	public ProtocolSettings getContext() {
		return context;
	}
	
	public PacketHeader getHeader() {
		return header;
	}
	
	private final void readMagic() throws DriverException {
		byte[] magic = new byte[4];
		try {
			input.readFully(magic);
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
		
		PacketHeader.verifyMagic(magic);
	}
	
	private final void readHeader() throws DriverException {
		byte majorVersion;
		byte minorVersion;
		byte flags;
		byte protocolType;
		int payloadLength;
		
		try {
			majorVersion = input.readByte();
			minorVersion = input.readByte();
			flags = input.readByte();
			protocolType = input.readByte();
			// Field order matches what PacketWriter writes: major, minor, flags, protocol type,
			// then the length, which PacketHeader converts to host order.
			payloadLength = input.readInt();
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
		
		// The constructor takes protocol type before flags, the reverse of the read order.
		header = new PacketHeader(majorVersion, minorVersion, protocolType,
								  flags, payloadLength);
		context = header.getContext();
	}
	
	private final void readPayload() throws DriverException {
		switch(context.getVersion()) {
		case 0:
			readExtendedPayload();
			break;
		
		case 1:
			readSimplePayload();
			break;
		
		case 3:
		case 4:
			
			// Versions 3 and 4 have no body here, while version 2 falls to the error like any
			// unknown version.
			break;
		
		default:
			throw ProtocolSettings.createError(7524);
		}
	}
	
	private final void readExtendedPayload() throws DriverException {
		int requestId;
		int sessionId;
		byte requestMode;
		int bufferSize;
		int timeout;
		byte version;
		
		try {
			requestId = input.readInt();
			bufferSize = input.readInt();
			requestMode = input.readByte();
			input.readByte();
			input.readByte();
			// Three padding bytes after the mode are read and dropped.
			input.readByte();
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
			
		PaddedBytes prefix = new PaddedBytes(input, context.isOpen());
		TerminatedBytes suffix = new TerminatedBytes(input, context.isOpen());
		
		try {
			sessionId = input.readInt();
			timeout = input.readInt();
			version = input.readByte();
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
			
		// Raw wire values go in; PacketHeader converts buffer size and timeout, and rejects
		// nonzero request or session ids and modes other than 0 and 1.
		header = new PacketHeader(context, requestId, bufferSize, requestMode,
								  prefix, suffix, sessionId, timeout, version);
		
		context = header.getContext();
	}
	
	private final void readSimplePayload() throws DriverException {
		int sessionId;
		int bufferSize;
		int flags;
		
		try {
			sessionId = input.readInt();
			bufferSize = input.readInt();
			flags = input.readInt();
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
			
		// The first int read is passed as the request id, which PacketHeader requires to be zero.
		header = new PacketHeader(context, sessionId, bufferSize, flags);
		context = header.getContext();
		
		// With zero flags a timeout int and a zero byte follow; otherwise the count of bytes
		// available without blocking becomes the timeout.
		if (context.getFlags() == 0) {
			int timeout;
			try {
				timeout = input.readInt();
			}
			catch (IOException ioe) {
				throw ProtocolSettings.createMessageError(
				7531, ioe.getMessage());
			}
			
			byte nullByte;
			try {
				nullByte = input.readByte();
			}
			catch (IOException ioe) {
				throw ProtocolSettings.createMessageError(
				7531, ioe.getMessage());
			}
			
			if (nullByte != 0)
				throw ProtocolSettings.createError(7532);
			
			context.setTimeout(timeout);
		}
		else {
			try {
				context.setTimeout(input.available());
			}
			catch (IOException ioe) {
				throw ProtocolSettings.createMessageError(
				7531, ioe.getMessage());
			}
		}
	}
}
