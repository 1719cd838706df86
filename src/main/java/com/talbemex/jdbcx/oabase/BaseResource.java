/*
 * Wraps a driver DatabaseMetaData so that every call made through a pooled logical connection
 * reaches the real object only while that connection stays open. initialize stores the delegate
 * and the PooledConnectionWrapper, and invalidate, reached through the PooledObject interface,
 * drops the delegate. Each forwarding method calls the delegate inside a try block. A
 * NullPointerException there becomes error 6009 from the connection's error factory, and a driver
 * SQLException is first passed to connection.handleError and then rethrown unchanged. Catalog
 * queries pass the driver's ResultSet, with the connection wrapper, through DriverSupport.factory
 * before returning it.
 */
package com.talbemex.jdbcx.oabase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * This is a standard JDBC wrapper for the DatabaseMetaData of a pooled connection. getConnection()
 * answers the connection wrapper, and the catalog result sets are handed out as ResultSetHandles
 * so that closing the logical connection closes them.
 */
public class BaseResource implements DatabaseMetaData, PooledObject {
    /**
     * Null once the wrapper is invalidated, when the logical connection closes. Every forwarding
     * method relies on the resulting NullPointerException to report the closed state.
     */
    protected DatabaseMetaData delegate;
    /**
     * The logical connection this metadata belongs to. invalidate leaves it set, so
     * closedException and getConnection can still reach it after the delegate is gone.
     */
    protected PooledConnectionWrapper connection;

    //------------------------------------------------------------------
    // from PooledObject
    public Object getObject() {
        // Gives the pool the driver object itself rather than this wrapper; after invalidate this
        // returns null.
        return delegate;
    }

    /**
     * Clearing only the delegate makes later forwarding calls fail with error 6009, while
     * connection stays set so that error can still be built.
     */
    public void invalidate() {
        delegate = null;
    }
    //------------------------------------------------------------------

    public BaseResource() {
    }

    /**
     * Equivalent to the no-argument constructor followed by initialize with the same two
     * arguments.
     */
    public BaseResource(DatabaseMetaData metadata, PooledConnectionWrapper connection) {
        initialize(metadata, connection);
    }

    /**
     * With the no-argument constructor this must run before any other call: until then both fields
     * are null, and even closedException would throw NullPointerException because connection is
     * null. Calling it again rebinds the wrapper to new objects and so reverses an earlier
     * invalidate.
     */
    public void initialize(DatabaseMetaData metadata, PooledConnectionWrapper connection) {
        this.connection = connection;
        delegate = metadata;
    }

    /**
     * Builds error 6009 from the connection's error factory, as StatementWrapper does.
     */
    protected SQLException closedException() {
        // Reads errorFactory from connection, not from delegate, so it still works after
        // invalidate; the exception is returned, and each caller throws it itself.
        return connection.errorFactory.createException(6009);
    }

    /**
     * The connection wrapper is handed out, never the physical connection.
     */
    public Connection getConnection() throws SQLException {
        // Checked explicitly because returning the connection field never touches delegate, so
        // without this test a closed wrapper would still hand out its connection.
        if (delegate == null) {
            throw closedException();
        }
        return connection;
    }

