/*
 * Checks that ConnectionOpener gives up at its login timeout while an open is still blocked. The
 * stub ImplConnection's open waits on the release latch, and its close counts down the closed
 * latch. Retries are set to five with no delay. The test expects HYT00 and the connection marked
 * as closing. Once the blocked open is released, it expects that open to be closed and no second
 * open to have been made.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The login timeout bounds BaseConnection's connect loop.
 */
class ConnectionOpenerTest {

    @Test
    @Timeout(10)
    void loginTimeoutStopsTheConnectLoop() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch closed = new CountDownLatch(1);
        // An array so the anonymous subclass can change the count.
        final int[] opens = {0};
        BaseConnection connection = new BaseConnection();
        connection.implConnection = new DatabaseInfoTest.Impl() {
            public void open() {
                opens[0]++;
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
            public void close() {
                closed.countDown();
            }
        };
        connection.connectionProperties = new ConnectionProperties();
        connection.connectionProperties.setProperty("connectionRetryCount", "5");
        connection.connectionProperties.setProperty("connectionRetryDelay", "0");
        connection.monitor = new Object();
        ErrorMessages errors = new ErrorMessages(new BaseMessages(), false);

        // The second argument, 1, is the login timeout. The constructor throws while open is still
        // blocked in release.await.
        SQLException e = assertThrows(SQLException.class, () -> new ConnectionOpener(connection, 1, errors));
        assertEquals("HYT00", e.getSQLState());
        assertTrue(connection.isMarkedClosing());
        // the open that answers too late is closed again, and nothing is retried
        release.countDown();
        // Waits up to 5 seconds for the stub's close, which follows the late open returning.
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertEquals(1, opens[0]);
    }
}
