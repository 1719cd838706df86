/*
 * Runs NetSession over a real loopback socket, with a server thread that reads packets through the
 * same two-stage PacketReader and answers with OutboundMessage headers. The first test sends a
 * startup and one request, then a cancel that arrives on a second connection, and checks the mode,
 * prefix and data of each packet. The second test uses a listener that never accepts, so connect
 * can only end when the login timeout expires.
 */
package com.talbemex.openaccess.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class NetSessionTest
{
	/** Connection settings as ConnectionSettings gives them, from plain properties. */
	static ConnectionProperties settings(int port, String loginTimeout) {
		Properties p = new Properties();
		p.setProperty("SERVERNAME", InetAddress.getLoopbackAddress().getHostAddress());
		p.setProperty("PORTNUMBER", String.valueOf(port));
		p.setProperty("loginTimeout", loginTimeout);
		return new ConnectionProperties() {
			public String getServerName() { return p.getProperty("SERVERNAME"); }
			public int getPortNumber() { return Integer.parseInt(p.getProperty("PORTNUMBER")); }
			public String getNetworkProtocol() { return "socket"; }
			public String getProperty(String name) { return p.getProperty(name); }
		};
	}

	record Packet(int mode, byte[] prefix, byte[] data) {}

	/** Reads one packet as a server does: header, then the data it announces. */
	static Packet readPacket(InputStream in) throws Exception {
		PacketReader first = new PacketReader(in);
		PacketReader second = new PacketReader(in, first.getContext());
		// As in the session test's server, the getTimeout value of the second context is the byte
		// length of the data that follows.
		byte[] data = new byte[second.getContext().getTimeout()];
		new DataInputStream(in).readFully(data);
		return new Packet(second.getHeader().getMode(), second.getContext().getPrefix(), data);
	}

	static void writePacket(OutputStream out, byte[] data) throws Exception {
		// A header with buffer size 32000, the data length and no prefix or suffix, then the data
		// itself.
		new OutboundMessage(32000, data.length, null, null).writeTo(out);
		out.write(data);
	}

	static GrowableBuffer request(SecureSession session, byte[] data) throws Exception {
		GrowableBuffer b = session.newRequest();
		b.write(data, 0, data.length);
		return b;
	}

	@Test
	void startupRequestAndCancelTravelFramedOverLoopback() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			CompletableFuture<Packet[]> received = CompletableFuture.supplyAsync(() -> {
				try (Socket s = server.accept()) {
					InputStream in = s.getInputStream();
					Packet startup = readPacket(in);
					writePacket(s.getOutputStream(), new byte[] { 1, 2 });
					Packet request = readPacket(in);
					writePacket(s.getOutputStream(), new byte[] { 3 });
					// The cancel comes on a new connection, so the server accepts a second socket
					// after answering the request; backlog 5 leaves room for it.
					try (Socket c = server.accept()) {
						return new Packet[] { startup, request, readPacket(c.getInputStream()) };
					}
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			NetSession session = new NetSession();
			session.setConfig(settings(server.getLocalPort(), "0"));
			// connect sends the startup packet and returns the data of the first reply.
			ByteArrayInput reply = session.connect(request(session, new byte[] { 9, 9, 9, 9, 9 }));
			assertArrayEquals(new byte[] { 1, 2 }, reply.readAllBytes());
			assertTrue(session.isSecure());

			session.send(request(session, new byte[] { 7 }));
			assertArrayEquals(new byte[] { 3 }, session.receive().readAllBytes());
			session.cancel();
			session.close();

			Packet[] p = received.get(10, TimeUnit.SECONDS);
			assertEquals(0, p[0].mode());
			assertArrayEquals(new byte[] { 9, 9, 9, 9, 9 }, p[0].data());
			// The startup packet carries an 8-byte prefix, which the cancel must repeat.
			assertEquals(8, p[0].prefix().length);
			assertEquals(1, p[1].mode());
			assertArrayEquals(new byte[] { 7 }, p[1].data());
			// the cancel: same session key, mode 1, the number of the request to stop
			assertArrayEquals(p[0].prefix(), p[2].prefix());
			assertEquals(1, p[2].mode());
			// The request number as a big-endian int: the single request sent after the startup is
			// number 1.
			assertArrayEquals(new byte[] { 0, 0, 0, 1 }, p[2].data());
		}
	}

	@Test
	void silentServerTimesOutAfterLoginTimeout() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			NetSession session = new NetSession();
			// A one-second login timeout; the bound below allows up to 10 seconds, so only a hang
			// fails the test.
			session.setConfig(settings(server.getLocalPort(), "1"));
			long start = System.nanoTime();
			DriverException e = assertThrows(DriverException.class,
				() -> session.connect(request(session, new byte[] { 1 })));
			assertEquals(7531, e.getErrorCode());
			assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10));
			// A timed-out connect leaves the session not secure.
			assertFalse(session.isSecure());
		}
	}
}
