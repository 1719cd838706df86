package com.talbemex.openaccess.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talbemex.stub.StandInServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.security.auth.login.Configuration;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Kerberos logon through DriverManager: a KDC (Apache Kerby) on a loopback port, the stand-in
 * offering Kerberos for its service principal, and the driver logging on through JAAS (entry
 * JDBC_DRIVER_01) with a keytab, then exchanging GSS tokens with the stand-in.
 */
@Timeout(60)
class KerberosLogonTest {

    @Test
    void kerberosUserRunsQueriesAndUnknownPrincipalIsRefused(@TempDir Path dir) throws Exception {
        int kdcPort;
        // Binds a free loopback port and releases it at once, so that the KDC can be told which
        // port to use.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            kdcPort = free.getLocalPort();
        }
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir.toFile());
        kdc.setKdcHost("localhost");
        kdc.setKdcRealm("EXAMPLE.COM");
        kdc.setKdcTcpPort(kdcPort);
        // The KDC listens on TCP only.
        kdc.setAllowUdp(false);
        kdc.init();
        kdc.start();
        try {
            for (String name : new String[] { "backend/localhost", "alice", "ghost" }) {
                // Each principal gets a password, but logon uses only the exported keytabs.
                kdc.createPrincipal(name, "secret-" + name.length());
                kdc.exportPrincipal(name, dir.resolve(name.replace('/', '_') + ".keytab").toFile());
            }
            // ghost keeps a keytab, but the KDC no longer knows it
            kdc.deletePrincipal("ghost");
            // Points the JVM at krb5.conf in the KDC's work directory, the directory set above.
            System.setProperty("java.security.krb5.conf", dir.resolve("krb5.conf").toString());
            System.setProperty("java.security.auth.login.config", dir.resolve("login.conf").toString());

            try (StandInServer server = new StandInServer(0, null, null, null, "backend/localhost@EXAMPLE.COM",
                dir.resolve("backend_localhost.keytab").toString()).start()) {
                String url = "jdbc:ns://localhost:" + server.getPort();
                // Writes the JAAS entry for alice before the connect, since the driver reads that
                // entry when logging on.
                login(dir, "alice");
                try (Connection c = DriverManager.getConnection(url);
                     ResultSet rs = c.createStatement().executeQuery("SELECT CURRENT_USER")) {
                    rs.next();
                    assertEquals("ALICE", rs.getString(1));
                    assertEquals("ALICE", c.getMetaData().getUserName());
                }
                // Rewrites the entry for ghost, whose keytab exists but whose principal the KDC no
                // longer knows.
                login(dir, "ghost");
                SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
                assertEquals(7853, e.getErrorCode());
            }
        }
        finally {
            kdc.stop();
            System.clearProperty("java.security.krb5.conf");
            System.clearProperty("java.security.auth.login.config");
        }
    }

    /** The JAAS entry the driver logs on with: the principal's key from its keytab. */
    private static void login(Path dir, String principal) throws Exception {
        File keytab = dir.resolve(principal + ".keytab").toFile();
        Files.writeString(dir.resolve("login.conf"), "JDBC_DRIVER_01 {\n"
            + " com.sun.security.auth.module.Krb5LoginModule required principal=\"" + principal + "@EXAMPLE.COM\""
            + " useKeyTab=true keyTab=\"" + keytab.getPath().replace('\\', '/') + "\" doNotPrompt=true refreshKrb5Config=true;\n};\n");
        // Makes JAAS reread login.conf, so the entry just written replaces the earlier one.
        Configuration.getConfiguration().refresh();
    }
}
