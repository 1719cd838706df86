/*
 * Builds the property set for the user, password and new password logon.
 */
package com.talbemex.openaccess.auth;

import java.util.Properties;

/**
 * Context of the OSLogon(Uid,Pwd,Npwd) mechanism: user name and password, as UID_PWDContext,
 * plus the new password NEWPWD.
 */
public class UID_PWD_NPWDContext extends UID_PWDContext {

    /**
     * UID and PWD as UID_PWDContext copies them, and NEWPWD when present.
     */
    @Override
    public Properties getApplicableProperties(Properties annotatedAttributes) {
        Properties p = super.getApplicableProperties(annotatedAttributes);

        String val;
        // NEWPWD is added only to a non-null set from the superclass, and only when the attributes
        // carry it.
        if (p != null && (val = annotatedAttributes.getProperty("NEWPWD")) != null)
            p.put("NEWPWD", val);

        return p;
    }

}
