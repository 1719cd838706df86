/*
 * Carries the handshake values in fields set once by the package-private constructor. The class
 * has no accessors, and the key and IV arrays are kept exactly as passed, without copying.
 */
package com.talbemex.openaccess.net;

/**
 * The server side of the session handshake, as HandshakeReader collects it.
 */
public class SessionInfo {
	private int keyLength;
	private int blockSize;
	private byte[] keyBytes;
	private byte[] ivBytes;
	private int sessionId;
	private int sessionSequence;
	private int pad;

	SessionInfo(int keyLength, int blockSize, byte[] keyBytes, byte[] ivBytes,
				int sessionId, int sessionSequence, int pad) {
		this.keyLength = keyLength;
		this.blockSize = blockSize;
		this.keyBytes = keyBytes;
		this.ivBytes = ivBytes;
		this.sessionId = sessionId;
		this.sessionSequence = sessionSequence;
		this.pad = pad;
	}
}
