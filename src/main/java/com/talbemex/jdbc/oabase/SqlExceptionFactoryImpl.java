/*
 * Builds SQLException subclasses, chosen first by error code and then by the class of the
 * SQLState. Each public createException overload sets hasVendorCode before calling the shared
 * builder. The builder uses the constructors that take a vendor code only when the four-argument
 * overload was called.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;

/**
 * Factory for creating JDBC Exceptions.
 *
 */
public final class  SqlExceptionFactoryImpl extends ErrorMessages  {

	/**
	 * Shared between the public overloads and createSqlException; as a field, it holds the setting
	 * of the most recent createException call on this instance.
	 */
	boolean hasVendorCode=false;
    public SqlExceptionFactoryImpl()  {
    }

    @Override
    public SQLException createException(int errorCode, String message, String sqlState ) {
	hasVendorCode=false;	
        // Vendor code 0 is passed but never used, because the flag was just cleared.
        return createSqlException(errorCode, message, sqlState, 0 );
    }

    @Override
    public SQLException createException(int errorCode, String message, String sqlState, int vendorCode ) {
	hasVendorCode=true;	
        return createSqlException(errorCode, message, sqlState, vendorCode );
    }


    private final SQLException createSqlException(int errorCode, String message, String sqlState, int vendorCode ) {
        // Error codes 6003, 6189 and 6109 yield SQLFeatureNotSupportedException and 6085 yields
        // SQLTimeoutException whatever the SQLState is, since these are checked before the
        // SQLState.
        switch ( errorCode ) {
            case 6003:
            case 6189:
            case 6109:
                if(hasVendorCode) {
	                    return new SQLFeatureNotSupportedException(message, sqlState,vendorCode);
		}

                return new SQLFeatureNotSupportedException(message, sqlState);
            case 6085:
		if(hasVendorCode) 
	                    return new SQLTimeoutException(message, sqlState,vendorCode);

                return new SQLTimeoutException(message, sqlState);
            default:
                break;
	    	}


            // Other codes are classified by the first two SQLState characters, so sqlState must be
            // non-null here. For example, code 1 with state "23505" gives
            // SQLIntegrityConstraintViolationException, while "HY000" matches no prefix and gives
            // a plain SQLException.
            String sqlStateClass = sqlState;
            if(sqlStateClass.startsWith("08")) {

		if(hasVendorCode) 
        	            return new SQLNonTransientConnectionException(message, sqlState,vendorCode);

                return new SQLNonTransientConnectionException(message, sqlState);

            } else if (sqlStateClass.startsWith("22")) {
		if(hasVendorCode) 
	                    return new SQLDataException(message, sqlState,vendorCode);

                return new SQLDataException(message, sqlState);

            } else if (sqlStateClass.startsWith("23")) {

		if(hasVendorCode) 
	                    return new SQLIntegrityConstraintViolationException(message, sqlState,vendorCode);

                return new SQLIntegrityConstraintViolationException(message, sqlState);

            } else if (sqlStateClass.startsWith("28")) {

		if(hasVendorCode) 
	                    return new SQLInvalidAuthorizationSpecException(message, sqlState,vendorCode);

                return new SQLInvalidAuthorizationSpecException(message, sqlState);

            } else if (sqlStateClass.startsWith("42")) {

		if(hasVendorCode) 
	                    return new SQLSyntaxErrorException(message, sqlState,vendorCode);

                return new SQLSyntaxErrorException(message, sqlState);

            } else if (sqlStateClass.startsWith("40")) {

		if(hasVendorCode) 
	                    return new SQLTransactionRollbackException(message, sqlState,vendorCode);

                return new SQLTransactionRollbackException(message, sqlState);

            }
		if(hasVendorCode) 
	                    return new SQLException(message, sqlState,vendorCode);

            return new SQLException(message, sqlState);
    }

}
