package com.talbemex.openaccess.auth;

import com.talbemex.jdbc.oabase.ErrorMessages;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A factory class for creating the MGSS security context used in the 
 * authorization process.
 */
public class MGSSFactory {
	/**
	 * Holds providers in configuration order, which create relies on.
	 */
	private Vector providers = new Vector();
	private ErrorMessages exceptions;

    /**
     * Uses the supplied property list to instantiate the MGSS providers
     * named in the properties.
     * @param properties the list of providers.
     * @param exceptions the ErrorMessages object to use for creating
     *                   SQLExceptions.
     */
	public MGSSFactory(Properties properties, ErrorMessages exceptions)
            throws SQLException {

        Class providerClass;
		MGSSProvider provider;
		String providerName;
		int count = 0;
		boolean done = false;
		this.exceptions = exceptions;

		// Providers are read from auth.provider.1, auth.provider.2 and so on. The first missing
		// number ends the scan, so configuring 1 and 3 loads only 1.
		while (!done) {
			++count;
			providerName = properties.getProperty("auth.provider." + count);
			if (providerName == null) {
                           done = true;
			} else {

                            try {
				// An unknown class name also ends the scan without an error, keeping the providers
				// already loaded. Higher numbers are not tried.
				providerClass = Class.forName(providerName);
                            } catch (java.lang.ClassNotFoundException e) { //if class name does not exist.
				done = true;
				break;
                            } catch (Exception e) {
				// The cause is chained behind error 7830 with state 08001.
				SQLException sqlException = com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7830, exceptions);
				sqlException.setNextException(exceptions.wrapException(e, "08001"));
				throw sqlException;
                            }

                            // The class must implement MGSSProvider; otherwise error 7831 names
                            // the class.
                            if (!MGSSProvider.class.isAssignableFrom(providerClass)) {
                                throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createExceptionWithArgFrom(7831, providerName, exceptions);
                            }
                            try {
				// newInstance needs an accessible no-argument constructor. Failure gives 7851 with
				// the cause chained.
				provider = (MGSSProvider)providerClass.newInstance();
                            } catch (Exception e) {
				SQLException sqlException = com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7851, exceptions);
				sqlException.setNextException(exceptions.wrapException(e, "08001"));
				throw sqlException;
                            }
                            providers.addElement(provider);
			}
		}
		// At least one provider must load, otherwise error 7832.
		if (providers.size() == 0) {
			throw com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7832, exceptions);
		}
	}

    /**
     * Returns an handle that can be used to create, initialize and get
     * MGSSContext objects.
     * @param mechs the list of available authorization mechanisms.
     * @return an MGSSHandle that can be used to create an MGSS context.
     */
	public synchronized MGSSHandle create(String[] mechs)
		throws MGSSException {
		// Providers are tried in configuration order, and within a provider the order of mechs
		// decides; the first supported pair wins. Returns null when no provider supports any name.
		// A null mechs makes the providers here answer false, so null is returned.
		Enumeration enumeration = providers.elements();
		while (enumeration.hasMoreElements()) {
			MGSSProvider provider = (MGSSProvider)(enumeration.nextElement());
			if (provider.isMechSupported(mechs)) {
				int m_count = mechs.length;
				for (int i = 0; i < m_count; i++) {
					if (provider.isMechSupported(mechs[i])) {
						return new MGSSHandle(provider, mechs[i]);
					}
				}
			}
		}
		return null;
	}
}
