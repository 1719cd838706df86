package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.SQLException;

/**
 * JDBC 4 unwrapping built on StatementWrapper.
 */
public class UnwrappableStatement extends StatementWrapper {
    private static String revision = "$Revision: #1 $";

    //implementation of JDBC 4 wrapper
    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return WrapperHelper.isInstance(iface, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null from castOrNull means this object cannot stand in for iface, so SQLException is
        // thrown with the class name.
        Object obj = WrapperHelper.castOrNull(iface, this);
        if (obj != null)
            return (T) obj;
        throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    }
}
