package com.talbemex.jdbcx.openaccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.jdbc.extensions.ExtConnection;
import com.talbemex.jdbc.extensions.ExtDatabaseMetaData;
import com.talbemex.jdbc.extensions.ExtEmbeddedConnection;
import com.talbemex.jdbc.extensions.ExtStatement;
import com.talbemex.jdbc.extensions.ExtStatementPoolMonitor;
import com.talbemex.jdbc.extensions.SlExtensionInterface;
import com.talbemex.stub.StandInServer;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data source, its pooled and XA connections, statement pooling, its JNDI factory and the
 * connection extensions, against the stand-in server.
 */
class OpenAccessDataSourceTest {

    static OpenAccessDataSource source(StandInServer server) {
        OpenAccessDataSource ds = new OpenAccessDataSource();
        ds.setServerName("localhost");
        ds.setPortNumber(server.getPort());
        ds.setUser("sa");
        ds.setPassword("pw");
        return ds;
    }

    /**
     * Reads only the first column of the first row; the statement and result set stay open until
     * the connection closes.
     */
    static int queryInt(Connection c, String sql) throws SQLException {
        ResultSet rs = c.createStatement().executeQuery(sql);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void connectsWithBeanProperties() throws Exception {
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start();
             Connection c = source(server).getConnection()) {
            assertEquals(42, queryInt(c, "select 6 * 7"));
        }
    }

    /** Records the events of a pooled connection, in order. */
    static class Events implements ConnectionEventListener, StatementEventListener {
        /**
         * Entries are kept in arrival order; tests compare the whole list, so the order of events
         * matters.
         */
        final List<String> seen = new ArrayList<>();
        public void connectionClosed(ConnectionEvent e) { seen.add("closed"); }
        /**
         * The SQLState is part of the entry so a test can tell which failure was reported.
         */
        public void connectionErrorOccurred(ConnectionEvent e) { seen.add("error " + e.getSQLException().getSQLState()); }
        public void statementClosed(StatementEvent e) { seen.add("statement closed"); }
        public void statementErrorOccurred(StatementEvent e) { seen.add("statement error " + e.getSQLException().getSQLState()); }
    }

