package com.talbemex.openaccess;

import com.talbemex.jdbc.oabase.ErrorMessages;

import java.sql.SQLException;

/**
 * Class for creating SQLExceptions from a resource bundle.
 */
public class SqlExceptionFactory extends ResourceMessages {
    
	/**
	 * The constructor is protected, so only subclasses or same-package code can bind a factory to
	 * a bundle.
	 */
	protected SqlExceptionFactory(String bundleName) {
        super(bundleName);
    }

    /**
     * Creates a SQLException using the specified error code. 
     * @param code the error code. 
     * @param exceptions the ErrorMessages object for creating the exception.
     * @return the SQLException object.
     */
    public SQLException createException(int code, ErrorMessages exceptions) {
        // The text comes from "err.msg.<code>" and the state from "err.sqlstate.<code>". For
        // example, code 7830 reads err.msg.7830 and err.sqlstate.7830. The code is also the vendor
        // code of the exception.
        String errorMessage = 
            "[NetSuite][SuiteAnalytics Connect JDBC Driver]" +
			getErrorMessage(code);
        String sqlState = getSqlState("err.sqlstate." + code);
        // The prefixed text goes as the only message argument. The values 1 and 6001 are passed
        // unchanged to ErrorMessages.
        return exceptions.createException(null, 1, 6001, 
                new String[] {errorMessage}, sqlState, code);
    }

    /**
     * Creates a SQLException using the specified error code. 
     * @param code the error code. 
     * @return the SQLException object.
     */
    public SQLException createSqlException(int code) {
        String errorMessage =
            "[NetSuite][SuiteAnalytics Connect JDBC Driver]" +
                    getErrorMessage(code);
        String sqlState = getSqlState("err.sqlstate." + code);
        // This variant builds a plain java.sql.SQLException and does not go through ErrorMessages.
        return new SQLException(errorMessage, sqlState, code);
    }
    
    /**
     * Creates a SQLException using the 
     * specified error code and one argument. 
     * @param code the error code. 
     * @param arg the argument.
     * @return the SQLException object.
     */
    public SQLException createExceptionWithArg(int code, String arg) {
        return createFormattedException(code, new Object[] {arg});
    }

    /**
     * Creates a SQLException using the 
     * specified error code and arguments. 
     * @param code the error code. 
     * @param args the arguments.
     * @return the SQLException object.
     */
    public SQLException createFormattedException(int code, Object[] args) {
        // Arguments are substituted into the bundle text first. The prefix is added afterwards and
        // is never parsed as a pattern.
        String errorMessage = 
            "[NetSuite][SuiteAnalytics Connect JDBC Driver]" +
			formatErrorMessage(code, args);
        String sqlState = getSqlState("err.sqlstate." + code);
        return new SQLException(errorMessage, sqlState, code);
    }

    /**
     * Creates a SQLException using the 
     * specified error code and one argument. 
     * @param code the error code. 
     * @param arg the argument.
     * @param exceptions the ErrorMessages object for creating the exception.
     * @return the SQLException object.
     */
    public SQLException createExceptionWithArgFrom(int code, String arg, ErrorMessages exceptions) {
        return createFormattedExceptionFrom(code, new Object[] {arg}, exceptions);
    }

    /**
     * Creates a SQLException using the 
     * specified error code and arguments. 
     * @param code the error code. 
     * @param args the arguments.
     * @param exceptions the ErrorMessages object for creating the exception.
     * @return the SQLException object.
     */
    public SQLException createFormattedExceptionFrom(int code, Object[] args, ErrorMessages exceptions) {
        String errorMessage =
            "[NetSuite][SuiteAnalytics Connect JDBC Driver]" +
            formatErrorMessage(code, args);
        String sqlState = getSqlState("err.sqlstate." + code);
        return exceptions.createException(null, 1, 6001, new String[] {errorMessage}, sqlState, code);
    }

    
    /**
     * Appends a SQLException to a SQLException.
     * @param cse the SQLException.
     * @param message the message for the appended SQLException.
     * @return the original SQLException object with the new 
     *         SQLException appended.
     */
    public SQLException chainException(SQLException cse, String message) {
        // setNextException adds the new exception at the end of the existing chain, so exceptions
        // already chained are kept. The same cse is returned so it can be thrown directly.
        cse.setNextException(
                createGeneralError(message));
        return cse;
    }

    /**
     * Appends a SQLException to a SQLException.
     * @param cse the SQLException.
     * @param message the message for the appended SQLException.
     * @param exceptions the ErrorMessages object for creating the exception.
     * @return the original SQLException object with the new
     *         SQLException appended.
     */
    public SQLException chainExceptionFrom(SQLException cse, String message, ErrorMessages exceptions) {
        cse.setNextException(createGeneralErrorFrom(message, exceptions));
        return cse;
    }

    /**
     * Returns the SQL state for the error with the specified key. If there
     * is no SQL state defined for the error, or the error message has the 
     * default message set, it returns a general error SQL state.
     * @param key the key in the resource bundle.
     * @return the SQL state for the error with the specified key.
     */
    protected final String getSqlState(String key) {
        String sqlState = getMessage(key);
        // If the key was not found, or there is no SQL state defined
        // for the specified message, return the general error SQL state
        if (defaultMessage.regionMatches(0, sqlState, 0, defaultMessage.length())) {
            sqlState = "HY000";
        }
        return sqlState;
    }
    
    /**
     * Returns a SQLException containing the specified message and the 
     * general error SQL state.
     * @param message the message for the exception.
     * @return the SQLException object.
     */
    public static final SQLException createGeneralError(String message) {
        // Vendor code 0 with the generic state HY000.
        return new SQLException(message, "HY000", 0);
    }
    
    /**
     * Returns a SQLException containing the specified message and the
     * general error SQL state.
     * @param message the message for the exception.
     * @param exceptions the ErrorMessages object for creating the exception.
     * @return the SQLException object.
     */
    public static final SQLException createGeneralErrorFrom(String message, ErrorMessages exceptions) {
        // Same fixed arguments as createException, with HY000 and vendor code 0.
        return exceptions.createException(null, 1, 6001, new String[] {message}, "HY000", 0);
    }
}
