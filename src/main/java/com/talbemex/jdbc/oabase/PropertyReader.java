/*
 * Looks up one key per call, loading the whole properties file through this class's class loader
 * every time; nothing is cached between calls.
 */
package com.talbemex.jdbc.oabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads single values from properties files found on the class path.
 */
public class PropertyReader {

    /**
     * Returns the value of key in the properties file named resource, or null when the file
     * cannot be found or read or does not hold the key.
     */
    public String readProperty(String resource, String key) {
        // A resource missing from the class path gives null without any exception.
        InputStream in = PropertyReader.class.getClassLoader().getResourceAsStream(resource);
        if (in == null)
            return null;
        try {
            Properties props = new Properties();
            props.load(in);
            return props.getProperty(key);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed in every case, including when load fails, and a failure to
            // close is ignored so it cannot replace the value returned.
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
