package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * Reads a connection URL. DriverSupport.loadUrlParser picks the parser of a driver.
 */
public interface UrlParser {
    /**
     * Returns whether url belongs to the driver named by subprotocol. With properties, the server,
     * port and options of the URL are put into them; with null properties only the prefix is
     * checked.
     */
    public boolean parse(String subprotocol, String url, ConnectionProperties properties) throws SQLException;
}
