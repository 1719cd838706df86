package com.talbemex.openaccess.auth;

import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.util.Properties;

/**
 * A context used for a anonymous security context. This context performs no
 * operations for its main context functionality.
 */
public class AnonymousContext implements MGSSContext {
	/**
     * Initializes an anonymous security context. This returns null because the
     * context is already established.
     * @param cred the credential to use in the new context.
     * @param mech the name of the mechanism to use.
     * @param token a response token created by the other end of the security
     * context.
	 * @return null.
     */
	public MGSSToken initSecContext(MGSSCredential cred, String mech,
			MGSSToken token) throws MGSSException {
        // Under the MGSSContext contract, null means there is no token to send. The context
        // already reports itself established.
        return null;
	}

    /**
     * Set the attributes used by this mechanism context.
     * @param attributes the attributes used to authenticate with the other
     * end of the security context exchange.
     */
	public void setAttribs(Properties attributes) throws MGSSException {
	}

    /**
     * Indicates that the context is always established.
     */    
	public boolean isEstablished() {
		// Always true, even before initSecContext has been called.
		return true;
	}

    /**
     * Streaming is not defined for the anonymous security context.
     */
	public void streamToken(ValueWriter vw, MGSSToken token)
            throws IOException {

	}

    /**
     * Unstreaming is not defined for the anonymous security context.
     */
	public MGSSToken unstreamToken(ValueReader vr)
        throws IOException, MGSSException {
		// Returns without reading from vr, so no bytes are consumed.
		return null;
	}
}
