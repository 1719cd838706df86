/*
 * Turns a numeric message code into an SQLException. The convenience overloads look up the text in
 * messages, default the SQLState, and all end in the two createException hooks that construct the
 * exception. The chaining overloads attach a further SQLException with setNextException, and the
 * wrap overloads build message 6001 from a Java exception and keep that exception as the cause.
 * The short aliases at the end only forward to these methods. A message lookup needs messages to
 * be set by a constructor or by initialize first.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilException;

import java.sql.SQLException;

/**
 * Builds the driver's SQLExceptions from a message code and its arguments. The text comes from
 * BaseMessages; the SQLState is the one the caller gives, else HY000. SqlExceptionFactoryImpl
 * overrides the two createException(int, String, String...) hooks to pick the SQLException
 * subclass.
 */
public class ErrorMessages {
    /**
     * Null after the no-argument constructor until initialize runs. Until then, any overload that
     * looks up a code throws NullPointerException.
     */
    protected BaseMessages messages;
    protected String productName;
    protected Object connection;

    /**
     * For reflective creation; initialize must follow.
     */
    public ErrorMessages() {
    }

    public ErrorMessages(String productName) throws SQLException {
        initialize(productName);
    }

    /**
     * Takes messages that are already loaded, so the bundle load that initialize(String) performs
     * is skipped.
     */
    public ErrorMessages(String productName, BaseMessages messages) throws SQLException {
        this.productName = productName;
        this.messages = messages;
    }

    /**
     * Leaves productName null, so getProductName returns null for an object built this way.
     */
    public ErrorMessages(BaseMessages parent, boolean isProperties5) throws SQLException {
        initialize(parent, isProperties5);
    }

    /**
     * Loads the product's bundle and its messages class, for example OpenAccessLocal.
     */
    public void initialize(String productName) throws SQLException {
        this.productName = productName;
        this.messages = new BaseMessages(productName);
    }

    /**
     * Shares the messages already loaded by parent, so no bundle is read again.
     */
    public void initialize(BaseMessages parent, boolean isProperties5) throws SQLException {
        this.messages = parent;
    }

    /**
     * Typed Object so that the lower layers can use this class without the connection classes.
     */
    public void setConnection(Object connection) {
        this.connection = connection;
    }

    public String getProductName() {
        return productName;
    }

    public BaseMessages getMessages() {
        return messages;
    }

    /**
     * Hook: the exception for an already formatted message, with no vendor code.
     */
    public SQLException createException(int errorCode, String message, String sqlState) {
        return new SQLException(message, sqlState);
    }

    /**
     * Hook: the exception for an already formatted message and a vendor code.
     */
    public SQLException createException(int errorCode, String message, String sqlState, int vendorCode) {
        return new SQLException(message, sqlState, vendorCode);
    }

    public SQLException createException(int code) {
        // The cast picks the String[] overload. A bare null would be ambiguous with
        // createException(int, String, String).
        return createException(code, (String[]) null, null);
    }

    public SQLException createException(int code, String[] args) {
        return createException(code, args, null);
    }

    public SQLException createException(int code, String sqlState) {
        // The same cast keeps this call off the overload that takes a formatted message.
        return createException(code, (String[]) null, sqlState);
    }

    public SQLException createException(int code, String[] args, String sqlState) {
        // A null SQLState becomes HY000: for example, createException(6009) gives the text of 6009
        // with state HY000.
        return createException(code, messages.getMessage(code, args, false), sqlState == null ? "HY000" : sqlState);
    }

    /**
     * The new exception has next chained behind it.
     */
    public SQLException createException(SQLException next, int code) {
        return createException(next, 0, code);
    }

    public SQLException createException(SQLException next, int kind, int code) {
        // The state is fixed at HY000 and no arguments are formatted. kind only becomes the flag
        // kind != 0, so kinds 1 and 7 produce the same text.
        SQLException e = createException(code, messages.getMessage(code, null, kind != 0), "HY000");
        if (next != null) {
            // Chaining happens after the hook returns, so a subclass's exception type is kept and
            // next follows it.
            e.setNextException(next);
        }
        return e;
    }

    /**
     * kind 0 puts the driver prefix before the text; any other kind takes the text as it is,
     * for messages that were prefixed already (server and protocol errors).
     */
    public SQLException createException(SQLException next, int kind, int code, String[] args, String sqlState, int vendorCode) {
        SQLException e = createException(code, messages.getMessage(code, args, kind != 0), sqlState == null ? "HY000" : sqlState, vendorCode);
        if (next != null) {
            e.setNextException(next);
        }
        return e;
    }

    /**
     * Message 6001 carrying the text of ex, with ex as the cause. A UtilException's error code
     * becomes the vendor code.
     */
    public SQLException wrapException(Exception ex, String sqlState) {
        // Any other exception gives vendor code 0. A null ex throws NullPointerException at
        // getMessage on the next line.
        int vendorCode = (ex instanceof UtilException) ? ((UtilException) ex).getErrorCode() : 0;
        SQLException e = createException(null, 0, 6001, new String[] {ex.getMessage()}, sqlState, vendorCode);
        // initCause succeeds only if the hook built the exception without a cause, as the base
        // hooks do.
        e.initCause(ex);
        return e;
    }

    public SQLException wrapException(Exception ex) {
        return wrapException(ex, null);
    }

    /**
     * The error code with its SQLState, and ex chained behind it.
     */
    public SQLException wrapException(SQLException ex, int code, String sqlState) {
        SQLException e = createException(code, sqlState);
        e.setNextException(ex);
        return e;
    }

    // The names the cursor classes use.
    public SQLException convertException(Exception ex) { return wrapException(ex); }
    /**
     * Each alias forwards unchanged, so its defaults and chaining match the method it calls.
     */
    public SQLException chainException(SQLException ex, int code, String sqlState) { return wrapException(ex, code, sqlState); }
    public SQLException chainCodeException(SQLException next, int code) { return createException(next, code); }

    // The names LicenseChecker and LicenseManager use.
    public SQLException fromCode(int code) { return createException(code); }
    /**
     * Both forward unchanged, so fromException also yields message 6001 with ex as its cause.
     */
    public SQLException fromException(Exception ex) { return wrapException(ex); }

    // The names PreparedStatementImpl uses.
    public SQLException create(int code) { return createException(code); }
    /**
     * Same forwarding: a null SQLState still becomes HY000.
     */
    public SQLException create(int code, String[] args) { return createException(code, args); }
    public SQLException create(int code, String sqlState) { return createException(code, sqlState); }
}
