/*
 * Answers JDBC database-metadata questions for one connection by reading numbered properties from
 * the connection's ResultCache and turning each value into a boolean, a String, an Integer or a
 * comma-separated list of function names. The constructor keeps the ResultCache, a WarningHolder
 * context, the default isolation level and a catalog flag. Every later property read goes through
 * getPidInt, getPidInteger or getPidString, and all three pass that same context.
 * initializeNonResultSetMetaData takes an index and fills one inherited cached field by calling
 * the matching private property method. supportsConvert and getResultSetSQL are overrides that
 * answer directly and do not use those cached fields.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.ColumnFilter;
import com.talbemex.jdbc.oabase.DatabaseInfo;
import com.talbemex.jdbc.oabase.WhereClause;
import com.talbemex.openaccess.ctxt.ResultCache;
import com.talbemex.openaccess.jdbc.IsolationMapper;
import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Collects and caches global information about the database.
 */
public final class OpenAccessImplDatabaseMetaData extends DatabaseInfo {

    // parent connection that keeps the client context.
    private OpenAccessImplConnection implCon;

    // context passed along with every property lookup.
    private WarningHolder sspContext;

    // cached pidList object from the connection.
    private ResultCache pidList;

    // cached _defaultTransactionIsolation
    private int _defaultTransactionIsolation;

    // whether the connection supports catalogs.
    private boolean supportsCatalogs;

    /**
     * The assignments must run in this order. getPidInt dereferences pidList and passes
     * sspContext, so both are set before the isolation lookup; reordering them would make that
     * call fail on a null field.
     */
    OpenAccessImplDatabaseMetaData(OpenAccessImplConnection implCon) throws SQLException {
        this.implCon = implCon;
        sspContext = WarningHolder.getInstance();
        pidList = implCon.getPidList();

        // The isolation level is read once here and converted by IsolationMapper.toJdbcLevel.
        // getDefaultTransactionIsolation later returns this stored int and does not read the
        // property again, so the value is fixed for the life of this object.
        _defaultTransactionIsolation = com.talbemex.openaccess.jdbc.IsolationMapper.toJdbcLevel(getPidInt(11167));

        // supportsCatalogs is computed once from the connection context. The catalog-term,
        // catalog-separator, catalog-at-start and catalogs-in-X methods test it before reading any
        // property, so when it is false their properties are never read.
        supportsCatalogs = implCon.conCtxt.isActive(sspContext);
    }

    // convenience methods for retrieving int, Integer, or String property values.
    private final int getPidInt(int pid) throws SQLException {
        // Every int-valued property read in this class passes through here with the shared
        // sspContext. The boolean methods below compare the result with a fixed value or mask it
        // with bit flags.
        return pidList.getInt(pid, sspContext);
    }

    private final Integer getPidInteger(int pid) throws SQLException {
        // Returns the property as an Integer object, which the Integer-typed cached fields (the
        // max lengths, counts and versions) store directly without boxing.
        return pidList.getInteger(pid, sspContext);
    }

    private final String getPidString(int pid) throws SQLException {
        // String-valued properties such as product name, quote string, keywords and terms are
        // fetched here and passed back unchanged.
        return pidList.getString(pid, sspContext);
    }

    /** Useful in finding the entries where there is a single int that is a set of bit flags */
    private final String commaSeparatedList(int flags, int[] values, String[] labels) {
        // Builds a list from a bit-flag int. values and labels are parallel arrays, and each label
        // carries its own leading comma. Output follows array order, not bit order, and labels
        // must be at least as long as values. For example, flags 5 with values {2, 4, 1} and
        // labels {",DBNAME", ",IFNULL", ",USERNAME"} collects ",IFNULL,USERNAME". The leading
        // comma is then removed, giving "IFNULL,USERNAME".
        StringBuffer list = new StringBuffer();

        // Every entry is tested independently, so several bits can be set at once and each
        // matching label is appended. An entry whose bit is absent adds nothing.
        for (int i = 0, len = values.length; i < len; ++i) {
            // The test is any overlap with values[i]. An entry whose value has several bits would
            // match if any one of those bits were set.
            if ((flags & values[i]) != 0) {
                list.append(labels[i]);
            }
        }

        String result = list.toString();
        int length = result.length();

        // drop the leading comma
        if (length != 0) {
            // Only the first character is removed, and it is always a comma because every label
            // starts with one. When no bit matched, the buffer is empty, so the result stays ""
            // and substring is skipped.
            result = result.substring(1, length);
        }

        return result;
    }

