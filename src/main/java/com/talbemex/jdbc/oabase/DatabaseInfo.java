/*
 * Keeps the database's capabilities in fields that a subclass fills on request, so each is fetched
 * only when first needed and afterwards read straight from the field. setConnection must run
 * first, because it supplies both the connection and the ErrorMessages that failures are reported
 * through. The abstract methods leave the driver-specific decisions to the subclass: the SQL
 * behind each catalog result set, the user name, whether quotes are stripped from values, and
 * which type conversions are supported. The three source hooks return null here, which keeps every
 * catalog result on its SQL until a subclass overrides one.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * The capabilities of the database behind a connection. BaseDatabaseMetaData loads each one on
 * first use by its number through initializeNonResultSetMetaData, which fills the field of that
 * number (commented below); a field left null has not been loaded. The driver's subclass fills
 * them.
 */
public abstract class DatabaseInfo {

    /**
     * Null until setConnection runs.
     */
    protected BaseConnection connection;
    /**
     * Copied from the connection in setConnection, so it is null before that call.
     */
    protected ErrorMessages exceptionFactory;

    /**
     * Boxed types let null mean not loaded. A primitive boolean would start as false and could not
     * be told apart from a database that reported false.
     */
    protected Boolean cachedAllProceduresAreCallable; // 1
    protected Boolean cachedAllTablesAreSelectable; // 2
    protected Boolean cachedIsReadOnly; // 3
    protected Boolean cachedNullsAreSortedHigh; // 4
    protected Boolean cachedNullsAreSortedLow; // 5
    protected Boolean cachedNullsAreSortedAtStart; // 6
    protected Boolean cachedNullsAreSortedAtEnd; // 7
    /**
     * For String fields too, null means not loaded, so looking at the field alone cannot tell a
     * value that has not been fetched yet from one that is missing.
     */
    protected String cachedDatabaseProductName; // 8
    protected String cachedDatabaseProductVersion; // 9
    protected Boolean cachedUsesLocalFiles; // 10
    protected Boolean cachedUsesLocalFilePerTable; // 11
    /**
     * Identifier case is kept in separate flags for unquoted names (12 to 15) and quoted names (16
     * to 19), each loaded under its own number, so a caller that reads one flag does not load the
     * others.
     */
    protected Boolean cachedSupportsMixedCaseIdentifiers; // 12
    protected Boolean cachedStoresUpperCaseIdentifiers; // 13
    protected Boolean cachedStoresLowerCaseIdentifiers; // 14
    protected Boolean cachedStoresMixedCaseIdentifiers; // 15
    protected Boolean cachedSupportsMixedCaseQuotedIdentifiers; // 16
    protected Boolean cachedStoresUpperCaseQuotedIdentifiers; // 17
    protected Boolean cachedStoresLowerCaseQuotedIdentifiers; // 18
    protected Boolean cachedStoresMixedCaseQuotedIdentifiers; // 19
    protected String cachedIdentifierQuoteString; // 20
    protected String cachedSQLKeywords; // 21
    protected String cachedNumericFunctions; // 22
    protected String cachedStringFunctions; // 23
    protected String cachedSystemFunctions; // 24
    protected String cachedTimeDateFunctions; // 25
    protected String cachedSearchStringEscape; // 26
    protected String cachedExtraNameCharacters; // 27
    protected Boolean cachedSupportsAlterTableWithAddColumn; // 28
    protected Boolean cachedSupportsAlterTableWithDropColumn; // 29
    protected Boolean cachedSupportsColumnAliasing; // 30
    protected Boolean cachedNullPlusNonNullIsNull; // 31
    protected Boolean cachedSupportsConvert; // 32
    protected Boolean cachedSupportsTableCorrelationNames; // 33
    protected Boolean cachedSupportsDifferentTableCorrelationNames; // 34
    protected Boolean cachedSupportsExpressionsInOrderBy; // 35
    protected Boolean cachedSupportsOrderByUnrelated; // 36
    protected Boolean cachedSupportsGroupBy; // 37
    protected Boolean cachedSupportsGroupByUnrelated; // 38
    protected Boolean cachedSupportsGroupByBeyondSelect; // 39
    protected Boolean cachedSupportsLikeEscapeClause; // 40
    protected Boolean cachedSupportsMultipleResultSets; // 41
    protected Boolean cachedSupportsMultipleTransactions; // 42
    protected Boolean cachedSupportsNonNullableColumns; // 43
    protected Boolean cachedSupportsMinimumSQLGrammar; // 44
    protected Boolean cachedSupportsCoreSQLGrammar; // 45
    protected Boolean cachedSupportsExtendedSQLGrammar; // 46
    protected Boolean cachedSupportsANSI92EntryLevelSQL; // 47
    protected Boolean cachedSupportsANSI92IntermediateSQL; // 48
    protected Boolean cachedSupportsANSI92FullSQL; // 49
    protected Boolean cachedSupportsIntegrityEnhancementFacility; // 50
    protected Boolean cachedSupportsOuterJoins; // 51
    protected Boolean cachedSupportsFullOuterJoins; // 52
    protected Boolean cachedSupportsLimitedOuterJoins; // 53
    protected String cachedSchemaTerm; // 54
    protected String cachedProcedureTerm; // 55
    protected String cachedCatalogTerm; // 56
    /**
     * The catalog position and separator are loaded separately, so either may be filled while the
     * other is still null.
     */
    protected Boolean cachedIsCatalogAtStart; // 57
    protected String cachedCatalogSeparator; // 58
    protected Boolean cachedSupportsSchemasInDataManipulation; // 59
    protected Boolean cachedSupportsSchemasInProcedureCalls; // 60
    protected Boolean cachedSupportsSchemasInTableDefinitions; // 61
    protected Boolean cachedSupportsSchemasInIndexDefinitions; // 62
    protected Boolean cachedSupportsSchemasInPrivilegeDefinitions; // 63
    protected Boolean cachedSupportsCatalogsInDataManipulation; // 64
    protected Boolean cachedSupportsCatalogsInProcedureCalls; // 65
    protected Boolean cachedSupportsCatalogsInTableDefinitions; // 66
    protected Boolean cachedSupportsCatalogsInIndexDefinitions; // 67
    protected Boolean cachedSupportsCatalogsInPrivilegeDefinitions; // 68
    protected Boolean cachedSupportsPositionedDelete; // 69
    protected Boolean cachedSupportsPositionedUpdate; // 70
    protected Boolean cachedSupportsSelectForUpdate; // 71
    protected Boolean cachedSupportsStoredProcedures; // 72
    protected Boolean cachedSupportsSubqueriesInComparisons; // 73
    protected Boolean cachedSupportsSubqueriesInExists; // 74
    protected Boolean cachedSupportsSubqueriesInIns; // 75
    protected Boolean cachedSupportsSubqueriesInQuantifieds; // 76
    protected Boolean cachedSupportsCorrelatedSubqueries; // 77
    protected Boolean cachedSupportsUnion; // 78
    protected Boolean cachedSupportsUnionAll; // 79
    protected Boolean cachedSupportsOpenCursorsAcrossCommit; // 80
    protected Boolean cachedSupportsOpenCursorsAcrossRollback; // 81
    protected Boolean cachedSupportsOpenStatementsAcrossCommit; // 82
    protected Boolean cachedSupportsOpenStatementsAcrossRollback; // 83
    /**
     * Integer fields use the boxed type for the same reason: 0 can be a loaded answer and still
     * differ from null, which means not loaded.
     */
    protected Integer cachedMaxBinaryLiteralLength; // 84
    protected Integer cachedMaxCharLiteralLength; // 85
    protected Integer cachedMaxColumnNameLength; // 86
    protected Integer cachedMaxColumnsInGroupBy; // 87
    protected Integer cachedMaxColumnsInIndex; // 88
    protected Integer cachedMaxColumnsInOrderBy; // 89
    protected Integer cachedMaxColumnsInSelect; // 90
    protected Integer cachedMaxColumnsInTable; // 91
    protected Integer cachedMaxConnections; // 92
    protected Integer cachedMaxCursorNameLength; // 93
    protected Integer cachedMaxIndexLength; // 94
    protected Integer cachedMaxSchemaNameLength; // 95
    protected Integer cachedMaxProcedureNameLength; // 96
    protected Integer cachedMaxCatalogNameLength; // 97
    protected Integer cachedMaxRowSize; // 98
    protected Boolean cachedDoesMaxRowSizeIncludeBlobs; // 99
    protected Integer cachedMaxStatementLength; // 100
    protected Integer cachedMaxStatements; // 101
    protected Integer cachedMaxTableNameLength; // 102
    protected Integer cachedMaxTablesInSelect; // 103
    protected Integer cachedMaxUserNameLength; // 104
    protected Integer cachedDefaultTransactionIsolation; // 105
    protected Boolean cachedSupportsTransactions; // 106
    /**
     * Each isolation level has its own flag, loaded independently of the default level at 105.
     */
    protected Boolean cachedSupportsReadCommitted; // 107
    protected Boolean cachedSupportsReadUncommitted; // 108
    protected Boolean cachedSupportsRepeatableRead; // 109
    protected Boolean cachedSupportsSerializable; // 110
    protected Boolean cachedSupportsDataDefinitionAndDataManipulationTransactions; // 111
    protected Boolean cachedSupportsDataManipulationTransactionsOnly; // 112
    protected Boolean cachedDataDefinitionCausesTransactionCommit; // 113
    protected Boolean cachedDataDefinitionIgnoredInTransactions; // 114
    protected Boolean cachedSupportsResultSetTypeScrollInsensitive; // 115
    protected Boolean cachedSupportsResultSetTypeScrollSensitive; // 116
    /**
     * The visibility and detection flags come in threes, one for each result set type (forward
     * only, scroll insensitive, scroll sensitive), each under its own number, so asking about one
     * type loads only that flag.
     */
    protected Boolean cachedOwnUpdatesAreVisibleForwardOnly; // 117
    protected Boolean cachedOwnUpdatesAreVisibleScrollInsensitive; // 118
    protected Boolean cachedOwnUpdatesAreVisibleScrollSensitive; // 119
    protected Boolean cachedOwnDeletesAreVisibleForwardOnly; // 120
    protected Boolean cachedOwnDeletesAreVisibleScrollInsensitive; // 121
    protected Boolean cachedOwnDeletesAreVisibleScrollSensitive; // 122
    protected Boolean cachedOwnInsertsAreVisibleForwardOnly; // 123
    protected Boolean cachedOwnInsertsAreVisibleScrollInsensitive; // 124
    protected Boolean cachedOwnInsertsAreVisibleScrollSensitive; // 125
    protected Boolean cachedOthersUpdatesAreVisibleForwardOnly; // 126
    protected Boolean cachedOthersUpdatesAreVisibleScrollInsensitive; // 127
    protected Boolean cachedOthersUpdatesAreVisibleScrollSensitive; // 128
    protected Boolean cachedOthersDeletesAreVisibleForwardOnly; // 129
    protected Boolean cachedOthersDeletesAreVisibleScrollInsensitive; // 130
    protected Boolean cachedOthersDeletesAreVisibleScrollSensitive; // 131
    protected Boolean cachedOthersInsertsAreVisibleForwardOnly; // 132
    protected Boolean cachedOthersInsertsAreVisibleScrollInsensitive; // 133
    protected Boolean cachedOthersInsertsAreVisibleScrollSensitive; // 134
    protected Boolean cachedUpdatesAreDetectedForwardOnly; // 135
    protected Boolean cachedUpdatesAreDetectedScrollInsensitive; // 136
    protected Boolean cachedUpdatesAreDetectedScrollSensitive; // 137
    protected Boolean cachedDeletesAreDetectedForwardOnly; // 138
    protected Boolean cachedDeletesAreDetectedScrollInsensitive; // 139
    protected Boolean cachedDeletesAreDetectedScrollSensitive; // 140
    protected Boolean cachedInsertsAreDetectedForwardOnly; // 141
    protected Boolean cachedInsertsAreDetectedScrollInsensitive; // 142
    protected Boolean cachedInsertsAreDetectedScrollSensitive; // 143
    protected Boolean cachedSupportsBatchUpdates; // 144
    protected Boolean cachedLocatorsUpdateCopy; // 145
    protected Boolean cachedSupportsSavepoints; // 146
    protected Boolean cachedSupportsNamedParameters; // 147
    protected Boolean cachedSupportsMultipleOpenResults; // 148
    protected Boolean cachedSupportsGetGeneratedKeys; // 149
    protected Integer cachedResultSetHoldability; // 151
    protected Integer cachedDatabaseMajorVersion; // 152
    protected Integer cachedDatabaseMinorVersion; // 153
    protected Integer cachedSqlStateType; // 154
    protected Boolean cachedSupportsTransactionNone; // 154
    /**
     * Each of these client limits is loaded under its own number, so reading one leaves the rest
     * null.
     */
    protected Integer cachedClientApplicationNameLength; // 155
    protected Integer cachedClientHostNameLength; // 156
    protected Integer cachedClientUserLength; // 157
    protected Integer cachedClientAccountingInfoLength; // 158
    protected Boolean cachedSupportsStoredFunctionsUsingCallSyntax; // 159
    protected Boolean cachedAutoCommitFailureClosesAllResultSets; // 160
    protected Integer cachedClientActionLength; // 161
    protected Integer cachedClientIdLength; // 162
    protected Integer cachedClientModuleLength; // 163
    protected Integer cachedClientProgramIdLength; // 164

