/*
 * Shared access point for platform-specific operations. The class refuses to initialize below Java
 * 1.2, and otherwise getInstance always returns the same DefaultPlatformCompat object.
 */
package com.talbemex.openaccess.compat;

import com.talbemex.openaccess.DriverProperties;
import com.talbemex.openaccess.util.JavaVersion;

import java.sql.SQLException;

public abstract class PlatformCompat {
    static {
        // Throwing here fails class initialization, so getInstance cannot be reached on such a
        // runtime.
        if (!JavaVersion.getAtLeastJava12())
            throw new InternalError("JDK 1.2 required");
    }

    private static PlatformCompat instance = new DefaultPlatformCompat();

    public static final PlatformCompat getInstance() {
        return instance;
    }

    public abstract void loadProperties(DriverProperties p,
                                        String resourceName)
            throws SQLException;

    public abstract byte[] digest2(byte[] password) throws SQLException;
}
