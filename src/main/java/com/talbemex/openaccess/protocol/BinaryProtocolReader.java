/*
 * Decodes values from a byte-array input in a compact binary format. Fixed-width shorts, ints,
 * floats and doubles go through a DataInputStream over the same source. Compact integers use a
 * one-byte form, with an escape marker before a full int. Strings, decimals, byte blocks, locators
 * and names are built on these length forms. setStatement must be called before any read, and
 * setTransliterator before any string read, because both fields start unset. The char buffer and
 * the nibble state are reused across calls, so one reader serves one stream at a time.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.net.ByteArrayInput;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class BinaryProtocolReader extends ValueReader {
	/**
	 * Wraps the same source, so a read through either field advances the one shared position.
	 */
	private DataInputStream dataIn;
	private ByteArrayInput source;
	/**
	 * Scratch space for decimal digits and names. It grows when a longer value arrives and is
	 * never shrunk.
	 */
	private char[] chars = new char[80];
	/**
	 * True when the next nibble has to come from a fresh byte.
	 */
	private boolean highNibble;
	private int currentByte;
	private UtilTransliterator transliterator;

	private static byte[] PREFIX_ONE = new byte[] { 0x53, 0x65, 0x71, 0x75, 0x65, 0x4c, 0x69, 0x6e, 0x6b };
	private static byte[] PREFIX_TWO = new byte[] { 0x4f, 0x70, 0x65, 0x6e, 0x41, 0x63, 0x63, 0x65, 0x73, 0x73 };

	@Override
	public UtilTransliterator getTransliterator() {
		return this.transliterator;
	}

	@Override
	public void setTransliterator(UtilTransliterator transliterator) {
		this.transliterator = transliterator;
	}

	@Override
	public void setStatement(ByteArrayInput input) {
		this.source = input;
		this.dataIn = new DataInputStream(input);
	}

	private int checkLength(int length) throws IOException {
		// Rejects negative lengths, and lengths larger than the bytes left, before anything is
		// allocated or read.
		if (length < 0 || length > this.source.available()) {
			throw new EOFException();
		}
		return length;
	}

	@Override
	public int readByte() throws IOException {
		int i = this.source.read();

		if (i == -1) {
			throw new EOFException();
		}
		return i;
	}

	@Override
	public int readShort() throws IOException {
		return this.dataIn.readShort();
	}

	@Override
	public int readInt() throws IOException {
		return this.dataIn.readInt();
	}

	@Override
	public int readUnsignedInt() throws IOException {
		int i = this.source.read();

		if (i == -1) {
			throw new EOFException();
		}
		// A single signed byte, or the marker 128 followed by a full four-byte int
		if (i != 128) {
			// The cast keeps the sign, so byte 0xFF reads as -1 and 0x7F reads as 127.
			return (byte) i;
		}
		return this.dataIn.readInt();
	}

	@Override
	public int readInt24() throws IOException {
		int i = this.source.read();

		if (i == -1) {
			throw new EOFException();
		}
		// A single unsigned byte, or the marker 255 followed by a full four-byte int
		if (i != 255) {
			return i;
		}
		return this.dataIn.readInt();
	}

	@Override
	public int readLong() throws IOException {
		// readLong and readUnsignedShort both use the compact signed form, and readUnsignedByte
		// uses the compact unsigned form.
		return readUnsignedInt();
	}

	@Override
	public int readUnsignedShort() throws IOException {
		return readUnsignedInt();
	}

	@Override
	public int readUnsignedByte() throws IOException {
		return readInt24();
	}

	@Override
	public int readBoolean(boolean isUnsigned) throws IOException {
		int i;

		if (isUnsigned) {
			i = readUnsignedInt();
		} else {
			i = readInt();
		}
		// A value of -1 is reported as 0; every other value passes through unchanged.
		return i == -1 ? 0 : i;
	}

	@Override
	public String readString() throws IOException, UtilException {
		int length = checkLength(readInt24());
		// The transliterator's shared byte buffer is used unless it is too short, in which case a
		// larger one-off array is allocated.
		byte[] buffer = this.transliterator.getByteBuffer();

		if (length > buffer.length) {
			buffer = new byte[length];
		}
		int len = this.source.read(buffer, 0, length);
		// Only the count actually read is decoded.
		return this.transliterator.decode(buffer, 0, len);
	}

	@Override
	public String readStringOfLength(int length) throws IOException, UtilException {

		int realLen = checkLength(readInt24());
		byte[] buffer = this.transliterator.getByteBuffer();

		if (realLen > buffer.length) {
			buffer = new byte[realLen];
		}
		int len = this.source.read(buffer, 0, realLen);
		// The caller's length is passed on so the decoder can pad the result to it.
		return this.transliterator.decodePadded(buffer, 0, len, length);
	}

	/**
	 * Returns the high nibble of a new byte first, then the low nibble of that same byte. A byte
	 * is fetched only when a high nibble is due.
	 */
	private final byte readNibble() throws IOException {
		if (this.highNibble) {
			this.currentByte = this.source.read();

			if (this.currentByte == -1) {
				throw new EOFException();
			}
		}
		int i = this.currentByte;
		if (this.highNibble) {
			i >>= 4;
		}
		i &= 0xF;

		this.highNibble = (!this.highNibble);
		return (byte) i;
	}

	// Packed decimal: two digits per byte, followed by a sign nibble where 13 means negative
	@Override
	public BigDecimal readDecimal(int aScale) throws IOException {
		// Reset here so the first nibble of the value starts a new byte.
		this.highNibble = true;

		int digitCount = this.source.read();
		if (digitCount == -1) {
			throw new EOFException();
		}

		int scaleByte = this.source.read();
		if (scaleByte == -1) {
			throw new EOFException();
		}
		byte scale = (byte) (scaleByte & 0xFF);

		// length is one sign slot plus the digits plus any zero padding. For example, 3 digits at
		// scale 1 read with aScale 3 gives length = 4 + 2 = 6 and resultScale = 3, so 12.3 becomes
		// 12.300.
		int length = digitCount + 1;
		int resultScale = 0;
		if (aScale >= 0 && aScale >= scale) {
			length += aScale - scale;
			resultScale = aScale;
		} else if (scale <= 0) {
			// A negative scale appends zeros and keeps result scale 0. For example, digits 12 at
			// scale -2 give length 3 + 2 = 5 and the value 1200.
			length -= scale;
		} else {
			// A positive server scale above the requested one, or any positive scale when aScale
			// is negative, keeps the digits as they are under the server scale.
			resultScale = scale;
		}
		if (length > this.chars.length) {
			this.chars = new char[length];
		}

		// An even digit count plus the sign nibble leaves an odd nibble count, so a leading pad
		// nibble fills the first byte. That nibble must be zero or an IOException is thrown.
		if ((digitCount & 0x1) == 0 && readNibble() != 0) {
			throw new IOException();
		}

		// Slot 0 is reserved for a minus sign.
		int pos = 1;
		for (int digitEnd = digitCount + 1; pos < digitEnd; pos++) {
			this.chars[pos] = ((char) (48 + readNibble()));
		}
		for (; pos < length; pos++) {
			this.chars[pos] = '0';
		}
		int sign = readNibble();

		int start;
		// With any sign other than 13, slot 0 is skipped and the length drops by one. For example,
		// positive 123 with length 6 yields "12300" from index 1, and at scale 3 that is 12.300.
		if (sign == 13) {
			this.chars[0] = '-';
			start = 0;
			if (length < digitCount + 1) {
				length = digitCount + 1;
			}
		} else {
			length--;
			if (length < digitCount) {
				length = digitCount;
			}
			start = 1;
		}
		String digits = new String(this.chars, start, length);

		return new BigDecimal(new BigInteger(digits), resultScale);
	}

	@Override
	public byte[] readBytes() throws IOException {
		// Byte blocks use a four-byte length prefix, unlike strings.
		int length = checkLength(this.dataIn.readInt());
		byte[] array = new byte[length];
		this.source.read(array);
		return array;
	}

	@Override
	public byte[] readBytesOfLength(int length) throws IOException {

		int realLen = checkLength(this.dataIn.readInt());
		// The result is at least as long as the received data, and positions past the received
		// bytes hold zero.
		if (length < realLen) {
			length = realLen;
		}
		byte[] array = new byte[length];
		this.source.read(array, 0, realLen);
		int idx = realLen;
		while (idx < length) {
			array[idx++] = 0;
		}

		return array;
	}

	@Override
	public double readDouble() throws IOException {
		return this.dataIn.readDouble();
	}

	@Override
	public float readFloat() throws IOException {
		return this.dataIn.readFloat();
	}

	@Override
	public OpenAccessXid readLocator() throws IOException {
		// Layout is a four-byte size, two compact lengths, then the id bytes followed by the
		// header bytes.
		int size = readInt();
		byte[] id = new byte[checkLength(readUnsignedInt())];
		byte[] header = new byte[checkLength(readUnsignedInt())];
		this.source.read(id);
		this.source.read(header);
		return new OpenAccessXid(size, id, header);
	}

	// Verifies that the expected signature bytes come next
	@Override
	public void skipReply() throws IOException, SQLException {
		int len = PREFIX_ONE.length;
		byte[] buffer = new byte[len];
		// A short read or any mismatching byte against the fixed signature raises SQL error 7427.
		// Nothing is consumed beyond the signature length.
		int realLen = this.source.read(buffer);
		if (realLen != len) {
			throw ErrorMessages.INSTANCE.createSqlException(7427);
		}
		for (int idx = 0; idx < len; idx++) {
			if (buffer[idx] != PREFIX_ONE[idx]) {
				throw ErrorMessages.INSTANCE.createSqlException(7427);
			}
		}
	}

	@Override
	public void skipReplyChecked() throws IOException, SQLException {
		// Performs the same check as skipReply, against the second signature.
		int len = PREFIX_TWO.length;
		byte[] buffer = new byte[len];
		int realLen = this.source.read(buffer);
		if (realLen != len) {
			throw ErrorMessages.INSTANCE.createSqlException(7427);
		}
		for (int idx = 0; idx < len; idx++) {
			if (buffer[idx] != PREFIX_TWO[idx]) {
				throw ErrorMessages.INSTANCE.createSqlException(7427);
			}
		}
	}

	@Override
	public String readName() throws IOException {
		// A four-byte length followed by one byte per char. Each byte becomes the char with the
		// same code, 0 to 255, without the transliterator.
		int len = checkLength(readInt());
		if (len > this.chars.length) {
			this.chars = new char[len];
		}
		for (int idx = 0; idx < len; idx++) {
			this.chars[idx] = ((char) (this.dataIn.readByte() & 0xFF));
		}
		return new String(this.chars, 0, len);
	}

	@Override
	public void skipBytes(int n) throws IOException, SQLException {
		int skipped = this.dataIn.skipBytes(n);
		// Skipping fewer bytes than asked, for example at the end of input, raises SQL error 7428.
		if (skipped != n) {
			throw ErrorMessages.INSTANCE.createSqlException(7428);
		}
	}

	@Override
	public int readInto(byte[] array, int offset, int length) throws IOException {
		// readInto takes a four-byte length and readFully takes the compact unsigned length. Both
		// copy that many bytes to the offset and return the count.
		int len = readInt();
		this.source.read(array, offset, len);
		return len;
	}

	@Override
	public int readFully(byte[] array, int offset, int length) throws IOException {
		int len = readInt24();
		this.source.read(array, offset, len);
		return len;
	}
}
