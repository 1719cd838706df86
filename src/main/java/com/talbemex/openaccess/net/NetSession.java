/*
 * Carries request and reply packets over a TCP socket, wrapped in TLS when NETWORKPROTOCOL is SSL.
 * setConfig must run first: it reads the address, login timeout and socket options and draws a
 * random 8-byte session key. connect then sends the startup packet and waits for its reply. send
 * and receive exchange the later packets, whose headers writePacket builds in the room newRequest
 * reserves. cancel uses a second connection with the same key and the request count, endTls falls
 * back to the bare TCP socket, and close releases both sockets.
 */
package com.talbemex.openaccess.net;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilSocketCreator;
import com.talbemex.openaccess.util.ByteArrayPool;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * The TCP session, over TLS when the connection asks for it. Every packet, in both directions,
 * is a version-0 packet header (PacketWriter, PacketReader) followed by its data; the header's
 * timeout field holds the length of that data.
 */
public class NetSession extends SecureSession {
	/**
	 * The connection properties handed on to UtilSocketCreator and UtilSSLSocketCreator.
	 */
	private static final String[] SOCKET_PROPERTIES = { "CIPHERSUITES", "CRYPTOPROTOCOLVERSION",
		"VALIDATESERVERCERTIFICATE", "HOSTNAMEINCERTIFICATE", "TCPSOCKETLINGER", "KEYSTORE",
		"KEYSTOREPASSWORD", "KEYPASSWORD", "TRUSTSTORE", "TRUSTSTOREPASSWORD",
		"DDTDBG.PROTOCOLTRACEENABLE", "DDTDBG.PROTOCOLTRACELOCATION",
		"DDTDBG.PROTOCOLTRACEMAXLINE", "DDTDBG.PROTOCOLTRACESHOWTIME" };

	/**
	 * The buffer size each header announces: the size of the pooled arrays replies are read into.
	 */
	private static final int BUFFER_SIZE = 32000;

	/**
	 * Set by setConfig from the connection properties; open uses them for every socket, including
	 * the cancel connection.
	 */
	private String serverName;
	private int portNumber;
	private boolean ssl;
	private int loginTimeout;
	private Properties socketProperties = new Properties();

	/**
	 * Names this session to the server: the prefix of every header, the startup packet's too.
	 */
	private byte[] sessionKey = new byte[8];
	/**
	 * Depends only on the key's length, so it stays correct after setConfig fills the key with
	 * random bytes; newRequest reserves this many bytes at the front of every buffer.
	 */
	private int headerSize = PacketHeader.headerSize(sessionKey, new byte[0]);

	/**
	 * The number of requests sent after the startup packet; cancel names the last one.
	 */
	private volatile int requestCount;
	/**
	 * False until the startup reply arrives; send passes it to writePacket as the header's active
	 * flag, while the startup packet always goes with false.
	 */
	private boolean active;

	/**
	 * The TLS socket when ssl is set, otherwise the TCP socket itself; null before connect and
	 * after close.
	 */
	private Socket socket;
	/**
	 * The TCP socket under a TLS socket; null when the session is not encrypted.
	 */
	private Socket plainSocket;
	private InputStream input;
	private OutputStream output;

	@Override
	public void setConfig(ConnectionProperties config) throws DriverException {
		serverName = config.getServerName();
		portNumber = config.getPortNumber();
		ssl = "SSL".equalsIgnoreCase(config.getNetworkProtocol());
		String timeout = config.getProperty("loginTimeout");
		loginTimeout = (timeout == null) ? 0 : Integer.parseInt(timeout);

		for (int i = 0; i < SOCKET_PROPERTIES.length; i++) {
			String value = config.getProperty(SOCKET_PROPERTIES[i]);
			if (value != null)
				socketProperties.setProperty(SOCKET_PROPERTIES[i], value);
		}
		// A fresh random key on each call, so each configured session gets its own header prefix,
		// which the server matches on cancel.
		new SecureRandom().nextBytes(sessionKey);
	}

	@Override
	public GrowableBuffer newRequest() throws DriverException {
		return new GrowableBuffer(headerSize);
	}

	/**
	 * Waits for the reply at most loginTimeout seconds (0: no limit). A failure closes the socket.
	 */
	@Override
	public ByteArrayInput connect(GrowableBuffer startup) throws DriverException {
		Socket tcp = open(loginTimeout);
		// Kept only under TLS, so that endTls has a plain socket to fall back to.
		plainSocket = ssl ? tcp : null;
		try {
			socket = ssl ? UtilSocketCreator.createSslSocket(serverName, portNumber, tcp, false, null,
				socketProperties) : tcp;
			input = new BufferedInputStream(socket.getInputStream());
			output = socket.getOutputStream();
			writePacket(output, startup, false);
			ByteArrayInput reply = receive();
			// The login timeout bounds only the startup reply; later reads wait without limit.
			socket.setSoTimeout(0);
			active = true;
			return reply;
		}
		catch (UtilException e) {
			// Every failure closes the sockets before the error is rethrown, so isSecure is false
			// after a failed connect.
			close();
			throw ProtocolSettings.createMessageError(7525, e.getMessage());
		}
		catch (IOException e) {
			close();
			throw ProtocolSettings.createMessageError(7531, e.getMessage());
		}
		catch (DriverException e) {
			close();
			throw e;
		}
	}