    /**
     * Reads connection.exceptionFactory at once, so a null connection throws NullPointerException
     * here. A later change to the connection's factory is not seen by this object.
     */
    public void setConnection(BaseConnection connection) {
        this.connection = connection;
        this.exceptionFactory = connection.exceptionFactory;
    }

    /**
     * Fills the field of number i.
     */
    public abstract void initializeNonResultSetMetaData(int i) throws SQLException;

    /**
     * The SQL that produces the catalog result set of the given kind, or null when the driver
     * gives none (the result is then empty, or built from one of the sources below).
     */
    protected abstract String getResultSetSQL(int kind, WhereClause whereClause, ColumnFilter columnFilter)
        throws SQLException;

    /**
     * Abstract, so each driver decides how to obtain the name of the connected user.
     */
    protected abstract String getUserName() throws SQLException;

    /**
     * The subclass decides whether double quotes around values are removed before the values are
     * used.
     */
    protected abstract boolean stripDoubleQuotesFromValues();

    /**
     * Takes the source and target type codes separately, so a subclass can support a conversion in
     * one direction only.
     */
    public abstract boolean supportsConvert(int fromType, int toType) throws SQLException;

    /**
     * A cursor that replaces the SQL of the catalog result set of the given kind; null here, so
     * the SQL is used.
     */
    protected AbstractScrollCursor getScrollCursor(int kind, WhereClause whereClause, ColumnFilter columnFilter)
        throws SQLException {
        // Any non-null cursor replaces the SQL for that kind. An override that handles only some
        // kinds must still return null for the others, or their SQL is never used.
        return null;
    }

