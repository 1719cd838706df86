/*
 * Declares the transport the protocol layer talks through. The order of use is setConfig, then
 * newRequest to build the startup request, then connect with it. After that, each request built
 * from newRequest goes out with send and its reply is read with receive. cancel, endTls and
 * isSecure cover stopping a running request and dropping encryption after logon. close ends the
 * session.
 */
package com.talbemex.openaccess.net;

/**
 * The network session the protocol layer talks through: one request out, one reply back.
 */
public abstract class SecureSession {

	/**
	 * Takes the settings (server, port, encryption, trace) the session connects with.
	 */
	public abstract void setConfig(ConnectionProperties config) throws DriverException;

	/**
	 * Returns an empty request buffer with room for the packet header in front of the payload.
	 */
	public abstract GrowableBuffer newRequest() throws DriverException;

	/**
	 * Opens the connection, sends the startup request and returns the server's reply.
	 */
	public abstract ByteArrayInput connect(GrowableBuffer startup) throws DriverException;

	/**
	 * Each send is meant to be followed by one receive for its reply.
	 */
	public abstract void send(GrowableBuffer request) throws DriverException;

	/**
	 * Returns the payload of the next reply; closing it gives its buffer back to the pool.
	 */
	public abstract ByteArrayInput receive() throws DriverException;

	/**
	 * Asks the server, on a connection of its own, to stop the request this session has running.
	 */
	public abstract void cancel() throws DriverException;

	/**
	 * Stops encrypting the session; called after logon when the data encryption level is 0.
	 */
	public abstract void endTls() throws DriverException;

	/**
	 * True when the session can cancel; the protocol layer's session lock, and with it the
	 * connection's cancel support, follow it.
	 */
	public abstract boolean isSecure();

	public abstract void close() throws DriverException;
}
