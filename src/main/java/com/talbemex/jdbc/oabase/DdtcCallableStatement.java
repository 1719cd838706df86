/*
 * Answers a one-parameter call entirely in memory: setLong stores the input, execute computes the
 * answer from it, and getLong returns that answer, so the calls only make sense in that order. All
 * three go through one check that rejects use after close and any parameter index other than 1.
 * getConnection and close skip that check.
 */
package com.talbemex.jdbc.oabase;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The CallableStatement BaseConnection.prepareCall returns for the text
 * "--!ddtc!\n{call ddtc(?)}", the handshake jdbcspy's SpyConnection sends: after setLong(1, v)
 * and execute(), getLong(1) answers (v ^ 0x1b69b4be052fab1L) / 3, as SpyConnection.init checks.
 * Nothing goes to the server; every other call fails as on a closed statement.
 */
public class DdtcCallableStatement extends ModernCallableStatement
{
    private final BaseConnection connection;
    /**
     * Zero until setLong runs, so an execute without setLong computes from 0.
     */
    private long value;
    /**
     * Holds the last answer from execute, so getLong before any execute returns 0.
     */
    private long result;
    private boolean closed;

    public DdtcCallableStatement(BaseConnection connection)
    {
        this.connection = connection;
        this.errors = connection.exceptionFactory;
    }

    /**
     * Closed is tested first, so a closed statement reports 6009 even when the index is also
     * wrong.
     */
    private final void check(int parameterIndex) throws SQLException
    {
        if (closed)
            throw errors.createException(6009);
        if (parameterIndex != 1)
            throw errors.createException(6002, new String[] {"parameterIndex"}, "07009");
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException
    {
        check(parameterIndex);
        value = x;
    }

    @Override
    public boolean execute() throws SQLException
    {
        check(1);
        result = (value ^ 0x1b69b4be052fab1L) / 3L;
        // False tells the caller that no result set was produced; the answer is read only through
        // getLong.
        return false;
    }

    @Override
    public long getLong(int parameterIndex) throws SQLException
    {
        check(parameterIndex);
        return result;
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        // Skips check, so the connection is returned even after close.
        return connection;
    }

    @Override
    public void close()
    {
        // Only sets the flag, so repeated calls never fail.
        closed = true;
    }

    @Override
    public boolean isClosed()
    {
        return closed;
    }
}
