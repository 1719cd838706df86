/*
 * Privileged action that reads a properties resource into the given DriverProperties. The resource
 * is looked up through the runtime class of that object, and both a missing resource and a read
 * failure become driver error 7400.
 */
package com.talbemex.openaccess.compat;

import com.talbemex.openaccess.DriverProperties;
import com.talbemex.openaccess.protocol.ErrorMessages;

import java.io.IOException;
import java.io.InputStream;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;

class ResourceLoader implements PrivilegedExceptionAction {
    private DriverProperties properties;
    private String resourceName;

    public ResourceLoader(DriverProperties p, String resourceName) {
        this.properties = p;
        this.resourceName = resourceName;
    }

    public Object run() throws SQLException {
        InputStream pis = null;

        try {
            Class props = properties.getClass();
            // Lookup uses the object's actual class, so a relative name resolves against that
            // class's package.
            pis = props.getResourceAsStream(resourceName);

            if (pis == null)
                throw ErrorMessages.INSTANCE.createSqlException(7400);

            properties.load(pis);
        } catch (IOException ioe) {
            SQLException sqle = ErrorMessages.INSTANCE.createSqlException(7400);
            // The IOException text is chained onto error 7400 so the underlying cause stays
            // visible.
            throw ErrorMessages.INSTANCE.chainException(sqle, ioe.toString());
        } finally {
            if (pis != null) {
                try {
                    // Close errors are swallowed so they cannot replace a completed load or an
                    // error already being thrown.
                    pis.close();
                } catch (IOException ioe2) {}
            }
        }
        return null;
    }

}
