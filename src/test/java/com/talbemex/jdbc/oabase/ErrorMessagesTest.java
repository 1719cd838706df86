/*
 * Checks how error codes become SQLExceptions and SQLWarnings. ErrorMessages built for OpenAccess
 * fills in message text with arguments and either a default or a given SQL state. WarningCollector
 * chains warnings, and causes and wrapped exceptions stay reachable. SqlExceptionFactoryImpl
 * chooses JDBC subclasses by code and state. The protocol-level error sources map their codes to
 * connection states.
 */
package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.openaccess.net.DriverException;
import com.talbemex.openaccess.net.ErrorFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLWarning;

import org.junit.jupiter.api.Test;

class ErrorMessagesTest {

    @Test
    void codeWithArgumentsBecomesException() throws SQLException {
        ErrorMessages em = new ErrorMessages("OpenAccess");
        // Code 6002 with one argument, and no state given, gives HY000.
        SQLException e = em.createException(6002, new String[] {"setFetchDirection"});
        assertTrue(e.getMessage().endsWith("Invalid parameter value in setFetchDirection."), e.getMessage());
        assertEquals("HY000", e.getSQLState());
        // This form takes the SQL state from the caller and leaves the vendor code at 0.
        e = em.createException(6105, new String[] {"refused"}, "08001");
        assertTrue(e.getMessage().endsWith("The socket timeout could not be set: refused"), e.getMessage());
        assertEquals("08001", e.getSQLState());
        assertEquals(0, e.getErrorCode());
        // a server message is prefixed already and keeps its vendor code
        e = em.createException(null, 1, 6001, new String[] {"[x]server says no"}, "42S02", 208);
        assertEquals("[x]server says no", e.getMessage());
        assertEquals("42S02", e.getSQLState());
        assertEquals(208, e.getErrorCode());
    }

    @Test
    void codeBecomesWarning() throws SQLException {
        WarningCollector warnings = new WarningCollector(new ErrorMessages("OpenAccess").getMessages());
        // addWarningArgs takes a code and arguments, while addCodedWarning also sets state and
        // vendor code; the second warning is chained behind the first.
        warnings.addWarningArgs(6182, new String[] {"enableBulkLoad"});
        warnings.addCodedWarning(6001, new String[] {"[x]row truncated"}, "01004", 7);
        SQLWarning w = warnings.getWarnings();
        assertTrue(w.getMessage().endsWith("The connection property enableBulkLoad is not supported and was ignored."), w.getMessage());
        w = w.getNextWarning();
        assertEquals("[x]row truncated", w.getMessage());
        assertEquals("01004", w.getSQLState());
        assertEquals(7, w.getErrorCode());
    }

    @Test
    void causeIsKept() throws SQLException {
        ErrorMessages em = new ErrorMessages("OpenAccess");
        SQLException cause = new SQLException("lost", "08S01");
        // A cause given to createException is put in the SQLException chain, reached through
        // getNextException.
        assertSame(cause, em.createException(cause, 6096).getNextException());
        // With a code and a state, wrapException uses TMPDIR as the SQL state exactly as passed
        // and chains the cause.
        SQLException tmp = em.wrapException(cause, 6038, "TMPDIR");
        assertEquals("TMPDIR", tmp.getSQLState());
        assertSame(cause, tmp.getNextException());
        IOException io = new IOException("disk full");
        // A non-SQL exception becomes the Java cause instead, and its message ends the new
        // message.
        SQLException wrapped = em.wrapException(io, "08001");
        assertSame(io, wrapped.getCause());
        assertTrue(wrapped.getMessage().endsWith("disk full"), wrapped.getMessage());
        assertEquals("08001", wrapped.getSQLState());
    }

    @Test
    void subclassFollowsCodeAndState() throws SQLException {
        // initialize is called separately here, whereas the other tests pass the name to the
        // constructor.
        ErrorMessages em = new SqlExceptionFactoryImpl();
        em.initialize("OpenAccess");
        // 6003 gives SQLFeatureNotSupportedException; state 08S01 gives
        // SQLNonTransientConnectionException.
        assertInstanceOf(SQLFeatureNotSupportedException.class, em.createException(6003, new String[] {"Statement.cancel"}));
        assertInstanceOf(SQLNonTransientConnectionException.class, em.createException(6106, "08S01"));
    }

    @Test
    void protocolErrorsCarryConnectionStates() throws SQLException {
        // failover retries only on class 08
        SQLException e = com.talbemex.openaccess.protocol.ErrorMessages.INSTANCE.createException(7364, new ErrorMessages("OpenAccess"));
        // Code 7364 maps to 08S01 and is kept as the vendor code.
        assertEquals("08S01", e.getSQLState());
        assertEquals(7364, e.getErrorCode());
        assertTrue(e.getMessage().endsWith("Communication failure while sending a request to the server."), e.getMessage());
        // ErrorFactory builds a DriverException, not an SQLException; its argument ends the
        // message after a colon.
        DriverException d = ErrorFactory.INSTANCE.createErrorWithArg(7578, "reset");
        assertEquals("08S01", d.getSqlState());
        assertTrue(d.getMessage().endsWith("during the handshake: reset"), d.getMessage());
    }
}
