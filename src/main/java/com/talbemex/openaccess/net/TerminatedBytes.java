package com.talbemex.openaccess.net;

import com.talbemex.openaccess.util.ByteArrayOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Terminated array of bytes.
 * 
 * This class is used to send and receive binary data. The first four bytes
 * are used to store the length of following data including the NULL
 * terminator byte that is appended after the data.
 */
public final class TerminatedBytes {
	private byte[] data;
	private byte[] encoded;
	
	/**
	 * Encodes at once, so data must not be null. The array is stored as given.
	 */
	TerminatedBytes(byte[] data, boolean open) throws DriverException {
		this.data = data;
		encode(open);
	}
	
	/**
	 * Re-encodes so getEncoded also works for received data.
	 */
	TerminatedBytes(DataInputStream in, boolean open) throws DriverException {
		decode(in, open);
		encode(open);
	}
	
	public byte[] getData() {
		return data;
	}
	
	public byte[] getEncoded() {
		return encoded;
	}

	public static int encodedLength(byte[] data) {
		return terminatedSize(data.length);
	}

	/**
	 * Example: 3 data bytes encode as 4 + 3 + 1 = 8 bytes.
	 */
	private static int terminatedSize(int length) {
		return 4 + length + 1;
	}

	private final void encode(boolean open) throws DriverException {
		int size = data.length;
		encoded = new byte[terminatedSize(size)];
		ByteArrayOutput arr = new ByteArrayOutput(encoded);
		DataOutputStream out = new DataOutputStream(arr);
		// The length counts the terminator, so it is size + 1.
		int dataSize = EndianUtil.toWireOrder(size + 1, open);
		
		try {
			out.writeInt(dataSize);
			arr.write(data, 0, size);
			// write string terminator
			arr.write(0);
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
	}
	
	private final void decode(DataInputStream in, boolean open)
		throws DriverException {
		try {
			int ssize = in.readInt();
			int size = EndianUtil.toWireOrder(ssize, open);
			// The length counts the terminator, which is read past and not kept.
			if (size < 1)
				throw new IOException("Invalid data length: " + size);
			data = readBytes(in, size - 1);
			in.readByte();
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
	}

	private static byte[] readBytes(DataInputStream in, int size)
		throws IOException {
		// Same chunked read as in PaddedBytes. It is bounded to 8192 bytes per allocation.
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