    @Test
    void pooledConnectionHandsOutOneLogicalConnectionAtATime() throws Exception {
        Events events = new Events();
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start()) {
            PooledConnection pooled = source(server).getPooledConnection();
            // A listener that leaves on its event keeps none of the others from theirs.
            ConnectionEventListener leaving = new ConnectionEventListener() {
                // Removes itself while the event is being dispatched; the events listener added
                // after it must still be called.
                public void connectionClosed(ConnectionEvent e) { pooled.removeConnectionEventListener(this); }
                public void connectionErrorOccurred(ConnectionEvent e) { pooled.removeConnectionEventListener(this); }
            };
            pooled.addConnectionEventListener(leaving);
            pooled.addConnectionEventListener(events);
            pooled.addStatementEventListener(events);

            Connection logical = pooled.getConnection();
            // Only one logical connection may be open at a time, so a second getConnection fails
            // until the first is closed.
            assertThrows(SQLException.class, pooled::getConnection);
            logical.createStatement().execute("create table t(i int)");
            // This prepared statement is never run or closed. Closing the logical connection
            // closes it, which yields one "statement closed" before "closed"; the plain Statement
            // yields no statement event.
            logical.prepareStatement("insert into t values(1)");
            logical.close();
            assertEquals(List.of("statement closed", "closed"), events.seen);
            // The closed handle stays unusable even though the pooled connection can hand out a
            // new one.
            assertThrows(SQLException.class, logical::createStatement);

            // The same physical connection serves the new logical one; table t still exists and
            // counts 0 rows, because the insert was only prepared.
            logical = pooled.getConnection();
            PreparedStatement ps = logical.prepareStatement("select count(*) from t");
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(0, rs.getInt(1));
            events.seen.clear();
            // Events is removed and re-added after leaving, which the close event removed, so
            // leaving again comes first in dispatch.
            pooled.removeConnectionEventListener(events);
            pooled.addConnectionEventListener(leaving);
            pooled.addConnectionEventListener(events);
            // Closing the server breaks the physical link: the next execute fails, and the
            // connection error is reported before the statement error, both with 08S01.
            server.close();
            assertThrows(SQLException.class, ps::executeQuery);
            assertEquals(List.of("error 08S01", "statement error 08S01"), events.seen);
        }
    }

    @Test
    void preparedStatementsComeBackFromThePool(@TempDir Path dir) throws Exception {
        // Three lines with one blank give two statements, which the monitor counts as two misses
        // when they are loaded.
        Path file = Files.writeString(dir.resolve("pool.sql"), "select 1\n\n{call abs(?)}\n");
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start()) {
            OpenAccessDataSource ds = source(server);
            ds.setMaxPooledStatements(5);
            // Extended options are separated by ';'; the second names the file of statements to
            // load into the pool.
            ds.setExtendedOptions("registerStatementPoolMonitorMBean=true;importStatementPool=" + file);
            PooledConnection pooled = ds.getPooledConnection();
            Connection c = pooled.getConnection();
            ExtStatementPoolMonitor monitor = ((ExtConnection) c).getStatementPoolMonitor();
            // The imported statements already count as misses before any prepareStatement call.
            assertEquals(2, monitor.getMissCount());

            for (int i = 1; i <= 2; i++) {
                // "select 1" matches an imported entry, so both rounds are hits. The cache size is
                // set to a different value each round and read back on the reused statement.
                PreparedStatement ps = c.prepareStatement("select 1");
                ((ExtStatement) ps).setLongDataCacheSize(i);
                assertEquals(i, ((ExtStatement) ps).getLongDataCacheSize());
                ResultSet rs = ps.executeQuery();
                rs.next();
                assertEquals(1, rs.getInt(1));
                // Closing returns the statement to the pool, so the next prepare of the same SQL
                // hits.
                ps.close();
            }
            assertEquals(2, monitor.getHitCount());
            assertEquals(2, monitor.getMissCount());

            // The monitor's MBean name contains the server port between underscores; the wildcards
            // match the rest of the name.
            ObjectName pattern = new ObjectName("com.talbemex.jdbc:type=StatementPoolMonitor,name=*_" + server.getPort() + "_*");
            Set<ObjectName> names = beans.queryNames(pattern, null);
            assertEquals(1, names.size());
            assertEquals(2L, beans.getAttribute(names.iterator().next(), "HitCount"));
            c.close();
            pooled.close();
            // Closing the pooled connection unregisters the MBean.
            assertTrue(beans.queryNames(pattern, null).isEmpty());
        }
    }

    @Test
    void referenceRebuildsTheDataSource() throws Exception {
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start()) {
            OpenAccessDataSource ds = source(server);
            ds.setApplicationName("jndi");
            ds.setCryptoProtocolVersion("TLSv1.2");
            // getReference records the properties and the factory builds a new data source from
            // them; the name, context and environment arguments are passed as null.
            Object back = new OpenAccessDataSourceFactory().getObjectInstance(ds.getReference(), null, null, null);
            assertEquals("jndi", ((OpenAccessDataSource) back).getApplicationName());
            assertEquals("TLSv1.2", ((OpenAccessDataSource) back).getCryptoProtocolVersion());
            try (Connection c = ((OpenAccessDataSource) back).getConnection()) {
                assertEquals("SA", c.getMetaData().getUserName());
            }
        }
    }

    /**
     * Format 7. The branch number is the last byte of the global id and the branch qualifier, so
     * each branch has its own Xid; xid(9) is never started, which makes the end call on it fail.
     */
    static Xid xid(int branch) {
        return new Xid() {
            public int getFormatId() { return 7; }
            public byte[] getGlobalTransactionId() { return new byte[] { 1, 2, (byte) branch }; }
            public byte[] getBranchQualifier() { return new byte[] { (byte) branch }; }
        };
    }

    @Test
    void xaBranchesArePreparedCommittedAndRolledBack() throws Exception {
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start()) {
            OpenAccessDataSource ds = source(server);
            try (Connection c = ds.getConnection()) {
                // The table is created and committed on an ordinary connection before any XA work.
                c.createStatement().execute("create table x(i int)");
            }
            XAConnection xac = ds.getXAConnection();
            XAResource xa = xac.getXAResource();
            Connection c = xac.getConnection();
            // local work with auto-commit off before the branches, which stay whole nonetheless
            c.setAutoCommit(false);
            c.createStatement().executeUpdate("insert into x values(10)");
            // The local commit of 10 happens outside every branch and stays in the final sum.
            c.commit();
            for (int i = 1; i <= 2; i++) {
                xa.start(xid(i), XAResource.TMNOFLAGS);
                c.createStatement().executeUpdate("insert into x values(" + i + ")");
                // Inside an active branch a local commit is refused.
                assertThrows(SQLException.class, c::commit);
                // the server's status comes back as the exception's code
                assertEquals(XAException.XAER_OUTSIDE,
                    assertThrows(XAException.class, () -> xa.end(xid(9), XAResource.TMSUCCESS)).errorCode);
                xa.end(xid(i), XAResource.TMSUCCESS);
                // XA_OK from prepare means the branch has work to commit.
                assertEquals(XAResource.XA_OK, xa.prepare(xid(i)));
                // Branch 1 is committed and branch 2 is left prepared, so recover returns only
                // branch 2.
                if (i == 1)
                    xa.commit(xid(1), false);
            }
            // Starting and ending the scan in one call returns every prepared branch at once.
            Xid[] prepared = xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
            assertEquals(1, prepared.length);
            assertArrayEquals(xid(2).getGlobalTransactionId(), prepared[0].getGlobalTransactionId());
            // Rolling back branch 2 drops its insert, so the sum read below is 10 + 1 = 11.
            xa.rollback(xid(2));
            xa.forget(xid(2));
            c.close();
            xac.close();
            try (Connection d = ds.getConnection()) {
                assertEquals(11, queryInt(d, "select sum(i) from x"));
            }
        }
    }

    @Test
    void connectionExtensions() throws Exception {
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start()) {
            Connection c = source(server).getConnection();
            ExtConnection ext = (ExtConnection) c;
            // Each setter fills one client info key; note the keys read back as ApplicationName,
            // AccountingInfo and ProgramID.
            ext.setClientUser("user");
            ext.setClientApplicationName("app");
            ext.setClientHostName("host");
            ext.setClientAccountingInfo("account");
            ext.setClientProgramID("program");
            assertEquals(Map.of("ClientUser", "user", "ApplicationName", "app", "ClientHostName", "host",
                "AccountingInfo", "account", "ProgramID", "program"), c.getClientInfo());
            // A null client user is refused.
            assertThrows(SQLException.class, () -> ext.setClientUser(null));
            // Attribute names are matched without regard to case, so "clientuser" sets ClientUser.
            ext.setAttribute("clientuser", "other");
            assertEquals("other", ext.getAttribute("ClientUser"));
            // A name that is not a client info key is accepted without error but reads back as
            // null.
            ext.setAttribute("SessionValue", "x");
            assertNull(ext.getAttribute("SessionValue"));
            // the server reports no lengths
            assertEquals(0, ((ExtDatabaseMetaData) c.getMetaData()).getClientUserLength());

            // without an OEMID setting nothing is checked
            ((SlExtensionInterface) c).setOemId("oem");
            assertTrue(((ExtEmbeddedConnection) c).unlock("key"));

            // the driver's connection shows no socket to drop
            assertThrows(SQLException.class, ext::abortConnection);
            // While the server is up the connection is valid. After the server closes it is not,
            // and the cause is left as a warning with SQLState 08S01 instead of being thrown.
            assertTrue(c.isValid(5));
            server.close();
            assertFalse(c.isValid(5));
            assertEquals("08S01", c.getWarnings().getSQLState());
        }
    }
}
