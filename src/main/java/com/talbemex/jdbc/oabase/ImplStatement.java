/*
 * Keeps the state a driver needs between binding a statement and reading its results: the bound
 * query, the current parameters or batch parameter sets, the application's limits and a cursor
 * cache per result. A run goes through setQuery or sendRequest, then setParameters or
 * setBatchParams, then executeRequest. executeRequest prepares the query again if parameter types
 * changed, then calls prepareExecute. Results are then walked with nextResult, which numbers the
 * result sets, and createCursor caches a cursor for each result id. resetState and release clear
 * the execution state for reuse or closing.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilVectorUnsynced;

import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * The statement SPI. BaseStatement binds a query and its parameters here and reads the results
 * through it; a driver subclasses it (OpenAccessStatement) with the calls that reach its server.
 * A query is sent in two steps: execute() prepares (describes) the query text, and
 * prepareExecute() runs it with the bound parameters. A plain statement only runs its query;
 * a prepared statement prepares once in sendRequest and runs on every execution.
 */
public abstract class ImplStatement {
    /**
     * The connection implementation. Cursors read its exceptionFactory, and release() hands a
     * pooled cursor back to it.
     */
    public ImplConnection connection;
    protected WarningCollector errorHandler;
    /**
     * The JDBC statement this one serves.
     */
    public BaseStatement owner;
    /**
     * Set when generated keys are requested for a prepared statement; its batches then run entry
     * by entry so each entry's keys can be read.
     */
    public boolean batchMode;
    public String[] generatedKeyNames;
    public int connectionFlags;
    /**
     * The bound query: its text, kind and parameter count.
     */
    public SqlQuery query;
    /**
     * The text of the bound query as the application wrote it, before escapes were rewritten.
     */
    public String sqlText;
    /**
     * The parameters of the next execution. setParameters(null) binds an empty set of bind mode
     * 1, which keeps a result description made before the execution.
     */
    public ObjectSource parameters;
    /**
     * 1 while the bound query differs from the query the result columns were described for;
     * BaseStatement sets it back to 0 once the first result is read.
     */
    public int executeMode = 0;
    /**
     * Cursors created for the results of the current execution, by result id.
     */
    final HashMap<Integer, AbstractScrollCursor> cursorCache = new HashMap<Integer, AbstractScrollCursor>();
    /**
     * 0 for a query; otherwise the metadata result kind given to setResultContext.
     */
    protected int statementType = 0;
    /**
     * The arguments of a metadata request, in the order of its WhereClause.
     */
    protected UtilVectorUnsynced ddaParameters;
    /**
     * The conditions of a metadata request; reset once the server has applied them.
     */
    protected WhereClause ddaState;
    protected EscapeProcessor escapeProcessor;
    /**
     * The parameter sets of the next execution, one per batch entry.
     */
    protected UtilVectorUnsynced batchSources;
    /**
     * These limits are stored by the setters below exactly as given, with no range check, and stay
     * 0 until set.
     */
    protected int maxRowLimit = 0;
    protected int maxFieldSize = 0;
    protected int fetchSize = 0;
    protected int queryTimeout = 0;
    protected int longDataCacheSize = 0;
    protected boolean generateKeys = false;
    /**
     * The empty parameter set of bind mode 1, built once in init; setParameters falls back to it
     * when given null.
     */
    private ObjectSource noParameters;
    /**
     * Set when the parameter types changed after a run, so the query must be prepared again.
     */
    private boolean prepareAgain = false;
    /**
     * Set by executeRequest and cleared by sendRequest; setBatchParams asks for a new prepare only
     * once the query has run since it was last prepared.
     */
    private boolean ran = false;
    /**
     * Counts the result sets seen in the current execution. nextResult raises it on status 2, and
     * executeRequest and resetState put it back to 0, so the first result set has id 1.
     */
    private int resultId = 0;

    /**
     * Must run before anything else: setParameters falls back to the empty set built here, and
     * isBatchMode and supportsUpdatableCursor read connection.
     */
    public void init(ImplConnection connection, WarningCollector errorHandler) throws SQLException {
        this.connection = connection;
        this.errorHandler = errorHandler;
        this.noParameters = new ObjectSource(0, connection.exceptionFactory, connection.connection);
        this.noParameters.bindMode = 1;
        this.parameters = this.noParameters;
    }

    // --- driver hooks

    /**
     * Prepares the bound query: the server describes it and its parameters.
     */
    public void execute() throws SQLException {
    }

    /**
     * Runs the bound query, or the metadata request of statementType, with batchSources.
     */
    public abstract void prepareExecute() throws SQLException;

