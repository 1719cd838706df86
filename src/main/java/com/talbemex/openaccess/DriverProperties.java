package com.talbemex.openaccess;

import com.talbemex.openaccess.compat.PlatformCompat;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Provides access to the driver properties.
 */
public class DriverProperties extends Properties {
    
    /**
     * Created on the first getInstance call, and the same loaded object is returned afterwards.
     */
    private static DriverProperties instance = null;

    private DriverProperties() throws SQLException {
        PlatformCompat compat = PlatformCompat.getInstance();
        // A load failure throws out of getInstance before instance is assigned, so the next call
        // tries to load again.
        compat.loadProperties(this, "slje.properties");
    }

    /**
     * Return the singleton object for loading the driver properties.
     * @return the driver properties object.
     * @throws SQLException thrown if there is a problem with loading the 
     * properties.
     */
    public static DriverProperties getInstance() throws SQLException {
        if (instance == null) {
            instance = new DriverProperties();
        }
        return instance;
    }
}
