/*
 * Wraps a connected socket so that its streams pass bytes through unchanged while each block is
 * written as hex to a trace stream. The constructor reads the trace settings once. getInputStream
 * and getOutputStream build their wrapping streams on the first call and return the same ones
 * afterwards, and both send every block to the synchronized log. close shuts the wrapped socket
 * and the trace file, never standard output.
 */
package com.talbemex.jdbcsnoop;

import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;
import java.util.Properties;

/**
 * Protocol trace: a socket that passes all traffic through to the socket it wraps and writes each
 * block sent or received as hex to the trace file DDTDBG.PROTOCOLTRACELOCATION (standard output
 * when unset), DDTDBG.PROTOCOLTRACEMAXLINE bytes to a line (16 when unset), with the time in each
 * block's heading when DDTDBG.PROTOCOLTRACESHOWTIME is true.
 */
public class oad extends Socket
{
	private Socket socket;
	private PrintStream trace;
	private int maxLine = 16;
	private boolean showTime;
	private InputStream input;
	private OutputStream output;

	public oad(Socket socket, Properties props) throws IOException
	{
		this.socket = socket;
		String location = props.getProperty("DDTDBG.PROTOCOLTRACELOCATION");
		// The file is opened for appending with autoflush, so traces add to an existing file and
		// each line is written out at once.
		trace = (location == null) ? System.out
			: new PrintStream(new FileOutputStream(location, true), true);
		String maxLineValue = props.getProperty("DDTDBG.PROTOCOLTRACEMAXLINE");
		// Values below 1 become 1, which keeps the modulo in log away from zero; a value that is
		// not a number throws NumberFormatException out of the constructor.
		if (maxLineValue != null)
			maxLine = Math.max(1, Integer.parseInt(maxLineValue.trim()));
		showTime = "true".equalsIgnoreCase(props.getProperty("DDTDBG.PROTOCOLTRACESHOWTIME"));
	}

	/**
	 * Synchronized so that blocks from reading and writing threads never interleave their lines.
	 */
	private synchronized void log(String direction, byte[] data, int offset, int length)
	{
		trace.println(direction + " " + length + " bytes" + (showTime ? " at " + new Date() : ""));
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < length; i++)
		{
			// Masking with 0xff prints a byte of -1 as FF instead of a sign-extended value.
			line.append(String.format("%02X ", data[offset + i] & 0xff));
			// Example: 20 bytes at 16 per line give one line of 16 pairs and a closing line of 4.
			if ((i + 1) % maxLine == 0 || i + 1 == length)
			{
				trace.println(line.toString().trim());
				line.setLength(0);
			}
		}
	}

	@Override
	public synchronized InputStream getInputStream() throws IOException
	{
		if (input == null)
		{
			input = new FilterInputStream(socket.getInputStream())
			{
				@Override
				public int read() throws IOException
				{
					int b = in.read();
					if (b != -1)
						log("Received", new byte[] { (byte) b }, 0, 1);
					return b;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException
				{
					int n = in.read(b, off, len);
					// A count of 0, or -1 at end of stream, logs nothing.
					if (n > 0)
						log("Received", b, off, n);
					return n;
				}
			};
		}
		return input;
	}

	@Override
	public synchronized OutputStream getOutputStream() throws IOException
	{
		if (output == null)
		{
			output = new FilterOutputStream(socket.getOutputStream())
			{
				@Override
				public void write(int b) throws IOException
				{
					out.write(b);
					log("Sent", new byte[] { (byte) b }, 0, 1);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException
				{
					out.write(b, off, len);
					// Logging after the write means a write that throws is never traced.
					log("Sent", b, off, len);
				}
			};
		}
		return output;
	}

	@Override
	public boolean isConnected()
	{
		return socket.isConnected();
	}

	@Override
	public void setTcpNoDelay(boolean on) throws SocketException
	{
		socket.setTcpNoDelay(on);
	}

	@Override
	public void setSoTimeout(int timeout) throws SocketException
	{
		socket.setSoTimeout(timeout);
	}

	@Override
	public void shutdownOutput() throws IOException
	{
		socket.shutdownOutput();
	}

	@Override
	public synchronized void close() throws IOException
	{
		socket.close();
		if (trace != System.out)
			trace.close();
	}
}
