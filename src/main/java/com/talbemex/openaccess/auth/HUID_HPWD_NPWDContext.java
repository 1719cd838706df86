/*
 * Builds the property set for the host user, host password and new password logon.
 */
package com.talbemex.openaccess.auth;

import java.util.Properties;

/**
 * Context of the OSLogon(Huid,Hpwd,Npwd) mechanism: host user name and password, as
 * HUID_HPWDContext, plus the new password NEWPWD.
 */
public class HUID_HPWD_NPWDContext extends HUID_HPWDContext {

    /**
     * HUID and HPWD as HUID_HPWDContext copies them, and NEWPWD when present.
     */
    @Override
    public Properties getApplicableProperties(Properties attributes) {
        Properties applicableProperties = super.getApplicableProperties(attributes);
        // A null from the superclass is returned as is, so NEWPWD is never sent alone; an absent
        // NEWPWD leaves the set unchanged.
        if (applicableProperties != null) {
            Object val = attributes.getProperty("NEWPWD");
            if (val != null) {
                applicableProperties.put("NEWPWD", val);
            }
        }
        return applicableProperties;
    }
}
