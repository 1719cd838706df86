/*
 * Opens XA connections: each call builds and initializes a fresh BaseConnection, wraps it in a
 * BaseXAConnection and, when spy logging is on, wraps that again in a spy XA connection that the
 * caller receives. The spy logger is made lazily on the first call that finds spyAttributes set
 * and is then kept in the inherited field, so later calls reuse it. With spy logging on, the call,
 * its arguments and the resulting object are logged, and open failures are passed through the spy
 * helper before being thrown. Both getXAConnection variants share this flow and differ only in how
 * the connection's credentials are set.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.oabase.BaseDriver;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.oabase.ConnectionProperties;
import com.talbemex.jdbc.oabase.ConnectionConfig;

import java.sql.SQLException;

import javax.sql.XADataSource;

/**
 * standard DataSource class.
 */
public class XADataSourceImpl extends BaseDataSource implements XADataSource {

    public javax.sql.XAConnection getXAConnection() throws SQLException {
        // Made at most once per data source instance; if spyAttributes is null, no logger is made
        // and no spy output is written.
        if ((spyLogger == null) && (spyAttributes != null))
            spyLogger = SpyXAWrapper.GetSpyLoggerForDataSource(this, spyAttributes);

        if (spyLogger != null)
            SpyXAWrapper.Println(spyLogger, "\n" + "DataSource.getXAConnection()");

        Object retValue = null;

        try {
            BaseConnection bc = openConnection();
            retValue = new BaseXAConnection(this, bc);
        } catch (java.sql.SQLException sqle) {
            // With a logger, the caller gets the exception returned by the spy helper rather than
            // the original one.
            if (spyLogger != null)
                throw SpyXAWrapper.GetSqlException(spyLogger, sqle);
            else
                throw sqle;
        }

        if (spyLogger == null)
            return (javax.sql.XAConnection) retValue;
        else {
            // Wrapping only happens after the connection opened, so a failed open is never
            // wrapped.
            retValue = SpyXAWrapper.wrapXAConnection((javax.sql.XAConnection) retValue, spyLogger);
            SpyXAWrapper.Println(spyLogger, "OK (" + retValue + ")");
        }
        return (javax.sql.XAConnection) retValue;
    }

    public javax.sql.XAConnection getXAConnection(String user, String password) throws SQLException {
        if ((spyLogger == null) && (spyAttributes != null))
            spyLogger = SpyXAWrapper.GetSpyLoggerForDataSource(this, spyAttributes);

        if (spyLogger != null) {
            SpyXAWrapper.Println(spyLogger, "\n" + "DataSource.getXAConnection(String user, String password)");
            SpyXAWrapper.Println(spyLogger, "user = " + user);
            // The password is logged only as a fixed mask, never its value.
            SpyXAWrapper.Println(spyLogger, "password = " + "********");
        }
        Object retValue = null;

        try {
            // Unlike the no-argument variant, the given credentials are applied to the
            // connection's properties before validation.
            BaseConnection bc = openConnection(user, password);
            retValue = new BaseXAConnection(this, bc);
        } catch (java.sql.SQLException sqle) {
            if (spyLogger != null)
                throw SpyXAWrapper.GetSqlException(spyLogger, sqle);
            else
                throw sqle;
        }

        if (spyLogger == null)
            return (javax.sql.XAConnection) retValue;
        else {
            retValue = SpyXAWrapper.wrapXAConnection((javax.sql.XAConnection) retValue, spyLogger);
            if (spyLogger != null) SpyXAWrapper.Println(spyLogger, "OK (" + retValue + ")");
        }

        return (javax.sql.XAConnection) retValue;
    }

    protected BaseXAResource createImplXAResource(BaseConnection bc) throws SQLException {
        return null;
    }

    /**
     * Steps run in this order: connection object, its config, properties from that config, debug,
     * setResetOnConnect, validate, initialize. The debug field is replaced on every open.
     */
    private final BaseConnection openConnection() throws SQLException {
        // Built first because reading, validating and initializing the properties all report
        // through this error manager.
        ErrorMessages errorManager = super.setupExceptionHandling();
        BaseConnection conn = BaseDataSourceHelper.connect(this);
        ConnectionConfig configInfo = conn.getPropertyInfo();
        ConnectionProperties info = getConnectionProperties(configInfo, errorManager);
        debug = BaseDriver.createDebug(info);
        // Set before initialize(), which is the step that uses the properties and the debug
        // object.
        conn.setResetOnConnect();
        info.validate(configInfo, errorManager);
        conn.initialize(info, errorManager, debug);
        return conn;
    }

    /**
     * Follows the same order as openConnection(), with user and password set on the properties
     * after they are read and before debug is built, so validation and initialization see the
     * given credentials; both must be non-null, since toCharArray is called on them.
     */
    private final BaseConnection openConnection(String user, String password) throws SQLException {
        ErrorMessages errorManager = super.setupExceptionHandling();
        BaseConnection conn = BaseDataSourceHelper.connect(this);
        ConnectionConfig configInfo = conn.getPropertyInfo();
        ConnectionProperties info = getConnectionProperties(configInfo, errorManager);
        info.setUser(user.toCharArray());
        info.setPassword(password.toCharArray());
        debug = BaseDriver.createDebug(info);
        conn.setResetOnConnect();
        info.validate(configInfo, errorManager);
        conn.initialize(info, errorManager, debug);
        return conn;
    }
}