    /**
     * Runs every batch entry: the statements of a batch query, or the bound query once per
     * parameter set.
     */
    public abstract void executeBatch() throws BatchUpdateException;

    /**
     * Moves to the next result: 0 consumed, 1 no more results, 2 result set, 3 update count.
     */
    public abstract int getNextResultType() throws SQLException;

    /**
     * The update count of the current result.
     */
    public abstract int getUpdateCount() throws SQLException;

    /**
     * A new cursor over the rows of the current result.
     */
    public abstract AbstractScrollCursor getCursor() throws SQLException;

    /**
     * Describes the result columns; source, when given, lists the columns a metadata result must
     * have.
     */
    public abstract ColumnDescriptorList describeColumns(ColumnDescriptorList source) throws SQLException;

    /**
     * Fills the ParamRecords of source from the server's parameter description.
     */
    public void describeParams(ObjectSource source) throws SQLException {
    }

    public void reset() throws SQLException {
    }

    public void close() throws SQLException {
    }

    public void clearBindings() throws SQLException {
    }

    /**
     * Called when the bound query or the types of its parameters change.
     */
    protected void handleEvent(StatementEvent event) throws SQLException {
        // Every event, whether a query change or a parameter change, drops all cached cursors, so
        // createCursor builds fresh ones for later results.
        this.cursorCache.clear();
    }

    /**
     * Cancels the running request through clearBindings, which a driver overrides to stop the
     * request on its server; true when the cancel was sent.
     */
    public boolean cancel(int cause) throws SQLException {
        // The base version only clears the bindings and reports true, even when nothing was
        // running.
        clearBindings();
        return true;
    }

    public int[] getBatchCounts() throws SQLException {
        return null;
    }

    public String getRowIdColumn() {
        return null;
    }

    /**
     * 1-based index of a named parameter, 0 when the name is not known.
     */
    public int findParamIndex(String name) {
        // The base knows no names, so unless a driver overrides this, every named parameter call
        // on LegacyCallableStatement fails with 6002.
        return 0;
    }

    public boolean supportsPositioning() {
        return false;
    }

    public boolean supportsScroll() {
        return false;
    }

    public boolean supportsBatch() {
        return true;
    }

    /**
     * Whether the batch entries can be joined with getBatchSeparator() into one request.
     */
    public boolean supportsCombinedBatch(UtilVectorUnsynced columnIndexes) {
        return false;
    }

    public String getBatchSeparator() {
        return ";";
    }

    public String getSeparator() {
        return " UNION ALL ";
    }

    public boolean supportsUpdatableCursor() {
        return this.connection.cursorUpdatable;
    }

    /**
     * Forward-only results are always served; scrolling needs supportsScroll().
     */
    public boolean supportsResultSetType(int type) {
        // TYPE_SCROLL_INSENSITIVE, for example, is accepted only when supportsScroll is true, and
        // the base never reports that.
        return type == ResultSet.TYPE_FORWARD_ONLY || this.supportsScroll();
    }

    // --- binding

    /**
     * The kind of statement the text holds, from its first verb (see SqlQuery.kindOf).
     */
    public int getCursorType(String sql) throws SQLException {
        return SqlQuery.kindOf(sql);
    }

    public void setQuery(SqlQuery query) throws SQLException {
        this.query = query;
        // sqlText follows the query's original text, and the event drops the cursors of the
        // previous query.
        this.sqlText = query.getOriginalSql();
        this.handleEvent(new StatementEvent(this, StatementEvent.QUERY_CHANGED));
    }

    /**
     * Binds the query of a prepared statement and prepares it.
     */
    public void sendRequest(SqlQuery query) throws SQLException {
        this.setQuery(query);
        // A fresh prepare clears both flags, so parameter types that change before the first run
        // do not cause a second prepare.
        this.prepareAgain = false;
        this.ran = false;
        this.execute();
    }

    public void setParameters(ObjectSource parameters) {
        // A null argument falls back to the shared empty set from init, so the field is never null
        // after init.
        this.parameters = parameters != null ? parameters : this.noParameters;
    }

    public void bindParams(ObjectSource parameters) {
        this.setParameters(parameters);
    }

    /**
     * A parameter set whose types changed since the last run makes the next run prepare the
     * query again.
     */
    public void setBatchParams(UtilVectorUnsynced sources) throws SQLException {
        this.batchSources = sources;
        // Each set that changed after a run fires its own event. With three sets of which two
        // changed, prepareAgain is set once and the cursor cache is cleared twice.
        for (int i = 0; i < sources.size(); i++) {
            ObjectSource source = (ObjectSource) sources.get(i);
            if (source.isChanged() && this.ran) {
                this.prepareAgain = true;
                this.handleEvent(new StatementEvent(this, StatementEvent.PARAMETERS_CHANGED));
            }
        }
    }

