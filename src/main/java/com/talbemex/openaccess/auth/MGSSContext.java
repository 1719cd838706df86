package com.talbemex.openaccess.auth;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.util.Properties;

/**
 * Interface for an MGSS security context.
 * MGSS security contexts are used to create and describe the security
 * tokens exchanged during authentication, and to stream the tokens
 * to and from the data stream.
 */
public interface MGSSContext {
    /**
     * Initialize the security context. Use for starting the handshake
     * and for continuing the handshake.
     * @param cred the credential to use in this context.
     * @param mech the mechanism to use for creating the context.
     * @param token the security token from the other end of the context.
     * @return if non-null a security token that should be sent to
     * the other end of the context.
     * @throws MGSSException thrown if a failure occurs in the context
     * initialization.
     */
    public MGSSToken initSecContext(MGSSCredential cred, String mech, 
        MGSSToken token) throws MGSSException;

    /**
     * Set the attributes used by this mechanism context.
     * @param attributes the attributes used to authenticate with the other
     * end of the security context exchange.
     * @throws MGSSException thrown if a failure occurs while setting the
     * attributes.
     */
    public void setAttribs(Properties attributes) throws MGSSException;

    /**
     * Indicates wether the security context is established.
     * @return true if the context has been established, or false.
     */
    public boolean isEstablished();

    /**
     * Streams the security token for over the network.
     * @param vw the ValueWriter to write to.
     * @param token the security token to stream.
     * @throws IOException thrown if the data cannot be written.
     * @throws UtilException thrown if a problem occurs while streaming the
     * token.
     */
    public abstract void streamToken(ValueWriter vw,
        MGSSToken token) throws IOException, UtilException;

    /**
     * Generates a security token from the data stream.
     * @param vr the ValueReader to read from.
     * @return the security token. 
     * @throws IOException thrown if the data cannot be read.
     * @throws UtilException thrown if a problem occurs while unstreaming the
     * token.
     * @throws MGSSException thrown if a problem occurs while unstreaming the
     * token.
     * @see MGSSToken
     */
    public abstract MGSSToken unstreamToken(ValueReader vr)
        throws IOException, MGSSException, UtilException;
}
