/*
 * Translates isolation levels between the JDBC constants and the server's numbering, using two
 * static switch methods that mirror each other; a value that neither switch names is returned as
 * given.
 */
package com.talbemex.openaccess.jdbc;

import java.sql.Connection;

/**
 * Maps the JDBC transaction isolation levels to the server's (setting 11167) and back. The server
 * numbers its levels as the bits of its capability mask (setting 11168): 1 read uncommitted, 2 read
 * committed, 4 repeatable read, 8 serializable, 0 none. Any other value passes through unchanged.
 */
public final class IsolationMapper {

    public static final int SERVER_NONE = 0;
    public static final int SERVER_READ_UNCOMMITTED = 1;
    public static final int SERVER_READ_COMMITTED = 2;
    public static final int SERVER_REPEATABLE_READ = 4;
    public static final int SERVER_SERIALIZABLE = 8;

    private IsolationMapper() {
    }

    /**
     * java.sql.Connection uses the same numbers (0, 1, 2, 4, 8), so every case returns its input:
     * 2 gives 2, and 3, which no case names, also comes back as 3.
     */
    public static int toServerLevel(int jdbcLevel) {
        switch (jdbcLevel) {
        case Connection.TRANSACTION_NONE:
            return SERVER_NONE;
        case Connection.TRANSACTION_READ_UNCOMMITTED:
            return SERVER_READ_UNCOMMITTED;
        case Connection.TRANSACTION_READ_COMMITTED:
            return SERVER_READ_COMMITTED;
        case Connection.TRANSACTION_REPEATABLE_READ:
            return SERVER_REPEATABLE_READ;
        case Connection.TRANSACTION_SERIALIZABLE:
            return SERVER_SERIALIZABLE;
        default:
            return jdbcLevel;
        }
    }

    /**
     * The inverse of toServerLevel, so a round trip returns the starting value; a server value
     * such as 16 has no case and is returned unchanged.
     */
    public static int toJdbcLevel(int serverLevel) {
        switch (serverLevel) {
        case SERVER_NONE:
            return Connection.TRANSACTION_NONE;
        case SERVER_READ_UNCOMMITTED:
            return Connection.TRANSACTION_READ_UNCOMMITTED;
        case SERVER_READ_COMMITTED:
            return Connection.TRANSACTION_READ_COMMITTED;
        case SERVER_REPEATABLE_READ:
            return Connection.TRANSACTION_REPEATABLE_READ;
        case SERVER_SERIALIZABLE:
            return Connection.TRANSACTION_SERIALIZABLE;
        default:
            return serverLevel;
        }
    }
}
