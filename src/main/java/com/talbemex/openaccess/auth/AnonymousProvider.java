package com.talbemex.openaccess.auth;

/**
 * MGSS provider class for anonymous security.
 * This provider creates security contexts using an anonymous security context.
 */
public class AnonymousProvider implements MGSSProvider {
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
        // The credential carries no data; env, mech and usage are ignored.
        return new EmptyCredential();
    }

    /* (non-Javadoc)
     * @see com.talbemex.openaccess.auth.MGSSProvider#getSecContext(java.lang.String, int)
     */
    public MGSSContext getSecContext(String mech, int flags)
        throws MGSSException {
        // Returns a new anonymous context for any mech and flags without checking the name.
        return new AnonymousContext();
    }

    /**
     * Verifies that the specified mechanism is equal to "Anonymous".
     * @param mech the mechanism to verify.
     * @return true if the mechanism is "Anonymous", or false.
     */
    public boolean isMechSupported(String mech) throws MGSSException {
        // The match is case-insensitive. A null mech gives false.
        if ("Anonymous".equalsIgnoreCase(mech)) {
            return true;
        }
        return false;
    }

    /**
     * Verifies if a mechanism in the array is equal to "Anonymous".
     * @param mechs the mechanisms to verify.
     * @return true if one of the mechanisms is "Anonymous", or false.
     */
    public boolean isMechSupported(String[] mechs) throws MGSSException {
        // A null array gives false. Null elements never match, and the first match returns.
        if (mechs == null) {
            return false;
        }
        int mlen = mechs.length;
        for (int i = 0; i < mlen; i++) {
            if ("Anonymous".equalsIgnoreCase(mechs[i])) {
                return true;
            }
        }
        return false;
    }
}
