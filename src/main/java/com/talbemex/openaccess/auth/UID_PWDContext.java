/*
 * Takes the user name and password from the "UID" and "PWD" entries of the inherited attributes,
 * and narrows any attribute set down to just those two keys.
 */
package com.talbemex.openaccess.auth;

import java.util.Properties;

public class UID_PWDContext extends HostUIDContext {

    @Override
    public String getUserName() throws MGSSException {
        return (attributes == null) ? null : attributes.getProperty("UID");
    }


    @Override
    public String getPassword() throws MGSSException {
        return (attributes == null) ? null : attributes.getProperty("PWD");
    }


    @Override
    public Properties getApplicableProperties(Properties annotatedAttributes) {
        // Stays null when no attributes are given; otherwise only keys present in the input are
        // copied, so the result may be empty.
        Properties p = null;

        if (annotatedAttributes != null) {
            p = new Properties();

            String val = null;
            if ((val = annotatedAttributes.getProperty("UID")) != null)
                p.put("UID", val);

            if ((val = annotatedAttributes.getProperty("PWD")) != null)
                p.put("PWD", val);
        }

        return p;
    }

}
