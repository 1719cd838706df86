/*
 * A read-only view of connection settings, which NetSession.setConfig queries once while it
 * configures a session.
 */
package com.talbemex.openaccess.net;

/**
 * The connection settings a network session is configured with (SecureSession.setConfig). The
 * protocol layer hands them on as its SspSessionHandle.
 */
public interface ConnectionProperties {
	/**
	 * SERVERNAME; null reaches this machine.
	 */
	public String getServerName();

	/**
	 * PORTNUMBER, 0 when unset.
	 */
	public int getPortNumber();

	/**
	 * NETWORKPROTOCOL: "socket" unless the connection asks for encryption ("SSL").
	 */
	public String getNetworkProtocol();

	/**
	 * Returns null for an unset name; NetSession then uses a login timeout of 0 or leaves the
	 * socket option out.
	 */
	public String getProperty(String name);
}