	@Override
	public void send(GrowableBuffer request) throws DriverException {
		// Counted before the write, so cancel names this request even while it is still being
		// sent; the first request after startup is 1.
		requestCount++;
		writePacket(output, request, active);
	}

	@Override
	public ByteArrayInput receive() throws DriverException {
		PacketReader header = new PacketReader(input);
		// The data length is the timeout field of the context reported by the second PacketReader,
		// which is built on the first reader's context.
		int length = new PacketReader(input, header.getContext()).getContext().getTimeout();
		byte[] data = ByteArrayPool.borrow(length);
		try {
			// readFully fills exactly length bytes or throws, so a stream that ends early becomes
			// error 7531.
			new DataInputStream(input).readFully(data, 0, length);
		}
		catch (IOException e) {
			throw ProtocolSettings.createMessageError(7531, e.getMessage());
		}
		return new ByteArrayInput(data, 0, length);
	}

	/**
	 * The cancel packet goes to the server on a connection of its own, which then closes; no
	 * reply is read. Its layout: the header every packet of this session has (mode 1, the
	 * session key as prefix), then 4 bytes of data, the big-endian number of the request to stop,
	 * counting from 1 the requests sent after the startup packet. A mode-1 packet as the first
	 * packet of a connection is thus a cancel: the server stops that request of the session whose
	 * startup packet carried the same key, if it is still running or not yet started.
	 */
	@Override
	public void cancel() throws DriverException {
		Socket tcp = open(0);
		try {
			Socket s = ssl ? UtilSocketCreator.createSslSocket(serverName, portNumber, tcp, true, null,
				socketProperties) : tcp;
			GrowableBuffer packet = newRequest();
			// writeInt is big-endian: after three sends, the data is 00 00 00 03.
			new DataOutputStream(packet).writeInt(requestCount);
			writePacket(s.getOutputStream(), packet, true);
			s.close();
		}
		catch (UtilException e) {
			throw ProtocolSettings.createMessageError(7525, e.getMessage());
		}
		catch (IOException e) {
			throw ProtocolSettings.createMessageError(7531, e.getMessage());
		}
		finally {
			try {
				// Closes the TCP socket on every path; an error from this close is ignored, so it
				// cannot replace the exception already being thrown.
				tcp.close();
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Closes the TLS layer in both directions (close_notify each way) and goes on over the TCP
	 * connection under it. A session without TLS is left as it is.
	 */
	@Override
	public void endTls() throws DriverException {
		if (plainSocket == null)
			return;
		try {
			socket.shutdownOutput();
			// Reads and discards until end of stream, which the TLS layer reports once the
			// server's close_notify arrives.
			while (input.read() != -1)
				;
			socket = plainSocket;
			plainSocket = null;
			// Fresh streams over the plain socket; the buffered stream over TLS is dropped.
			input = new BufferedInputStream(socket.getInputStream());
			output = socket.getOutputStream();
		}
		catch (IOException e) {
			throw ProtocolSettings.createMessageError(7531, e.getMessage());
		}
	}

	/**
	 * True while the session is open: an open session can always cancel through cancel, so the
	 * protocol layer keeps a session lock for it and the connection supports cancel.
	 */
	@Override
	public boolean isSecure() {
		return socket != null;
	}

	@Override
	public void close() throws DriverException {
		try {
			if (socket != null)
				socket.close();
			if (plainSocket != null)
				plainSocket.close();
		}
		catch (IOException e) {
			throw ProtocolSettings.createMessageError(7531, e.getMessage());
		}
		finally {
			// Cleared even when a close fails, so isSecure reports the session as ended.
			socket = null;
			plainSocket = null;
		}
	}

	/**
	 * A refused connection, an unknown host or a failed TLS handshake is error 7525, a
	 * connection error (class 08) that names the cause.
	 */
	private Socket open(int timeout) throws DriverException {
		try {
			Socket tcp = UtilSocketCreator.createSocket(serverName, portNumber, socketProperties);
			// Converts seconds to milliseconds, so 30 becomes 30000; 0 makes reads wait without
			// limit.
			tcp.setSoTimeout(timeout * 1000);
			return tcp;
		}
		catch (UtilException e) {
			throw ProtocolSettings.createMessageError(7525, e.getMessage());
		}
		catch (IOException e) {
			throw ProtocolSettings.createMessageError(7531, e.getMessage());
		}
	}

	/**
	 * The header goes into the room newRequest kept in front of the data, and the packet leaves
	 * in one write; the buffer then goes back to the pool.
	 */
	private void writePacket(OutputStream out, GrowableBuffer packet, boolean submit)
		throws DriverException {
		try {
			// The header announces BUFFER_SIZE and the data length, and carries the session key as
			// its prefix.
			OutboundMessage header = new OutboundMessage(BUFFER_SIZE, packet.getLength(), sessionKey, null);
			header.setActive(submit);
			header.writeTo(packet.windowAt(headerSize));
			out.write(packet.getBuffer(), 0, headerSize + packet.getLength());
			out.flush();
		}
		catch (IOException e) {
			throw ProtocolSettings.createMessageError(7531, e.getMessage());
		}
		finally {
			// Runs on failure too, so the buffer is released whether or not the packet was sent.
			packet.close();
		}
	}
}
