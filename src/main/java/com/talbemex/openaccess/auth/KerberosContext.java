package com.talbemex.openaccess.auth;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilSecurityContext;
import com.talbemex.oautil.UtilSecurityContextCreator;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.ValueWriter;

import java.io.IOException;
import java.util.Properties;

/**
 * An MGSSContext for Kerberos authentication.
 */
public class KerberosContext implements MGSSContext {
    private byte [] ticket;
    private boolean established;
    private String principalName;
    private Properties attributes;

    UtilSecurityContext securityContext;

    KerberosContext(String principalName) throws UtilException {
        this.principalName = principalName;
    }
    
    public MGSSToken initSecContext(MGSSCredential cred, String mech, MGSSToken token)
    throws MGSSException {
        try {
            // The util context is created for the service name (mech) on the first call, where
            // transform(null) produces the ticket; later calls feed it the server's token. Any
            // UtilException becomes code 13.
            if (securityContext == null)
                securityContext = UtilSecurityContextCreator.create(mech);
            ticket = securityContext.transform(token == null ? null : token.getBytes());
        } catch (UtilException e) {
            throw new MGSSException(13);
        }
        // The context is established once it has no more token for the server.
        established = (ticket == null);
        return established ? null : new MGSSToken(ticket);
    }
    
    public void setAttribs(Properties attributes) throws MGSSException {
        this.attributes = attributes;
    }
    
    public boolean isEstablished() {
        return established;
    }

    public void streamToken(ValueWriter vw, MGSSToken token)
    throws IOException, UtilException {
        
        try {
            // Writes the ticket bytes unchanged; unstreamToken reads them back with readBytes.
            vw.writeBytes(token.getBytes());
        } catch (MGSSException e) {
        }
    }

    public MGSSToken unstreamToken(ValueReader vr)
    throws IOException, MGSSException, UtilException {
        return new MGSSToken(vr.readBytes());
    }
}
