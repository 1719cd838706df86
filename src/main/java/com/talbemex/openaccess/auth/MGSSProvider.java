/*
 * Contract MGSSHandle relies on to get a credential and a security context for a mechanism name
 * and role number, and to ask whether mechanisms are supported.
 */
package com.talbemex.openaccess.auth;

public interface MGSSProvider {
    public MGSSContext getSecContext(String mech, int role)
            throws MGSSException;

    public MGSSCredential acquireCredential(StringBuffer name,
                                            String mech, int role)
            throws MGSSException;


    public boolean isMechSupported(String mech) throws MGSSException;

    public boolean isMechSupported(String[] mech) throws MGSSException;

}
