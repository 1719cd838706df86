/*
 * Runs a daemon timer that cancels a statement once its query timeout passes. schedule arms one
 * task per execution, unschedule disarms it when the execution ends, and exit shuts the timer down
 * for good. All three share the single task field under the object's lock, so a new schedule
 * always drops the previous task before arming its own.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Enforces a statement's query timeout when the connection has no socket to time out: the
 * statement is cancelled once the scheduled number of seconds has passed.
 */
final class CancelTimer {
    /**
     * A daemon thread, so an armed timer does not keep the JVM alive.
     */
    private final Timer timer = new Timer("CancelTimer", true);
    private TimerTask task;

    /**
     * Arms the timer for one execution of stmt; a timer still armed is replaced.
     */
    synchronized void schedule(final BaseStatement stmt, int seconds) {
        unschedule();
        task = new TimerTask() {
            public void run() {
                try {
                    // the cancelled execution then fails as timed out (HYT00), see handleError
                    stmt.pendingReset = true;
                    stmt.cancel();
                } catch (SQLException e) {
                    // the execution ends on its own; a failed cancel changes nothing
                }
            }
        };
        timer.schedule(task, seconds * 1000L);
    }

    synchronized void unschedule() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Stops the timer thread; the timer cannot be scheduled again.
     */
    synchronized void exit() {
        unschedule();
        timer.cancel();
    }
}
