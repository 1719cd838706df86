/*
 * Rebuilds the OpenAccess-specific settings of a data source from a JNDI reference. It reads each
 * address written by OpenAccessDataSource.implAddProperties and assigns it straight to the
 * matching package-private field. A missing address leaves its field untouched. String addresses
 * are assigned as found, and numeric ones are parsed into Integer. Each lookup is wrapped on its
 * own, so one missing property does not stop the others from being read.
 */
package com.talbemex.jdbcx.openaccess;

import com.talbemex.jdbcx.oabase.BaseDataSource;
import com.talbemex.jdbcx.oabase.ReferenceDataSourceFactory;

import javax.naming.Reference;

/**
 * The object factory for producing OpenAccessDataSource objects when
 * stored as a JNDI reference.
 */
public class OpenAccessDataSourceFactory
	extends ReferenceDataSourceFactory
{
	@Override
	protected void applyExtraProperties(Reference ref, BaseDataSource ds)
	{
		// The cast throws ClassCastException if ds is any other BaseDataSource subtype, so the
		// reference must describe an OpenAccessDataSource.
		OpenAccessDataSource oads = (OpenAccessDataSource)ds;
		
		// Reference.get returns null when no address has the given type, and getContent() then
		// throws NullPointerException. Catching that exception is how a missing property is
		// skipped, leaving the field's current value in place.
		try {
			// An address that exists but has null content sets the String field to null, unlike an
			// address that is missing.
			oads.dbUser = (String)ref.get("DBUser").getContent();
		}
		catch (NullPointerException npex){ ; }

		try {
			oads.dbPassword = (String)ref.get("DBPassword").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.hUser = (String)ref.get("HUser").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.hPassword = (String)ref.get("HPassword").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.newPassword = (String)ref.get("newPassword").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.serverDataSource = (String)ref.get("serverDataSource").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.networkProtocol = (String)ref.get("networkProtocol").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			// The content is parsed as a decimal integer, so "3" gives 3. Non-numeric text or null
			// content throws NumberFormatException, which the NullPointerException catch does not
			// handle, so it leaves applyExtraProperties.
			oads.blockFetchForUpdate = new Integer((String)ref.get("blockFetchForUpdate").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.allowPrefetch = new Integer((String)ref.get("allowPrefetch").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.fixCharTrim = new Integer((String)ref.get("fixCharTrim").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.transliterationWorkaroundServer = new Integer((String)ref.get("transliterationWorkaroundServer").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.slkStaticCursorLongColBuffLen = new Integer((String)ref.get("SLKStaticCursorLongColBuffLen").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.cipherSuites = (String)ref.get("cipherSuites").getContent();
		}
		catch (NullPointerException npex){ ; }

		try {
			oads.iiopObjectKey = (String)ref.get("IIOPObjectKey").getContent();
		}
		catch (NullPointerException npex){ ; }

		try {
			oads.iiopOperationTarget = (String)ref.get("IIOPOperationTarget").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.oraNumber0IsNumeric = new Integer((String)ref.get("ORANumber0IsNumeric").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.mssMapLongToDecimal = new Integer((String)ref.get("MSSMapLongToDecimal").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.applicationName = (String)ref.get("applicationName").getContent();
		}
		catch (NullPointerException npex){ ; }

		try {
			oads.encrypted = new Integer((String)ref.get("encrypted").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.customProperties = (String)ref.get("customProperties").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.negotiateSslClose = (String)ref.get("negotiateSSLClose").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.trustStore = (String)ref.get("trustStore").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.trustStorePassword = (String)ref.get("trustStorePassword").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.hostNameInCertificate = (String)ref.get("hostNameInCertificate").getContent();
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.tcpSocketLinger = new Integer((String)ref.get("tcpSocketLinger").getContent());
		}
		catch (NullPointerException npex){ ; }
		
		try {
			oads.validateServerCertificate = (String)ref.get("validateServerCertificate").getContent();
		}
		catch (NullPointerException npex){ ; }
	}
}
