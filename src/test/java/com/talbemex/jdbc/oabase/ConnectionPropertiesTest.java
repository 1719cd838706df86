/*
 * Tests ConnectionProperties against the small ConnectionConfig that config builds. The first test
 * runs config defaults, then URL values from OpenAccessURLParser, then caller Properties, then
 * applyConfig, in the order BaseDriver.connect uses. The second test shows validate failing when
 * the required server name is empty.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.jdbc.openaccess.OpenAccessURLParser;

import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConnectionPropertiesTest {
    private final ErrorMessages errors;

    ConnectionPropertiesTest() throws SQLException {
        errors = new ErrorMessages("OpenAccess");
    }

    private static ConnectionConfig config() {
        ConnectionConfig config = new ConnectionConfig();
        // The fifth argument is true only for SERVERNAME, the property
        // missingRequiredPropertyFails leaves empty.
        config.addProperty("loginTimeout", "login timeout", "0", null, false);
        config.addProperty("queryTimeout", "query timeout", "0", null, false);
        config.addProperty("convertNull", "convert null", "1", new String[] {"0", "1"}, false);
        config.addProperty("SERVERNAME", "server", null, null, true);
        config.addProperty("USER", "user", null, null, false);
        return config;
    }

    /** The steps of BaseDriver.connect. */
    @Test
    void configDefaultThenUrlThenProperties() throws SQLException {
        ConnectionConfig config = config();
        ConnectionProperties p = new ConnectionProperties();
        p.loadConfig(config);
        // The URL sets queryTimeout, convertNull and user in other letter cases; parse returns
        // true when it accepts the URL.
        assertTrue(new OpenAccessURLParser().parse("OpenAccess", "jdbc:ns://h:1;QueryTimeout=5;convertnull=0;user=u", p));
        Properties props = new Properties();
        props.setProperty("CONVERTNULL", "2");
        // Caller Properties go in after the URL, so convertNull becomes 2 over the URL's 0.
        // Lookups ignore case, as logintimeout and CONVERTNULL show.
        p.putAll(props);
        p.applyConfig(config, errors);

        // loginTimeout appears in neither the URL nor the Properties, so it keeps the config
        // default 0.
        assertEquals("0", p.getProperty("logintimeout"));
        assertEquals("5", p.get("queryTimeout"));
        assertEquals("2", p.getPropertyValue("convertNull"));
    }

    @Test
    void missingRequiredPropertyFails() {
        ConnectionProperties p = new ConnectionProperties();
        p.initialize(config());
        // An empty string, stored under a differently cased name, counts as missing for the
        // required SERVERNAME.
        p.put("serverName", "");
        SQLException e = assertThrows(SQLException.class, () -> p.validate(config(), errors));
        assertTrue(e.getMessage().endsWith("The URL is not valid for this driver."), e.getMessage());
    }
}
