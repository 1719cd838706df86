/*
 * Drives the client side of a security-context handshake for one mechanism. The first call gets a
 * credential and a context from the provider and applies any stored attributes. Every call passes
 * the peer's token to the context and returns the next token to send. The state moves from
 * establishing to established when the context reports completion, or to failed on any
 * MGSSException; after that, further calls throw. Token streaming delegates to the context, so it
 * needs that first call to have happened.
 */
package com.talbemex.openaccess.auth;

import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.util.Properties;

public class MGSSHandle {
    private String mechanism;

    private MGSSProvider provider;
    private MGSSContext securityContext;
    private MGSSCredential credentials;

    // 1 = establishing, 2 = established, 3 = failed
    private int state = 1;

    private Properties attributes;

    MGSSHandle(MGSSProvider provider, String mechanism)
            throws MGSSException {
        this.provider = provider;
        this.mechanism = mechanism;
    }

    public MGSSToken establishClientContext(StringBuffer name, String channelBinding, MGSSToken token)
            throws MGSSException {
        MGSSToken output = null;
        try {
            // Credential and context are created together, only on the first call, and both are
            // requested with role 1.
            if (credentials == null) {
                credentials =
                        provider.acquireCredential(
                                name, mechanism, 1);
                securityContext =
                        provider.getSecContext(mechanism, 1);
                // Attributes passed to setAttribs after the first call never reach the context.
                if (attributes != null)
                    securityContext.setAttribs(attributes);
            }
            switch (state) {
                case 1:
                    output = securityContext.initSecContext(credentials, channelBinding, token);
                    if (securityContext.isEstablished())
                        state = 2;
                    break;
                // Once established, further calls return null without touching the context.
                case 2:
                    break;
                default:
                    throw new MGSSException(8);
            }
        } catch (MGSSException e) {
            // Any failure, including the error thrown for state 3, leaves the handle permanently
            // failed.
            state = 3;
            throw e;
        }
        return output;
    }


    public boolean isEstablished() throws MGSSException {
        return state == 2;
    }

    public void setAttribs(Properties attributes) throws MGSSException {
        this.attributes = attributes;
    }

    public void streamToken(ValueWriter writer, MGSSToken token) throws IOException, UtilException {
        securityContext.streamToken(writer, token);
    }

    public MGSSToken unstreamToken(ValueReader reader) throws IOException, MGSSException, UtilException {
        return securityContext.unstreamToken(reader);
    }

    public String getMechanism() {
        return mechanism;
    }
}
