/*
 * Holds the values that a handshake command carries; the package-private constructor sets them
 * once, and the class has no setters.
 */
package com.talbemex.openaccess.net;

/**
 * The client side of the session handshake: the command that carries it and the options that
 * HandshakeWriter writes after it.
 */
public class ConnectParams extends CommandMessage {
	private int flag;
	private int blockSize;
	private int sessionId;
	private int sessionSequence;
	private byte[] keyBytes;
	private byte[] ivBytes;
	private int pad;

	/**
	 * super(type) may throw DriverException before any field is set; the key and IV arrays are
	 * stored as passed, and getKeyBytes and getIvBytes return those same arrays.
	 */
	ConnectParams(int type, int flag, int blockSize, int sessionId, int sessionSequence,
				  byte[] keyBytes, byte[] ivBytes, int pad) throws DriverException {
		super(type);
		this.flag = flag;
		this.blockSize = blockSize;
		this.sessionId = sessionId;
		this.sessionSequence = sessionSequence;
		this.keyBytes = keyBytes;
		this.ivBytes = ivBytes;
		this.pad = pad;
	}

	public int getFlag() {
		return flag;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public int getSessionId() {
		return sessionId;
	}

	public int getSessionSequence() {
		return sessionSequence;
	}

	public byte[] getKeyBytes() {
		return keyBytes;
	}

	public byte[] getIvBytes() {
		return ivBytes;
	}

	public int getPad() {
		return pad;
	}
}
