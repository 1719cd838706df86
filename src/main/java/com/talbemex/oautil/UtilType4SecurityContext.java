/*
 * Produces the client-side GSS-API tokens for one security handshake. The constructor logs on and
 * keeps the resulting subject. Each transform call then runs under that subject, creates the GSS
 * context on first use and feeds it the server's previous token, so calls must follow the exchange
 * order.
 */
package com.talbemex.oautil;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

//***********************************************************************
//   Class: UtilType4SecurityContext
//   Purpose: Kerberos V5 client context in pure Java: logs on through
//			  JAAS (UtilSecurityLogin, entry JDBC_DRIVER_01) and builds the
//			  tokens for the service principal named by protocolType with
//			  the JDK's GSS-API.
//
//***********************************************************************
public class UtilType4SecurityContext
	extends UtilSecurityContext
{
	private static final String KERBEROS_V5 = "1.2.840.113554.1.2.2";
	private static final String KERBEROS_PRINCIPAL_NAME = "1.2.840.113554.1.2.2.1";

	private Subject subject;
	/**
	 * Created on the first transform and reused by every later call, so one instance serves one
	 * handshake.
	 */
	private GSSContext context;

	public UtilType4SecurityContext(String protocolType)
		throws UtilException
	{
		super(protocolType);
		subject = new UtilSecurityLogin().getSubject();
	}

	/***********************************************************************
	 * Returns the next token for the server: null (or an empty array) asks
	 * for the initial ticket, any other data is the server's reply token.
	 ***********************************************************************/
	@Override
	public byte[] transform(final byte[] data) throws UtilException
	{
		try
		{
			// Subject.doAs runs the action with the subject's credentials and wraps a thrown
			// GSSException in PrivilegedActionException.
			return (byte[])Subject.doAs(subject, new PrivilegedExceptionAction()
			{
				public Object run() throws GSSException
				{
					if (context == null)
					{
						GSSManager manager = GSSManager.getInstance();
						GSSName service = manager.createName(protocol,
							new Oid(KERBEROS_PRINCIPAL_NAME));
						context = manager.createContext(service, new Oid(KERBEROS_V5),
							null, GSSContext.DEFAULT_LIFETIME);
					}
					byte[] token = (data == null) ? new byte[0] : data;
					// Per GSS-API, initSecContext returns null when no token needs to be sent to
					// the server.
					return context.initSecContext(token, 0, token.length);
				}
			});
		}
		catch (PrivilegedActionException e)
		{
			// Reported as error 1035 with the message of the underlying GSSException.
			throw new UtilException(1035, e.getException().getMessage());
		}
	}
}
