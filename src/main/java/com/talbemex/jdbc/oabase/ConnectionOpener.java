/*
 * Runs the connect work on a second thread while the caller waits, and one lock decides which side
 * deals with the outcome. Either the constructor reports the result, or, after a timeout, the
 * thread closes what it opened; never both.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * Opens a connection within its login timeout. BaseConnection's connect loop (abort: retries and
 * alternate servers) runs in a thread of its own, and the constructor waits at most timeout
 * seconds for it. When the time is up the connection is marked closing, so the loop stops before
 * its next attempt, and 6106 is thrown with SQLState HYT00. An attempt that still succeeds after
 * that is closed again.
 */
final class ConnectionOpener implements Runnable {

    private final BaseConnection connection;
    private SQLException failure;
    private RuntimeException crash;
    private boolean done;
    private boolean timedOut;

    ConnectionOpener(BaseConnection connection, int timeout, ErrorMessages errors) throws SQLException {
        this.connection = connection;
        Thread opener = new Thread(this, "ConnectionOpener");
        // Daemon, so an attempt that hangs does not keep the JVM from exiting.
        opener.setDaemon(true);
        opener.start();
        try {
            // With a timeout of 0, join waits with no limit, so the constructor returns only once
            // the loop ends.
            opener.join(timeout * 1000L);
        } catch (InterruptedException e) {
            // an interrupted wait counts as a timeout
            Thread.currentThread().interrupt();
        }
        // Reading done under the lock the thread writes it with also makes failure and crash
        // visible here, since they are set before that write.
        synchronized (this) {
            if (!done) {
                timedOut = true;
                connection.markClosing();
                throw errors.createException(6106, "HYT00");
            }
        }
        if (failure != null)
            throw failure;
        if (crash != null)
            throw crash;
    }

    public void run() {
        boolean returned = false;
        try {
            connection.abort();
            returned = true;
        } catch (SQLException e) {
            failure = e;
        } catch (RuntimeException e) {
            crash = e;
        }
        synchronized (this) {
            done = true;
            // Closing is needed only when the constructor has already given up and the loop
            // returned normally; otherwise the caller gets the result, or nothing was opened.
            if (!timedOut || !returned)
                return;
        }
        // The loop may also have returned without opening because it was marked closing; such an
        // implConnection may fail to close, which changes nothing.
        try {
            connection.implConnection.close();
        } catch (SQLException e) {
        } catch (RuntimeException e) {
        }
    }
}