    /**
     * Computes and caches the non-result-set metadata value selected by the given index.
     */
    @Override
    public void initializeNonResultSetMetaData(int i) throws SQLException {
        // Each index fills exactly one inherited cached field by calling the matching property
        // method. Calling again with the same index recomputes the value and overwrites the field.
        // Any property read can throw SQLException, and that exception passes straight out of this
        // method. Index 150 has no case, so like any index outside 1 to 164 it reaches the default
        // branch.
        switch (i) {
        case 1:
            // Boolean results are stored as the shared Boolean.TRUE or Boolean.FALSE constants
            // rather than newly allocated objects.
            cachedAllProceduresAreCallable = allProceduresAreCallable()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 2:
            cachedAllTablesAreSelectable = allTablesAreSelectable()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 3:
            cachedIsReadOnly = isReadOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 4:
            cachedNullsAreSortedHigh = nullsAreSortedHigh()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 5:
            cachedNullsAreSortedLow = nullsAreSortedLow()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 6:
            cachedNullsAreSortedAtStart = nullsAreSortedAtStart()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 7:
            this.cachedNullsAreSortedAtEnd = nullsAreSortedAtEnd()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 8:
            // String-valued cases assign the returned String unchanged, so whatever getPidString
            // gives, including an empty string, is what gets cached.
            cachedDatabaseProductName = getDatabaseProductName();
            break;

        case 9:
            cachedDatabaseProductVersion = getDatabaseProductVersion();
            break;

        case 10:
            cachedUsesLocalFiles = usesLocalFiles()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 11:
            cachedUsesLocalFilePerTable = usesLocalFilePerTable()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 12:
            cachedSupportsMixedCaseIdentifiers = supportsMixedCaseIdentifiers()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 13:
            cachedStoresUpperCaseIdentifiers = storesUpperCaseIdentifiers()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 14:
            cachedStoresLowerCaseIdentifiers = storesLowerCaseIdentifiers()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 15:
            cachedStoresMixedCaseIdentifiers = storesMixedCaseIdentifiers()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 16:
            cachedSupportsMixedCaseQuotedIdentifiers = supportsMixedCaseQuotedIdentifiers()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 17:
            cachedStoresUpperCaseQuotedIdentifiers = storesUpperCaseQuotedIdentifiers()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 18:
            cachedStoresLowerCaseQuotedIdentifiers = storesLowerCaseQuotedIdentifiers()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 19:
            cachedStoresMixedCaseQuotedIdentifiers = storesMixedCaseQuotedIdentifiers()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 20:
            cachedIdentifierQuoteString = getIdentifierQuoteString();
            break;

        case 21:
            cachedSQLKeywords = getSQLKeywords();
            break;

        case 22:
            cachedNumericFunctions = getNumericFunctions();
            break;

        case 23:
            cachedStringFunctions = getStringFunctions();
            break;

        case 24:
            cachedSystemFunctions = getSystemFunctions();
            break;

        case 25:
            cachedTimeDateFunctions = getTimeDateFunctions();
            break;

        case 26:
            cachedSearchStringEscape = getSearchStringEscape();
            break;

        case 27:
            cachedExtraNameCharacters = getExtraNameCharacters();
            break;

        case 28:
            cachedSupportsAlterTableWithAddColumn = supportsAlterTableWithAddColumn()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 29:
            cachedSupportsAlterTableWithDropColumn = supportsAlterTableWithDropColumn()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 30:
            cachedSupportsColumnAliasing = supportsColumnAliasing()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 31:
            cachedNullPlusNonNullIsNull = nullPlusNonNullIsNull()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 32:
            cachedSupportsConvert = supportsConvert()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 33:
            cachedSupportsTableCorrelationNames = supportsTableCorrelationNames()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 34:
            cachedSupportsDifferentTableCorrelationNames = supportsDifferentTableCorrelationNames()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 35:
            cachedSupportsExpressionsInOrderBy = supportsExpressionsInOrderBy()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 36:
            cachedSupportsOrderByUnrelated = supportsOrderByUnrelated()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 37:
            cachedSupportsGroupBy = supportsGroupBy()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 38:
            cachedSupportsGroupByUnrelated = supportsGroupByUnrelated()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 39:
            cachedSupportsGroupByBeyondSelect = supportsGroupByBeyondSelect()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 40:
            cachedSupportsLikeEscapeClause = supportsLikeEscapeClause()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 41:
            cachedSupportsMultipleResultSets = supportsMultipleResultSets()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 42:
            cachedSupportsMultipleTransactions = supportsMultipleTransactions()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 43:
            cachedSupportsNonNullableColumns = supportsNonNullableColumns()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 44:
            cachedSupportsMinimumSQLGrammar = supportsMinimumSQLGrammar()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 45:
            cachedSupportsCoreSQLGrammar = supportsCoreSQLGrammar()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 46:
            cachedSupportsExtendedSQLGrammar = supportsExtendedSQLGrammar()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 47:
            cachedSupportsANSI92EntryLevelSQL = supportsANSI92EntryLevelSQL()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 48:
            cachedSupportsANSI92IntermediateSQL = supportsANSI92IntermediateSQL()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 49:
            cachedSupportsANSI92FullSQL = supportsANSI92FullSQL()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 50:
            cachedSupportsIntegrityEnhancementFacility = supportsIntegrityEnhancementFacility()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 51:
            cachedSupportsOuterJoins = supportsOuterJoins()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 52:
            cachedSupportsFullOuterJoins = supportsFullOuterJoins()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 53:
            cachedSupportsLimitedOuterJoins = supportsLimitedOuterJoins()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 54:
            cachedSchemaTerm = getSchemaTerm();
            break;

        case 55:
            cachedProcedureTerm = getProcedureTerm();
            break;

        case 56:
            cachedCatalogTerm = getCatalogTerm();
            break;

        case 57:
            cachedIsCatalogAtStart = isCatalogAtStart()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 58:
            cachedCatalogSeparator = getCatalogSeparator();
            break;

        case 59:
            cachedSupportsSchemasInDataManipulation = supportsSchemasInDataManipulation()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 60:
            cachedSupportsSchemasInProcedureCalls = supportsSchemasInProcedureCalls()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 61:
            cachedSupportsSchemasInTableDefinitions = supportsSchemasInTableDefinitions()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 62:
            cachedSupportsSchemasInIndexDefinitions = supportsSchemasInIndexDefinitions()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 63:
            cachedSupportsSchemasInPrivilegeDefinitions = supportsSchemasInPrivilegeDefinitions()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 64:
            cachedSupportsCatalogsInDataManipulation = supportsCatalogsInDataManipulation()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 65:
            cachedSupportsCatalogsInProcedureCalls = supportsCatalogsInProcedureCalls()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 66:
            cachedSupportsCatalogsInTableDefinitions = supportsCatalogsInTableDefinitions()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 67:
            cachedSupportsCatalogsInIndexDefinitions = supportsCatalogsInIndexDefinitions()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 68:
            cachedSupportsCatalogsInPrivilegeDefinitions = supportsCatalogsInPrivilegeDefinitions()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 69:
            cachedSupportsPositionedDelete = supportsPositionedDelete()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 70:
            cachedSupportsPositionedUpdate = supportsPositionedUpdate()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 71:
            cachedSupportsSelectForUpdate = supportsSelectForUpdate()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 72:
            cachedSupportsStoredProcedures = supportsStoredProcedures()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 73:
            cachedSupportsSubqueriesInComparisons = supportsSubqueriesInComparisons()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 74:
            cachedSupportsSubqueriesInExists = supportsSubqueriesInExists()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 75:
            cachedSupportsSubqueriesInIns = supportsSubqueriesInIns()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 76:
            cachedSupportsSubqueriesInQuantifieds = supportsSubqueriesInQuantifieds()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 77:
            cachedSupportsCorrelatedSubqueries = supportsCorrelatedSubqueries()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 78:
            cachedSupportsUnion = supportsUnion()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 79:
            cachedSupportsUnionAll = supportsUnionAll()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 80:
            cachedSupportsOpenCursorsAcrossCommit = supportsOpenCursorsAcrossCommit()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 81:
            cachedSupportsOpenCursorsAcrossRollback = supportsOpenCursorsAcrossRollback()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 82:
            cachedSupportsOpenStatementsAcrossCommit = supportsOpenStatementsAcrossCommit()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 83:
            cachedSupportsOpenStatementsAcrossRollback = supportsOpenStatementsAcrossRollback()? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 84:
            // From here the cached values are Integer objects returned by the Max* helpers. Most
            // come straight from getPidInteger, while getMaxConnections and getMaxStatementLength
            // supply a fixed 0.
            cachedMaxBinaryLiteralLength = getMaxBinaryLiteralLength();
            break;

        case 85:
            cachedMaxCharLiteralLength = getMaxCharLiteralLength();
            break;

        case 86:
            cachedMaxColumnNameLength = getMaxColumnNameLength();
            break;

        case 87:
            cachedMaxColumnsInGroupBy = getMaxColumnsInGroupBy();
            break;

        case 88:
            cachedMaxColumnsInIndex = getMaxColumnsInIndex();
            break;

        case 89:
            cachedMaxColumnsInOrderBy = getMaxColumnsInOrderBy();
            break;

        case 90:
            cachedMaxColumnsInSelect = getMaxColumnsInSelect();
            break;

        case 91:
            cachedMaxColumnsInTable = getMaxColumnsInTable();
            break;

        case 92:
            cachedMaxConnections = getMaxConnections();
            break;

        case 93:
            cachedMaxCursorNameLength = getMaxCursorNameLength();
            break;

        case 94:
            cachedMaxIndexLength = getMaxIndexLength();
            break;

        case 95:
            cachedMaxSchemaNameLength = getMaxSchemaNameLength();
            break;

        case 96:
            cachedMaxProcedureNameLength = getMaxProcedureNameLength();
            break;

        case 97:
            cachedMaxCatalogNameLength = getMaxCatalogNameLength();
            break;

        case 98:
            cachedMaxRowSize = getMaxRowSize();
            break;

        case 99:
            cachedDoesMaxRowSizeIncludeBlobs = doesMaxRowSizeIncludeBlobs()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 100:
            cachedMaxStatementLength = getMaxStatementLength();
            break;

        case 101:
            cachedMaxStatements = getMaxStatements();
            break;

        case 102:
            cachedMaxTableNameLength = getMaxTableNameLength();
            break;

        case 103:
            cachedMaxTablesInSelect = getMaxTablesInSelect();
            break;

        case 104:
            cachedMaxUserNameLength = getMaxUserNameLength();
            break;

        case 105:
            // This caches the isolation level already stored by the constructor, so no property is
            // read for this index.
            cachedDefaultTransactionIsolation = getDefaultTransactionIsolation();
            break;

        case 106:
            cachedSupportsTransactions = supportsTransactions()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 107:
            // Cases 107 to 110 reuse one helper with a different java.sql.Connection level each.
            // All four read the same flags property and test a different IsolationMapper bit.
            cachedSupportsReadCommitted = supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED)? Boolean.TRUE : Boolean.FALSE;
            break;

        case 108:
            cachedSupportsReadUncommitted = supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)? Boolean.TRUE
                    : Boolean.FALSE;
            break;

