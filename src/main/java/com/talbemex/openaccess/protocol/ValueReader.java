/*
 * Abstract reader for protocol values taken from a reply stream. Callers set a transliterator and
 * the input through setStatement before reading, as SspFactory does. SspVersion7 keeps one reader
 * per factory and changes its transliterator as the character set changes. processReply calls
 * skipReply or skipReplyChecked before reading a reply's item count.
 */
package com.talbemex.openaccess.protocol;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;
import com.talbemex.openaccess.net.ByteArrayInput;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class ValueReader {

	public abstract UtilTransliterator getTransliterator();

	public abstract void setTransliterator(UtilTransliterator transliterator);

	public abstract void setStatement(ByteArrayInput statementHandle);

	public abstract int readByte() throws IOException;

	public abstract int readShort() throws IOException;

	public abstract int readInt() throws IOException;

	public abstract int readUnsignedInt() throws IOException;

	public abstract int readInt24() throws IOException;

	public abstract int readLong() throws IOException;

	public abstract int readUnsignedShort() throws IOException;

	public abstract int readUnsignedByte() throws IOException;

	public abstract int readBoolean(boolean booleanify) throws IOException;

	/**
	 * Only the string reads also declare UtilException, so callers must handle it alongside
	 * IOException.
	 */
	public abstract String readString() throws IOException, UtilException;

	public abstract String readStringOfLength(int length) throws IOException, UtilException;

	public abstract BigDecimal readDecimal(int scale) throws IOException;

	public abstract byte[] readBytes() throws IOException;

	public abstract byte[] readBytesOfLength(int i) throws IOException;

	public abstract double readDouble() throws IOException;

	public abstract float readFloat() throws IOException;

	public abstract OpenAccessXid readLocator() throws IOException;

	public abstract void skipReply() throws IOException, SQLException;

	public abstract void skipReplyChecked() throws IOException, SQLException;

	public abstract String readName() throws IOException;

	/**
	 * skipBytes and the two reply skips can also fail with SQLException, unlike the value reads.
	 */
	public abstract void skipBytes(int size) throws IOException, SQLException;

	public abstract int readInto(byte[] buffer, int offset, int size) throws IOException;

	public abstract int readFully(byte[] buffer, int offset, int size) throws IOException;

}
