package com.talbemex.jdbcx.oabase;

import java.sql.SQLException;

/*
 For Wrapper capability.
 */

public class BaseWrapper2 extends BaseResource 
{

	private static String revision = "$Revision: #1 $";

	public BaseWrapper2()
	{
		super();
	}

	public boolean isWrapperFor( Class<?> iface)
	{
		return com.talbemex.jdbc.oabase.WrapperHelper.isInstance(iface,this);
	}

	/**
	 * When castOrNull gives null, this throws an SQLException naming the interface instead of
	 * returning null.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		Object reference = com.talbemex.jdbc.oabase.WrapperHelper.castOrNull(iface,this);

		if (reference == null)
		{
				throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}

		return (T) reference;
	}




}
