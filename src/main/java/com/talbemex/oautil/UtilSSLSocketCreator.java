/*
 * Builds a client-side TLS socket from a Properties map. configureSslSocket first decides whether
 * server certificates are validated. It then calls createSslSocket inside a privileged block,
 * which loads an optional client keystore and either a truststore or the accept-everything trust
 * manager into a TLS SSLContext, and which opens a new socket or layers TLS over an existing one.
 * Back in configureSslSocket, the enabled protocols, cipher suites and linger option are applied
 * before startHandshake, because the handshake negotiates with whatever is enabled at that moment.
 * Only after the handshake can the peer certificate be read and its host name checked through
 * verifyCertificateHost, matchHostName, matchWildcard and extractCommonName; tracing and
 * TCP_NODELAY are applied last.
 */
package com.talbemex.oautil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

//*****************************************************************************
//   Class:      UtilSSLSocketCreator
//   Purpose:	 Wrapper for creation of a SSL client socket.
//				 Separate Java class is necessary because JSSE may not be 
//				 available.
//*****************************************************************************
public class UtilSSLSocketCreator
{
	/***************************************************************************************************/
	private static String			revisionTag="$Revision: #4 $";
	/***************************************************************************************************/

	// Trust manager implementation which performs no checks on server certificates.
	static TrustManager[] trustAllManagers = new TrustManager[] {
		new X509TrustManager() {
			// Stateless and shared by every socket created with validation off; with a null issuer
			// list and empty check methods, no server certificate chain is ever rejected.
			public X509Certificate[] getAcceptedIssuers() { return null; }
			public void checkClientTrusted(X509Certificate[] certs, String authType) { }
			public void checkServerTrusted(X509Certificate[] certs, String authType) { }
		}
	};

