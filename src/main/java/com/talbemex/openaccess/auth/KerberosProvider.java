package com.talbemex.openaccess.auth;

import com.talbemex.oautil.UtilException;

/**
 * MGSS provider class for Kerberos security.
 */
public class KerberosProvider implements MGSSProvider {
    private String principalName;


    /**
     * Returns an empty credential.
     *
     * @param env the environment configuration for the credential.
     * @param mech the mechanism to use for creating the credential.
     * @param usage the credential usage.
     * @return the acquired credential.
     */
    public MGSSCredential acquireCredential(StringBuffer env, String mech,
        int usage) throws MGSSException {
        // The credential carries no data; the arguments are ignored.
        return new EmptyCredential();
    }

    /**
     * Verifies that the specified mechanism is equal to "Kerberos".
     * @param mech the mechanism to verify.
     * @return true if the mechanism is "Kerberos", or false.
     */
    public boolean isMechSupported(String mech) throws MGSSException {
        // The match is case-insensitive. A null mech gives false.
        if ("Kerberos".equalsIgnoreCase(mech)) {
            return true;
        }
        return false;
    }

    /**
     * Verifies if a mechanism in the array is equal to "Kerberos".
     * @param mechs the mechanisms to verify.
     * @return true if one of the mechanisms is "Kerberos", or false.
     */
    public boolean isMechSupported(String[] mechs) throws MGSSException {
        // A null array gives false, and null elements never match.
        if (mechs == null) {
            return false;
        }
        int mlen = mechs.length;
        for (int i = 0; i < mlen; i++) {
            if ("Kerberos".equalsIgnoreCase(mechs[i])) {
                return true;
            }
        }    
        return false;
    }

    /* (non-Javadoc)
     * @see com.talbemex.openaccess.auth.MGSSProvider#getSecContext(java.lang.String, int)
     */
    public MGSSContext getSecContext(String mech, int flags)
    throws MGSSException {
        if ("Kerberos".equalsIgnoreCase(mech)) {
            try {
                // A construction failure maps to code 13, the same code KerberosContext uses for a
                // failed ticket.
                return new KerberosContext(principalName);
            } catch (UtilException e) {
                throw new MGSSException(13);
            }
        }
        // Any name other than Kerberos fails with code 1.
        throw new MGSSException(1);
    }
}
