/*
 * Default platform hooks. Properties are loaded from a class resource inside a privileged block,
 * and a byte array is hashed with the JDK "SHA" message digest.
 */
package com.talbemex.openaccess.compat;

import com.talbemex.openaccess.DriverProperties;
import com.talbemex.openaccess.protocol.ErrorMessages;

import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedActionException;
import java.sql.SQLException;

class DefaultPlatformCompat extends PlatformCompat {
    @Override
    public void loadProperties(DriverProperties p, String resourceName)
            throws SQLException {
        ResourceLoader loader = new ResourceLoader(p, resourceName);

        try {
            AccessController.doPrivileged(loader);
        } catch (PrivilegedActionException pae ) {
            // ResourceLoader.run declares only SQLException, so the wrapped checked exception can
            // be cast back and rethrown unchanged.
            throw (SQLException)pae.getException();
        }
    }

    @Override
    public byte[] digest2(byte[] password)
            throws SQLException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA");
            return digest.digest(password);
        } catch (NoSuchAlgorithmException nsae) {
            // A runtime lacking the SHA algorithm surfaces as driver error 7445 instead of the JDK
            // exception.
            throw ErrorMessages.INSTANCE.createSqlException(7445);
        }
    }
}
