package com.talbemex.openaccess.auth;

/**
 * MGSS provider class for host/user id security.
 * This provider creates security contexts using host/user id authentication.
 */
public class HostUIDProvider implements MGSSProvider {
    private static final String[] supportedMechanisms = {
        "OSLogon(Uid,Pwd)",
        "OSLogon(Huid,Hpwd)",
        "OSLogon(Uid,Pwd,Npwd)",
        "OSLogon(Huid,Hpwd,Npwd)"
    };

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
        return new EmptyCredential();
    }

    /* (non-Javadoc)
     * @see com.talbemex.openaccess.auth.MGSSProvider#getSecContext(java.lang.String, int)
     */
    public MGSSContext getSecContext(String mech, int flags)
        throws MGSSException {
        // Names are matched case-insensitively, each to its own context class. Unknown names,
        // including null, fail with code 1.
        if ("OSLogon(Uid,Pwd)".equalsIgnoreCase(mech)) {
            return new UID_PWDContext(); }
        if ("OSLogon(Huid,Hpwd)".equalsIgnoreCase(mech)) {
            return new HUID_HPWDContext(); }
        if ("OSLogon(Uid,Pwd,Npwd)".equalsIgnoreCase(mech)) {
            return new UID_PWD_NPWDContext(); }
        if ("OSLogon(Huid,Hpwd,Npwd)".equalsIgnoreCase(mech)) {
            return new HUID_HPWD_NPWDContext(); }
        throw new MGSSException(1);
    }

    /**
     * Verifies that the specified mechanism is supported.
     * @param mech the mechanism to verify.
     * @return true if the mechanism is supported, or false.
     */
    public boolean isMechSupported(String mech) throws MGSSException {
        // This must accept exactly the names getSecContext handles. Otherwise MGSSFactory.create
        // could choose a mechanism that getSecContext rejects.
        if ("OSLogon(Uid,Pwd)".equalsIgnoreCase(mech) || 
            "OSLogon(Huid,Hpwd)".equalsIgnoreCase(mech) ||
            "OSLogon(Uid,Pwd,Npwd)".equalsIgnoreCase(mech) ||
            "OSLogon(Huid,Hpwd,Npwd)".equalsIgnoreCase(mech)) {
            return true;
        }
        return false;
    }

    /**
     * Verifies if a mechanism in the array is supported.
     * @param mechs the mechanisms to verify.
     * @return true if one of the mechanisms is supported, or false.
     */
    public boolean isMechSupported(String[] mechs) throws MGSSException {
        // A null array gives false, and null elements never match.
        if (mechs == null) {
            return false;
        }
        int mlen = mechs.length;
        for (int i = 0; i < mlen; i++) {
            if ("OSLogon(Uid,Pwd)".equalsIgnoreCase(mechs[i]) ||
                "OSLogon(Huid,Hpwd)".equalsIgnoreCase(mechs[i]) ||
                "OSLogon(Uid,Pwd,Npwd)".equalsIgnoreCase(mechs[i]) ||
                "OSLogon(Huid,Hpwd,Npwd)".equalsIgnoreCase(mechs[i])) {
                return true;
            }
        }
        return false;
    }
}
