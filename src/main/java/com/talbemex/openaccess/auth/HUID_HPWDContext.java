package com.talbemex.openaccess.auth;

import java.util.Properties;

/**
 * Class for creating a HUID_HPWD mechanism context.
 * This class handles the key/values necessary to authenticate using the 
 * above mechanism.
 */
public class HUID_HPWDContext extends HostUIDContext {
    /**
     * Returns the user name from the properties used to establish the 
     * security context.
     * @return the user name.
     */
    @Override
    public String getUserName() throws MGSSException {
        // Reads HUID rather than UID. Before setAttribs this returns null, which makes the first
        // step of HostUIDContext fail with code 7.
        return (attributes == null) ? null : 
            (String) attributes.getProperty("HUID");
    }

    /**
     * Returns the password from the properties used to establish the 
     * security context.
     * @return the password.
     */
    @Override
    public String getPassword() throws MGSSException {
        return (attributes == null) ? null : 
            (String) attributes.getProperty("HPWD");
    }

    @Override
    public Properties getApplicableProperties(Properties attributes) {
        Object val;
        // Copies only HUID and HPWD, so other credentials in the same attributes are not sent. A
        // null input gives null; with neither key present the result is empty.
        Properties applicableProperties = null;
        if (attributes != null) {
            applicableProperties = new Properties();
            val = attributes.getProperty("HUID");
            if (val != null) {
                applicableProperties.put("HUID", val);
            }
            val = attributes.getProperty("HPWD");
            if (val != null) {
                applicableProperties.put("HPWD", val);
            }
        }
        return applicableProperties;
    }
}
