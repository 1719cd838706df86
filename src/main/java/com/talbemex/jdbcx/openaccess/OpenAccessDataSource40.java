package com.talbemex.jdbcx.openaccess;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.SQLException;
import java.sql.Wrapper;

/**
 * Adds JDBC 4 Wrapper support to OpenAccessDataSource, delegating the type checks to
 * WrapperHelper.
 */
public class OpenAccessDataSource40 extends com.talbemex.jdbcx.openaccess.OpenAccessDataSource implements Wrapper
{
	private static String revisionTag = "$Revision: #1 $";
	
	//
	// Interface Wrapper
	//
	@Override
	public boolean isWrapperFor(Class<?> iface)
	{
		return WrapperHelper.isInstance(iface, this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		Object implObj = WrapperHelper.castOrNull(iface, this);
		
		// Unwrapping to an unsupported type fails with SQLException instead of returning null.
		if (implObj == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		
		return (T) implObj;
	}
}
