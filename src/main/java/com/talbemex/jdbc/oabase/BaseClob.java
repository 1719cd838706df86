package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.sql.SQLException;

/** BaseClob : Simple decorator interface for Clob access mechanisms
 *
 */
public abstract class BaseClob {

    //  Wrapper for all the exceptions returned
    protected ErrorMessages exceptionFactory;

    public BaseClob(ErrorMessages exceptionFactory) {
        UtilDebug.trace ( "Must supply an exception generator", exceptionFactory != null);
        this.exceptionFactory = exceptionFactory;
    }

    /**
     * Whether a string search can be performed
     */
    public boolean isSearchable() {
        // The default is not searchable. An override of position should also return true here.
        return false;
    }

    /**
     * Find the position of the first match of the string argument
     * 
     * @param searchStr	String to search for
     * @param start		1 based to begin searching from
     * @return			1 based position or -1
     * @throws java.sql.SQLException
     */
    public long position(String searchStr, long start) throws SQLException {
        // 6003 is a code SqlExceptionFactoryImpl.createSqlException turns into
        // SQLFeatureNotSupportedException.
        throw exceptionFactory.createException(6003);
    }

    /**
     * 0 means no read-ahead. readChars offsets are 1 based, since ClobStreamReader passes position
     * + 1.
     */
    public long getReadAhead() { return 0;}

    /**
     * @throws java.sql.SQLException
     */
    public abstract int readChars(char[] c, int offsetInBuff, 
            long clobOffset, int number) throws SQLException;


    /** 
     *  Write chars to a Clob.
     *  
     * @throws java.sql.SQLException
     */
    public abstract int writeChars(long blobOffset, char[] c, 
            int offsetInBuff, int number) throws SQLException;

    /**
     * @throws java.sql.SQLException
     */
    public abstract void truncate(long len) throws SQLException;

    /**
     * @throws java.sql.SQLException
     */
    public abstract long length() throws SQLException;

    /**
     * @throws java.sql.SQLException
     */
    public abstract void free() throws SQLException;

    /** 
     * Return if this Clob is still valid
     *  
     */
    public boolean isValid() { return true; }

}
