package com.talbemex.jdbcx.oabase;

/**
 * Implements a SpyXAConnection as a wrapper for some DataSource
 */
class SpyXAWrapper extends BaseLog {
    /**
     * spyLogger must be a SpyLoggerForDataSource, or the cast throws ClassCastException.
     */
    static javax.sql.XAConnection wrapXAConnection(javax.sql.XAConnection conn, Object spyLogger) {
        return new com.talbemex.jdbcspy.SpyXAConnection(conn, (com.talbemex.jdbcspy.SpyLoggerForDataSource) spyLogger);
    }
}
