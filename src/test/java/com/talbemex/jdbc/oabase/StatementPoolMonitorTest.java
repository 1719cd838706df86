package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.management.ManagementFactory;
import java.sql.ResultSet;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;

/**
 * The pool monitor reports what the connection's StatementCache counted.
 */
class StatementPoolMonitorTest {

    private static final int TYPE = ResultSet.TYPE_FORWARD_ONLY;
    private static final int CONCURRENCY = ResultSet.CONCUR_READ_ONLY;
    private static final int HOLDABILITY = ResultSet.HOLD_CURSORS_OVER_COMMIT;

    @Test
    void countsHitsAndMissesOfThePool() throws Exception {
        StatementCache cache = new StatementCache(2);
        StatementPoolMonitorImpl monitor = new StatementPoolMonitorImpl(cache, "pool", new BaseConnection());
        assertNull(cache.prepareStatement("select 1", TYPE, CONCURRENCY, HOLDABILITY, false, null));

        // a statement that was returned to the pool
        PreparedStatementImpl pooled = new PreparedStatementImpl();
        pooled.implStatement = new StatementTest.Idle();
        pooled.implStatement.sqlText = "select 1";
        pooled.resultSetType2 = TYPE;
        pooled.resultSetConcurrency2 = CONCURRENCY;
        pooled.resultSetHoldability = HOLDABILITY;
        StatementCache.Entry entry = cache.new Entry();
        entry.statement = pooled;
        entry.type = StatementCache.Entry.PREPARED_STATEMENT;
        cache.head = cache.tail = entry;
        cache.size = 1;

        assertNull(cache.prepareStatement("select 1", TYPE, ResultSet.CONCUR_UPDATABLE, HOLDABILITY, false, null));
        assertNotNull(cache.prepareStatement("select 1", TYPE, CONCURRENCY, HOLDABILITY, false, null));
        // the hit took the statement out of the pool
        assertNull(cache.prepareStatement("select 1", TYPE, CONCURRENCY, HOLDABILITY, false, null));
        assertEquals(1, monitor.getHitCount());
        assertEquals(3, monitor.getMissCount());

        // as BaseConnection registers it
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("com.talbemex.jdbc:type=StatementPoolMonitor,name=test");
        server.registerMBean(monitor, name);
        try {
            assertEquals(3L, server.getAttribute(name, "MissCount"));
        } finally {
            server.unregisterMBean(name);
        }
    }
}
