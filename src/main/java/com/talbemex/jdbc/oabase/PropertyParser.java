package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * Handles a name/value pair for the connection properties.
 */
public interface PropertyParser
{
    /**
     * Called with each name and value together with the properties object they apply to.
     */
    public boolean parse(String name, String val, ConnectionProperties connProps)
        throws SQLException;
}
