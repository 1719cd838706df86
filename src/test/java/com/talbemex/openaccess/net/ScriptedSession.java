/*
 * Replaces the network session in protocol tests: send records the payload of each request and
 * receive hands back the given replies in order, with no socket, framing or TLS. connect is one
 * send and one receive, so the startup request takes the first reply.
 */
package com.talbemex.openaccess.net;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test session: keeps the payload of every request sent and answers each with the next of the
 * replies it was given.
 */
public class ScriptedSession extends SecureSession {
	public final List<byte[]> requests = new ArrayList<>();
	private final ArrayDeque<byte[]> replies = new ArrayDeque<>();

	public ScriptedSession(byte[]... replies) {
		this.replies.addAll(Arrays.asList(replies));
	}

	public void setConfig(ConnectionProperties config) {
	}

	public GrowableBuffer newRequest() {
		return new GrowableBuffer(16);
	}

	public ByteArrayInput connect(GrowableBuffer startup) {
		send(startup);
		return receive();
	}

	public void send(GrowableBuffer request) {
		requests.add(payload(request));
	}

	public ByteArrayInput receive() {
		// ArrayDeque.remove throws NoSuchElementException once the replies run out, so an
		// unexpected extra receive fails the test.
		return new ByteArrayInput(replies.remove());
	}

	public void cancel() {
	}

	public void endTls() {
	}

	public boolean isSecure() {
		return false;
	}

	public void close() {
	}

	/** The bytes written to the buffer after its reserved header area. */
	public static byte[] payload(GrowableBuffer buffer) {
		// Starting at startPosition skips the reserved header area, so only what callers wrote is
		// kept.
		return Arrays.copyOfRange(buffer.getBuffer(), buffer.startPosition, buffer.getPosition());
	}
}
