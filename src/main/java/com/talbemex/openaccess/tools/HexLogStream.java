/*
 * Sits between a caller and a pair of data streams, passing traffic through while appending every
 * byte moved to a log file as hex. Only write(byte[],int,int), readByte, readInt, readLong,
 * readFully and skipBytes move data; the other InputStream, DataInput and DataOutput methods
 * throw. lastWasWrite and byteCount are shared by all transfers. Each change of direction writes a
 * Read or Write header and restarts the byte count, so hex rows line up per burst. Errors while
 * logging are swallowed and never reach the caller.
 */
package com.talbemex.openaccess.tools;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 Logs the bytes written to and read from a data stream as hex to a file.
 */
public class HexLogStream extends InputStream implements DataOutput, DataInput {

	/**
	 * Stays null if the FileOutputStream could not be opened, and every logging helper returns
	 * early in that case.
	 */
	DataOutputStream logFile;
	DataOutputStream out;
    DataInputStream input;
	/**
	 * Starts false, so the first read logs no header but the first write does.
	 */
	boolean lastWasWrite = false;
	/**
	 * Counts the bytes logged since the last direction change and drives the spacing in appendHex.
	 */
	int byteCount = 0;
	String [] hexDigits = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
	
	public HexLogStream(String logFileName, DataInputStream input, DataOutputStream out) {

		this.input = input;

		this.out = out;
		
		// If opening the file fails, the message is printed and the stream still passes data
		// through, just without logging.
		try {
			logFile = new DataOutputStream(new FileOutputStream(logFileName));
			logFile.writeBytes("SLX Client Log");
			endLine();
			endLine();
			logFile.flush();
		}
		catch(IOException logFileCreationException) {
			System.out.println("Error opening log file");
		}
	}
	
	public int available() throws IOException {
		return input.available();
	}
	public void close() throws IOException {
		out.close();
		input.close();
	}
	public void mark(int readAheadBound) {
		// Throws Error rather than IOException because InputStream.mark declares no checked
		// exception.
		throw new Error("Log does not implement this method");
	}
	public boolean markSupported() {
		return false;
	}
	public int read() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public int read(byte[] buf) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public int read(byte[] buf, int initialIndex, int lengthRead) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void reset() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public long skip(long skipByteCount) throws IOException {
		throw new IOException("Log does not implement this method");
	}


	/**
	 * The bytes are logged before they are forwarded, so a write that then fails still shows up in
	 * the log.
	 */
	public void write(byte[] bytes, int off, int len) throws IOException {
		beginWrite();
		logBytes(bytes, off, len);
		out.write(bytes, off, len);			
	}

	public void write(int b) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void write(byte[] b) throws IOException {
		throw new IOException("Log does not implement this method");
	}

	public byte readByte() throws IOException {
		beginRead();
		byte rv = input.readByte();
		byte onebyte[] = {(byte)rv};
		logBytes(onebyte, 0, 1);
		return rv;
	}

	public int readInt() throws IOException {
		beginRead();
		int n = input.readInt();
		// Rebuilds the four bytes in big-endian order, as DataInput reads them, so 0x01020304 is
		// logged as 01020304.
		byte[] buf = new byte[4];
		buf[0] = (byte)(n >>> 24);
		buf[1] = (byte)((n >>> 16) & 0xff);
		buf[2] = (byte)((n >>> 8) & 0xff);
		buf[3] = (byte)(n & 0xff);
		logBytes(buf, 0, 4);
		return n;
	}

	public long readLong() throws IOException {
		beginRead();
		long n = input.readLong();
		byte[] buf = new byte[8];
		// The same big-endian rebuild as readInt, but for eight bytes.
		buf[0] = (byte)(n >>> 56);
		buf[1] = (byte)((n >>> 48) & 0xff);
		buf[2] = (byte)((n >>> 40) & 0xff);
		buf[3] = (byte)((n >>> 32) & 0xff);
		buf[4] = (byte)((n >>> 24) & 0xff);
		buf[5] = (byte)((n >>> 16) & 0xff);
		buf[6] = (byte)((n >>> 8) & 0xff);
		buf[7] = (byte)(n & 0xff);

		logBytes(buf, 0, 8);
		return n;
	}


