/*
 * Gathers DriverPropertyInfo entries one at a time and returns them together, so every reader of
 * the config sees the properties in the same order.
 */
package com.talbemex.jdbc.oabase;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;

/**
 * The connection properties a driver knows, in the order they were added, each with its
 * description, default value, choices and whether it is required. BaseConnection.getPropertyInfo
 * builds it; ConnectionProperties takes its defaults from it.
 */
public class ConnectionConfig {
    private final ArrayList<DriverPropertyInfo> properties = new ArrayList<DriverPropertyInfo>();

    /**
     * A null default leaves the property without a value until the URL or the caller gives one.
     */
    public void addProperty(String name, String description, String defaultValue, String[] choices,
                            boolean required) {
        DriverPropertyInfo info = new DriverPropertyInfo(name, defaultValue);
        info.description = description;
        info.choices = choices;
        info.required = required;
        properties.add(info);
    }

    public DriverPropertyInfo[] getDriverPropertyInfo() {
        // Each call makes a new array, but it holds the same DriverPropertyInfo objects, so a
        // field changed on one entry changes it in the config too.
        return properties.toArray(new DriverPropertyInfo[properties.size()]);
    }
}