    /**
     * Rows that replace the SQL of getTableTypes; null here, so the SQL is used.
     */
    protected RowArray getTableTypesSource() throws SQLException {
        // A subclass returns rows here to serve table types without a query.
        return null;
    }

    /**
     * Rows that replace the SQL of getTypeInfo; null here, so the SQL is used.
     */
    protected ColumnMetaDataList getTypeInfoSource() throws SQLException {
        // A subclass returns column data here to serve type information without a query.
        return null;
    }

    /**
     * The DESCRIPTION of a client info property that getClientInfoProperties lists.
     */
    protected String getClientInfoDescription(String name) {
        // Names are matched exactly with equals, so case matters: "applicationname" gets null. A
        // null name throws NullPointerException, because equals is called on it.
        if (name.equals("AccountingInfo"))
            return "Accounting information for the connection";
        if (name.equals("Action"))
            return "The action the application performs";
        if (name.equals("ApplicationName"))
            return "The name of the application using the connection";
        if (name.equals("ClientHostName"))
            return "The host name of the client machine";
        if (name.equals("ClientID"))
            return "The identifier of the client";
        if (name.equals("ClientUser"))
            return "The user on whose behalf the application works";
        if (name.equals("Module"))
            return "The module of the application";
        if (name.equals("ProgramID"))
            return "The identifier of the client program";
        // Any name not listed gets null. The method is protected and not final, so a subclass can
        // describe further properties or change these texts.
        return null;
    }
}