    /**
     * Pattern for the forwarding methods below: call the delegate, turn a missing delegate into
     * error 6009, and let the connection see driver errors before they reach the caller.
     */
    public boolean allProceduresAreCallable()
            throws java.sql.SQLException {
        try {
            // After invalidate, delegate is null, so this dereference throws the
            // NullPointerException caught below instead of reaching the driver.
            return delegate.allProceduresAreCallable();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            // handleError runs first and the same exception object is then rethrown, not a copy,
            // so the caller keeps its SQLState, vendor code and chain; an exception thrown by
            // handleError itself would replace it.
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded on every call with no cached answer, so two calls reach the driver twice, and the
     * second can fail with 6009 if the connection closed between them.
     */
    public boolean allTablesAreSelectable()
            throws java.sql.SQLException {
        try {
            return delegate.allTablesAreSelectable();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * A null URL from the driver is returned as null; only an exception, not a null result, is
     * treated as the closed state.
     */
    public String getURL()
            throws java.sql.SQLException {
        try {
            return delegate.getURL();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The wrapper stores nothing about the user; the name is whatever the delegate reports,
     * fetched fresh on each call.
     */
    public String getUserName()
            throws java.sql.SQLException {
        try {
            return delegate.getUserName();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Answered from the delegate alone; connection is read only on the error paths, so nothing set
     * on the connection wrapper affects this result.
     */
    public boolean isReadOnly()
            throws java.sql.SQLException {
        try {
            return delegate.isReadOnly();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Each of the four null-ordering queries is a separate driver call, so a caller testing all
     * four can see the connection close partway and get 6009 on a later one.
     */
    public boolean nullsAreSortedHigh()
            throws java.sql.SQLException {
        try {
            return delegate.nullsAreSortedHigh();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same path as nullsAreSortedHigh; the two answers are not cross-checked here, so whatever
     * combination the driver reports is passed on as is.
     */
    public boolean nullsAreSortedLow()
            throws java.sql.SQLException {
        try {
            return delegate.nullsAreSortedLow();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged; this and nullsAreSortedAtEnd are fetched independently and neither is
     * computed from the other in this class.
     */
    public boolean nullsAreSortedAtStart()
            throws java.sql.SQLException {
        try {
            return delegate.nullsAreSortedAtStart();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * As with nullsAreSortedAtStart, a driver SQLException here goes to handleError before the
     * caller sees it.
     */
    public boolean nullsAreSortedAtEnd()
            throws java.sql.SQLException {
        try {
            return delegate.nullsAreSortedAtEnd();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The product name string is returned exactly as the driver gives it, null included, with no
     * trimming or caching.
     */
    public String getDatabaseProductName()
            throws java.sql.SQLException {
        try {
            return delegate.getDatabaseProductName();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's version text as is; it is not parsed, so numeric comparisons belong to
     * getDatabaseMajorVersion and getDatabaseMinorVersion.
     */
    public String getDatabaseProductVersion()
            throws java.sql.SQLException {
        try {
            return delegate.getDatabaseProductVersion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Reports the underlying driver's name, not anything about this wrapper, because the call goes
     * straight to the delegate.
     */
    public String getDriverName()
            throws java.sql.SQLException {
        try {
            return delegate.getDriverName();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Unlike getDriverMajorVersion below, this one declares SQLException and so gets the full
     * closed-state and error handling.
     */
    public String getDriverVersion()
            throws java.sql.SQLException {
        try {
            return delegate.getDriverVersion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Declares no SQLException, so a closed wrapper fails with NullPointerException.
     */
    public int getDriverMajorVersion() {
        // No SQLException can arise here, so handleError is not involved and the connection is not
        // told about any failure.
        return delegate.getDriverMajorVersion();
    }

    /**
     * Declares no SQLException, so a closed wrapper fails with NullPointerException.
     */
    public int getDriverMinorVersion() {
        // The int is returned without any range check, and like getDriverMajorVersion it bypasses
        // closedException entirely.
        return delegate.getDriverMinorVersion();
    }

    /**
     * Forwarded through the standard try block; a true result is the driver's claim about its own
     * storage and is not checked here.
     */
    public boolean usesLocalFiles()
            throws java.sql.SQLException {
        try {
            return delegate.usesLocalFiles();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same routing as usesLocalFiles; a caller relying on both makes two independent driver calls,
     * either of which may fail with 6009.
     */
    public boolean usesLocalFilePerTable()
            throws java.sql.SQLException {
        try {
            return delegate.usesLocalFilePerTable();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The four identifier-case answers from here to storesMixedCaseIdentifiers are fetched one by
     * one, and this class does not combine or validate them as a set.
     */
    public boolean supportsMixedCaseIdentifiers()
            throws java.sql.SQLException {
        try {
            return delegate.supportsMixedCaseIdentifiers();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged; after invalidate this raises error 6009 from the connection's factory
     * rather than a bare NullPointerException.
     */
    public boolean storesUpperCaseIdentifiers()
            throws java.sql.SQLException {
        try {
            return delegate.storesUpperCaseIdentifiers();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * A driver SQLException is handed to handleError and then rethrown as the very same object.
     */
    public boolean storesLowerCaseIdentifiers()
            throws java.sql.SQLException {
        try {
            return delegate.storesLowerCaseIdentifiers();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Each answer comes from a fresh delegate call, so no state is kept between this and the other
     * identifier-case queries.
     */
    public boolean storesMixedCaseIdentifiers()
            throws java.sql.SQLException {
        try {
            return delegate.storesMixedCaseIdentifiers();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The quoted-identifier variants follow the same pattern as the unquoted ones above; only the
     * delegate method called differs.
     */
    public boolean supportsMixedCaseQuotedIdentifiers()
            throws java.sql.SQLException {
        try {
            return delegate.supportsMixedCaseQuotedIdentifiers();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded to the driver; a closed wrapper yields the 6009 exception built from
     * connection.errorFactory.
     */
    public boolean storesUpperCaseQuotedIdentifiers()
            throws java.sql.SQLException {
        try {
            return delegate.storesUpperCaseQuotedIdentifiers();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * No local logic: the boolean travels from delegate to caller with only the two catch clauses
     * in between.
     */
    public boolean storesLowerCaseQuotedIdentifiers()
            throws java.sql.SQLException {
        try {
            return delegate.storesLowerCaseQuotedIdentifiers();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returned as reported; a caller comparing it with storesMixedCaseIdentifiers makes two
     * separate driver calls.
     */
    public boolean storesMixedCaseQuotedIdentifiers()
            throws java.sql.SQLException {
        try {
            return delegate.storesMixedCaseQuotedIdentifiers();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The quote string is passed through exactly, including a single space if the driver returns
     * one to say quoting is unsupported.
     */
    public String getIdentifierQuoteString()
            throws java.sql.SQLException {
        try {
            return delegate.getIdentifierQuoteString();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's comma-separated keyword list unchanged; this wrapper neither splits nor
     * caches it.
     */
    public String getSQLKeywords()
            throws java.sql.SQLException {
        try {
            return delegate.getSQLKeywords();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The function lists here and in the three methods below are plain strings from the driver,
     * returned without parsing.
     */
    public String getNumericFunctions()
            throws java.sql.SQLException {
        try {
            return delegate.getNumericFunctions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same forward as getNumericFunctions; a null from the driver reaches the caller as null
     * rather than being treated as closed.
     */
    public String getStringFunctions()
            throws java.sql.SQLException {
        try {
            return delegate.getStringFunctions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * A SQLException from the driver reaches handleError before the caller, as in the other
     * forwarding methods.
     */
    public String getSystemFunctions()
            throws java.sql.SQLException {
        try {
            return delegate.getSystemFunctions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded like the other function lists; after invalidate the call yields 6009 without
     * contacting the driver.
     */
    public String getTimeDateFunctions()
            throws java.sql.SQLException {
        try {
            return delegate.getTimeDateFunctions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Callers use this escape string to protect % and _ in the pattern arguments of methods such
     * as getTables; this wrapper does not apply it to any argument itself.
     */
    public String getSearchStringEscape()
            throws java.sql.SQLException {
        try {
            return delegate.getSearchStringEscape();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Extra name characters are returned verbatim from the driver, with no local processing or
     * caching.
     */
    public String getExtraNameCharacters()
            throws java.sql.SQLException {
        try {
            return delegate.getExtraNameCharacters();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * ALTER TABLE capability questions are answered by the driver each time; this wrapper supplies
     * no default when the driver fails.
     */
    public boolean supportsAlterTableWithAddColumn()
            throws java.sql.SQLException {
        try {
            return delegate.supportsAlterTableWithAddColumn();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same path as supportsAlterTableWithAddColumn, with error 6009 once the logical connection
     * has closed.
     */
    public boolean supportsAlterTableWithDropColumn()
            throws java.sql.SQLException {
        try {
            return delegate.supportsAlterTableWithDropColumn();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded directly; the result is not remembered, so repeated checks each reach the driver.
     */
    public boolean supportsColumnAliasing()
            throws java.sql.SQLException {
        try {
            return delegate.supportsColumnAliasing();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's answer about NULL concatenation is returned unchanged through the shared catch
     * clauses.
     */
    public boolean nullPlusNonNullIsNull()
            throws java.sql.SQLException {
        try {
            return delegate.nullPlusNonNullIsNull();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The no-argument overload asks about conversion support in general; it is a separate driver
     * call from the two-argument form below.
     */
    public boolean supportsConvert()
            throws java.sql.SQLException {
        try {
            return delegate.supportsConvert();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Both type codes go to the driver unchanged with no range check here; for example
     * supportsConvert(Types.INTEGER, Types.VARCHAR) forwards 4 and 12.
     */
    public boolean supportsConvert(int fromType, int toType)
            throws java.sql.SQLException {
        try {
            return delegate.supportsConvert(fromType, toType);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged; the closed check happens through the delegate dereference, not through
     * an explicit test like the one in getConnection.
     */
    public boolean supportsTableCorrelationNames()
            throws java.sql.SQLException {
        try {
            return delegate.supportsTableCorrelationNames();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same as supportsTableCorrelationNames; the two answers may be read separately and are not
     * reconciled in this class.
     */
    public boolean supportsDifferentTableCorrelationNames()
            throws java.sql.SQLException {
        try {
            return delegate.supportsDifferentTableCorrelationNames();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * ORDER BY capability is reported by the driver on each call, with the same 6009 mapping and
     * handleError routing.
     */
    public boolean supportsExpressionsInOrderBy()
            throws java.sql.SQLException {
        try {
            return delegate.supportsExpressionsInOrderBy();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; a failure here is reported to connection.handleError before the exception
     * continues upward.
     */
    public boolean supportsOrderByUnrelated()
            throws java.sql.SQLException {
        try {
            return delegate.supportsOrderByUnrelated();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * GROUP BY support and the two refinements below are three independent driver calls, each able
     * to fail on its own.
     */
    public boolean supportsGroupBy()
            throws java.sql.SQLException {
        try {
            return delegate.supportsGroupBy();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returned from the driver as is; no dependency on the supportsGroupBy answer is enforced
     * here.
     */
    public boolean supportsGroupByUnrelated()
            throws java.sql.SQLException {
        try {
            return delegate.supportsGroupByUnrelated();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same pattern; after invalidate the caller gets 6009 rather than the driver's answer.
     */
    public boolean supportsGroupByBeyondSelect()
            throws java.sql.SQLException {
        try {
            return delegate.supportsGroupByBeyondSelect();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * LIKE escape support comes from the driver; this class does not touch any SQL text.
     */
    public boolean supportsLikeEscapeClause()
            throws java.sql.SQLException {
        try {
            return delegate.supportsLikeEscapeClause();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded directly; the answer describes the driver and is not adjusted for the wrapper's
     * own result set handling.
     */
    public boolean supportsMultipleResultSets()
            throws java.sql.SQLException {
        try {
            return delegate.supportsMultipleResultSets();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's answer on concurrent transactions across connections is passed through
     * unchanged.
     */
    public boolean supportsMultipleTransactions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsMultipleTransactions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; a true here is the driver's claim and is not verified against any table.
     */
    public boolean supportsNonNullableColumns()
            throws java.sql.SQLException {
        try {
            return delegate.supportsNonNullableColumns();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The three grammar-level queries from here to supportsExtendedSQLGrammar each call the driver
     * separately.
     */
    public boolean supportsMinimumSQLGrammar()
            throws java.sql.SQLException {
        try {
            return delegate.supportsMinimumSQLGrammar();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same routing as supportsMinimumSQLGrammar; a closed wrapper fails with 6009 on whichever of
     * the three is called first.
     */
    public boolean supportsCoreSQLGrammar()
            throws java.sql.SQLException {
        try {
            return delegate.supportsCoreSQLGrammar();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; the wrapper does not derive this level from the lower grammar levels.
     */
    public boolean supportsExtendedSQLGrammar()
            throws java.sql.SQLException {
        try {
            return delegate.supportsExtendedSQLGrammar();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The ANSI92 levels here and below are answered individually by the driver, with no
     * implication between them enforced here.
     */
    public boolean supportsANSI92EntryLevelSQL()
            throws java.sql.SQLException {
        try {
            return delegate.supportsANSI92EntryLevelSQL();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged through the standard try block, like the entry-level query above.
     */
    public boolean supportsANSI92IntermediateSQL()
            throws java.sql.SQLException {
        try {
            return delegate.supportsANSI92IntermediateSQL();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returned as the driver reports it; an SQLException goes to handleError first and is then
     * rethrown.
     */
    public boolean supportsANSI92FullSQL()
            throws java.sql.SQLException {
        try {
            return delegate.supportsANSI92FullSQL();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; the result is the driver's, with the usual 6009 mapping once the connection is
     * closed.
     */
    public boolean supportsIntegrityEnhancementFacility()
            throws java.sql.SQLException {
        try {
            return delegate.supportsIntegrityEnhancementFacility();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The outer-join answers here and in the next two methods are separate calls and are not
     * combined.
     */
    public boolean supportsOuterJoins()
            throws java.sql.SQLException {
        try {
            return delegate.supportsOuterJoins();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded directly to the delegate; no logic in this class ties it to the supportsOuterJoins
     * answer.
     */
    public boolean supportsFullOuterJoins()
            throws java.sql.SQLException {
        try {
            return delegate.supportsFullOuterJoins();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same as supportsOuterJoins; errors follow the shared catch clauses.
     */
    public boolean supportsLimitedOuterJoins()
            throws java.sql.SQLException {
        try {
            return delegate.supportsLimitedOuterJoins();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The vendor's preferred term is returned as a string exactly as the driver gives it.
     */
    public String getSchemaTerm()
            throws java.sql.SQLException {
        try {
            return delegate.getSchemaTerm();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; the term is not interpreted anywhere in this class, only handed to the caller.
     */
    public String getProcedureTerm()
            throws java.sql.SQLException {
        try {
            return delegate.getProcedureTerm();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returned unchanged; null from the driver stays null.
     */
    public String getCatalogTerm()
            throws java.sql.SQLException {
        try {
            return delegate.getCatalogTerm();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Where the catalog sits in a qualified name pairs with getCatalogSeparator, but each is
     * fetched on its own call.
     */
    public boolean isCatalogAtStart()
            throws java.sql.SQLException {
        try {
            return delegate.isCatalogAtStart();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The separator string is passed through; building qualified names from it is left to the
     * caller.
     */
    public String getCatalogSeparator()
            throws java.sql.SQLException {
        try {
            return delegate.getCatalogSeparator();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The schema-usage questions from here to supportsSchemasInPrivilegeDefinitions are five
     * separate driver calls.
     */
    public boolean supportsSchemasInDataManipulation()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSchemasInDataManipulation();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded through the same closed-state and error handling as
     * supportsSchemasInDataManipulation.
     */
    public boolean supportsSchemasInProcedureCalls()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSchemasInProcedureCalls();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's answer is returned as is, with no caching between calls.
     */
    public boolean supportsSchemasInTableDefinitions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSchemasInTableDefinitions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same path; a closed wrapper reports 6009 instead of asking the driver.
     */
    public boolean supportsSchemasInIndexDefinitions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSchemasInIndexDefinitions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Last of the schema-usage queries; forwarded unchanged.
     */
    public boolean supportsSchemasInPrivilegeDefinitions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSchemasInPrivilegeDefinitions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The catalog-usage questions mirror the schema ones above, each forwarded independently to
     * the driver.
     */
    public boolean supportsCatalogsInDataManipulation()
            throws java.sql.SQLException {
        try {
            return delegate.supportsCatalogsInDataManipulation();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; an SQLException goes to handleError and is rethrown as the same object.
     */
    public boolean supportsCatalogsInProcedureCalls()
            throws java.sql.SQLException {
        try {
            return delegate.supportsCatalogsInProcedureCalls();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's answer is returned unchanged through the standard try block.
     */
    public boolean supportsCatalogsInTableDefinitions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsCatalogsInTableDefinitions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same routing as supportsCatalogsInTableDefinitions, with 6009 after invalidate.
     */
    public boolean supportsCatalogsInIndexDefinitions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsCatalogsInIndexDefinitions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Last catalog-usage query; forwarded through the shared try block.
     */
    public boolean supportsCatalogsInPrivilegeDefinitions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsCatalogsInPrivilegeDefinitions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Positioned DELETE support is the driver's claim; the wrapper does not check it against any
     * statement.
     */
    public boolean supportsPositionedDelete()
            throws java.sql.SQLException {
        try {
            return delegate.supportsPositionedDelete();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same as supportsPositionedDelete, for positioned UPDATE, with the same error routing.
     */
    public boolean supportsPositionedUpdate()
            throws java.sql.SQLException {
        try {
            return delegate.supportsPositionedUpdate();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; the answer is not cached, so each call reaches the driver.
     */
    public boolean supportsSelectForUpdate()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSelectForUpdate();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Stored procedure support is reported by the driver on each call.
     */
    public boolean supportsStoredProcedures()
            throws java.sql.SQLException {
        try {
            return delegate.supportsStoredProcedures();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The subquery capability questions here and through supportsCorrelatedSubqueries are separate
     * driver calls.
     */
    public boolean supportsSubqueriesInComparisons()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSubqueriesInComparisons();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged; a closed wrapper gets 6009 before the driver is reached.
     */
    public boolean supportsSubqueriesInExists()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSubqueriesInExists();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same try block; a driver error reaches handleError and is then rethrown.
     */
    public boolean supportsSubqueriesInIns()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSubqueriesInIns();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; driver errors reach handleError before the caller.
     */
    public boolean supportsSubqueriesInQuantifieds()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSubqueriesInQuantifieds();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Last subquery question; answered by the driver with no local adjustment.
     */
    public boolean supportsCorrelatedSubqueries()
            throws java.sql.SQLException {
        try {
            return delegate.supportsCorrelatedSubqueries();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * UNION support is returned from the driver independently of the supportsUnionAll answer.
     */
    public boolean supportsUnion()
            throws java.sql.SQLException {
        try {
            return delegate.supportsUnion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged with the standard error mapping.
     */
    public boolean supportsUnionAll()
            throws java.sql.SQLException {
        try {
            return delegate.supportsUnionAll();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Cursor and statement survival across commit and rollback, here and in the next three
     * methods, is the driver's claim; this class does nothing of its own on commit or rollback.
     */
    public boolean supportsOpenCursorsAcrossCommit()
            throws java.sql.SQLException {
        try {
            return delegate.supportsOpenCursorsAcrossCommit();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; same handling as supportsOpenCursorsAcrossCommit.
     */
    public boolean supportsOpenCursorsAcrossRollback()
            throws java.sql.SQLException {
        try {
            return delegate.supportsOpenCursorsAcrossRollback();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's answer is returned as is.
     */
    public boolean supportsOpenStatementsAcrossCommit()
            throws java.sql.SQLException {
        try {
            return delegate.supportsOpenStatementsAcrossCommit();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Last of the four cross-transaction questions; forwarded unchanged.
     */
    public boolean supportsOpenStatementsAcrossRollback()
            throws java.sql.SQLException {
        try {
            return delegate.supportsOpenStatementsAcrossRollback();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * For this and the getMax methods below, zero from the driver means no limit or an unknown
     * one, and it is returned as zero without reinterpretation.
     */
    public int getMaxBinaryLiteralLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxBinaryLiteralLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; the limit is reported only and is not enforced by this wrapper.
     */
    public int getMaxCharLiteralLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxCharLiteralLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The length limit comes from the driver; names are not checked against it here.
     */
    public int getMaxColumnNameLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxColumnNameLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged; zero passes through as zero.
     */
    public int getMaxColumnsInGroupBy()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxColumnsInGroupBy();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same handling as the other column-count limits.
     */
    public int getMaxColumnsInIndex()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxColumnsInIndex();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's limit is returned without any range check.
     */
    public int getMaxColumnsInOrderBy()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxColumnsInOrderBy();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; the wrapper does not cap select lists itself.
     */
    public int getMaxColumnsInSelect()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxColumnsInSelect();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returned from the driver without range checks.
     */
    public int getMaxColumnsInTable()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxColumnsInTable();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's own connection limit is reported; this method does not consult the pool.
     */
    public int getMaxConnections()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxConnections();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; zero stays zero.
     */
    public int getMaxCursorNameLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxCursorNameLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The index length limit from the driver is returned unchanged.
     */
    public int getMaxIndexLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxIndexLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded through the standard try block.
     */
    public int getMaxSchemaNameLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxSchemaNameLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same as the other name-length limits; the driver decides the value.
     */
    public int getMaxProcedureNameLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxProcedureNameLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's value is returned as is.
     */
    public int getMaxCatalogNameLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxCatalogNameLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The row size limit is forwarded; whether it counts BLOBs is the separate call below.
     */
    public int getMaxRowSize()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxRowSize();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; pairs with getMaxRowSize but is fetched on its own call.
     */
    public boolean doesMaxRowSizeIncludeBlobs()
            throws java.sql.SQLException {
        try {
            return delegate.doesMaxRowSizeIncludeBlobs();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Statement length limit from the driver; SQL text is not measured here.
     */
    public int getMaxStatementLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxStatementLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's open-statement limit is reported; this class does not count statements.
     */
    public int getMaxStatements()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxStatements();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged, zero included.
     */
    public int getMaxTableNameLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxTableNameLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returned from the driver as is.
     */
    public int getMaxTablesInSelect()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxTablesInSelect();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Last of the getMax limits; zero passes through untouched.
     */
    public int getMaxUserNameLength()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxUserNameLength();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's default isolation constant, for example 2 for
     * Connection.TRANSACTION_READ_COMMITTED, without mapping it to anything else.
     */
    public int getDefaultTransactionIsolation()
            throws java.sql.SQLException {
        try {
            return delegate.getDefaultTransactionIsolation();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Transaction support is reported by the driver; nothing in this class acts on the answer.
     */
    public boolean supportsTransactions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsTransactions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The level is passed unchanged; for example Connection.TRANSACTION_SERIALIZABLE forwards 8,
     * and an unknown value is left for the driver to judge.
     */
    public boolean supportsTransactionIsolationLevel(int level)
            throws java.sql.SQLException {
        try {
            return delegate.supportsTransactionIsolationLevel(level);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The DDL and DML transaction questions here and below are separate driver calls.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions()
            throws java.sql.SQLException {
        try {
            return delegate.supportsDataDefinitionAndDataManipulationTransactions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged through the shared catch clauses.
     */
    public boolean supportsDataManipulationTransactionsOnly()
            throws java.sql.SQLException {
        try {
            return delegate.supportsDataManipulationTransactionsOnly();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's answer is returned as is; this class does not commit on DDL itself.
     */
    public boolean dataDefinitionCausesTransactionCommit()
            throws java.sql.SQLException {
        try {
            return delegate.dataDefinitionCausesTransactionCommit();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded through the shared catch clauses.
     */
    public boolean dataDefinitionIgnoredInTransactions()
            throws java.sql.SQLException {
        try {
            return delegate.dataDefinitionIgnoredInTransactions();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
            throws java.sql.SQLException {
        try {
            // Catalog, schema and name patterns go to the driver unchanged, including null and %
            // or _ wildcards.
            ResultSet rs = delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
            // The driver result is wrapped through DriverSupport.factory with a null first
            // argument and the connection wrapper; an SQLException or NullPointerException raised
            // by the factory falls into the same catch clauses as the driver call.
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same wrapping as getProcedures; the raw driver result set is not returned directly.
     */
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The types array goes to the driver as is and is not copied here; null leaves table types
     * unfiltered, and the result is wrapped.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Takes no filter; the wrapped result set lists every schema the driver reports.
     */
    public ResultSet getSchemas()
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getSchemas();
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Wrapped like the other catalog queries, so the caller receives the factory's object, not the
     * driver's.
     */
    public ResultSet getCatalogs()
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getCatalogs();
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Table type names come back wrapped; a caller may feed them to the types argument of
     * getTables.
     */
    public ResultSet getTableTypes()
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getTableTypes();
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * All four pattern arguments go to the driver untouched, and the result is wrapped before
     * return.
     */
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Schema and table here are exact names, while columnNamePattern is a pattern; all pass
     * unchanged and the result is wrapped.
     */
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded with pattern arguments intact; the result is wrapped with the connection wrapper.
     */
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * scope is passed as given, for example DatabaseMetaData.bestRowSession forwards 2; nullable
     * is forwarded too, and the result is wrapped.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded with exact names; the wrapped result set is tied to the logical connection.
     */
    public ResultSet getVersionColumns(String catalog, String schema, String table)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getVersionColumns(catalog, schema, table);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Primary key rows are wrapped before return; a null table name is left for the driver to
     * handle.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getPrimaryKeys(catalog, schema, table);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Imported keys for the given table, wrapped in the same way.
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getImportedKeys(catalog, schema, table);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Exported keys, forwarded and wrapped exactly like getImportedKeys.
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getExportedKeys(catalog, schema, table);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The six arguments pass to the driver in the same order; swapping parent and foreign sides
     * changes the query, and nothing here checks them.
     */
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * No arguments; the driver's type table is wrapped before return.
     */
    public ResultSet getTypeInfo()
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getTypeInfo();
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * unique and approximate are forwarded as given; for example true and false asks for exact
     * data on unique indexes only, and the result is wrapped.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The type is passed through, for example ResultSet.TYPE_FORWARD_ONLY forwards 1003, with no
     * range check here.
     */
    public boolean supportsResultSetType(int type)
            throws java.sql.SQLException {
        try {
            return delegate.supportsResultSetType(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Both codes go to the driver unchanged, for example 1004 with 1007 for a scroll-insensitive,
     * read-only result set.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency)
            throws java.sql.SQLException {
        try {
            return delegate.supportsResultSetConcurrency(type, concurrency);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The type argument for this and the visibility and detection methods below is a ResultSet
     * type constant, passed through unvalidated.
     */
    public boolean ownUpdatesAreVisible(int type)
            throws java.sql.SQLException {
        try {
            return delegate.ownUpdatesAreVisible(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged with the same type rule as ownUpdatesAreVisible.
     */
    public boolean ownDeletesAreVisible(int type)
            throws java.sql.SQLException {
        try {
            return delegate.ownDeletesAreVisible(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same handling as ownUpdatesAreVisible; a closed wrapper yields 6009.
     */
    public boolean ownInsertsAreVisible(int type)
            throws java.sql.SQLException {
        try {
            return delegate.ownInsertsAreVisible(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Visibility of changes made by others is answered by the driver.
     */
    public boolean othersUpdatesAreVisible(int type)
            throws java.sql.SQLException {
        try {
            return delegate.othersUpdatesAreVisible(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded through the shared try block.
     */
    public boolean othersDeletesAreVisible(int type)
            throws java.sql.SQLException {
        try {
            return delegate.othersDeletesAreVisible(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's answer is returned as is.
     */
    public boolean othersInsertsAreVisible(int type)
            throws java.sql.SQLException {
        try {
            return delegate.othersInsertsAreVisible(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The detection questions here and below are separate driver calls with the same type argument
     * rule.
     */
    public boolean updatesAreDetected(int type)
            throws java.sql.SQLException {
        try {
            return delegate.updatesAreDetected(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged; driver errors go to handleError first.
     */
    public boolean deletesAreDetected(int type)
            throws java.sql.SQLException {
        try {
            return delegate.deletesAreDetected(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same routing; a closed wrapper yields 6009.
     */
    public boolean insertsAreDetected(int type)
            throws java.sql.SQLException {
        try {
            return delegate.insertsAreDetected(type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Batch support is reported by the driver; this class does not batch anything itself.
     */
    public boolean supportsBatchUpdates()
            throws java.sql.SQLException {
        try {
            return delegate.supportsBatchUpdates();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The types array of java.sql.Types codes is handed to the driver as is, null included, and
     * the result is wrapped.
     */
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Savepoint support comes from the driver on each call.
     */
    public boolean supportsSavepoints()
            throws java.sql.SQLException {
        try {
            return delegate.supportsSavepoints();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged with the standard 6009 mapping.
     */
    public boolean supportsNamedParameters()
            throws java.sql.SQLException {
        try {
            return delegate.supportsNamedParameters();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; the answer describes the driver's statements, not this wrapper.
     */
    public boolean supportsMultipleOpenResults()
            throws java.sql.SQLException {
        try {
            return delegate.supportsMultipleOpenResults();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Generated key support is reported by the driver and not cached.
     */
    public boolean supportsGetGeneratedKeys()
            throws java.sql.SQLException {
        try {
            return delegate.supportsGetGeneratedKeys();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Type hierarchy rows are wrapped like the other catalog results.
     */
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same as getSuperTypes, for tables.
     */
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Four pattern arguments are forwarded unchanged and the result is wrapped.
     */
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The holdability is forwarded as given, for example ResultSet.HOLD_CURSORS_OVER_COMMIT
     * forwards 1.
     */
    public boolean supportsResultSetHoldability(int holdability)
            throws java.sql.SQLException {
        try {
            return delegate.supportsResultSetHoldability(holdability);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's default holdability constant, 1 or 2, without mapping.
     */
    public int getResultSetHoldability()
            throws java.sql.SQLException {
        try {
            return delegate.getResultSetHoldability();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The major and minor numbers are two separate driver calls, so a caller combining them goes
     * through this wrapper twice.
     */
    public int getDatabaseMajorVersion()
            throws java.sql.SQLException {
        try {
            return delegate.getDatabaseMajorVersion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged; pairs with getDatabaseMajorVersion.
     */
    public int getDatabaseMinorVersion()
            throws java.sql.SQLException {
        try {
            return delegate.getDatabaseMinorVersion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Reports the JDBC version the driver implements, not anything about this wrapper.
     */
    public int getJDBCMajorVersion()
            throws java.sql.SQLException {
        try {
            return delegate.getJDBCMajorVersion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded; pairs with getJDBCMajorVersion and is fetched on its own.
     */
    public int getJDBCMinorVersion()
            throws java.sql.SQLException {
        try {
            return delegate.getJDBCMinorVersion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's constant as is, for example DatabaseMetaData.sqlStateXOpen, which is 1.
     */
    public int getSQLStateType()
            throws java.sql.SQLException {
        try {
            return delegate.getSQLStateType();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged through the shared catch clauses.
     */
    public boolean locatorsUpdateCopy()
            throws java.sql.SQLException {
        try {
            return delegate.locatorsUpdateCopy();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's statement pooling answer is passed through unchanged.
     */
    public boolean supportsStatementPooling()
            throws java.sql.SQLException {
        try {
            return delegate.supportsStatementPooling();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The RowIdLifetime enum value is returned exactly as the driver gives it.
     */
    public RowIdLifetime getRowIdLifetime()
            throws java.sql.SQLException {
        try {
            return delegate.getRowIdLifetime();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Two-argument overload of getSchemas; both filters go to the driver and the result is
     * wrapped.
     */
    public ResultSet getSchemas(String catalog, String schemaPattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getSchemas(catalog, schemaPattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded unchanged with the standard error routing.
     */
    public boolean supportsStoredFunctionsUsingCallSyntax()
            throws java.sql.SQLException {
        try {
            return delegate.supportsStoredFunctionsUsingCallSyntax();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's answer is returned as is; nothing here closes result sets on an auto-commit
     * failure.
     */
    public boolean autoCommitFailureClosesAllResultSets()
            throws java.sql.SQLException {
        try {
            return delegate.autoCommitFailureClosesAllResultSets();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Client info property rows are wrapped like the other catalog results.
     */
    public ResultSet getClientInfoProperties()
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getClientInfoProperties();
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Function patterns are forwarded unchanged and the result is wrapped.
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getFunctions(catalog, schemaPattern, functionNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same as getFunctions, with a column pattern added.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Pseudo-column rows for matching tables are wrapped before return.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws java.sql.SQLException {
        try {
            ResultSet rs = delegate.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(null, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Last forwarding method; same closed-state and error handling as the rest.
     */
    public boolean generatedKeyAlwaysReturned()
            throws java.sql.SQLException {
        try {
            return delegate.generatedKeyAlwaysReturned();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

	/*
	 For Wrapper capability.
	 */

	public boolean isWrapperFor( Class<?> iface)
	{
		// Passes this wrapper, not the delegate, to WrapperHelper, so the answer depends on what
		// that helper checks on the wrapper object.
		return com.talbemex.jdbc.oabase.WrapperHelper.isInstance(iface,this);
	}

	/**
	 * When castOrNull gives null, this throws an SQLException naming the interface instead of
	 * returning null.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// castOrNull receives the wrapper itself, not delegate.
		Object reference = com.talbemex.jdbc.oabase.WrapperHelper.castOrNull(iface,this);

		if (reference == null)
		{
				throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}

		// Unchecked cast; the helper's result is returned as T without any further check here.
		return (T) reference;
	}
}
