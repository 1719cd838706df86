package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.SQLException;

public class BaseWrapper extends WrappingCallableStatement{
    
    private static String       revision   = "$Revision: #1 $";

    @Override
    public boolean isWrapperFor(Class<?> iface){
    	return WrapperHelper.isInstance(iface, this);
    }
    
    /**
     * Per the JDBC Wrapper contract, this throws instead of returning null when this object cannot
     * be cast to iface.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException{
    	Object result = WrapperHelper.castOrNull(iface, this);
    	if(result == null)
    		throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    	return (T) result;
    }
}