	/**
	 * Returns the finished socket or throws UtilException; IOException from configuration or the
	 * handshake becomes error 1039, so callers see a single exception type.
	 */
	protected static final Socket configureSslSocket(final String host, final int port, 
		final Socket socket, final boolean autoClose, final String defaultProtocols[],
		final Properties properties) throws UtilException
	{
		Socket sslSocket = null;

		try
		{
			// If VALIDATESERVERCERTIFICATE is false, then don't verify the server certificate.
			String value = properties.getProperty("VALIDATESERVERCERTIFICATE");

			// Validation stays on unless the property equals false in any letter case: absent,
			// empty or yes all keep it on, while FALSE turns it off. The flag drives both the
			// trust-manager choice and the later host-name check.
			final boolean validate = (value == null || !value.equalsIgnoreCase("false"))
				? true
				: false;

			// Perform the creation of the socket at the proper security level
			sslSocket = (Socket)java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction()
				{
					public Object run() throws UtilException
					{
						// Runs with this class's own permissions, so callers higher on the stack
						// need no socket or file permissions for the connect and keystore reads.
						return createSslSocket(host, port, socket, autoClose, validate, properties);
					}
				});

			try
			{
				// createSslSocket always returns a factory-made SSLSocket, so this cast holds even
				// though the variable is typed as Socket.
				SSLSocket javaSslSocket = (SSLSocket)sslSocket;
				javaSslSocket.setUseClientMode(true);

				boolean protocolVersionSet = false;

				String supportedProtocolVersionsList = properties.getProperty("CRYPTOPROTOCOLVERSION");
				if (supportedProtocolVersionsList != null &&
					supportedProtocolVersionsList.length() > 0)
				{
					// Example: "TLSv1.2, tlsv1.3" splits into two entries that are trimmed and
					// matched without regard to case. The provider's own spelling is kept in
					// request order, and names the provider lacks are dropped as long as at least
					// one matches.
					String[] requestedProtocolVersions = supportedProtocolVersionsList.split(",");
					int len = requestedProtocolVersions.length;
					// A value made only of commas splits into an empty array, so it behaves like
					// an absent property and the defaults below apply.
					if (len > 0)
					{
						// The JSSE implementation might not support particular protocols.
						// So for each in the list, check if it is supported.
						String[] allKnownProtoocolVersions = javaSslSocket.getSupportedProtocols();
						ArrayList<String> availableVersions = new java.util.ArrayList<String>();

						String requestedVersion;

						for (int i=0; i<len; ++i)
						{
							// Continue searching through supported versions to find a match
							// to the requested. If don't find any match, return an exception
							// saying it isn't supported.

							// Trim off white space
							requestedVersion = requestedProtocolVersions[i].trim();

							for (int j=0; j < allKnownProtoocolVersions.length; ++j)
							{
								// Compare the strings ignoring case
								String knownProtocolVersion = allKnownProtoocolVersions[j];

								if (requestedVersion.equalsIgnoreCase(knownProtocolVersion))
								{
									availableVersions.add(knownProtocolVersion);
									break;
								}
							}
						}

						// At this point if no match then throw the exception.
						if (availableVersions.size() > 0)
						{
							// Override the default of all supported.
							javaSslSocket.setEnabledProtocols(
								(String[])availableVersions.toArray(new String[availableVersions.size()]));

							// Records that an explicit list won, so the caller's defaultProtocols
							// are not applied over it.
							protocolVersionSet = true;
						}
						else
						{
							// Reached when no requested name is supported, for example when every
							// entry is blank; the error carries the raw property text.
							throw new UtilException(1071,
								supportedProtocolVersionsList);
						}
					}
				}

				// The version wasn't set, so see if there is a default protocol set.
				if (!protocolVersionSet && defaultProtocols != null)
					javaSslSocket.setEnabledProtocols(defaultProtocols);

				String[] verifiedList = null;

				// Use the requested cipher suites, or all supported ones if none
				// or "all" is requested.
				String cipherSuiteList = properties.getProperty("CIPHERSUITES");
				if (cipherSuiteList != null && cipherSuiteList.length() > 0)
				{
					// The literal all, in any case, turns on every suite the provider supports,
					// which can include suites not enabled by default; an absent or empty property
					// does the same.
					if (cipherSuiteList.equalsIgnoreCase("all"))
						verifiedList = javaSslSocket.getSupportedCipherSuites();
					else
						verifiedList = cipherSuiteList.split(",");
				}
				else
				{
					verifiedList = javaSslSocket.getSupportedCipherSuites();
				}

				// Protect this within its own local block so doesn't roll up
				// to a major failure level if bad cipher suite.
				if (verifiedList != null && verifiedList.length > 0)
				{
					try
					{
						// If the provider rejects any name, the whole list is ignored and the
						// suites enabled by default stay in effect; this never fails the
						// connection.
						javaSslSocket.setEnabledCipherSuites(verifiedList);
					}
					catch(Exception e)
					{
						// Ignore a cipher suite list that can't be enabled.
					}
				}

				// Apply the linger setting if one is given.
				try
				{
					value = properties.getProperty("TCPSOCKETLINGER");
					if (value != null)
					{
						// A non-numeric value throws NumberFormatException, which is caught below,
						// so linger stays at the socket default.
						Integer lingerValue = new Integer(value);
						int i = lingerValue.intValue();
						// Example: 0 enables linger with a zero timeout and 30 enables it for 30
						// seconds, while -1 turns linger off.
						if (i >= 0)
							javaSslSocket.setSoLinger(true, i);
						else
							javaSslSocket.setSoLinger(false, i);
					}
				}
				catch(Exception e)
				{
					// Ignore an invalid or unsupported linger setting.
				}

				// Force a handshake before any messages are sent to the other
				// side.
				javaSslSocket.startHandshake();

				// Check the server certificate host name if certificate validation
				// is enabled.
				String hostNameInCert = properties.getProperty("HOSTNAMEINCERTIFICATE");
				// With validation off, neither the certificate chain nor the host name is checked.
				if (validate) {
					// When the property is absent or is the placeholder #SERVERNAME#, the name
					// checked is the host the caller connected to; any other value replaces it,
					// for example when connecting by IP address to a certificate issued for a DNS
					// name.
					if (hostNameInCert == null || hostNameInCert.equalsIgnoreCase("#SERVERNAME#"))
						hostNameInCert = host;
					// The first entry of the peer chain is the server's own certificate, and it is
					// only available once startHandshake has completed.
					X509Certificate certificate = (X509Certificate)javaSslSocket.getSession().getPeerCertificates()[0];
					if (!verifyCertificateHost(hostNameInCert, certificate)) {
						throw new UtilException(1045, hostNameInCert);
					}
				}

			}
			catch (IOException e) { throw new UtilException(1039, e.getMessage()); }

			// If protocol tracing is turned on, then wrap the Java socket.
			value = (String)properties.get("DDTDBG.PROTOCOLTRACEENABLE");
			// Wrapping happens only after the handshake and host check succeed, and the wrapper
			// replaces sslSocket, so TCP_NODELAY below is set through it.
			if (value != null && value.equalsIgnoreCase("true"))
			{
				sslSocket = UtilSnoopIndirection.wrapSocket(sslSocket, properties);
			}
		}
		catch(java.security.PrivilegedActionException e)
		{
			// The only checked exception run can throw is UtilException, so this cast always
			// holds.
			throw (UtilException)e.getException();
		}
		
