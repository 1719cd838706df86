package com.talbemex.jdbc.openaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.stub.StandInServer;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.junit.jupiter.api.Test;

/**
 * AlternateServers: with the first servers of the list down the driver connects to the next one
 * that runs (the failures stay as warnings); with all down it fails with the class-08 error of
 * the first, the others chained.
 */
class OpenAccessAlternateServersTest {

    @Test
    void connectsToTheNextServerAndFailsWhenAllAreDown() throws Exception {
        int down1;
        int down2;
        // Two ports are taken from the system and freed again when the try ends, so no server of
        // this test listens on them afterwards.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            down1 = a.getLocalPort();
            down2 = b.getLocalPort();
        }
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start()) {
            String url = "jdbc:ns://localhost:" + down1 + ";AlternateServers=(localhost:" + down2 + ",localhost:"
                + server.getPort() + ")";
            try (Connection c = DriverManager.getConnection(url, "sa", "pw")) {
                ResultSet rs = c.createStatement().executeQuery("select 3");
                rs.next();
                assertEquals(3, rs.getInt(1));
                SQLWarning w = c.getWarnings();
                // The warning chain follows the order of the tries: the primary port first, then
                // the first alternate.
                assertTrue(w.getMessage().contains(String.valueOf(down1)), w.getMessage());
                assertTrue(w.getNextWarning().getMessage().contains(String.valueOf(down2)));
            }
        }
        String url = "jdbc:ns://localhost:" + down1 + ";AlternateServers=(localhost:" + down2
            + ");ConnectionRetryCount=0;ConnectionRetryDelay=0";
        // Both ports are dead here, so the error carries 08001 and names the primary's port, and
        // the alternate's failure hangs off it as the next exception.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "sa", "pw"));
        assertEquals("08001", e.getSQLState());
        assertTrue(e.getMessage().contains(String.valueOf(down1)), e.getMessage());
        assertNotNull(e.getNextException());
        assertTrue(e.getNextException().getMessage().contains(String.valueOf(down2)));
    }
}