        case 109:
            cachedSupportsRepeatableRead = supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ)? Boolean.TRUE : Boolean.FALSE;
            break;

        case 110:
            cachedSupportsSerializable = supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE)? Boolean.TRUE : Boolean.FALSE;
            break;

        case 111:
            cachedSupportsDataDefinitionAndDataManipulationTransactions = supportsDataDefinitionAndDataManipulationTransactions()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 112:
            cachedSupportsDataManipulationTransactionsOnly = supportsDataManipulationTransactionsOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 113:
            cachedDataDefinitionCausesTransactionCommit = dataDefinitionCausesTransactionCommit()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 114:
            cachedDataDefinitionIgnoredInTransactions = dataDefinitionIgnoredInTransactions()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 115:
            cachedSupportsResultSetTypeScrollInsensitive = supportsResultSetTypeScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 116:
            cachedSupportsResultSetTypeScrollSensitive = supportsResultSetTypeScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 117:
            cachedOwnUpdatesAreVisibleForwardOnly = ownUpdatesAreVisibleForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 118:
            cachedOwnUpdatesAreVisibleScrollInsensitive = ownUpdatesAreVisibleScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 119:
            cachedOwnUpdatesAreVisibleScrollSensitive = ownUpdatesAreVisibleScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 120:
            cachedOwnDeletesAreVisibleForwardOnly = ownDeletesAreVisibleForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 121:
            cachedOwnDeletesAreVisibleScrollInsensitive = ownDeletesAreVisibleScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 122:
            cachedOwnDeletesAreVisibleScrollSensitive = ownDeletesAreVisibleScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 123:
            cachedOwnInsertsAreVisibleForwardOnly = ownInsertsAreVisibleForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 124:
            cachedOwnInsertsAreVisibleScrollInsensitive = ownInsertsAreVisibleScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 125:
            cachedOwnInsertsAreVisibleScrollSensitive = ownInsertsAreVisibleScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 126:
            cachedOthersUpdatesAreVisibleForwardOnly = othersUpdatesAreVisibleForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 127:
            cachedOthersUpdatesAreVisibleScrollInsensitive = othersUpdatesAreVisibleScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 128:
            cachedOthersUpdatesAreVisibleScrollSensitive = othersUpdatesAreVisibleScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 129:
            cachedOthersDeletesAreVisibleForwardOnly = othersDeletesAreVisibleForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 130:
            cachedOthersDeletesAreVisibleScrollInsensitive = othersDeletesAreVisibleScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 131:
            cachedOthersDeletesAreVisibleScrollSensitive = othersDeletesAreVisibleScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 132:
            cachedOthersInsertsAreVisibleForwardOnly = othersInsertsAreVisibleForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 133:
            cachedOthersInsertsAreVisibleScrollInsensitive = othersInsertsAreVisibleScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 134:
            cachedOthersInsertsAreVisibleScrollSensitive = othersInsertsAreVisibleScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 135:
            cachedUpdatesAreDetectedForwardOnly = updatesAreDetectedForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 136:
            cachedUpdatesAreDetectedScrollInsensitive = updatesAreDetectedScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 137:
            cachedUpdatesAreDetectedScrollSensitive = updatesAreDetectedScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 138:
            cachedDeletesAreDetectedForwardOnly = deletesAreDetectedForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 139:
            cachedDeletesAreDetectedScrollInsensitive = deletesAreDetectedScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 140:
            cachedDeletesAreDetectedScrollSensitive = deletesAreDetectedScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 141:
            cachedInsertsAreDetectedForwardOnly = insertsAreDetectedForwardOnly()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 142:
            cachedInsertsAreDetectedScrollInsensitive = insertsAreDetectedScrollInsensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 143:
            cachedInsertsAreDetectedScrollSensitive = insertsAreDetectedScrollSensitive()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 144:
            cachedSupportsBatchUpdates = supportsBatchUpdates()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 145:
            cachedLocatorsUpdateCopy = locatorsUpdateCopy()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 146:
            cachedSupportsSavepoints = supportsSavepoints()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 147:
            super.cachedSupportsNamedParameters = supportsNamedParameters()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 148:
            cachedSupportsMultipleOpenResults = supportsMultipleOpenResults()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 149:
            cachedSupportsGetGeneratedKeys = supportsGetGeneratedKeys()? Boolean.TRUE : Boolean.FALSE;
            break;

        case 151:
            // Holdability depends on the same property that supportsOpenCursorsAcrossCommit tests,
            // so the two cached answers always agree with each other.
            cachedResultSetHoldability = resultSetHoldability();
            break;

        case 152:
            cachedDatabaseMajorVersion = databaseMajorVersion();
            break;

        case 153:
            cachedDatabaseMinorVersion = databaseMinorVersion();
            break;

        case 154:
            cachedSqlStateType = sqlStateType();
            break;

            // nothing is cached for these
        case 155:
        // Indices 155 to 164 are accepted but leave every field untouched. Calling with them is
        // harmless and does not throw.
        case 156:
        case 157:
        case 158:
        case 159:
        case 160:
        case 161:
        case 162:
        case 163:
        case 164:
            break;

        default:
            // Unknown indices raise InternalError, which is an Error rather than an SQLException.
            // Callers catching only SQLException will not intercept it.
            throw new InternalError("OpenAccessImplDatabaseMetaData.initializeNonResultSetMetaData");
        }
    }

    /**
     * Returns null for the result sets that need no SQL here; getFunctions() and getFunctionColumns() are
     * not supported.
     * 
     * @throws SQLException
     *             for getFunctions() and getFunctionColumns().
     */
    @Override
    protected String getResultSetSQL(int catcher, WhereClause resultSetTypeDefinition, ColumnFilter crnValues)
            throws SQLException {
        // catcher 23 and 24 each raise error 6003 with the method name as the only argument, so
        // the message names getFunctions() or getFunctionColumns(). Every other catcher value
        // falls through to return null.
        if (23 == catcher) {
            String array[] = { "getFunctions()" };
            throw exceptionFactory.createException(6003, array);
        }
        if (24 == catcher) {
            String array[] = { "getFunctionColumns()" };
            throw exceptionFactory.createException(6003, array);
        }
        // null is returned for every catcher other than 23 and 24, whatever the WhereClause and
        // ColumnFilter arguments hold. Neither argument is read.
        return null;
    }

    @Override
    protected boolean stripDoubleQuotesFromValues() {
        // Always false, so values are left with any double quotes they contain.
        return false;
    }

    // *********************************************************************
    // * Property definitions
    // *********************************************************************

    private final boolean allProceduresAreCallable() throws SQLException {
        // True only for the exact value 1. Any other value, including 2 or a negative number,
        // gives false. The same exact-match rule applies to allTablesAreSelectable and isReadOnly
        // below.
        return (getPidInt(11100) == 1);
    }

    private final boolean allTablesAreSelectable() throws SQLException {
        return (getPidInt(11101) == 1);
    }

    @Override
    protected String getUserName() throws SQLException {
        // Overrides the inherited accessor and returns the string property as it is, without
        // caching it in this class.
        return getPidString(11169);
    }

    private final boolean isReadOnly() throws SQLException {
        return (getPidInt(11014) == 1);
    }

    private final boolean nullsAreSortedHigh() throws SQLException {
        // The four nulls-sorted methods read one property and each tests a different value: 0
        // high, 1 low, 2 at start, 4 at end. At most one can be true, and a value such as 3 makes
        // all four false.
        return (getPidInt(11238) == 0);
    }

    private final boolean nullsAreSortedLow() throws SQLException {
        return (getPidInt(11238) == 1);
    }

    private final boolean nullsAreSortedAtStart() throws SQLException {
        return (getPidInt(11238) == 2);
    }

    private final boolean nullsAreSortedAtEnd() throws SQLException {
        return (getPidInt(11238) == 4);
    }

    private final String getDatabaseProductName() throws SQLException {
        return getPidString(11129);
    }

    private final String getDatabaseProductVersion() throws SQLException {
        return getPidString(11130);
    }

    private final boolean usesLocalFiles() throws SQLException {
        // Fixed answer with no property read. usesLocalFilePerTable below likewise always returns
        // false.
        return false;
    }

    private final boolean usesLocalFilePerTable() throws SQLException {
        return false;
    }

    private final boolean supportsMixedCaseIdentifiers() throws SQLException {
        // The four identifier-case methods share one property. 1 means upper, 2 lower, 3 mixed
        // support, 4 mixed storage, so at most one is true. The quoted-identifier methods follow
        // the same scheme on a second property.
        return (getPidInt(11132) == 3);
    }

    private final boolean storesUpperCaseIdentifiers() throws SQLException {
        return (getPidInt(11132) == 1);
    }

    private final boolean storesLowerCaseIdentifiers() throws SQLException {
        return (getPidInt(11132) == 2);
    }

    private final boolean storesMixedCaseIdentifiers() throws SQLException {
        return (getPidInt(11132) == 4);
    }

    private final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        // Same value scheme as the unquoted identifiers above, but read from a separate property.
        // Quoted and unquoted answers can therefore differ.
        return (getPidInt(11241) == 3);
    }

    private final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return (getPidInt(11241) == 1);
    }

    private final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return (getPidInt(11241) == 2);
    }

    private final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return (getPidInt(11241) == 4);
    }

    private final String getIdentifierQuoteString() throws SQLException {
        return getPidString(11133);
    }

    private final String getSQLKeywords() throws SQLException {
        return getPidString(11228);
    }

    private final String getNumericFunctions() throws SQLException {
        // Bit flags of one property are mapped to names by index. For example, flags 1|2|256 yield
        // "ABS,ACOS,EXP", since 256 sits at index 9 beside ",EXP". Names come out in label order,
        // so DEGREES (bit 262144) is listed before EXP (bit 256).
        return commaSeparatedList(getPidInt(11152), new int[] { 1, 2, 4, 8, 16, 32, 64, 128,
                262144, 256, 512, 1024, 524288, 2048, 65536, 1048576, 2097152, 131072, 4194304, 4096, 8192, 16384,
                32768, 8388608 }, new String[] { ",ABS", ",ACOS", ",ASIN", ",ATAN", ",ATAN2", ",CEILING", ",COS",
                ",COT", ",DEGREES", ",EXP", ",FLOOR", ",LOG", ",LOG10", ",MOD", ",PI", ",POWER", ",RADIANS", ",RAND",
                ",ROUND", ",SIGN", ",SIN", ",SQRT", ",TAN", ",TRUNCATE" });
    }

    private final String getStringFunctions() throws SQLException {
        // Same mapping with a different bit order. For example, flags 8192|1 match index 0
        // (",ASCII") and index 5 (",CONCAT"), giving "ASCII,CONCAT" even though 1 is the lower
        // bit.
        return commaSeparatedList(getPidInt(11162), new int[] { 8192, 524288, 16384, 1048576,
                2097152, 1, 32768, 2, 64, 4, 16, 32, 65536, 8, 4194304, 8388608, 128, 256, 512, 1024, 131072, 262144,
                2048, 4096 }, new String[] { ",ASCII", ",BIT_LENGTH", ",CHAR", ",CHAR_LENGTH", ",CHARACTER_LENGTH",
                ",CONCAT", ",DIFFERENCE", ",INSERT", ",LCASE", ",LEFT", ",LENGTH", ",LOCATE", ",LOCATE_2", ",LTRIM",
                ",OCTET_LENGTH", ",POSITION", ",REPEAT", ",REPLACE", ",RIGHT", ",RTRIM", ",SOUNDEX", ",SPACE",
                ",SUBSTRING", ",UCASE" });
    }

    private final String getSystemFunctions() throws SQLException {
        // Only three flags are consulted. For example, flags 3 match bit 2 (DBNAME) and bit 1
        // (USERNAME), giving "DBNAME,USERNAME". Other bits in the property are ignored.
        return commaSeparatedList(getPidInt(11163), new int[] { 2, 4, 1 }, new String[] {
                ",DBNAME", ",IFNULL", ",USERNAME" });
    }

    private final String getTimeDateFunctions() throws SQLException {
        // Same mapping for date and time functions. For example, flags 2|1 match index 0
        // (",CURDATE") and index 15 (",NOW"), giving "CURDATE,NOW".
        return commaSeparatedList(getPidInt(11165), new int[] { 2, 131072, 262144, 524288,
                512, 32768, 4, 8, 16, 1048576, 1024, 2048, 32, 65536, 0, 1, 64, 4096, 8192, 16384, 128, 256 },
                new String[] { ",CURDATE", ",CURRENT_DATE", ",CURRENT_TIME", ",CURRENT_TIMESTAMP", ",CURTIME",
                        ",DAYNAME", ",DAYOFMONTH", ",DAYOFWEEK", ",DAYOFYEAR", ",EXTRACT", ",HOUR", ",MINUTE", ",MONTH",
                        ",MONTHNAME", ",NONE", ",NOW", ",QUARTER", ",SECOND", ",TIMESTAMPADD", ",TIMESTAMPDIFF",
                        ",WEEK", ",YEAR" });
    }

    private final String getSearchStringEscape() throws SQLException {
        return getPidString(11161);
    }

    private final String getExtraNameCharacters() throws SQLException {
        return getPidString(11245);
    }

    private final boolean supportsAlterTableWithAddColumn() throws SQLException {
        // Any bit shared with mask 0xE1 makes this true. For example, a property value of 0x20
        // gives 0x20 & 0xE1 = 0x20, which is nonzero, so true. The drop-column check below reads
        // the same property with a different mask.
        return ((getPidInt(11201) & 0xE1) != 0);
    }

    private final boolean supportsAlterTableWithDropColumn() throws SQLException {
        // Reads the same property as the add-column check but tests mask 0xE02. For example, a
        // value of 0x20 gives false here while giving true above.
        return ((getPidInt(11201) & 0xE02) != 0);
    }

    private final boolean supportsColumnAliasing() throws SQLException {
        return (getPidInt(11207) == 1);
    }

    private final boolean nullPlusNonNullIsNull() throws SQLException {
        // The comparison is with 0, so every nonzero value, not only 1, yields false.
        return (getPidInt(11104) == 0);
    }

    private final boolean supportsConvert() throws SQLException {
        // Only bit 1 of the property is tested. The two-argument supportsConvert override does not
        // use this property.
        return ((getPidInt(11113) & 1) != 0);
    }

    @Override
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        // pid serves two roles. The first switch stores a property number in it; after flags is
        // read, the second switch overwrites it with the bit mask for the target type.
        int flags;
        int pid;

        // property holding the conversion targets of the source type
        switch (fromType) {
        // BIT and BOOLEAN share one property, and in the target switch they share one bit, so the
        // driver treats them as the same type for conversion.
        case Types.BIT:
        case Types.BOOLEAN:
            pid = 11107;
            break;

        case Types.TINYINT:
            pid = 11122;
            break;

        case Types.BIGINT:
            pid = 11105;
            break;

        case Types.LONGVARBINARY:
            pid = 11115;
            break;

        case Types.VARBINARY:
            pid = 11123;
            break;

        case Types.BINARY:
            pid = 11106;
            break;

        case Types.LONGVARCHAR:
            pid = 11116;
            break;

        case Types.CHAR:
            pid = 11108;
            break;

        case Types.NUMERIC:
            pid = 11117;
            break;

        case Types.DECIMAL:
            pid = 11110;
            break;

        case Types.INTEGER:
            pid = 11114;
            break;

        case Types.SMALLINT:
            pid = 11119;
            break;

        case Types.FLOAT:
            pid = 11112;
            break;

        case Types.REAL:
            pid = 11118;
            break;

        case Types.DOUBLE:
            pid = 11111;
            break;

        case Types.VARCHAR:
            pid = 11124;
            break;

        case Types.DATE:
            pid = 11109;
            break;

        case Types.TIME:
            pid = 11120;
            break;

        case Types.TIMESTAMP:
            pid = 11121;
            break;

        // Object, structured and LOB source types return false before any property is read. Any
        // type not listed in either group throws error 7393, naming "fromType" as the bad
        // argument.
        case Types.JAVA_OBJECT:
        case Types.DISTINCT:
        case Types.STRUCT:
        case Types.ARRAY:
        case Types.BLOB:
        case Types.CLOB:
        case Types.REF:
            return false;

        default:
            throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7393, "fromType", exceptionFactory);
        }

        // The property read here holds one bit for each target type the source type can convert
        // to.
        flags = getPidInt(pid);

        // bit of the target type within those flags
        switch (toType) {
        case Types.BIT:
        case Types.BOOLEAN:
            pid = 4096;
            break;

        case Types.TINYINT:
            pid = 8192;
            break;

        case Types.BIGINT:
            pid = 16384;
            break;

        case Types.LONGVARBINARY:
            pid = 262144;
            break;

        case Types.VARBINARY:
            pid = 2048;
            break;

        case Types.BINARY:
            pid = 1024;
            break;

        case Types.LONGVARCHAR:
            pid = 512;
            break;

        case Types.CHAR:
            pid = 1;
            break;

        case Types.NUMERIC:
            pid = 2;
            break;

        case Types.DECIMAL:
            pid = 4;
            break;

        case Types.INTEGER:
            pid = 8;
            break;

        case Types.SMALLINT:
            pid = 16;
            break;

        case Types.FLOAT:
            pid = 32;
            break;

        case Types.REAL:
            pid = 64;
            break;

        case Types.DOUBLE:
            pid = 128;
            break;

        case Types.VARCHAR:
            pid = 256;
            break;

        case Types.DATE:
            pid = 32768;
            break;

        case Types.TIME:
            pid = 65536;
            break;

        case Types.TIMESTAMP:
            pid = 131072;
            break;

        // When the target is one of these types the answer is false, even though the source
        // property was already read above.
        case Types.JAVA_OBJECT:
        case Types.DISTINCT:
        case Types.STRUCT:
        case Types.ARRAY:
        case Types.BLOB:
        case Types.CLOB:
        case Types.REF:
            return false;

        default:
            // A target type not listed in any case throws error 7393 and names "toType".
            throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7393, "toType", exceptionFactory);
        }

        // For example, fromType INTEGER reads property 11114 and toType VARCHAR selects bit 256.
        // If flags is 264 (256 + 8), then 264 & 256 = 256, which is nonzero, so the result is
        // true.
        boolean isFin = (flags & pid) != 0;

        return isFin;
    }

    private final boolean supportsTableCorrelationNames() throws SQLException {
        // Any nonzero value means correlation names are supported.
        // supportsDifferentTableCorrelationNames below needs the exact value 1, so value 2 makes
        // this true and that one false.
        return (getPidInt(11125) != 0);
    }

    private final boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return (getPidInt(11125) == 1);
    }

    private final boolean supportsExpressionsInOrderBy() throws SQLException {
        return (getPidInt(11131) == 1);
    }

    private final boolean supportsOrderByUnrelated() throws SQLException {
        // Unlike most checks here, this returns true for every value except 1, including 0 and
        // negative values.
        return (getPidInt(11240) != 1);
    }

    private final boolean supportsGroupBy() throws SQLException {
        // The three GROUP BY methods share one property. Nonzero means GROUP BY is supported, 3
        // means unrelated columns and 2 means beyond-select. A value of 1 therefore gives true
        // here and false for both of the others.
        return (getPidInt(11226) != 0);
    }

    private final boolean supportsGroupByUnrelated() throws SQLException {
        return (getPidInt(11226) == 3);
    }

    private final boolean supportsGroupByBeyondSelect() throws SQLException {
        return (getPidInt(11226) == 2);
    }

    private final boolean supportsLikeEscapeClause() throws SQLException {
        return (getPidInt(11229) == 1);
    }

    private final boolean supportsMultipleResultSets() throws SQLException {
        // Exact match on 1. The multiple-transactions and non-nullable-column checks below follow
        // the same rule on their own properties.
        return (getPidInt(11150) == 1);
    }

    private final boolean supportsMultipleTransactions() throws SQLException {
        return (getPidInt(11280) == 1);
    }

    private final boolean supportsNonNullableColumns() throws SQLException {
        return (getPidInt(11151) == 1);
    }

    private final boolean supportsMinimumSQLGrammar() throws SQLException {
        // The grammar level is compared with thresholds. For example, value 1 makes minimum (>= 0)
        // and core (>= 1) true but extended (== 2) false. A negative value makes all three false.
        return (getPidInt(11153) >= 0);
    }

    private final boolean supportsCoreSQLGrammar() throws SQLException {
        return (getPidInt(11153) >= 1);
    }

    private final boolean supportsExtendedSQLGrammar() throws SQLException {
        return (getPidInt(11153) == 2);
    }

    private final boolean supportsANSI92EntryLevelSQL() throws SQLException {
        // The three ANSI92 levels test bits 1, 4 and 8 of one property independently, so a higher
        // level can be reported without the entry level.
        return ((getPidInt(11257) & 1) != 0);
    }

    private final boolean supportsANSI92IntermediateSQL() throws SQLException {
        return ((getPidInt(11257) & 4) != 0);
    }

    private final boolean supportsANSI92FullSQL() throws SQLException {
        return ((getPidInt(11257) & 8) != 0);
    }

    private final boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return (getPidInt(11154) == 1);
    }

    private final boolean supportsOuterJoins() throws SQLException {
        // Any nonzero value counts as outer-join support, even if none of bits 1, 2 or 4 used by
        // the two methods below is set.
        return (getPidInt(11239) != 0);
    }

    private final boolean supportsFullOuterJoins() throws SQLException {
        return ((getPidInt(11239) & 4) != 0);
    }

    private final boolean supportsLimitedOuterJoins() throws SQLException {
        int flags = getPidInt(11239);
        // True if bit 1 or bit 2 is set, which is the same as flags & 3 being nonzero. For
        // example, flags 4 (full outer joins only) gives false here.
        return ((flags & 1) != 0) || ((flags & 2) != 0);
    }

    private final String getSchemaTerm() throws SQLException {
        return getPidString(11156);
    }

    private final String getProcedureTerm() throws SQLException {
        return getPidString(11158);
    }

    private final String getCatalogTerm() throws SQLException {
        if (!supportsCatalogs) {
            // When catalogs are not supported, the term and separator become the empty string and
            // the property is never read.
            return "";
        }

        return getPidString(11160);
    }

    private final boolean isCatalogAtStart() throws SQLException {
        if (!supportsCatalogs) {
            return false;
        }

        return (getPidInt(11205) == 1);
    }

    private final String getCatalogSeparator() throws SQLException {
        if (!supportsCatalogs) {
            return "";
        }

        return getPidString(11159);
    }

    private final boolean supportsSchemasInDataManipulation() throws SQLException {
        // Each of the five schema-usage methods tests one bit (1, 2, 4, 8, 16) of the same
        // property, so they can be true in any combination.
        return ((getPidInt(11244) & 1) != 0);
    }

    private final boolean supportsSchemasInProcedureCalls() throws SQLException {
        return ((getPidInt(11244) & 2) != 0);
    }

    private final boolean supportsSchemasInTableDefinitions() throws SQLException {
        return ((getPidInt(11244) & 4) != 0);
    }

    private final boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return ((getPidInt(11244) & 8) != 0);
    }

    private final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return ((getPidInt(11244) & 16) != 0);
    }

    private final boolean supportsCatalogsInDataManipulation() throws SQLException {
        // The catalog-usage methods test the same bit layout on their own property. When
        // supportsCatalogs is false they return false without reading it.
        if (!supportsCatalogs) {
            return false;
        }

        return ((getPidInt(11206) & 1) != 0);
    }

    private final boolean supportsCatalogsInProcedureCalls() throws SQLException {
        if (!supportsCatalogs) {
            return false;
        }

        return ((getPidInt(11206) & 2) != 0);
    }

    private final boolean supportsCatalogsInTableDefinitions() throws SQLException {
        if (!supportsCatalogs) {
            return false;
        }

        return ((getPidInt(11206) & 4) != 0);
    }

    private final boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        if (!supportsCatalogs) {
            return false;
        }

        return ((getPidInt(11206) & 8) != 0);
    }

    private final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        if (!supportsCatalogs) {
            return false;
        }

        return ((getPidInt(11206) & 16) != 0);
    }

    private final boolean supportsPositionedDelete() throws SQLException {
        // Positioned delete, positioned update and SELECT FOR UPDATE are all fixed false answers
        // that read no property.
        return false;
    }

    private final boolean supportsPositionedUpdate() throws SQLException {
        return false;
    }

    private final boolean supportsSelectForUpdate() throws SQLException {
        return false;
    }

    private final boolean supportsStoredProcedures() throws SQLException {
        // Exact match on 1. Any other value reports no stored procedures.
        return (getPidInt(11157) == 1);
    }

    private final boolean supportsSubqueriesInComparisons() throws SQLException {
        // The five subquery methods each test one bit (1, 2, 4, 8, 16) of the same property. The
        // two UNION methods below test bits 1 and 2 of another property.
        return ((getPidInt(11246) & 1) != 0);
    }

    private final boolean supportsSubqueriesInExists() throws SQLException {
        return ((getPidInt(11246) & 2) != 0);
    }

    private final boolean supportsSubqueriesInIns() throws SQLException {
        return ((getPidInt(11246) & 4) != 0);
    }

    private final boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return ((getPidInt(11246) & 8) != 0);
    }

    private final boolean supportsCorrelatedSubqueries() throws SQLException {
        return ((getPidInt(11246) & 16) != 0);
    }

    private final boolean supportsUnion() throws SQLException {
        return ((getPidInt(11249) & 1) != 0);
    }

    private final boolean supportsUnionAll() throws SQLException {
        return ((getPidInt(11249) & 2) != 0);
    }

    private final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        // The cursors-across-commit and cursors-across-rollback checks need the value 2 in their
        // properties. The statements variants accept any nonzero value, so a value of 1 keeps
        // statements open but not cursors.
        return (getPidInt(11126) == 2);
    }

    private final boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return (getPidInt(11127) == 2);
    }

    private final boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return (getPidInt(11126) != 0);
    }

    private final boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return (getPidInt(11127) != 0);
    }

    private final Integer getMaxBinaryLiteralLength() throws SQLException {
        // Each Max* helper returns the property's Integer unchanged, so whatever getPidInteger
        // yields ends up in the cache.
        return getPidInteger(11278);
    }

    private final Integer getMaxCharLiteralLength() throws SQLException {
        return getPidInteger(11279);
    }

    private final Integer getMaxColumnNameLength() throws SQLException {
        return getPidInteger(11144);
    }

    private final Integer getMaxColumnsInGroupBy() throws SQLException {
        return getPidInteger(11230);
    }

    private final Integer getMaxColumnsInIndex() throws SQLException {
        return getPidInteger(11231);
    }

    private final Integer getMaxColumnsInOrderBy() throws SQLException {
        return getPidInteger(11232);
    }

    private final Integer getMaxColumnsInSelect() throws SQLException {
        return getPidInteger(11233);
    }

    private final Integer getMaxColumnsInTable() throws SQLException {
        return getPidInteger(11234);
    }

    private final Integer getMaxConnections() throws SQLException {
        // Fixed 0 with no property read. getMaxStatementLength below does the same.
        return new Integer(0);
    }

    private final Integer getMaxCursorNameLength() throws SQLException {
        return getPidInteger(11145);
    }

    private final Integer getMaxIndexLength() throws SQLException {
        return getPidInteger(11236);
    }

    private final Integer getMaxSchemaNameLength() throws SQLException {
        return getPidInteger(11146);
    }

    private final Integer getMaxProcedureNameLength() throws SQLException {
        return getPidInteger(11147);
    }

    private final Integer getMaxCatalogNameLength() throws SQLException {
        return getPidInteger(11148);
    }

    private final Integer getMaxRowSize() throws SQLException {
        return getPidInteger(11275);
    }

    private final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        // Exact match on 1 of a property separate from the one getMaxRowSize reads.
        return (getPidInt(11276) == 1);
    }

    private final Integer getMaxStatementLength() throws SQLException {
        return new Integer(0);
    }

    private final Integer getMaxStatements() throws SQLException {
        return getPidInteger(11102);
    }

    private final Integer getMaxTableNameLength() throws SQLException {
        return getPidInteger(11149);
    }

    private final Integer getMaxTablesInSelect() throws SQLException {
        return getPidInteger(11237);
    }

    private final Integer getMaxUserNameLength() throws SQLException {
        // No property of its own. It returns the same value as the schema-name limit, so changing
        // that property changes both answers.
        return getMaxSchemaNameLength();
    }

    private final Integer getDefaultTransactionIsolation() throws SQLException {
        // Wraps the level converted once in the constructor. Later changes to the server property
        // are not reflected here.
        return new Integer(_defaultTransactionIsolation);
    }

    private final boolean supportsTransactions() throws SQLException {
        // One property drives all transaction answers. Nonzero means transactions are supported,
        // and the four methods below each require one of the values 1, 2, 3 or 4. At most one of
        // them is true, and all four are false when the value is 0.
        return (getPidInt(11166) != 0);
    }

    private final boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        // The isolation flags are read fresh on each call, unlike the default level, which was
        // stored by the constructor.
        int flags = getPidInt(11168);

        switch (level) {
        case Connection.TRANSACTION_NONE:
            // TRANSACTION_NONE is reported only when no isolation bit is set. Any set bit makes it
            // false.
            return (flags == 0);

        case Connection.TRANSACTION_READ_UNCOMMITTED:
            return ((flags & IsolationMapper.SERVER_READ_UNCOMMITTED) != 0);

        case Connection.TRANSACTION_READ_COMMITTED:
            return ((flags & IsolationMapper.SERVER_READ_COMMITTED) != 0);

        case Connection.TRANSACTION_REPEATABLE_READ:
            return ((flags & IsolationMapper.SERVER_REPEATABLE_READ) != 0);

        case Connection.TRANSACTION_SERIALIZABLE:
            return ((flags & IsolationMapper.SERVER_SERIALIZABLE) != 0);

        default:
            // Levels other than the five java.sql.Connection constants throw error 7393 naming
            // "level".
            throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7393, "level", exceptionFactory);
        }
    }

    private final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return (getPidInt(11166) == 2);
    }

    private final boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return (getPidInt(11166) == 1);
    }

    private final boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return (getPidInt(11166) == 3);
    }

    private final boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return (getPidInt(11166) == 4);
    }

    private final boolean supportsResultSetTypeScrollInsensitive() throws SQLException {
        // Fixed capability answer: scroll-insensitive result sets are reported as supported and
        // scroll-sensitive ones are not.
        return true;
    }

    private final boolean supportsResultSetTypeScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean ownUpdatesAreVisibleForwardOnly() throws SQLException {
        // This and every following visibility and detection method return fixed false without
        // reading a property, whatever the result set type.
        return false;
    }

    private final boolean ownUpdatesAreVisibleScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean ownUpdatesAreVisibleScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean ownDeletesAreVisibleForwardOnly() throws SQLException {
        return false;
    }

    private final boolean ownDeletesAreVisibleScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean ownDeletesAreVisibleScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean ownInsertsAreVisibleForwardOnly() throws SQLException {
        return false;
    }

    private final boolean ownInsertsAreVisibleScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean ownInsertsAreVisibleScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean othersUpdatesAreVisibleForwardOnly() throws SQLException {
        return false;
    }

    private final boolean othersUpdatesAreVisibleScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean othersUpdatesAreVisibleScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean othersDeletesAreVisibleForwardOnly() throws SQLException {
        return false;
    }

    private final boolean othersDeletesAreVisibleScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean othersDeletesAreVisibleScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean othersInsertsAreVisibleForwardOnly() throws SQLException {
        return false;
    }

    private final boolean othersInsertsAreVisibleScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean othersInsertsAreVisibleScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean updatesAreDetectedForwardOnly() throws SQLException {
        return false;
    }

    private final boolean updatesAreDetectedScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean updatesAreDetectedScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean deletesAreDetectedForwardOnly() throws SQLException {
        return false;
    }

    private final boolean deletesAreDetectedScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean deletesAreDetectedScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean insertsAreDetectedForwardOnly() throws SQLException {
        return false;
    }

    private final boolean insertsAreDetectedScrollInsensitive() throws SQLException {
        return false;
    }

    private final boolean insertsAreDetectedScrollSensitive() throws SQLException {
        return false;
    }

    private final boolean supportsBatchUpdates() throws SQLException {

        // Supports bulk update.
        return true;
    }

    private final boolean locatorsUpdateCopy() throws SQLException {
        // If the driver doesn't support locators natively, return true.
        if (!implCon.supportsLobsNatively()) {
            return true;
        }
        // Otherwise the locator updatability property decides.
        return (getPidInt(11405) == 1);
    }

    private final boolean supportsSavepoints() throws SQLException {
        // Exact match on 1. The fixed answers that follow report no named parameters, support for
        // multiple open results and no generated keys.
        return (getPidInt(11400) == 1);
    }

    private final boolean supportsNamedParameters() throws SQLException {
        return false;
    }

    private final boolean supportsMultipleOpenResults() throws SQLException {
        return true;
    }

    private final boolean supportsGetGeneratedKeys() throws SQLException {
        return false;
    }

    private final Integer resultSetHoldability() throws SQLException {
        // Reads the same property and test as supportsOpenCursorsAcrossCommit. Value 2 gives
        // HOLD_CURSORS_OVER_COMMIT, and every other value gives CLOSE_CURSORS_AT_COMMIT.
        if (getPidInt(11126) == 2) {
            return new Integer(ResultSet.HOLD_CURSORS_OVER_COMMIT);
        } else {
            return new Integer(ResultSet.CLOSE_CURSORS_AT_COMMIT);
        }
    }

    private final Integer databaseMajorVersion() throws SQLException {
        // Major and minor versions come from two separate properties and are passed back
        // unchanged.
        return getPidInteger(11402);
    }

    private final Integer databaseMinorVersion() throws SQLException {
        return getPidInteger(11403);
    }

    private final Integer sqlStateType() throws SQLException {
        // Always reports java.sql.DatabaseMetaData.sqlStateSQL with no property read.
        return new Integer(java.sql.DatabaseMetaData.sqlStateSQL);
    }

}
