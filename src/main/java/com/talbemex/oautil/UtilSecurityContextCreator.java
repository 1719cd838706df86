/*
 * Creates UtilType4SecurityContext only when the running Java specification version is at least
 * 1.4; older runtimes get error 1036 instead.
 */
package com.talbemex.oautil;

public class UtilSecurityContextCreator
{
	public static UtilType4SecurityContext create(String protocolType)
		throws UtilException
	{
		// Validate the usage based on JDK level
		if (UtilJDKVersionChecker.getSpecVersion() < 1.4f)
			throw new UtilException(1036);

		// If passes the version check, then create the strategy
		// for that level of JVM.
		return new UtilType4SecurityContext(protocolType);
	}
}
