/*
 * Holds the values a packet header is built from, plus two session switches: the byte-order flag,
 * which close only ever clears, and the active flag, which setActive sets either way. The
 * constructors chain, each adding fields to the one before. Anything left unset starts at 0, and
 * prefix and suffix start as empty arrays rather than null. The static createError helpers only
 * forward an index, and optionally one argument, to the shared ErrorFactory instance and return
 * the exception it builds.
 */
package com.talbemex.openaccess.net;

/**
 * The settings carried by a packet header: protocol version, buffer size, timeout, flags, message
 * type, prefix and suffix data, the byte order of its integers and whether the session is active.
 */
public class ProtocolSettings {
	/**
	 * The 4-byte magic that starts every packet header ("OAJC").
	 */
	public static final byte[] HEADER_ONE = { 0x4F, 0x41, 0x4A, 0x43 };

	private int version;
	private int bufferSize;
	private int timeout;
	private int flags;
	private int messageType;
	/**
	 * Starts empty, not null, so code reading its length sees 0 before any setPrefix.
	 */
	private byte[] prefix = new byte[0];
	private byte[] suffix = new byte[0];
	/**
	 * True while integers travel in the order they are written; close switches to swapped order.
	 */
	private boolean open = true;
	/**
	 * False until the session is logged on: headers then carry mode 0 (logon), after it 1 (submit).
	 */
	private boolean active;

	ProtocolSettings(int version) {
		this.version = version;
	}

	ProtocolSettings(int version, int bufferSize, int timeout) {
		this(version);
		this.bufferSize = bufferSize;
		this.timeout = timeout;
	}

	ProtocolSettings(int version, int bufferSize, int timeout, int flags) {
		this(version, bufferSize, timeout);
		this.flags = flags;
	}

	/**
	 * Returns the exception rather than throwing it, so callers write throw createError(n).
	 */
	public static DriverException createError(int index) {
		return ErrorFactory.INSTANCE.createError(index);
	}

	public static DriverException createMessageError(int index, String arg) {
		return ErrorFactory.INSTANCE.createErrorWithArg(index, arg);
	}

	public int getVersion() {
		return version;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes by the caller reach these settings.
	 */
	public byte[] getPrefix() {
		return prefix;
	}

	/**
	 * Stores the given array as is and does not check it for null, so null replaces the empty
	 * default.
	 */
	public void setPrefix(byte[] prefix) {
		this.prefix = prefix;
	}

	public byte[] getSuffix() {
		return suffix;
	}

	public void setSuffix(byte[] suffix) {
		this.suffix = suffix;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * From now on integers are byte-swapped (header flag bit 0x01).
	 */
	public void close() {
		// No method sets open back to true, so once closed these settings keep swapped order for
		// their lifetime.
		open = false;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
