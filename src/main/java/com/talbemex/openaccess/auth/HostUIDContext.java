package com.talbemex.openaccess.auth;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.util.Properties;

/**
 * Abstract class for host authentication mechanism contexts.
 * This class implements the MGSSContext operations needed to
 * authenticate with the host.
 */
public abstract class HostUIDContext implements MGSSContext {
    /**
     * The list of attributes used to establish the security context. 
     */
    protected Properties attributes;

    /**
     * 0 is the initial state, 2 waits for the acceptor's reply, and 4 is established. State 3 and
     * any other value fail with code 9.
     */
    private int securityContextState = 0;

    /**
     * Initialize an OSLogon security context using the mechanism class's
     * user name and password.
     * @param cred the credential to use in the new context.
     * @param mech the name of the mechanism to use.
     * @param token a response token created by the other end of the security
     * context.
     * @return the attribute list token created by initializing the
     * context, or null.
     * @throws MGSSException thrown if a failure occurs while initializing the
     * security context.
     */
    public MGSSToken initSecContext(MGSSCredential cred, String mech,
            MGSSToken token) throws MGSSException {
        AttribListToken nextToken;
        AttribListToken gotToken;
        nextToken = null;
        switch (securityContextState) {
            // initial state: send the user name and password
            case 0:
                // The first step must get a null token; any token is rejected with code 9.
                if (token != null) {
                    throw new MGSSException(9);
                }
                // Both values are required before anything is sent. On failure the state stays 0,
                // so the call can be repeated after setAttribs.
                if (getUserName() == null || getPassword() == null) {
                    throw new MGSSException(7);
                }
                nextToken = new AttribListToken();
                // Only version 1 is offered, matching the exact check on the reply in state 2.
                nextToken.setMinVersion(1);
                nextToken.setMaxVersion(1);
                nextToken.setProperties(getApplicableProperties(attributes));
                // The state moves to 2 before the token is returned. The caller must send the
                // token and pass the reply to the next call.
                securityContextState = 2;
                break;
            // waiting for the acceptor's response
            case 2:
                if (token == null || !(token instanceof AttribListToken)) {
                    throw new MGSSException(9);
                }
                gotToken = (AttribListToken)token;
                Integer version = gotToken.getVersion();
                // The reply must carry exactly version 1.
                if (version == null ||
                        version.intValue() < 1 ||
                        version.intValue() > 1) {
                    throw new MGSSException(9);
                }
                Integer acceptorState = gotToken.getAcceptorState();
                if (acceptorState == null) {
                    throw new MGSSException(9);
                }
                // Only acceptor state 6 completes the handshake. Any other value fails with code 9
                // and leaves the state at 2.
                switch(acceptorState.intValue()) {
                    case 6:
                        securityContextState = 4;
                        break;
                    case 5:
                        throw new MGSSException(9);
                    default:
                        throw new MGSSException(9);
                }
                break;
            case 3:
                throw new MGSSException(9);
            // already established
            case 4:
                // Once established, further calls return null and change nothing.
                break;
            default:
                throw new MGSSException(9);
        }
        // Non-null only after the first step from state 0.
        return nextToken;
    }

    /**
     * Set the attributes used by this mechanism context.
     * @param attributes the attributes used to authenticate with the other
     * end of the security context exchange.
     */
    public void setAttribs(Properties attributes) throws MGSSException {
        this.attributes = attributes;
    }

    /**
     * Streams the security token for over the network.
     * @param vw the ValueWriter to write to.
     * @param token the security token to stream.
     * @throws IOException thrown if the data cannot be written.
     */
    public void streamToken(ValueWriter vw, MGSSToken token)
            throws IOException, UtilException {
        token.streamToken(vw);
    }

    /**
     * Generates an attribute list token from the data stream.
     * @param vr the ValueReader to read from.
     * @return the attribute list token. 
     */
    public MGSSToken unstreamToken(ValueReader vr)
            throws IOException, MGSSException, UtilException {
        // Always parses an AttribListToken, whichever mechanism this context serves.
        MGSSToken nextToken = new AttribListToken();
        nextToken.unstreamToken(vr);
        return nextToken;
    }

    /**
     * Indicates whether the security context is established.
     * @return true if the context has been established, or false.
     */    
    public boolean isEstablished() {
        return (securityContextState == 4);
    }

    /**
     * Returns the user name from the properties used to establish the 
     * security context.
     * @return the user name.
     */
    abstract public String getUserName() throws MGSSException;

    /**
     * Returns the password from the properties used to establish the 
     * security context.
     * @return the password.
     */    
    abstract public String getPassword() throws MGSSException;

    /**
     * Returns the list of properties in the supplied properties object that
     * this mechanism context uses to authenticate.
     * @param attributes the list of properties to return the applicable
     * properties from.
     * @return the list of properties that this mechanism uses to authenticate.
     */
    abstract public Properties getApplicableProperties(Properties attributes);
}
