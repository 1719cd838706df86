/*
 * Provides the package's single SqlExceptionFactory instance and turns chains of driver exceptions
 * into SQLException chains.
 */
package com.talbemex.openaccess.protocol;

import java.sql.SQLException;

/**
 * The ErrorMessages class maintains the set of error messages that this
 * package throws.
 */

public final class ErrorMessages extends com.talbemex.openaccess.SqlExceptionFactory {
    public static final ErrorMessages INSTANCE = new ErrorMessages();

    private ErrorMessages () {
        super ("com.talbemex.openaccess.ssp.slje");
    }

    /**
     * Builds one SQLException with message code 6001 for each DriverException in the getNext
     * chain, each carrying that exception's message, SQL state and error code. setNextException
     * appends at the end of the chain, so the original order is kept, and the first
     * DriverException becomes the cause.
     */
    static final SQLException toSqlException (com.talbemex.openaccess.net.DriverException e, com.talbemex.jdbc.oabase.ErrorMessages errorMessages) {
        SQLException sqlException = errorMessages.createException ((SQLException)null, 1, 6001, new String[] {e.getMessage()}, e.getSqlState(), e.getErrorCode());
        for (com.talbemex.openaccess.net.DriverException next = e.getNext(); next != null; next = next.getNext())
            sqlException.setNextException (errorMessages.createException ((SQLException)null, 1, 6001, new String[] {next.getMessage()}, next.getSqlState(), next.getErrorCode()));
        sqlException.initCause (e);
        return sqlException;
    }
}
