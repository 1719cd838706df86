package com.talbemex.jdbcspy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbemex.jdbc.extensions.ExtLogControl;
import com.talbemex.jdbcx.openaccess.OpenAccessDataSource;
import com.talbemex.stub.StandInServer;

/**
 * The spy through the driver and the data source against the stand-in server.
 */
class SpyEndToEndTest {

    /**
     * Uses find rather than matches, so a pattern may match anywhere in the log; patterns that
     * care about position anchor themselves with ^ or $. The failure message carries the whole
     * log.
     */
    private static void assertLogged(String log, String regex) {
        assertTrue(Pattern.compile(regex).matcher(log).find(), regex + " not in\n" + log);
    }

    @Test
    void driverSpyAttributesLogConnectQueryRowsAndClose(@TempDir Path dir) throws Exception {
        // SpyLoggerForDriver first reads spy.properties from the working directory.
        Path defaults = Path.of("spy.properties");
        // logTimestamp=yes is set only in the defaults file, so the timestamp checked on every
        // non-empty line below proves that file is read and merged with the attributes from info.
        Files.writeString(defaults, "logTimestamp=yes\n");
        Path log = dir.resolve("spy.log");
        Properties info = new Properties();
        info.put("user", "sa");
        info.put("password", "pw");
        // linelimit=100 caps log lines at 100 characters; the loop below asserts that none is
        // longer and that at least one is exactly 100, that is, was cut.
        info.put("spyAttributes", "(log=" + log + ";linelimit=100)");
        try (StandInServer server = new StandInServer(0, "sa", "pw", null)) {
            server.start();
            String url = "jdbc:ns://localhost:" + server.getPort()
                    + ";SpyAttributes=(log=" + dir.resolve("url.log") + ")";
            try (Connection c = DriverManager.getConnection(url, info); Statement st = c.createStatement()) {
                st.executeUpdate("create table t(i int, v varchar(10))");
                st.executeUpdate("insert into t values (7, 'x')");
                try (ResultSet rs = st.executeQuery("select i, v from t")) {
                    assertTrue(rs.next());
                    assertEquals("x", rs.getString(2));
                }
            }
        } finally {
            // Deleted in finally so that a failed connect still removes the file from the working
            // directory.
            Files.delete(defaults);
        }
        // the Properties' attributes win over the URL's
        assertFalse(Files.exists(dir.resolve("url.log")));
        StringBuilder text = new StringBuilder();
        boolean cut = false;
        for (String line : Files.readAllLines(log)) {
            assertTrue(line.length() <= 100, line);
            cut |= line.length() == 100;
            if (!line.isEmpty()) {
                // The date takes ten characters and is followed by a space at index 10, so
                // searching from index 11 finds the space after the time, and the substring keeps
                // only the entry text.
                assertTrue(line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+ .*"), line);
                line = line.substring(line.indexOf(' ', 11) + 1);
            }
            text.append(line).append('\n');
        }
        assertTrue(cut);
        String s = text.toString();
        assertLogged(s, "Connection Options : \n(\t\t.*\n)*\t\tSPYATTRIBUTES=\\(log=" + Pattern.quote(log.toString()) + "\n");
        assertLogged(s, "Driver Name = OpenAccess\nDriver Version = 1\\.0\\..*\nDatabase Name = OpenAccess\n");
        assertLogged(s, "\nStatement\\[\\d+\\]\\.executeQuery\\(String sql\\)\nsql = select i, v from t\nOK \\(ResultSet\\[\\d+\\]\\)\n");
        assertLogged(s, "\nResultSet\\[\\d+\\]\\.next\\(\\)\nOK \\(true\\)\n");
        assertLogged(s, "\nResultSet\\[\\d+\\]\\.getString\\(int columnIndex\\)\ncolumnIndex = 2\nOK \\(x\\)\n");
        // The $ anchor requires the connection's close to be the last entry, so nothing is logged
        // after it.
        assertLogged(s, "\nConnection\\[\\d+\\]\\.close\\(\\)\nOK\n$");
    }

    @Test
    void dataSourceSpyAttributesLogConnectQueryAndClose(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("ds.log");
        try (StandInServer server = new StandInServer(0, "sa", "pw", null)) {
            server.start();
            OpenAccessDataSource ds = new OpenAccessDataSource();
            ds.setServerName("localhost");
            ds.setPortNumber(server.getPort());
            ds.setSpyAttributes("(log=" + log + ";logTName=yes)");
            try (Connection c = ds.getConnection("sa", "pw"); Statement st = c.createStatement();
                    ResultSet rs = st.executeQuery("select 5")) {
                assertTrue(rs.next());
                assertEquals(5, rs.getInt(1));
            }
        }
        // logTName=yes prefixes entries with the thread name in brackets; stripping it lets these
        // patterns match the same shape as the driver test.
        String s = Files.readString(log).replace("[" + Thread.currentThread().getName() + "] ", "");
        // The password "pw" has two characters but is logged as eight asterisks.
        assertLogged(s, "^\nDataSource.getConnection\\(String user, String password\\)\nuser = sa\npassword = \\*{8}\n");
        assertLogged(s, "\nDatabase Name = OpenAccess\n(.*\n)*OK \\(Connection\\[\\d+\\]\\)\n");
        assertLogged(s, "\nResultSet\\[\\d+\\]\\.getInt\\(int columnIndex\\)\ncolumnIndex = 1\nOK \\(5\\)\n");
        assertLogged(s, "\nConnection\\[\\d+\\]\\.close\\(\\)\nOK\n$");
    }

    @Test
    void setEnableLoggingStopsAndResumesTheLog(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("spy.log");
        try (StandInServer server = new StandInServer(0, "sa", "pw", null)) {
            server.start();
            String url = "jdbc:ns://localhost:" + server.getPort() + ";SpyAttributes=(log=" + log + ")";
            try (Connection c = DriverManager.getConnection(url, "sa", "pw")) {
                // The spied connection implements ExtLogControl; logging is turned off before
                // createStatement, so neither that call nor the first query reaches the log.
                ExtLogControl control = (ExtLogControl) c;
                control.setEnableLogging(false);
                Statement st = c.createStatement();
                st.executeQuery("select 1").close();
                assertFalse(control.getEnableLogging());
                control.setEnableLogging(true);
                st.executeQuery("select 2").close();
            }
        }
        String s = Files.readString(log);
        assertFalse(s.contains("createStatement") || s.contains("select 1"), s);
        assertLogged(s, "\nsql = select 2\n");
    }

    @Test
    void connectionThatFailsTheChallengeIsWrappedButNotLogged(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("spy.log");
        Properties options = new Properties();
        options.put("log", log.toString());
        // A logger built by hand, with only the log option, wraps a connection from another driver
        // (H2 in memory). The wrappers still work, since the result set is a SpyResultSet, but the
        // log file stays empty.
        SpyLoggerForDriver logger = new SpyLoggerForDriver();
        logger.setOptions(options);
        try (Connection c = SpyClassUtility.createConnection(DriverManager.getConnection("jdbc:h2:mem:"), logger);
                ResultSet rs = c.createStatement().executeQuery("select 3")) {
            assertTrue(rs instanceof SpyResultSet && rs.next());
            assertEquals(3, rs.getInt(1));
        }
        assertEquals("", Files.readString(log));
    }
}
