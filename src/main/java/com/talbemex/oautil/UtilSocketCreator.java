/*
 * Opens plain TCP sockets and passes SSL socket requests to UtilSSLSocketCreator. createSocket
 * connects through openSocket inside a privileged block, optionally wraps the socket for protocol
 * tracing, then turns on TCP_NODELAY. createSslSocket only delegates, so the SSL classes are first
 * resolved there and their absence can be reported as an error.
 */
package com.talbemex.oautil;

//*****************************************************************************
//   Class:      UtilSocketCreator
//   Purpose:	 Wrapper for Java socket creation so if the Java environment
//				 is too old to support the Java API used for SSL, then this
//				 won't be loaded
//*****************************************************************************
public class UtilSocketCreator
{
	/***************************************************************************************************/
	private static String			revisionTag="!Revision:   3.14.2.0  $";
	/***************************************************************************************************/

	public static final java.net.Socket createSocket(final String address, final int addressPortNumber,
		final java.util.Properties properties) throws UtilException
	{
		java.net.Socket socket = null;

		try
		{
			// Create the socket at a privileged level so that a SecurityException
			// is not thrown because of callers further up the stack.
			socket = (java.net.Socket)java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction()
				{
					public Object run() throws UtilException
					{
						// openSocket throws only UtilException, the one checked type unwrapped
						// below.
						return openSocket(address, addressPortNumber);
					}
				});

			// If protocol tracing is turned on, then wrap the Java socket.
			String value = (String)properties.get("DDTDBG.PROTOCOLTRACEENABLE");
			// Tracing is enabled only for the value true, in any letter case; any other value
			// leaves the socket unwrapped.
			if (value != null && value.equalsIgnoreCase("true"))
			{
				socket = UtilSnoopIndirection.wrapSocket(socket, properties);
			}
		}
		catch(java.security.PrivilegedActionException e)
		{
			throw (UtilException)e.getException();
		}

		try
		{
			// Best effort: a failure here leaves Nagle's algorithm at its default and the socket
			// is still returned.
			socket.setTcpNoDelay(true);
		}
		catch(Exception e)
		{
			// Ignore if TCPNODELAY can't be set.
		}

		return socket;
	}

	public static final java.net.Socket createSslSocket(String host, int port, 
		java.net.Socket socket, boolean autoClose, String[] defaultProtocols, 
		java.util.Properties params) throws UtilException
	{
		try
		{
			// If the JSSE classes cannot be loaded, resolving UtilSSLSocketCreator fails with
			// NoClassDefFoundError, which becomes error 1043 instead of propagating as an Error.
			return UtilSSLSocketCreator.configureSslSocket(host, port, socket, autoClose, 
				defaultProtocols, params);
		}
		catch (java.lang.NoClassDefFoundError e)
		{
			/* The SSL classes are not available */
			throw new UtilException(1043);
		}
	}

	public static final java.net.Socket openSocket(String host, int port)
		throws UtilException
	{
		java.net.Socket socket = null;

		try
		{
			socket = new java.net.Socket(host,port);
		}
		catch (java.net.UnknownHostException e)
		{
			String[] term = { host };
			// An unresolvable host is error 1021 carrying only the host; any other failure is
			// error 1020 with the host, the port and the message.
			throw new UtilException(1021, term);
		}
		catch (Exception e) 
		{ 
			String[] term = { host, String.valueOf(port), e.getMessage() };
			throw new UtilException(1020, term);
		}

		return socket;
	}
}