    /**
     * Runs the bound request and processes its reply; a query whose parameter types changed is
     * prepared again first.
     */
    public void executeRequest() throws SQLException {
        // The cursors and result ids of the previous run are dropped before anything is sent, so
        // even a failing run leaves no stale cursors.
        this.cursorCache.clear();
        this.resultId = 0;
        // Only a query (statementType 0) is prepared again; a metadata request runs as it is.
        if (this.prepareAgain && this.statementType == 0) {
            this.execute();
        }
        // Cleared before prepareExecute, so if the run throws, the next call does not prepare
        // again unless types change again.
        this.prepareAgain = false;
        this.prepareExecute();
        this.ran = true;
        // The modified flag of each set is cleared only when prepareExecute returned without
        // throwing.
        if (this.batchSources != null) {
            for (int i = 0; i < this.batchSources.size(); i++) {
                ((ObjectSource) this.batchSources.get(i)).modified = false;
            }
        }
    }

    public boolean isBound() {
        return this.query != null;
    }

    /**
     * The bound query, whose mode is the kind of statement.
     */
    public SqlQuery getStatus() {
        return this.query;
    }

    /**
     * Whether a parameter batch runs in one request.
     */
    public boolean isBatchMode() {
        // True when batchMode is off and the connection supports prepared batches; requesting
        // generated keys turns it off even on a capable connection.
        return !this.batchMode && this.connection.supportsPreparedBatch();
    }

    // --- results

    public int nextResult() throws SQLException {
        int status = this.getNextResultType();
        // Only status 2, a result set, raises the id, so update counts between result sets leave
        // the numbering alone.
        if (status == 2) {
            this.resultId++;
        }
        return status;
    }

    /**
     * Identifies the current result set among the results of the execution.
     */
    public int getResultId() {
        return this.resultId;
    }

    /**
     * Each call asks the driver for a new cursor and replaces any cursor cached under the same id.
     */
    public AbstractScrollCursor createCursor(int resultId) throws SQLException {
        AbstractScrollCursor cursor = this.getCursor();
        this.putCursor(resultId, cursor);
        return cursor;
    }

    public void putCursor(int resultId, AbstractScrollCursor cursor) {
        this.cursorCache.put(resultId, cursor);
    }

    /**
     * A metadata request takes its arguments from the values of where.
     */
    public void setResultContext(int kind, WhereClause where, ColumnFilter columns) {
        this.statementType = kind;
        // The old arguments are dropped even when where is null. The values are copied out in the
        // clause's order at the time of this call, so later changes to where are not seen.
        this.ddaParameters = null;
        this.ddaState = where;
        if (where != null) {
            this.ddaParameters = new UtilVectorUnsynced();
            for (int i = 0; i < where.count(); i++) {
                this.ddaParameters.addElement(where.getValue(i));
            }
        }
    }

    /**
     * Generated keys are served by the driver; the base has none.
     */
    public ColumnDescriptorList getGeneratedKeysMetadata() throws SQLException {
        return null;
    }

    public AbstractScrollCursor getGeneratedKeysCursor() throws SQLException {
        return null;
    }

    // --- settings

    public void setFetchSize(int size) throws SQLException {
        this.fetchSize = size;
    }

    public void setMaxRows(int max) throws SQLException {
        this.maxRowLimit = max;
    }

    public void setMaxFieldSize(int max) throws SQLException {
        this.maxFieldSize = max;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        this.queryTimeout = seconds;
    }

    public void setLongDataCacheSize(int size) {
        this.longDataCacheSize = size;
    }

    public void setGenerateKeys(boolean generateKeys) {
        this.generateKeys = generateKeys;
    }

    public void setEscapeProcessor(EscapeProcessor escapeProcessor) {
        this.escapeProcessor = escapeProcessor;
    }

    // --- life cycle

    /**
     * Readies a cached statement for reuse: the query stays prepared, the execution state goes.
     */
    public void resetState() throws SQLException {
        // The bound query, the parameters and settings such as fetch size and the row limits are
        // kept.
        this.reset();
        this.batchSources = null;
        this.cursorCache.clear();
        this.resultId = 0;
    }

    public void release() throws SQLException {
        // The cursors are dropped before the driver's close runs.
        this.cursorCache.clear();
        this.close();
    }
}
