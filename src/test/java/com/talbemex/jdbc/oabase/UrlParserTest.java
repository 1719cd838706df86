/*
 * Checks OpenAccessURLParser on jdbc:ns: URLs. parse fills a ConnectionProperties with server,
 * port, protocol and each key=value pair, and returns whether it accepted the URL. The helper
 * turns a refusal into null. Called with null properties, the parser still returns true for a URL
 * with its prefix.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.jdbc.openaccess.OpenAccessURLParser;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * The parser DriverSupport.loadUrlParser("OpenAccess") loads, called as BaseDriver calls it.
 */
class UrlParserTest {
    private final UrlParser parser = new OpenAccessURLParser();

    private ConnectionProperties parse(String url) throws SQLException {
        ConnectionProperties p = new ConnectionProperties();
        return parser.parse("OpenAccess", url, p) ? p : null;
    }

    @Test
    void driverPrefixWithHostPortAndProperties() throws SQLException {
        ConnectionProperties p = parse("jdbc:ns://dbhost:19986;DatabaseName=sales;LoginTimeout=5");
        // Property names are looked up regardless of case, so serverName, PORTNUMBER and
        // databasename all find what the URL set.
        assertEquals("dbhost", p.getProperty("serverName"));
        assertEquals("19986", p.getProperty("PORTNUMBER"));
        assertEquals("sales", p.getProperty("databasename"));
        assertEquals("5", p.getProperty("LOGINTIMEOUT"));
        assertNull(p.getProperty("NETWORKPROTOCOL"));
        assertTrue(parser.parse("OpenAccess", "jdbc:ns://dbhost:19986", null));

        assertEquals("ssl", parse("jdbc:ns:ssl://h:1").getProperty("NetworkProtocol"));
    }

    @Test
    void alternateServerListIsOneValue() throws SQLException {
        ConnectionProperties p = parse("jdbc:ns://h1:1;alternateServers=(h2:2;DatabaseName=x,h3:3);loadBalancing=true");
        // The parenthesised list keeps its inner semicolons and commas as one value, so the
        // DatabaseName inside it does not become a top-level property.
        assertEquals("(h2:2;DatabaseName=x,h3:3)", p.getProperty("AlternateServers"));
        assertEquals("true", p.getProperty("LOADBALANCING"));
        assertEquals("h1", p.getProperty("serverName"));
    }

    @Test
    void malformedAddressOrPortFails() throws SQLException {
        // A host without a port, or a value with an unclosed parenthesis, is refused.
        assertNull(parse("jdbc:ns://dbhost;DatabaseName=sales"));
        assertNull(parse("jdbc:ns://dbhost:1;DatabaseName=(sales"));
        // The prefix still matches, so BaseDriver.connect reports 6030 instead of returning null.
        assertTrue(parser.parse("OpenAccess", "jdbc:ns://dbhost:1;DatabaseName=(sales", null));

        // The base parser, which reads each alternate server, takes only a numeric port.
        BaseURLParserConnectDrivers base = new BaseURLParserConnectDrivers();
        base.properties = new ConnectionProperties();
        base.url = "://h2:15x1;a=1";
        // A port containing a letter is rejected.
        assertFalse(base.parseServerAndPort());
        base.url = "://h2:1521;a=1";
        assertTrue(base.parseServerAndPort());
        // The numeric port is stored, and url is left holding what followed the semicolon.
        assertEquals("1521", base.properties.getProperty("portNumber"));
        assertEquals("a=1", base.url);
    }
}