		// Common code for TCPNODELAY set....
		try
		{
			// sslSocket is non-null here because every failure above has already thrown.
			sslSocket.setTcpNoDelay(true);
		}
		catch(Exception e)
		{
			// Ignore if TCPNODELAY can't be set.
		}

		return sslSocket;
	}

	/***********************************************************************
	* This is the socket creator for the Java SSL socket. If none of the 
	* keystore parameters are provided, then there is no client certificate.
	***********************************************************************/

	protected static final Socket createSslSocket(String host, int port, Socket socket,
		boolean autoClose, boolean validate, Properties params) throws UtilException
	{
		Socket sslSocket = null;

		try
		{
			// Will only load if one or more of the key store parameters
			// are entered.
			// Get params if any key storage values were provided.
			String storeLocation = params.getProperty("KEYSTORE");

			// If null, check the system property.
			if (storeLocation == null || storeLocation.length() == 0)
				storeLocation = System.getProperty("javax.net.ssl.keyStore");

			// Stays null when no keystore location is found, so the context is built without
			// client key material.
			KeyManager[] km = null;

			if (storeLocation != null)
			{
				String storePassword = params.getProperty("KEYSTOREPASSWORD");

				// Use the parameter, but if it is not provided use the system property.
				if (storePassword == null || storePassword.length() == 0)
					storePassword = System.getProperty("javax.net.ssl.keyStorePassword");

				char[] keyStorePass = (storePassword == null) ? null : storePassword.toCharArray();

				// Use the store type from the system property if set.
				String storeType = System.getProperty("javax.net.ssl.keyStoreType");
				if (storeType == null)
				{
					// Determine this from the file name.
					storeType = KeyStore.getDefaultType();
					// Example: a location ending in .P12 or .pfx loads as PKCS12, and anything
					// else uses the platform default type; an explicit javax.net.ssl.keyStoreType
					// bypasses this inference.
					String loc = storeLocation.toLowerCase();
					if (loc.endsWith(".pfx") || loc.endsWith(".p12"))
						storeType = "PKCS12";
				}

				KeyStore cks = KeyStore.getInstance(storeType);

				// Load the store. If get filenotfound, then translate to an exception.
				File keyStoreFile = new File(storeLocation);
				// A missing file, wrong password or unsupported type throws here and surfaces as
				// error 1020 carrying the exception message.
				cks.load(new FileInputStream(keyStoreFile), keyStorePass);

				// Use the default key manager algorithm.
				String keyMgrFactoryAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(keyMgrFactoryAlgorithm);

				// Get the key password.
				String keyPassword = params.getProperty("KEYPASSWORD");
				// When KEYPASSWORD is absent or empty, the private keys are unlocked with the
				// keystore password.
				char[] keyPass = (keyPassword == null || keyPassword.length() == 0)
					? keyStorePass
					: keyPassword.toCharArray();

				kmf.init(cks, keyPass);
				km = kmf.getKeyManagers();
			}

			// If validation is suppressed, override the verification for trusted cert.
			// Else if the javax.net.ssl.trustStore property is set, then attempt
			// to load the appropriate trust certs.
			TrustManager[] tm = null;
			// With validation off, TRUSTSTORE and its password are never read.
			if (!validate)
			{
				tm = trustAllManagers;
			}
			else
			{
				storeLocation = params.getProperty("TRUSTSTORE");

				// If null, check the system property.
				if (storeLocation == null || storeLocation.length() == 0)
					storeLocation = System.getProperty("javax.net.ssl.trustStore");

				// If neither the parameter nor the system property names a truststore, tm stays
				// null and SSLContext.init falls back to its default trust managers.
				if (storeLocation != null)
				{
					String storePassword = params.getProperty("TRUSTSTOREPASSWORD");

					// Use the parameter, but if it is not provided use the system property.
					if (storePassword == null || storePassword.length() == 0)
						storePassword = System.getProperty("javax.net.ssl.trustStorePassword");

					char[] trustStorePass = (storePassword == null) ? null : storePassword.toCharArray();

					// Use the store type from the system property if set.
					String storeType = System.getProperty("javax.net.ssl.trustStoreType");
					// Unlike the keystore, the truststore type is never inferred from the file
					// extension.
					if (storeType == null)
						storeType = KeyStore.getDefaultType();

					KeyStore cks = KeyStore.getInstance(storeType);

					// Load the store. If get filenotfound, then translate to an exception.
					File keyStoreFile = new File(storeLocation);
					cks.load(new FileInputStream(keyStoreFile), trustStorePass);

					// Use the default trust manager algorithm.
					String keyMgrFactoryAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
					TrustManagerFactory kmf = TrustManagerFactory.getInstance(keyMgrFactoryAlgorithm);

					kmf.init(cks);
					tm = kmf.getTrustManagers();
				}
			}

			// A generic TLS context; configureSslSocket narrows the enabled protocol versions
			// afterwards.
			SSLContext sc = SSLContext.getInstance("TLS");

			sc.init(km, tm, null);
			SSLSocketFactory sslFactory = sc.getSocketFactory();
			// Without an existing socket, a new connection to host:port is opened; otherwise TLS
			// is layered over the given connected socket, and autoClose decides whether closing
			// the TLS socket also closes it.
			if (socket == null)
				sslSocket = (SSLSocket)sslFactory.createSocket(host,port);
			else
				sslSocket = (SSLSocket)sslFactory.createSocket(socket,host,port,autoClose);
		}
		catch (UnknownHostException e)
		{
			String[] term = { host };
			throw new UtilException(1021, term);
		}
		catch (Exception e) 
		{ 
			// Every other failure, from keystore loading to a refused connection, becomes error
			// 1020 carrying the host, the port and the original message.
			String[] term = { host, String.valueOf(port), e.getMessage() };
			throw new UtilException(1020, term);
		}

		return sslSocket;
	}

	/***********************************************************************
	 * Check server certificate to make sure host name matches.
	 ***********************************************************************/
	private static boolean verifyCertificateHost(String hostName, X509Certificate certificate)
		throws UtilException 
	{
		// check alternative names first. List may be null.
		Collection altNames = null;
		// A parse failure is treated like having no alternative names, so the common name is
		// checked instead.
		try { altNames = certificate.getSubjectAlternativeNames(); }
		catch (CertificateParsingException cpe) {}

		// Once the certificate has alternative names, the common name is never consulted; if no
		// DNS or IP entry matches, the result is false.
		if (altNames != null) {
			Iterator i = altNames.iterator();
			while (i.hasNext()) {
				List nameEntry = (List)i.next();
				// Each entry is a two-element list of the integer name type and its value; IP
				// entries must equal the host name exactly, ignoring case, with no wildcard
				// handling.
				int nameType = ((Integer)nameEntry.get(0)).intValue();
				String altName = (String)nameEntry.get(1);
				// check DNS name
				if (nameType == 2 && matchHostName(hostName, altName))
					return true;

				// check IP address
				if (nameType == 7 && hostName.equalsIgnoreCase(altName))
					return true;
			}
			return false;
		}
		else {
			// check common name of certificate which may contain wildcard
			String commonName = null;
			try { commonName = extractCommonName(certificate); } catch (UtilException e) { throw e; }

			// A certificate without a CN makes extractCommonName throw error 1044 rather than
			// return null.
			if (commonName != null && matchHostName(hostName, commonName))
				return true;
		}
		return false;
	}


	/***********************************************************************
	 * Match the host name against a subject name.
	 ***********************************************************************/
	private static boolean matchHostName(String hostName, String cn) {
		// check that domain part is the same
		String cnDomain;
		String hostDomain;

		// Both names are split at their first dot. The suffix from that dot onward must match
		// exactly, ignoring case, and only the first label goes to wildcard matching, so a
		// wildcard can stand for at most one label.
		int endDomainIdx = cn.indexOf(".");
		int endHostIdx   = hostName.indexOf(".");

		// if there is no domain or host in the name, set to end of the name
		if (endDomainIdx == -1) {
			// A name without a dot has an empty suffix, so it only matches another dotless name.
			endDomainIdx = cn.length();
		}
		if (endHostIdx == -1) {
			endHostIdx = hostName.length();
		}

		// Example: host srv1.corp.lan against srv*.corp.lan compares .corp.lan with .corp.lan,
		// then matches srv1 against srv*; against *.lan the suffixes .corp.lan and .lan differ, so
		// it fails.
		cnDomain = cn.substring(endDomainIdx);
		hostDomain = hostName.substring(endHostIdx);

		// if no match, return false
		if (!cnDomain.equalsIgnoreCase(hostDomain)) {
			return false;
		}

		// check wildcards
		String cn2 = cn.substring(0, endDomainIdx);
		String hn2 = hostName.substring(0, endHostIdx);
		return matchWildcard(hn2, cn2);
	}

	/***********************************************************************
	 * Test if host name matches the subject name including matching on partial name.
	 ***********************************************************************/
	private static boolean matchWildcard(String hostName, String subjectName) {
		int    idx;
		String part;
		int    startIdx = 0;
		boolean firstPart = true;

		idx = subjectName.indexOf("*");
		if (idx == -1) {
			// Without a star, the two first labels must be equal, ignoring case.
			return hostName.equalsIgnoreCase(subjectName);
		}

		part = "";
		firstPart = true;

		// Each pass consumes the literal text before the next star from subjectName, and the
		// matched text plus everything before it from hostName. Example: abXcd against ab*cd finds
		// ab at 0, leaving Xcd and cd, and Xcd ends with cd, so it matches; against b*cd the first
		// piece is found at 1, not 0, so it fails.
		while (idx != -1) {
			// get text leading up to wildcard
			part = subjectName.substring(0, idx);
			// remove up to and including the wildcard
			subjectName = subjectName.substring(idx + 1);

			// now find this text in hostName
			startIdx = hostName.indexOf(part);
			if (startIdx == -1) {
				// wildcard part not matched
				return false;
			}

			// Only the text before the first star is anchored at the start of hostName; later
			// pieces may match anywhere after the previous one.
			if (firstPart && startIdx != 0) {
				// the first part of the wildcard must match from beginning
				return false;
			}

			firstPart = false;
			// remove up until match
			hostName = hostName.substring(startIdx + part.length());
			// get next wildcard
			idx = subjectName.indexOf("*");
		}

		// now make sure subjectName matches the hostName from here to the end
		return hostName.endsWith(subjectName);
	}

	/***********************************************************************
	 * Extract the common name from the subject name.
	 ***********************************************************************/
	private static String extractCommonName(X509Certificate certificate) throws UtilException {
		// extract the common name
		String subjectName = null;
		// The subject name is a comma-separated list of attribute=value pairs, and the value after
		// the first CN= or cn= is taken, up to the next comma; for example, CN=db1.lan,O=Org
		// yields db1.lan.
		String subjectDN = certificate.getSubjectX500Principal().getName();
		// find CN=
		int startCN = subjectDN.indexOf("CN=");
		// try lowercase
		if (startCN == -1) {
			startCN = subjectDN.indexOf("cn=");
		}


		if (startCN == -1) {
			String[] term = { subjectDN };
			throw new UtilException(1044);
		}

		// find the comma after CN=; the common name may also be the last attribute
		int endCN = subjectDN.indexOf(',', startCN);
		// When CN is the last attribute there is no comma after it, so the value runs to the end
		// of the string.
		if (endCN == -1) {
			endCN = subjectDN.length();
		}

		// get the common name part
		subjectName = subjectDN.substring(startCN + 3, endCN);
		return subjectName;
	}
}
