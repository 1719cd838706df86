/*
 * Checks two things the driver offers outside of a connection. The first test rebuilds the
 * expected version string from the bundled openaccess.properties resource. It then runs the
 * driver's main with System.out redirected into a buffer and compares the three printed lines. The
 * second test finds the driver among the ServiceLoader providers, gets it from DriverManager by
 * URL, and confirms that it takes only URLs with its own prefix.
 */
package com.talbemex.jdbc.openaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;

/**
 * The driver's command line (README: print the driver's version) and its registration through
 * the META-INF/services entry.
 */
class OpenAccessDriverTest {

    @Test
    void mainPrintsBannerAndVersion() throws Exception {
        Properties p = new Properties();
        try (InputStream in = OpenAccessDriverTest.class.getResourceAsStream("openaccess.properties")) {
            p.load(in);
        }
        String id = p.getProperty("buildid");
        // The version is major.minor, then the build id from its fifth character on, then its
        // first four characters. The asserted 1.0.001.0000 follows from major 1, minor 0 and a
        // build id of 0000001.
        String version = p.getProperty("driverMajorVersion") + "." + p.getProperty("driverMinorVersion")
                + "." + id.substring(4) + "." + id.substring(0, 4);

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing UTF-8 buffer and restored in finally, so a
        // failure in main does not leave later output going into the buffer.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            OpenAccessDriver.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \\R splits on any line break, so CRLF and LF both give three lines, and split drops the
        // empty string after the last break.
        String[] lines = buf.toString("UTF-8").split("\\R");
        assertEquals(3, lines.length);
        assertEquals("Example SDK Client for JDBC", lines[0]);
        assertTrue(lines[1].startsWith("(c) "));
        // Message 6016 comes with the driver's message prefix in front.
        assertTrue(lines[2].endsWith("]Driver version " + version), lines[2]);
        assertEquals("1.0.001.0000", version);
    }

    @Test
    void serviceEntryRegistersDriverForItsUrlsOnly() throws SQLException {
        String name = "com.talbemex.jdbc.openaccess.OpenAccessDriver";
        // stream() lists providers by type without creating them, so this checks the service entry
        // on its own.
        assertTrue(ServiceLoader.load(Driver.class).stream().anyMatch(d -> d.type().getName().equals(name)));

        // Nothing is started on port 19986; these checks concern only which driver takes each URL
        // prefix.
        Driver driver = DriverManager.getDriver("jdbc:ns://localhost:19986;DatabaseName=db");
        assertEquals(name, driver.getClass().getName());
        assertTrue(driver.acceptsURL("jdbc:ns://localhost:19986"));
        assertFalse(driver.acceptsURL("jdbc:other://localhost:19986"));
        assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:other://localhost:19986"));
    }
}
