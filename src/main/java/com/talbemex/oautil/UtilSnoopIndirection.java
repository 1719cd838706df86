/*
 * Wraps a socket in the oad class from the jdbcsnoop package, built from the same properties; any
 * Throwable, including a missing class, becomes error 1031.
 */
package com.talbemex.oautil;

public final class UtilSnoopIndirection
{
	private static String revisionTag="$Revision: #1 $";

	public static java.net.Socket wrapSocket(java.net.Socket socket, java.util.Properties props) throws UtilException
	{
		java.net.Socket wrappedSocket = null;
		
		try
		{
			wrappedSocket = new com.talbemex.jdbcsnoop.oad(socket, props);
		}
		catch (Throwable t)
		{
			throw new UtilException(1031, t.getMessage());
		}

		return wrappedSocket;
	}
}
