/*
 * Checks how BaseDatabaseMetaData uses a DatabaseInfo. A getter calls
 * initializeNonResultSetMetaData with its own number only while its cached field is unset, then
 * returns that field. Info records every number asked and fills one field per case. The assertions
 * compare that record, including its order, with the expected numbers. Impl is a do-nothing
 * ImplConnection that CursorTest and ConnectionOpenerTest reuse, overriding only what they need.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * BaseDatabaseMetaData answers from the field that the driver's DatabaseInfo fills under each
 * number.
 */
class DatabaseInfoTest {

    /** The connection side: no server. */
    static class Impl extends ImplConnection {
        /**
         * Every method is empty or returns null, so nothing reaches a server.
         */
        protected void setupImplConnection(BaseConnection c, ConnectionProperties p) { }
        protected DatabaseInfo createImplDatabaseMetaData(ConnectionProperties p) { return null; }
        protected void getImplPropertyInfo(ConnectionConfig c) { }
        public void open() { }
        public void close() { }
        protected void startManualTransactionMode() { }
        protected void stopManualTransactionMode() { }
        protected void rollbackTransaction() { }
        protected void commitTransaction() { }
        protected ImplStatement createImplStatement(int a, int b) { return null; }
    }

    /** Like the driver's subclass: a case for each number the tests ask. */
    static class Info extends DatabaseInfo {
        /**
         * Numbers are kept in call order with duplicates, so a second load of the same field would
         * show.
         */
        final List<Integer> asked = new ArrayList<Integer>();

        public void initializeNonResultSetMetaData(int i) throws SQLException {
            asked.add(i);
            // Each case sets only the field for its number; numbers outside the switch leave every
            // field unset.
            switch (i) {
            case 3: cachedIsReadOnly = Boolean.TRUE; break;
            case 21: cachedSQLKeywords = "MERGE"; break;
            case 57: cachedIsCatalogAtStart = Boolean.FALSE; break;
            case 99: cachedDoesMaxRowSizeIncludeBlobs = Boolean.TRUE; break;
            case 105: cachedDefaultTransactionIsolation = Connection.TRANSACTION_SERIALIZABLE; break;
            case 115: cachedSupportsResultSetTypeScrollInsensitive = Boolean.TRUE; break;
            case 116: cachedSupportsResultSetTypeScrollSensitive = Boolean.TRUE; break;
            case 119: cachedOwnUpdatesAreVisibleScrollSensitive = Boolean.TRUE; break;
            case 127: cachedOthersUpdatesAreVisibleScrollInsensitive = Boolean.TRUE; break;
            case 140: cachedDeletesAreDetectedScrollSensitive = Boolean.FALSE; break;
            case 152: cachedDatabaseMajorVersion = 7; break;
            }
        }

        protected String getResultSetSQL(int kind, WhereClause w, ColumnFilter f) { return null; }
        protected String getUserName() { return "user"; }
        protected boolean stripDoubleQuotesFromValues() { return false; }
        public boolean supportsConvert(int fromType, int toType) { return false; }
    }

    private final Impl impl = new Impl();
    private final Info info = new Info();
    private final BaseDatabaseMetaData md;

    DatabaseInfoTest() throws SQLException {
        BaseConnection connection = new BaseConnection();
        connection.implConnection = impl;
        // info and md share one connection, whose impl is the stub.
        info.setConnection(connection);
        md = new BaseDatabaseMetaData(connection, info);
    }

    @Test
    void gettersReturnTheFieldOfTheirNumberLoadedOnce() throws SQLException {
        assertTrue(md.isReadOnly());
        // The second call must not ask again, so 3 appears once in the list below.
        assertTrue(md.isReadOnly());
        assertEquals("MERGE", md.getSQLKeywords());
        assertFalse(md.isCatalogAtStart());
        assertTrue(md.doesMaxRowSizeIncludeBlobs());
        assertEquals(Connection.TRANSACTION_SERIALIZABLE, md.getDefaultTransactionIsolation());
        assertEquals(7, md.getDatabaseMajorVersion());
        // One entry per distinct getter, in the order the getters were called.
        assertEquals(Arrays.asList(3, 21, 57, 99, 105, 152), info.asked);
    }

    @Test
    void cursorCapabilitiesAreReadByNumber() throws SQLException {
        assertTrue(md.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
        assertTrue(md.ownUpdatesAreVisible(ResultSet.TYPE_SCROLL_SENSITIVE));
        assertTrue(md.othersUpdatesAreVisible(ResultSet.TYPE_SCROLL_INSENSITIVE));
        assertFalse(md.deletesAreDetected(ResultSet.TYPE_SCROLL_SENSITIVE));
        // 115 comes before 127 because othersUpdatesAreVisible for scroll-insensitive first asks
        // whether that type is supported. The scroll-sensitive getters find 116 already loaded by
        // the first call, so they add only 119 and 140.
        assertEquals(Arrays.asList(116, 119, 115, 127, 140), info.asked);
    }
}
