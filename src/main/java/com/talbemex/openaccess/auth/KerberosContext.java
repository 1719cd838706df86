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
            // A new util context is created for the mechanism name on every call. transform(null)
            // produces the ticket, and any UtilException becomes code 13.
            securityContext = UtilSecurityContextCreator.create(mech);
            ticket = securityContext.transform(null);
        } catch (UtilException e) {
            throw new MGSSException(13);
        }
        // The context counts as established after this single step. The token argument is not
        // read.
        established = true;
        return new MGSSToken(ticket);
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
