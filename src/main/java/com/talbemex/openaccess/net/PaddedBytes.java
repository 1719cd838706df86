package com.talbemex.openaccess.net;

import com.talbemex.openaccess.util.ByteArrayOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The class implementing padded arrays of bytes. 
 *
 * This class is used to send and receive binary data. The first four bytes
 * are used to store the length of following data. Data lengths always end
 * at an integer word boundary by adding 1 to 3 NULL bytes if needed to maintain
 * this rule. If payload data length fits a 4 byte boundary well, then a
 * complete word of 4 NULL bytes is added.
 */
public final class PaddedBytes {
	/**
	 * Written once for each filler position.
	 */
	private static final byte[] zeroPad = new byte[]{ 0x00 };
	private byte[] payload;
	private byte[] encoded;
	
	/**
	 * Encodes at once, so data must not be null. The array is stored as given.
	 */
	PaddedBytes(byte[] data, boolean open) throws DriverException {
		payload = data;
		encode(open);
	}

	/**
	 * The constructor for received data.
	 *
	 * @param in the stream to read from
	 * @param open a protocol settings consistency flag to determine the endianness
	 * @throws DriverException
	 */
	PaddedBytes(DataInputStream in, boolean open) throws DriverException {
		decode(in, open);
	}
	
	public byte[] getEncoded() {
		return encoded;
	}
	
	public byte[] getPayload() {
		return payload;
	}

	/**
	 * A public method to calculate total size of the padded data field.
	 *
	 * @param data an array of bytes
	 * @return the total padded field length
	 */
	public static int encodedLength(byte[] data) {
		return totalSize(data.length);
	}
	
	/**
	 * Examples: size 8 gives 12 - 8 = 4, size 5 gives 8 - 5 = 3, size 0 gives 4.
	 */
	private static int paddingFor(int size) {
		// up to the next word boundary, between 1 and 4
		return (((size / 4) + 1) << 2) - size;
	}
	
	/**
	 * Example: 5 data bytes encode as 4 + 5 + 3 = 12 bytes.
	 */
	private static int totalSize(int size) {
		int padding = paddingFor(size);
		return 4 + size + padding;
	}

	/**
	 * A private method to encode the payload as a padded data chunk.
	 *
	 * @param open flag indicating whether the data has to be encoded
	 *             in the network or the host byte order
	 * @throws DriverException
	 */
	private final void encode(boolean open) throws DriverException {
		int size = payload.length;
		// The length field counts the data bytes only, not the filler.
		int ssize = EndianUtil.toWireOrder(size, open);
		int totalSize = totalSize(size);
		int padLength = paddingFor(size);
		encoded = new byte[totalSize];
		ByteArrayOutput arr = new ByteArrayOutput(encoded);
		DataOutputStream out = new DataOutputStream(arr);
		
		try {
			// length
			out.writeInt(ssize);
			// data bytes
			arr.write(payload, 0, size);
			// filler
			for (int index = 0; index < padLength; index++)
				arr.write(zeroPad, 0, 1);
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
	}

	/**
	 * A method to read padded data from the wire. The array returned
	 * starts at zero and does not contain the filler bytes.
	 *
	 * @param in the stream to read from
	 * @param open flag indicating whether the stream is encoded
	 *             in the network or the host byte order
	 * @throws DriverException
	 */
	private final void decode(DataInputStream in, boolean open)
	throws DriverException {
		
		try {
			int ssize = in.readInt();
			// A byte swap is its own inverse, so this gives the same value as toHostOrder. A
			// negative length fails before any bytes are read.
			int size = EndianUtil.toWireOrder(ssize, open);
			if (size < 0)
				throw new IOException("Invalid data length: " + size);
			// The filler length is derived from the size, and the filler bytes are not checked.
			int padLength = paddingFor(size);
			payload = readBytes(in, size);
			// skip filler bytes
			in.skipBytes(padLength);
		}
		catch (IOException ioe) {
			throw ProtocolSettings.createMessageError(
			7531, ioe.getMessage());
		}
	}

	private static byte[] readBytes(DataInputStream in, int size)
		throws IOException {
		// Reads in chunks of at most 8192 bytes, so a large declared length does not allocate
		// everything up front. A stream that ends early throws EOFException. Size 0 returns an
		// empty array.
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
