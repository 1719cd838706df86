package com.talbemex.jdbc.oabase;

import java.sql.SQLException;
import java.sql.Wrapper;

public class WrapperSupport extends BaseStatement implements Wrapper {

	// in interface Wrapper
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperHelper.isInstance(iface, this);
	}

	/**
	 * Throws rather than returning null when this object cannot be seen as iface.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object retVal = null;
		retVal = WrapperHelper.castOrNull(iface, this);
		if (retVal == null) {
			throw new SQLException("Cannot unwrap object to class "
					+ iface.getCanonicalName());
		}
		return (T) retVal;
	}

}
