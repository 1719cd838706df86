/*
 * Runs a query far longer than the test's 60 second limit and stops it twice on the same
 * Statement. The first stop comes from a background thread calling cancel every 200 ms, the second
 * from a one-second query timeout. The canceller must be shut down before the timeout part starts.
 * The last plain query shows that the connection and statement still work after both stops.
 */
package com.talbemex.jdbc.openaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talbemex.stub.StandInServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A long statement on the stand-in stopped through the transport's cancel packet: by
 * Statement.cancel from another thread (HY008), and by the query timeout's cancel timer (HYT00).
 * The connection serves the next statement.
 */
class OpenAccessCancelTest {
    /** Runs through 10^10 rows; H2 looks for a cancel every 128 of them. */
    private static final String LONG = "select count(*) from system_range(1, 100000) a, system_range(1, 100000) b"
        + " where a.x + b.x > 0";

    /**
     * The limit runs the test body in its own thread, so a statement that is never stopped fails
     * the test instead of hanging it.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void cancelAndQueryTimeoutStopALongStatement() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection("jdbc:ns://localhost:" + server.getPort())) {
            Statement st = c.createStatement();
            // A single thread calls cancel 200 ms after start and again 200 ms after each call
            // ends, so the statement gets repeated tries while it runs.
            ScheduledExecutorService canceller = Executors.newSingleThreadScheduledExecutor();
            // a cancel before the request runs does nothing, so it is repeated until one stops it
            canceller.scheduleWithFixedDelay(() -> {
                try {
                    st.cancel();
                }
                catch (SQLException e) {
                    // tried again
                }
            }, 200, 200, TimeUnit.MILLISECONDS);
            try {
                assertEquals("HY008", assertThrows(SQLException.class, () -> st.executeQuery(LONG)).getSQLState());
            }
            finally {
                // Stopped in finally so that no late cancel can hit the timeout query below and
                // turn its HYT00 into HY008.
                canceller.shutdownNow();
            }

            // The timeout is in seconds and LONG runs far longer, so the timer's cancel must be
            // what ends it.
            st.setQueryTimeout(1);
            assertEquals("HYT00", assertThrows(SQLException.class, () -> st.executeQuery(LONG)).getSQLState());
            ResultSet rs = st.executeQuery("select 2");
            rs.next();
            assertEquals(2, rs.getInt(1));
        }
    }
}
