/*
 * Performs a JAAS login for the entry named JDBC_DRIVER_01 and keeps the authenticated Subject.
 * Before logging in, the constructor points the Kerberos and JAAS configuration system properties
 * at files beside this code's location, unless they are already set. It then creates the
 * LoginContext in a privileged block and logs in, and every failure becomes error 1026; getSubject
 * returns the result.
 */
package com.talbemex.oautil;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

//****************************************************************************
//*****************************************************************************
//   File: UtilSecurityLogin.java
//   Purpose: authenticates using JAAS and Kerberos V5 protocol.
//*****************************************************************************
public class UtilSecurityLogin
{
	private LoginContext loginContext;
	private Subject subject;

	public UtilSecurityLogin() throws UtilException
	{
		try
		{
			// Must run before the LoginContext is created, so the login configuration property is
			// already set when the named entry is looked up.
			configureKerberos();

			loginContext = (LoginContext)java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction()
			{
				public Object run() throws javax.security.auth.login.LoginException
				{
					return new LoginContext("JDBC_DRIVER_01");
				}
			});
			// Login failures throw LoginException, which is caught below; subject is assigned only
			// after a successful login.
			loginContext.login();
			subject = loginContext.getSubject();
		}
		catch (java.security.PrivilegedActionException e)
		{
			throw new UtilException(1026,
				e.getException().getMessage());
		}
		catch (SecurityException e)
		{
			throw new UtilException(1026, e.getMessage());
		}
		catch (LoginException e)
		{
			throw new UtilException(1026, e.getMessage());
		}
	}

	public Subject getSubject()
	{
		return subject;
	}

	public void configureKerberos()
	{
		java.security.AccessController.doPrivileged(new java.security.PrivilegedAction()
		{
			public Object run()
			{
				// get the path of the library and decode the %-escaped characters.
				String codeSource = UtilSecurityLogin.class.getProtectionDomain().getCodeSource().getLocation().getPath();
				StringBuffer src = new StringBuffer();
				java.io.ByteArrayOutputStream escaped = new java.io.ByteArrayOutputStream();
				java.nio.charset.Charset utf8 = java.nio.charset.Charset.forName("UTF-8");
				int i = 0;
				while (i < codeSource.length())
				{
					// Consecutive %XX escapes are collected as raw bytes and decoded together as
					// UTF-8 when a plain character or the end follows, so multi-byte characters
					// survive; for example, a%C3%A9b becomes a, é, b.
					if (codeSource.charAt(i) == '%')
					{
						i++;
						escaped.write((Character.digit(codeSource.charAt(i++), 16) << 4) + 
							Character.digit(codeSource.charAt(i++), 16));
					}
					else
					{
						src.append(new String(escaped.toByteArray(), utf8));
						escaped.reset();
						src.append(codeSource.charAt(i++));
					}
				}
				src.append(new String(escaped.toByteArray(), utf8));

				codeSource = src.toString();

				boolean jarFile = false;

				if (codeSource.length() > 4)
				{
					String dotJarExt = codeSource.substring(codeSource.length()-4, codeSource.length());
					jarFile = dotJarExt.equalsIgnoreCase(".jar");
				}

				// On Windows the URL path begins with a slash before the drive letter, as in
				// /C:/lib/, so that one leading character is dropped.
				int pos = (System.getProperty("os.name").indexOf("Windows") != -1 ? 1 : 0);

				int endIdx = codeSource.length();
				// For a jar, the path is cut after its last slash, so /opt/app/lib/util.jar
				// becomes /opt/app/lib/.
				if (jarFile)
					endIdx = codeSource.lastIndexOf('/') + 1;
				codeSource = codeSource.substring(pos, endIdx);

				// If not running from the jar file, then append the path of this
				// class's package.
				if (!jarFile)
				{
					// When running from a class directory, the configuration files are looked for
					// in this package's directory beneath it.
					codeSource += UtilSecurityLogin.class.getPackage().getName().replace('.', '/') + '/';
				}

				// Only set if value is not already set.
				if (System.getProperty("java.security.krb5.conf") == null)
					System.setProperty("java.security.krb5.conf", codeSource + "krb5.conf");

				// Both properties are set only when absent, so values given on the command line or
				// set earlier in the process take precedence.
				if (System.getProperty("java.security.auth.login.config") == null)
					System.setProperty("java.security.auth.login.config", codeSource + "JDBCDriverLogin.conf");

				return null;
			}
		});
	}
}
