package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Adds the JDBC 4.0 callable-statement methods (NClob, RowId, SQLXML, wrapper checks) to
 * SpyCallableStatement. SpyClassCreatorForJDBC40 creates it by name with Class.newInstance and
 * then calls initialize, so it must keep an accessible no-argument constructor.
 */
public class SpyCallableStatement40 extends SpyCallableStatement {
    public NClob getNClob(final int parameterIndex) throws SQLException {
        NClob ret = null;

        // The call and its arguments are logged before the delegate runs, so a failing call still
        // leaves its arguments in the log.
        logger.println("\n" + this + ".getNClob(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.enter();
        try {
            ret = callableStatement.getNClob(parameterIndex);
        } catch (final java.lang.Throwable __t) {

            // leave comes before the rethrow here and before "OK" on success, so each enter is
            // matched by exactly one leave on either path.
            logger.leave();
            // Any Throwable from the delegate, runtime errors included, leaves as the exception
            // that logger.sqlException returns for it.
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    public NClob getNClob(final String parameterName) throws SQLException {
        NClob ret = null;

        logger.println("\n" + this + ".getNClob(parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enter();
        try {
            ret = callableStatement.getNClob(parameterName);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    public RowId getRowId(final int parameterIndex) throws SQLException {
        RowId ret = null;

        logger.println("\n" + this + ".getRowId(int parameterIndex))");
        logger.println("parameterIndex = " + parameterIndex);
        logger.enter();
        try {
            ret = callableStatement.getRowId(parameterIndex);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    public RowId getRowId(final String parameterName) throws SQLException {
        RowId ret = null;

        logger.println("\n" + this + ".getRowId(String parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enter();
        try {
            ret = callableStatement.getRowId(parameterName);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    public SQLXML getSQLXML(final int parameterIndex) throws SQLException {
        SQLXML ret = null;

        logger.println("\n" + this + ".getSQLXML(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.enter();
        try {
            ret = callableStatement.getSQLXML(parameterIndex);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    public SQLXML getSQLXML(final String parameterName) throws SQLException {
        SQLXML ret = null;

        logger.println("\n" + this + ".getSQLXML(String parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enter();
        try {
            ret = callableStatement.getSQLXML(parameterName);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }


    public void setNClob(final String parameterName, final NClob x) throws SQLException {
        logger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
        logger.println("parameterName = " + parameterName);
        // The value is logged by string concatenation, so null appears as "null" and otherwise the
        // object's own toString decides the text.
        logger.println("x = " + x);
        logger.enter();
        try {
            callableStatement.setNClob(parameterName, x);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }


    public void setRowId(final String parameterName, final RowId x) throws SQLException {
        logger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);
        logger.enter();
        try {
            callableStatement.setRowId(parameterName, x);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }


    public void setSQLXML(final String parameterName, final SQLXML xmlObject) throws SQLException {
        logger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
        logger.println("parameterName = " + parameterName);
        logger.println("xmlObject = " + xmlObject);
        logger.enter();
        try {
            callableStatement.setSQLXML(parameterName, xmlObject);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }


    public void setSQLXML(final int parameterIndex, final SQLXML xmlObject) throws SQLException {
        logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("xmlObject = " + xmlObject);
        logger.enter();
        try {
            callableStatement.setSQLXML(parameterIndex, xmlObject);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }


    /**
     * WrapperHelper is given this spy object, not callableStatement.
     */
    public boolean isWrapperFor(final java.lang.Class<?> iface) {
        return WrapperHelper.isInstance(iface, this);
    }


    public <T> T unwrap(final java.lang.Class<T> iface) throws java.sql.SQLException {
        // A null from castOrNull is the only failure signal. It becomes an SQLException that names
        // the requested class.
        Object ret = WrapperHelper.castOrNull(iface, this);
        if(ret == null) {
            throw new java.sql.SQLException("Cannot unwrap object to class " +
                iface.getCanonicalName());
        } else {
            // Unchecked cast. It relies on castOrNull having returned an instance of iface.
            return (T) ret;
        }
    }

}
