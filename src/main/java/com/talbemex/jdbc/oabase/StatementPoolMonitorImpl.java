/*
 * Exposes the hit and miss counters that StatementCache keeps, and warms the pool by preparing
 * statements read from a file. It reaches the pool only through the connection's prepareStatement
 * and prepareCall, then closes each statement. The import stops at the first statement that fails
 * to prepare, and the lines before it stay pooled.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.jdbc.extensions.ExtStatementPoolMonitor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * The monitor of a connection's statement pool, which BaseConnection registers as a JMX bean. It
 * reports how often a prepare found its statement in the pool, and fills the pool from a file.
 */
public class StatementPoolMonitorImpl extends ExtStatementPoolMonitor {

    private final StatementCache cache;
    private final BaseConnection connection;

    /**
     * name is the one the bean is registered under.
     */
    StatementPoolMonitorImpl(StatementCache cache, String name, BaseConnection connection) {
        this.cache = cache;
        this.connection = connection;
    }

    public long getHitCount() {
        // Reads the cache's field at call time, so each call gives the current total.
        return cache.hitCount;
    }

    public long getMissCount() {
        return cache.missCount;
    }

    /**
     * Reads the file cacheName, one statement per line, and prepares each statement on the
     * connection and closes it again, which leaves it in the pool. A line in the escape syntax,
     * starting with '{', is prepared as a call. Blank lines are skipped.
     */
    public void importStatements(String cacheName) throws SQLException {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(cacheName));
        } catch (IOException e) {
            // The IOException is wrapped by the connection's exception factory, so callers only
            // ever see SQLException.
            throw connection.getExceptionFactory().wrapException(e);
        }
        for (String sql : lines) {
            // Trimming first makes an indented escape such as "  {call p}" still reach
            // prepareCall.
            sql = sql.trim();
            if (sql.length() == 0)
                continue;
            Statement statement = sql.charAt(0) == '{' ? connection.prepareCall(sql) : connection.prepareStatement(sql);
            // Closing is the step that hands the statement back to the pool.
            statement.close();
        }
    }
}