	public void readFully(byte[] buf, int off, int len) throws IOException {
		beginRead();
		// Logging comes after the read, so a read that hits end of stream throws and logs nothing.
		input.readFully(buf, off, len);
		logBytes(buf, off, len);
	}
	

	private final void beginWrite() {
		// Only the first write after a read does anything; repeated writes keep appending to the
		// same block.
		if (!lastWasWrite) {
			lastWasWrite = true;
			byteCount = 0;
			if (logFile == null)
				return;
			try {
				endLine();
				endLine();
				logFile.writeBytes("*** Write ***");
				endLine();
				logFile.flush();
			}
			catch(IOException ioe) {}
		}
	}
	
	private final void beginRead() {
		// Mirrors beginWrite. It fires on the first read after a write and resets byteCount so the
		// new block starts a fresh row.
		if (lastWasWrite) {
			lastWasWrite = false;
			byteCount = 0;
			if (logFile == null)
				return;
			try {
				endLine();
				endLine();
				logFile.writeBytes("*** Read ***");
				endLine();
				logFile.flush();
			}
			catch(IOException ioe) {}
		}
	}
	
	private final void logBytes(byte[] buf, int initialIndex, int numberOfBytes) {
		if (logFile == null)
			return;
		try {
			appendHex(buf, initialIndex, numberOfBytes);
			logFile.flush();
		}
		catch(IOException e) {}
	}
	
	private final void endLine() throws IOException {
		// ends the current data line
		logFile.writeBytes(System.getProperty("line.separator"));
		logFile.flush();
	}
	
	/**
	 * byteCount carries over between calls in the same direction. For example, four readInt calls
	 * log 8 hex digits, then a space for each int, and end the row after the 16th byte.
	 */
	private final void appendHex(byte[] buf, int startingAt, int length) throws IOException {
		int index;
		index = 0;
		while (index < length) {
			byte b = buf[startingAt+index];
			writeHexByte(b);
			index++;
			// a space after every 4 bytes, a new line after every 16
			byteCount++;
			if (byteCount % 4 == 0)
				logFile.writeBytes(" ");
			if (byteCount % 16 == 0)
				endLine();
		}
	}
	
	private final void writeHexByte(byte b) throws IOException {
		// writes the least-significant 8 bits of b
		// as 2 hex digits
	    writeHexDigit(b >>> 4);
	    writeHexDigit(b);
	}

	private final void writeHexDigit(int n) throws IOException {
	    logFile.writeBytes(hexDigits[n & 0xf]);
	}
	
	// inapplicable DataOutput methods
	public void writeBoolean(boolean v) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void writeByte(int v) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void writeShort(int v) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void writeChar(int v) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void writeInt(int v) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void writeLong(long v) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void writeFloat(float v) throws IOException{
		throw new IOException("Log does not implement this method");
	}
	public void writeDouble(double v) throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public void writeBytes(String s) throws IOException{
		throw new IOException("Log does not implement this method");
	}
	public void writeChars(String s) throws IOException{
		throw new IOException("Log does not implement this method");
	}
	public void writeUTF(String s) throws IOException{
		throw new IOException("Log does not implement this method");
	}

	

	// DataInput methods
	public void readFully(byte[] buf) throws IOException {
		beginRead();
		input.readFully(buf);
		logBytes(buf, 0, buf.length);
	}
	public int skipBytes(int n) throws IOException {
		// Reads each skipped byte through readByte so it is logged, then adds a note. It returns n
		// as given, and for n <= 0 reads nothing but still writes the note.
		int i = 0;
		while (i < n) {
			readByte();
			i++;
		}
		if (logFile != null) {
			endLine();
			this.logFile.writeBytes("*** last "+n+" bytes skipped ***");
			endLine();
		}
		return n;
	}
	
	public boolean readBoolean() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public int readUnsignedByte() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public short readShort() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public int readUnsignedShort() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public char readChar() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public float readFloat() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public double readDouble() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public String readLine() throws IOException {
		throw new IOException("Log does not implement this method");
	}
	public String readUTF() throws IOException {
		throw new IOException("Log does not implement this method");
	}

}
