package com.talbemex.jdbc.openaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.stub.StandInServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ENCRYPTED=true against a stand-in that takes TLS with a key made here by keytool: the driver
 * connects with a trust store that holds the server's certificate, and refuses the server when
 * its trust store does not hold it, or when the certificate names another host.
 */
class OpenAccessTlsTest {

    @Test
    void encryptedConnectionTrustsOnlyTheServersCertificate(@TempDir Path dir) throws Exception {
        Path keys = dir.resolve("server.p12");
        // keytool is taken from the running JDK's home, so the test needs no tool on the PATH; the
        // key is valid for two days, enough for one run.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
            "-genkeypair", "-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost", "-validity", "2",
            "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", "secret").redirectErrorStream(true).start();
        // Error output is merged into the same stream and read to its end before waitFor, so a
        // full pipe cannot block the tool. On a non-zero exit the text becomes the IOException's
        // message.
        String output = new String(keytool.getInputStream().readAllBytes());
        if (keytool.waitFor() != 0)
            throw new IOException(output);
        KeyStore key = KeyStore.getInstance("PKCS12");
        key.load(Files.newInputStream(keys), "secret".toCharArray());
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(key, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the platform defaults; this context
        // only has to present the server's key.
        tls.init(managers.getKeyManagers(), null, null);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        // load(null, null) starts an empty store, so the trust file ends up holding this one
        // certificate.
        trust.load(null, null);
        trust.setCertificateEntry("server", key.getCertificate("server"));
        Path trustStore = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, "secret".toCharArray());
        }

        try (StandInServer server = new StandInServer(0, "sa", "pw", null).useTls(tls).start()) {
            String url = "jdbc:ns://localhost:" + server.getPort() + ";ENCRYPTED=true";
            // CN=localhost matches the host in the URL, so this connection passes the host name
            // check.
            String trusted = url + ";TRUSTSTORE=" + trustStore + ";TRUSTSTOREPASSWORD=secret";
            try (Connection c = DriverManager.getConnection(trusted, "sa", "pw")) {
                ResultSet rs = c.createStatement().executeQuery("select 7");
                rs.next();
                assertEquals(7, rs.getInt(1));
            }
            // the JDK's own trust store does not hold the server's certificate
            SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "sa", "pw"));
            assertEquals("08001", e.getSQLState());
            assertTrue(e.getMessage().contains("SSL"), e.getMessage());
            // "elsewhere" does not match CN=localhost, so the connection fails even though the
            // certificate itself is trusted.
            e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(trusted + ";HOSTNAMEINCERTIFICATE=elsewhere", "sa", "pw"));
            assertEquals("08001", e.getSQLState());
        }
    }
}
