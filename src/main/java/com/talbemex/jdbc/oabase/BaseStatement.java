/*
 * Implements JDBC Statement over an ImplStatement. Each execute call resets the statement, checks
 * and parses the SQL into an SqlQuery, settles cursorMode and cachePhase, runs the request and
 * opens the result as a set kept on resultStack. The server cursor is wrapped in filter, sort, row
 * cache, key lookup and update layers as the specs and modes require. setState moves the statement
 * from reset (1) to bound (2), executed (3) and closed (4), and many calls synchronize on lock,
 * the owning connection. On failure handleError classifies the error and retryWithFallback lowers
 * a mode and runs the request again.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.jdbc.extensions.ExtStatement;
import com.talbemex.oautil.UtilVectorUnsynced;

import java.net.Socket;
import java.net.SocketException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Stack;

/**
 * Built either by the four-argument constructor or by the no-argument one followed by initialize.
 * Until initialize runs, connection, errors, warnings and implStatement stay null, so initialize
 * must come before any other call.
 */
public class BaseStatement implements Statement, ExtStatement {
    /**
     * Owning connection. When its implConnection becomes null, the open checks treat this
     * statement as closed; its exceptionFactory and connectionProperties supply errors and
     * settings.
     */
    BaseConnection connection;
    /**
     * True only while executeBatch runs the native batch path, so executeCore calls executeBatch
     * instead of executeRequest. resetState, setState(2) and a failed native batch clear it.
     */
    protected boolean batching = false;
    /**
     * Entries queued by addBatch, created on first use. clearBatchQueue empties it after every
     * execution, failed ones included.
     */
    protected SqlQuery batch;
    /**
     * Server-side statement that every operation goes through. It is null after close, which is
     * what most open checks test.
     */
    protected ImplStatement implStatement;
    /**
     * Created by resolveEscapes the first time SQL contains a '{' and reused after that.
     */
    protected EscapeProcessor escapeHandler;
    // 1 = reset, 2 = query bound, 3 = executed, 4 = closed
    protected volatile int state = 1;
    /**
     * 2 between beforeExecute and afterExecute, 1 otherwise. tryCancel asks the ImplStatement to
     * cancel only while it is 2.
     */
    protected int executionPhase = 1;
    /**
     * 0 until bindSql settles it. advanceCursorStates maps CONCUR_READ_ONLY to 1 and any other
     * concurrency to 2, then steps 2 to 3 without an updatable cursor and 3 to 4 without a row id
     * column. Modes 3 and 4 extend the select list and wrap rows in an UpdatableCursor;
     * advanceCursorState degrades 3 to 4 and 4 to 1 on retry.
     */
    protected int cursorMode = 0;
    /**
     * 0 until advanceCachePhase maps the result set type: forward-only to 1, scroll-insensitive to
     * 3, scroll-sensitive to 6. stepPhase lowers it one level at a time (6 to 4, 4 or 5 to 3, 3 to
     * 2, 2 to 1). Phase 2 puts rows in a FileBackedRowSet or TempFileScratchSpaceBuffer, and
     * phases 4 and 5 add a KeyLookupRowSet.
     */
    protected int cachePhase = 0;
    /**
     * Number of quoted columns that buildColumnList last produced. advanceRowSet uses it to hide
     * those appended columns, and bindSql zeroes it.
     */
    private int columnCount = 0;
    /**
     * Table from getTableName(true) of a single-table query. It is probed by buildColumnList,
     * passed to KeyLookupRowSet and reset to null by bindSql.
     */
    private String tableName;
    /**
     * Name from getTableName(false), handed to the UpdatableCursor.
     */
    private String identifierName;
    /**
     * Column text from getTableColumns, given to KeyLookupRowSet.
     */
    private String tableColumns;
    int resultSetType;
    int resultSetConcurrency;
    int fetchSize = 0;
    /**
     * Starts at ResultSet.FETCH_UNKNOWN (1002); setFetchDirection only stores it.
     */
    int fetchDirection = 1002;
    int maxRows = 0;
    /**
     * Status of the current result: 0 once its set has been opened, 1 no more results, 2 a result
     * set waiting to be opened, 3 an update count. It is set from implStatement.nextResult, by
     * executeCore for source-backed kinds and by handleError for a substituted empty set.
     */
    int resultStatus = 1;
    /**
     * Same value as the -2 that updateCount holds while the count has not been read.
     */
    final int UNKNOWN_COUNT = -2;
    final int NO_UPDATE_COUNT = -1;
    /**
     * Cached count for getUpdateCount. It is -2 until read from implStatement, and -1 once results
     * are exhausted or the current result is not a count; applyResultAction puts it back to -2.
     */
    int updateCount = -2;
    /**
     * Result sets built by this statement, with the current one on top. openResultSet pushes,
     * removeResultSet removes and applyResultAction closes them.
     */
    Stack resultStack = new Stack();
    /**
     * Column descriptions for the current result. advanceRowSet fills it and every layer in
     * wrapResultSource takes it as metadata; a null value forces a fresh describe.
     */
    ColumnDescriptorList rowSet;
    /**
     * Set by getMoreResults when another result follows. setState(2) passes it to
     * applyResultAction as isInternal and then clears it.
     */
    private boolean keepRows = false;
    /**
     * 0 for SQL run by the application. Other values come from executeWithContext; they choose the
     * source in createResultSource and the error handling in handleError.
     */
    private int resultKind = 0;
    /**
     * Set by handleError when a failed non-zero kind is answered with an empty result;
     * openResultSet then uses an EmptyRowBuffer.
     */
    private boolean emptyResult = false;
    /**
     * Rows supplied through executeWithContext. createResultSource casts it, so its class must
     * match resultKind.
     */
    private Object resultSource;
    /**
     * 0 by default. Row caches also take it as their fetch size when the connection reports no
     * maximum long data cache size.
     */
    private int maxFieldSize = 0;
    protected WhereClause filterSpec;
    protected ColumnFilter sortSpec;
    /**
     * Seconds. A value of -1 from the queryTimeout property freezes it, because setQueryTimeout
     * then returns at once.
     */
    private int queryTimeout = 0;
    /**
     * Stays 0 unless set. getLongDataCacheSize consults the connection property only for values
     * below -1.
     */
    private int longDataCacheSize;
    /**
     * Used when the server has no native timeout and no socket is available. beforeExecute
     * schedules it and afterExecute unschedules it.
     */
    CancelTimer cancelTimer;
    /**
     * Connection socket whose read timeout carries queryTimeout; it is kept only while the timeout
     * is non-zero.
     */
    Socket socket;
    /**
     * When set, an HY008 error is reported as a timeout (6085, HYT00). resetState and setState(2)
     * clear it.
     */
    boolean pendingReset = false;
    protected WarningCollector warnings;
    protected ErrorMessages errors;
    /**
     * Set to the connection in initialize, so the statements of one connection run their
     * synchronized calls one at a time.
     */
    protected Object lock;
    /**
     * Guards only the cancelling flag, so cancel can start while an execute holds lock.
     */
    Object cancelLock = this;
    /**
     * True while tryCancel runs; a second cancel meanwhile returns without acting.
     */
    boolean cancelling = false;
    /**
     * Requests generated keys from the next bindSql. The key-returning execute variants set it
     * after setState(1), because resetState clears it. It is dropped when the parsed query cannot
     * return keys.
     */
    protected boolean generateKeys = false;
    /**
     * When false, finalize leaves the statement open.
     */
    public boolean closeOnFinalize = true;
    /**
     * Result of connection.applyPendingAutoCommit(true) in beforeExecute. When it is false, a
     * generic execution error clears connection.dirtyTransaction.
     */
    private boolean supportsTimeout;
    private boolean dirty = false;
    /**
     * Set by closeOnCompletion. removeResultSet then closes the statement once its last result set
     * is gone.
     */
    private boolean closeOnCompletion = false;
    /**
     * Set while the statement closes its own result sets, which does not count as completion.
     */
    private boolean releasingResults = false;

    public BaseStatement() {
    }

    public BaseStatement(BaseConnection cxn, int rsType, int rsConcurrency, int rsHoldability) throws SQLException {
        this.initialize(cxn, rsType, rsConcurrency, rsHoldability, false);
    }

    /**
     * Order matters here. errors and warnings must exist before initImplStatement, which hands
     * warnings to the ImplStatement. The queryTimeout property must hold an integer, or
     * Integer.parseInt throws. A positive value is applied through setQueryTimeout; 0 and negative
     * values are only stored.
     */
    public void initialize(BaseConnection cxn, int rsType, int rsConcurrency, int rsHoldability, boolean defaultHoldability) throws SQLException {
        this.connection = cxn;
        this.resultSetType = rsType;
        this.resultSetConcurrency = rsConcurrency;
        this.errors = cxn.exceptionFactory;
        this.warnings = new WarningCollector(this.errors.getMessages());
        this.initImplStatement();
        this.lock = cxn;
        this.queryTimeout = Integer.parseInt(cxn.connectionProperties.getProperty("queryTimeout"));
        if (this.queryTimeout > 0) {
            this.setQueryTimeout(this.queryTimeout);
        }

    }

    /**
     * Clears server-side statement state without touching this object's state field.
     */
    protected void resetImpl() throws SQLException {
        this.implStatement.reset();
    }

    public ImplStatement getImplStatement() {
        return this.implStatement;
    }

    /**
     * Runs a context-driven result. The row set, kind, filter, sort and source are stored first
     * because fetchResultSet and wrapResultSource read them. When sql is null nothing is bound,
     * and executeCore skips the server only when hasResultSource is true. Example: kind 3 with a
     * ColumnMetaDataList returns a set read from that list through a ColumnMetaDataCursor.
     */
    final ResultSet executeWithContext(String sql, ColumnDescriptorList rowSet, int resultKind, WhereClause filterSpec, ColumnFilter sortSpec, Object resultSource) throws SQLException {
        this.rowSet = rowSet;
        this.resultKind = resultKind;
        this.filterSpec = filterSpec;
        this.sortSpec = sortSpec;
        this.resultSource = resultSource;
        this.implStatement.setResultContext(resultKind, filterSpec, sortSpec);
        if (sql != null) {
            this.bindSql(sql);
        }

        return this.fetchResultSet();
    }

    /**
     * A null implStatement means the statement is already closed, so only the superclass finalizer
     * runs. Otherwise close is attempted when closeOnFinalize is set, and super.finalize still
     * runs if close throws.
     */
    protected void finalize() throws Throwable {
        if (this.implStatement == null) {
            super.finalize();
        } else {
            try {
                if (this.closeOnFinalize) {
                    this.close();
                }
            } finally {
                super.finalize();
            }

        }
    }

    /**
     * Returns the statement to state 1 by fall-through. From 3, all result sets are closed and the
     * status is marked consumed; from 2, the bound-query flags are cleared; every path ends in the
     * default branch. prepared true also zeroes cursorMode and cachePhase so the next bindSql
     * chooses them again, while retryWithFallback passes false to keep a degraded mode.
     */
    protected final void resetState(boolean prepared) throws SQLException {
        switch(this.state) {
        case 3:
            this.applyResultAction(3, true);
            this.resultStatus = 0;
        case 2:
            this.rowSet = null;
            this.pendingReset = false;
            this.batching = false;
            this.generateKeys = false;
        default:
            if (prepared) {
                this.cursorMode = 0;
                this.cachePhase = 0;
            }

            this.state = 1;
        }
    }

    /**
     * Central transition. Target 1 resets; target 2 closes results left from a previous execution;
     * target 3 reads the first result status after a request; target 4 closes results, turns the
     * timeout off and releases the ImplStatement. After the switch, state becomes targetState. The
     * finally block forces 4 even when release throws, so a failed close still leaves the
     * statement closed.
     */
    protected final void setState(int targetState) throws SQLException {
        try {
            // break transition leaves the outer switch without the rest of that case's work, but
            // still reaches the assignment of state.
            transition:
            switch(targetState) {
            case 1:
                this.resetState(true);
                break;
            case 2:
                switch(this.state) {
                // Moving from executed to bound closes every open result set before a new query is
                // bound.
                case 3:
                    this.applyResultAction(3, this.keepRows);
                    this.pendingReset = false;
                    this.batching = false;
                    this.keepRows = false;
                    break;
                default:
                    break;
                }
                break;
            case 3:
                switch(this.state) {
                // From reset, an ordinary query drops any old row set so advanceRowSet describes
                // the columns afresh.
                case 1:
                    if (this.resultKind == 0) {
                        this.rowSet = null;
                    }
                    break;
                case 2:
                    break;
                // Already executed or closed: no second nextResult call.
                default:
                    break transition;
                }

                // Reached from afterExecute(true). nextResult yields the status of the first
                // result, and executeMode returns to 0 after finishQuery had set it to 1.
                this.resultStatus = this.implStatement.nextResult();
                this.implStatement.executeMode = 0;
                break;
            case 4:
                switch(this.state) {
                case 1:
                case 2:
                    break;
                case 3:
                    this.applyResultAction(3, true);
                    // If closing the sets led to a nested close, implStatement is already null and
                    // the release below is skipped.
                    if (this.implStatement == null) {
                        break transition;
                    }
                    break;
                default:
                    break transition;
                }

                // setQueryTimeout(0) stops and drops a CancelTimer and forgets the socket before
                // the ImplStatement goes away.
                if (this.queryTimeout > 0) {
                    this.setQueryTimeout(0);
                }

                this.implStatement.release();
                this.implStatement = null;
                break;
            default:
                break;
            }

            this.state = targetState;
        } finally {
            if (targetState == 4) {
                this.state = 4;
            }

        }
    }

    public Connection getConnection() throws SQLException {
        return this.connection;
    }

    public int getFetchSize() throws SQLException {
        return this.fetchSize;
    }

    public void setFetchSize(int rows) throws SQLException {
        synchronized(this.lock) {
            // Open check used by most methods: a released ImplStatement or a connection without
            // implConnection counts as closed and gives error 6009. The value reaches
            // implStatement before the field is set, so a rejected value leaves the getter
            // unchanged.
            if (this.implStatement != null && this.connection.implConnection != null) {
                this.checkNonNegative("Statement.setFetchSize", rows);
                this.implStatement.setFetchSize(rows);
                this.fetchSize = rows;
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    public int getMaxFieldSize() throws SQLException {
        return this.maxFieldSize;
    }

    public void setMaxFieldSize(int max) throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null) {
                this.checkNonNegative("Statement.setMaxFieldSize", max);
                this.implStatement.setMaxFieldSize(max);
                this.maxFieldSize = max;
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    public int getMaxRows() throws SQLException {
        return this.maxRows;
    }

    public void setMaxRows(int maxRows) throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null) {
                this.checkNonNegative("Statement.setMaxRows", maxRows);
                this.implStatement.setMaxRows(maxRows);
                this.maxRows = maxRows;
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    public int getQueryTimeout() throws SQLException {
        return this.queryTimeout;
    }

    /**
     * Three paths. With native server support, the timeout goes straight to the ImplStatement.
     * Without it, cancel support is required (6003 otherwise); a connection socket then carries
     * the timeout as a read timeout, or else a CancelTimer cancels the request. Zero turns the
     * chosen mechanism off. A connection reporting resultType 1 counts as closed.
     */
    public void setQueryTimeout(int param) throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null && this.connection.implConnection.resultType != 1) {
                // -1 is never overwritten here, so a statement that started with it ignores later
                // timeouts.
                if (this.queryTimeout == -1) {
                    return;
                }

                if (this.connection.implConnection.supportsQueryTimeout()) {
                    this.checkNonNegative("Statement.setQueryTimeout", param);
                    this.queryTimeout = param;
                    this.implStatement.setQueryTimeout(this.queryTimeout);
                } else {
                    if (!this.connection.implConnection.supportsCancel()) {
                        throw this.connection.exceptionFactory.createException(6003, new String[]{"Statement.setQueryTimeout"});
                    }

                    this.checkNonNegative("Statement.setQueryTimeout", param);
                    this.queryTimeout = param;
                    // beforeExecute applies the timeout to this socket. Keeping it null for 0 lets
                    // that method skip it.
                    this.socket = this.connection.implConnection.getSocket();
                    if (this.socket != null) {
                        if (this.queryTimeout == 0) {
                            this.socket = null;
                        }
                    } else if (this.queryTimeout == 0) {
                        if (this.cancelTimer != null) {
                            this.cancelTimer.exit();
                            this.cancelTimer = null;
                        }
                    } else if (this.cancelTimer == null) {
                        // The timer is created inside doPrivileged, so the creation runs with this
                        // code's own permissions rather than the caller's.
                        this.cancelTimer = (CancelTimer)AccessController.doPrivileged(new PrivilegedAction() {
                            public Object run() {
                                return new CancelTimer();
                            }
                        });
                    }
                }

            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    /**
     * Returns null before any execution. The first call after execute builds the set from the
     * pending result; later calls see resultStatus 0 and return the same top of resultStack.
     */
    public ResultSet getResultSet() throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null) {
                if (this.state != 3) {
                    return null;
                } else {
                    this.openResultSet();
                    return !this.resultStack.empty() ? (ResultSet)this.resultStack.peek() : null;
                }
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    /**
     * Always fails: 6009 when closed, otherwise 6003 for an unsupported feature.
     */
    public void setCursorName(String param) throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement == null || this.connection.implConnection == null) {
                throw this.errors.createException(6009);
            } else {
                throw this.connection.exceptionFactory.createException(6003, new String[]{"Statement.setCursorName"});
            }
        }
    }

    public void setEscapeProcessing(boolean param) throws SQLException {
    }

    public int getFetchDirection() throws SQLException {
        return this.fetchDirection;
    }

    /**
     * Accepts only FETCH_FORWARD (1000), FETCH_REVERSE (1001) and FETCH_UNKNOWN (1002); anything
     * else gives 6002. The value is not sent to the ImplStatement.
     */
    public void setFetchDirection(int value) throws SQLException {
        switch(value) {
        case 1000:
        case 1001:
        case 1002:
            this.fetchDirection = value;
            return;
        default:
            throw this.errors.createException(6002, new String[]{"setFetchDirection"});
        }
    }

    public int getResultSetType() throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null) {
                return this.resultSetType;
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    public int getResultSetConcurrency() throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null) {
                return this.resultSetConcurrency;
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    /**
     * Stored and pushed to the ImplStatement without an open check.
     */
    public void setLongDataCacheSize(int value) throws SQLException {
        this.longDataCacheSize = value;
        this.implStatement.setLongDataCacheSize(this.longDataCacheSize);
    }

    /**
     * Values of -1 and above are returned as set, including the default 0. Below -1, the
     * longDataCacheSize connection property is parsed, and a missing or non-numeric property gives
     * 0. Example: a field of -5 with property "4096" returns 4096.
     */
    public int getLongDataCacheSize() throws SQLException {
        if (this.longDataCacheSize >= -1) {
            return this.longDataCacheSize;
        } else {
            String cacheSize = this.connection.connectionProperties.getProperty("longDataCacheSize");
            if (cacheSize != null) {
                try {
                    return Integer.parseInt(cacheSize);
                } catch (Exception e) {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    public SQLWarning getWarnings() throws SQLException {
        synchronized(this.lock) {
            return this.warnings.getWarnings();
        }
    }

    public void clearWarnings() throws SQLException {
        synchronized(this.lock) {
            this.warnings.clear();
        }
    }

    /**
     * Goes through setState(4). A second close finds state 4 and releases nothing.
     */
    public void close() throws SQLException {
        synchronized(this.lock) {
            this.setState(4);
        }
    }

    /**
     * Any negative value gives 6002 naming the operation; zero passes.
     */
    final void checkNonNegative(String operation, int value) throws SQLException {
        if (value < 0) {
            throw this.errors.createException(6002, new String[]{operation});
        }
    }

    /**
     * setState(1) comes first, so results of the previous execution are closed even when checkSql
     * then rejects the text. Returns true when the first result is a result set.
     */
    public boolean execute(String sql) throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null) {
                this.setState(1);
                this.checkSql(sql);
                this.bindSql(sql);
                return this.executeAndCheckRows();
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    /**
     * Shared execution and retry step. The pending batch is emptied first, so entries queued by
     * addBatch are discarded by a plain execute. On error, handleError restores the timeout state,
     * and retryWithFallback lowers cachePhase or cursorMode and calls this method again. The
     * recursion ends when a run succeeds, or when no lower mode is left and the original exception
     * is thrown.
     */
    protected final boolean executeAndCheckRows() throws SQLException {
        this.clearBatchQueue();

        try {
            this.executeCore();
        } catch (SQLException e) {
            this.handleError(e);
            return (Boolean)this.retryWithFallback(e, 0)[0];
        }

        // Status 2 means the first result is a result set.
        return this.resultStatus == 2;
    }

    /**
     * Sorts an execution error. A message containing SOCKETTIMEOUT means the socket read timed
     * out: the request is cancelled unless a cancel is already running, and 6085 with HYT00 is
     * thrown. HYT00 errors pass through, and HY008 becomes a timeout when pendingReset is set. For
     * a non-zero resultKind, a connection that exposes empty results gets an empty result instead
     * (returns true), unless the SQLState is TMPDIR. Returning false lets the caller retry;
     * afterExecute(false) always runs.
     */
    protected boolean handleError(SQLException e) throws SQLException {
        try {
            if (e.getMessage().indexOf("SOCKETTIMEOUT") != -1) {
                int timeout = 0;
                String cancelTimeout;
                if (this.tryCancel(1)) {
                    timeout = this.queryTimeout;
                    // The cancel gets queryTimeout as its own limit only when enableCancelTimeout
                    // is set to something other than false; otherwise it gets 0.
                    cancelTimeout = this.connection.connectionProperties.getProperty("enableCancelTimeout");
                    if (cancelTimeout == null || cancelTimeout.equalsIgnoreCase("false")) {
                        timeout = 0;
                    }

                    this.connection.implConnection.cancelStatement(this.connection, this.implStatement, timeout);
                }

                throw this.errors.createException(6085, "HYT00");
            } else if (e.getMessage().indexOf("DDTEK1") != -1) {
                // The connection is closed and this statement marked closed before 6099 with 08000
                // is thrown.
                this.connection.close();
                this.state = 4;
                throw this.errors.createException(6099, "08000");
            } else if (e.getSQLState().equals("HYT00")) {
                throw e;
            } else if (e.getSQLState().equals("HY008")) {
                if (this.pendingReset) {
                    e = this.errors.createException(6085, "HYT00");
                }

                throw e;
            } else {
                if (!this.supportsTimeout) {
                    this.connection.dirtyTransaction = false;
                }

                boolean tempdbError = false;
                if (e.getSQLState().equals("TMPDIR")) {
                    tempdbError = true;
                }

                if (this.resultKind != 0) {
                    if (tempdbError || !this.connection.implConnection.exposeEmptyDBMDResultSetOnExecutionError()) {
                        throw e;
                    }

                    this.emptyResult = true;
                    this.resultStatus = 2;
                    return true;
                }
            }

            return false;
        } finally {
            this.afterExecute(false);
        }
    }

    /**
     * Lowers the execution mode one step and repeats. cachePhase is lowered first. Only when it is
     * already 1 does cursorMode degrade, after which cachePhase is re-derived from the result set
     * type. With neither able to move, sqe is thrown. Example for a failing scroll-sensitive
     * updatable request: cachePhase steps down to 1, then cursorMode moves from 3 to 4 and
     * cachePhase restarts from the type. Action 0 repeats executeAndCheckRows and action 1 repeats
     * fetchResultSet; the result comes back in a one-element array.
     */
    private final Object[] retryWithFallback(SQLException sqe, int action) throws SQLException {
        if (!this.stepPhase()) {
            if (!this.advanceCursorState()) {
                throw sqe;
            }

            this.cachePhase = 0;
            this.advanceCachePhase();
        }

        // The first call keeps the modes just chosen. The statement is then in state 1, so the
        // second call runs only the default branch, which zeroes cursorMode and cachePhase when
        // the bound parameters report a change.
        this.resetState(false);
        ObjectSource parameters = this.implStatement.parameters;
        this.resetState(parameters.isChanged());
        Object[] args = new Object[1];
        switch(action) {
        case 0:
            args[0] = new Boolean(this.executeAndCheckRows());
            break;
        case 1:
            args[0] = this.fetchResultSet();
        }

        return args;
    }

    /**
     * Only modes 3 and 4 have a weaker step (3 to 4, 4 to 1). Any other mode returns false and
     * ends the retries.
     */
    protected final boolean advanceCursorState() {
        boolean advanced = false;
        switch(this.cursorMode) {
        case 3:
            this.cursorMode = 4;
            advanced = true;
            break;
        case 4:
            this.cursorMode = 1;
            advanced = true;
        }

        return advanced;
    }

    /**
     * Parses and binds sql. The modes are settled before parsing because getCursorType reads them.
     * The select list is then rewritten for updatable modes, advanceAfterQuery may set up key
     * lookup, and finishQuery completes phase 4. For generated keys the query is parsed with
     * KIND_KEYS, and generateKeys is dropped when the parsed statement cannot return them.
     */
    final void bindSql(String sql) throws SQLException {
        this.columnCount = 0;
        this.tableName = null;
        this.advanceCursorStates();
        this.advanceCachePhase();
        SqlQuery query;
        if (this.generateKeys) {
            query = new SqlQuery(sql, SqlQuery.KIND_KEYS, this.connection.implConnection.parseFlags, this.connection.implConnection.parseOptions, this.resolveEscapes(sql), this.errors);
            if (!query.supportsGeneratedKeys()) {
                this.generateKeys = false;
            }
        } else {
            query = new SqlQuery(sql, this.getCursorType(sql), this.connection.implConnection.parseFlags, this.connection.implConnection.parseOptions, this.resolveEscapes(sql), this.errors);
        }

        this.rewriteSelectList(query);
        this.advanceAfterQuery(query);
        this.sendQuery(query, false);
        this.finishQuery(query);
    }

    /**
     * With defer true, the query is bound with its parameters cleared and the statement moves to
     * state 2; finishQuery uses this before describing columns. Otherwise only the generated-keys
     * flag and the query are set.
     */
    void sendQuery(SqlQuery query, boolean defer) throws SQLException {
        if (defer) {
            this.resetState(false);
            this.implStatement.setGenerateKeys(this.generateKeys);
            this.implStatement.setQuery(query);
            this.implStatement.setParameters((ObjectSource)null);
            this.setState(2);
        } else {
            this.implStatement.setGenerateKeys(this.generateKeys);
            this.implStatement.setQuery(query);
        }

    }

    /**
     * Settles cursorMode against what the ImplStatement offers. Read-only concurrency stops at 1
     * without any check. Example: updatable concurrency on a statement with no updatable cursor
     * and no row id column goes 0 to 2 to 3 to 4. The outer loop returns after the inner one ends.
     */
    private final void advanceCursorStates() throws SQLException {
        boolean loop = true;
        if (this.cursorMode == 0) {
            if (this.resultSetConcurrency == ResultSet.CONCUR_READ_ONLY) {
                this.cursorMode = 1;
                loop = false;
            } else {
                this.cursorMode = 2;
            }
        }

        while(true) {
            while(loop) {
                switch(this.cursorMode) {
                case 1:
                case 4:
                    loop = false;
                    break;
                case 2:
                    if (this.implStatement.supportsUpdatableCursor()) {
                        loop = false;
                    } else {
                        this.cursorMode = 3;
                    }
                    break;
                case 3:
                    if (this.implStatement.getRowIdColumn() != null) {
                        loop = false;
                    } else {
                        this.cursorMode = 4;
                    }
                }
            }

            return;
        }
    }

    /**
     * Starts from the mapped type and steps down with stepPhase until a phase is accepted. Phases
     * 3 and 6 need the ImplStatement to support that result set type, 4 and 5 need a row id
     * column, and 1 and 2 are always accepted. Example: scroll-sensitive with no sensitive support
     * and no row id column, but with insensitive support, goes 6, 4, 3 and stops.
     */
    private final void advanceCachePhase() throws SQLException {
        boolean loop = true;
        if (this.cachePhase == 0) {
            if (this.resultSetType == ResultSet.TYPE_FORWARD_ONLY) {
                this.cachePhase = 1;
            } else if (this.resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
                this.cachePhase = 3;
            } else if (this.resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE) {
                this.cachePhase = 6;
            }
        }

        while(true) {
            while(loop) {
                switch(this.cachePhase) {
                case 1:
                case 2:
                    loop = false;
                    break;
                case 3:
                    if (this.implStatement.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE)) {
                        loop = false;
                    }
                    break;
                case 4:
                case 5:
                    if (this.implStatement.getRowIdColumn() != null) {
                        loop = false;
                    }
                    break;
                case 6:
                    if (this.implStatement.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE)) {
                        loop = false;
                    }
                }

                if (loop) {
                    this.stepPhase();
                }
            }

            return;
        }
    }

    /**
     * Returns false only at phase 1, which has no lower level. Phases 4 and 5 both drop to 3, and
     * 6 drops to 4, so sensitive requests try key lookup before buffering.
     */
    private final boolean stepPhase() {
        boolean loop = true;
        switch(this.cachePhase) {
        case 1:
            loop = false;
            break;
        case 2:
            this.cachePhase = 1;
            break;
        case 3:
            this.cachePhase = 2;
            break;
        case 4:
        case 5:
            this.cachePhase = 3;
            break;
        case 6:
            this.cachePhase = 4;
        }

        return loop;
    }

    /**
     * Cursor type 4 is forced for updatable modes 3 and 4 and for key phases 4 and 5. Otherwise
     * the ImplStatement derives the type from the SQL.
     */
    private final int getCursorType(String sql) throws SQLException {
        int cursorType;
        switch(this.cursorMode) {
        case 3:
        case 4:
            cursorType = 4;
            break;
        default:
            cursorType = this.implStatement.getCursorType(sql);
        }

        if (cursorType != 4) {
            switch(this.cachePhase) {
            case 4:
            case 5:
                cursorType = 4;
            }
        }

        return cursorType;
    }

    /**
     * Updatable modes need one table and no aggregate function, join, union, group by or distinct.
     * Anything else falls back to mode 1 and leaves the query unchanged. Mode 3 then appends the
     * row id column, and mode 4 appends the columns chosen by buildColumnList.
     */
    private final void rewriteSelectList(SqlQuery query) throws SQLException {
        if (this.cursorMode == 3 || this.cursorMode == 4) {
            this.tableName = query.getTableName(true);
            this.identifierName = query.getTableName(false);
            if (this.tableName == null || query.usesFunctions(this.connection.implConnection.getAggregateFunctions()) || query.hasJoin() || query.hasUnion() || query.hasGroupBy() || query.hasDistinct()) {
                this.cursorMode = 1;
                return;
            }

            if (this.cursorMode == 3) {
                this.appendIdentityColumn(query);
            } else if (this.cursorMode == 4) {
                this.appendKeyColumns(query);
            }
        }

    }

    /**
     * Rewrites the last select list of the query. A list containing * is left alone and false is
     * returned. Otherwise the list's tokens are joined as they stand and followed by ", " and the
     * quoted column list from buildColumnList with excludeTimestamps true. Example: tokens giving
     * a, b with columns c and d under " quoting become a, b, "c", "d".
     */
    private final boolean appendKeyColumns(SqlQuery query) throws SQLException {
        boolean appended = false;
        int index = query.getSelectCount() - 1;
        UtilVectorUnsynced selectList = query.getSelectList(index);
        if (!query.containsToken(selectList, "*")) {
            int count = selectList.size();
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < count; ++i) {
                buffer.append((String)selectList.elementAt(i));
            }

            buffer.append(", ");
            buffer.append(this.buildColumnList(this.tableName, query, true).toString());
            query.setSelectList(index, buffer.toString());
            appended = true;
        }

        return appended;
    }

    /**
     * Appends the ImplStatement's row id column to the last select list. A single-select * is
     * spelled out through buildColumnList when the server rejects "*, column", giving the quoted
     * table columns followed by the row id column. Otherwise the existing tokens are kept and ", "
     * plus the column is added.
     */
    private final void appendIdentityColumn(SqlQuery query) throws SQLException {
        String identityColumn = this.implStatement.getRowIdColumn();
        int index = query.getSelectCount() - 1;
        UtilVectorUnsynced selectList = query.getSelectList(index);
        if (index == 0 && query.containsToken(selectList, "*") && !this.connection.implConnection.supportsSelectStarCommaColumn()) {
            query.setSelectList(index, this.buildColumnList(this.tableName, query, false).toString() + ", " + identityColumn);
        } else {
            int count = selectList.size();
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < count; ++i) {
                buffer.append((String)selectList.elementAt(i));
            }

            buffer.append(", ");
            buffer.append(identityColumn);
            query.setSelectList(index, buffer.toString());
        }

    }

    /**
     * Acts only at cachePhase 4. With cursorMode 4, key lookup is given up for a lower phase.
     * Otherwise key lookup needs a single simple table with known columns, and without one the
     * phase steps down. A query with key columns gets the row id column in its select list, unless
     * mode 3 already added it, and moves to phase 5.
     */
    private final void advanceAfterQuery(SqlQuery query) throws SQLException {
        if (this.cursorMode == 4 && this.cachePhase == 4) {
            this.stepPhase();
            this.advanceCachePhase();
        } else if (this.cachePhase == 4) {
            this.tableName = query.getTableName(true);
            this.tableColumns = query.getTableColumns();
            if (this.tableName == null || this.tableColumns == null || query.usesFunctions(this.connection.implConnection.getAggregateFunctions()) || query.hasJoin() || query.hasUnion() || query.hasGroupBy() || query.hasDistinct()) {
                this.stepPhase();
                this.advanceCachePhase();
                return;
            }

            if (query.hasKeyColumns()) {
                if (this.cursorMode != 3) {
                    this.appendIdentityColumn(query);
                }

                this.cachePhase = 5;
            }
        }

    }

    /**
     * Phase 4 only. The query is bound (state 1 moves to 2) and its columns are described into
     * rowSet. The row id column is then added and the query bound again with no parameters.
     * executeMode 1 stays until setState(3) resets it after execution.
     */
    private final void finishQuery(SqlQuery query) throws SQLException {
        if (this.cachePhase == 4) {
            if (this.state == 1) {
                this.sendQuery(query, true);
            }

            this.advanceRowSet();
            this.tableColumns = query.getTableColumns();
            query.addRowIdColumn(this.implStatement.getRowIdColumn());
            this.implStatement.setQuery(query);
            this.implStatement.setParameters((ObjectSource)null);
            this.implStatement.describeColumns((ColumnDescriptorList)null);
            this.implStatement.executeMode = 1;
        }

    }

    /**
     * Lists the table's columns by running select * from the table with where 0=1, which returns
     * no rows but full column descriptions. With excludeTimestamps true, only columns of kind 3 or
     * 4 are kept. Names are wrapped in the identifier quote string and joined with ", ", and
     * columnCount records how many. Example: five columns, two of kind 3, give two names and
     * columnCount 2. The finally block releases the probe cursor and rebinds defaultQuery, so the
     * caller's query stays bound.
     */
    private final StringBuffer buildColumnList(String tableName, SqlQuery defaultQuery, boolean excludeTimestamps) throws SQLException {
        SqlQuery query = new SqlQuery("select * from " + tableName + " where 0=1", defaultQuery);
        AbstractScrollCursor schemaCursor = null;

        try {
            this.implStatement.setQuery(query);
            this.implStatement.executeRequest();
            this.implStatement.nextResult();
            schemaCursor = this.implStatement.getCursor();
            schemaCursor.setContext(this.implStatement);
            ColumnDescriptorList rowSet = this.implStatement.describeColumns((ColumnDescriptorList)null);
            int count = rowSet.getColumnCount(1);
            StringBuffer colList = new StringBuffer();
            int columnsAdded = 0;

            for(int i = 1; i <= count; ++i) {
                ColumnDescriptor meta = rowSet.getColumn(i);
                if (!excludeTimestamps || meta.kind == 4 || meta.kind == 3) {
                    if (columnsAdded > 0) {
                        colList.append(", ");
                    }

                    colList.append(this.connection.getMetaData().getIdentifierQuoteString());
                    colList.append(rowSet.getColumn(i).name);
                    colList.append(this.connection.getMetaData().getIdentifierQuoteString());
                    ++columnsAdded;
                }
            }

            this.columnCount = columnsAdded;
            return colList;
        } finally {
            if (schemaCursor != null) {
                schemaCursor.release();
            }

            this.implStatement.setQuery(defaultQuery);
        }
    }

    /**
     * null gives 6018, and an empty string gives 6036 with SQLState 42000. Whitespace-only text
     * passes on to parsing.
     */
    protected final void checkSql(String sql) throws SQLException {
        if (sql == null) {
            throw this.errors.createException(6018);
        } else if (sql.equals("")) {
            throw this.errors.createException(6036, new String[]{"0", "0", "0"}, "42000");
        }
    }

    /**
     * Advances to the next result and returns true only for a result set. At the end (status 1),
     * the cached count becomes -1 so getUpdateCount reports no more results.
     */
    final boolean fetchNextResult() throws SQLException {
        boolean result = false;
        this.resultStatus = this.implStatement.nextResult();
        switch(this.resultStatus) {
        case 1:
            this.updateCount = -1;
            result = false;
            break;
        case 2:
            result = true;
            break;
        case 3:
            result = false;
        }

        return result;
    }

    /**
     * Same setup as execute; fetchResultSet then insists on a result set.
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null) {
                this.setState(1);
                this.checkSql(sql);
                this.bindSql(sql);
                return this.fetchResultSet();
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    /**
     * Runs the request and returns the first result set. When handleError substitutes an empty
     * result, the status is already 2 and the empty set is built; otherwise the retry's result is
     * returned. Update counts ahead of the first set are skipped with warning 6084, and running
     * out of results gives 6012. Status 2 falls through after opening, and status 0 returns
     * whatever is on top of resultStack. Sets for non-zero kinds are marked internal.
     */
    protected final ResultSet fetchResultSet() throws SQLException {
        this.clearBatchQueue();

        try {
            this.executeCore();
        } catch (SQLException e) {
            if (!this.handleError(e)) {
                return (ResultSet)this.retryWithFallback(e, 1)[0];
            }
        }

        while(this.resultStatus == 3) {
            this.warnings.addWarningCode(6084);
            this.fetchNextResult();
        }

        switch(this.resultStatus) {
        case 1:
            throw this.errors.createException(6012);
        case 2:
            this.openResultSet();
        default:
            if (this.resultStack.empty()) {
                return null;
            } else {
                if (this.resultKind != 0) {
                    ((BaseResultSet)this.resultStack.peek()).internal = true;
                }

                return (ResultSet)this.resultStack.peek();
            }
        }
    }

    /**
     * Source-backed kinds never reach the server: status 2 is set and openResultSet reads from the
     * source. Otherwise the timeout is armed and the batch or single request runs.
     * afterExecute(true) then disarms the timeout and moves to state 3, which reads the first
     * result status. If the request throws, afterExecute is left to handleError.
     */
    final void executeCore() throws SQLException {
        if (this.hasResultSource()) {
            this.resultStatus = 2;
        } else {
            this.beforeExecute();
            if (this.batching) {
                this.implStatement.executeBatch();
            } else {
                this.implStatement.executeRequest();
            }

            this.afterExecute(true);
        }

    }

    /**
     * When false, each execution starts by clearing warnings.
     */
    boolean supportsRowsAsync() {
        return false;
    }

    /**
     * Prepares an execution: applies pending auto-commit, marks the execution phase so cancels
     * reach the server, and arms the timeout. With a socket, the read timeout is queryTimeout in
     * milliseconds, so 30 seconds becomes 30000. When resetBeforeTimeout is set the socket is
     * reset first, and a socket failure becomes 6105 with 08001. Without a socket, a CancelTimer
     * is scheduled.
     */
    void beforeExecute() throws SQLException {
        if (!this.supportsRowsAsync()) {
            this.warnings.clear();
        }

        this.supportsTimeout = this.connection.applyPendingAutoCommit(true);
        this.executionPhase = 2;
        if (this.queryTimeout != 0) {
            if (this.socket != null) {
                try {
                    if (this.connection.implConnection.resetBeforeTimeout) {
                        this.connection.implConnection.resetSocket();
                    }

                    this.socket.setSoTimeout(this.queryTimeout * 1000);
                } catch (SocketException e) {
                    throw this.errors.createException(6105, new String[]{e.getMessage()}, "08001");
                }
            } else if (this.cancelTimer != null) {
                this.cancelTimer.schedule(this, this.queryTimeout);
            }
        }

    }

    /**
     * Undoes beforeExecute: the read timeout goes back to 0, which means no limit, or the timer is
     * unscheduled; a socket error here is ignored. Only the success path passes true and moves to
     * state 3.
     */
    void afterExecute(boolean isCallbackContext) throws SQLException {
        if (isCallbackContext) {
            this.setState(3);
        }

        this.executionPhase = 1;
        if (this.queryTimeout != 0) {
            if (this.socket != null) {
                try {
                    this.socket.setSoTimeout(0);
                } catch (SocketException e) {
                }
            } else if (this.cancelTimer != null) {
                this.cancelTimer.unschedule();
            }
        }

    }

    /**
     * Handles the current results per the Statement constants: 1 closes the top set, 2 keeps it
     * and 3 closes all. updateCount returns to -2 so the next count is read fresh.
     * releasingResults stays set during the closes, so removeResultSet does not treat them as
     * completion. isInternal true clears rowSet afterwards.
     */
    protected final void applyResultAction(int action, boolean isInternal) throws SQLException {
        this.updateCount = -2;

        try {
            this.releasingResults = true;
            if (this.resultStack.empty()) {
                return;
            }

            switch(action) {
            case 1:
                ((BaseResultSet)this.resultStack.peek()).close();
                break;
            case 2: {
                BaseResultSet resultSet = (BaseResultSet)this.resultStack.peek();
                AbstractScrollCursor cursor = resultSet.cursor;
                int position = 0;
                // The position to keep is the set's own when the cursor lock mode is 1 or the
                // position is -1, and 0 otherwise.
                if (cursor.getLockMode() == 1 || resultSet.position == -1) {
                    position = resultSet.position;
                }

                // the current cursor cannot hold its position, so its rows are moved into a cache
                if (!cursor.supportsPosition(position)) {
                    TempFileScratchSpaceBuffer cacheCursor = new TempFileScratchSpaceBuffer(this.connection);
                    cacheCursor.setContext(this.implStatement);
                    cacheCursor.setSource(cursor);
                    cacheCursor.setMetadata(this.rowSet);
                    int cacheSize = this.connection.implConnection.getMaxLongDataFieldCacheSize();
                    // The cache's fetch size comes from the connection's maximum long data cache
                    // size, or from maxFieldSize when that is 0.
                    cacheCursor.setFetchSize(cacheSize != 0 ? cacheSize : this.maxFieldSize);
                    ((BaseResultSet)this.resultStack.peek()).cursor = cacheCursor;
                    cacheCursor.setRows(resultSet.rows);
                    cacheCursor.supportsPosition(position);
                }
                break;
            }
            case 3:
                // The loop ends only if closing a set removes it from resultStack, as
                // removeResultSet does.
                while(!this.resultStack.empty()) {
                    ((BaseResultSet)this.resultStack.peek()).close();
                }
            }

            return;
        } finally {
            this.releasingResults = false;
            if (isInternal) {
                this.rowSet = null;
            }

        }
    }

    /**
     * Builds a result set only while the current result is an unopened set (status 2). A
     * substituted empty result gets an EmptyRowBuffer; otherwise the server cursor or result source
     * is wrapped. Warnings 6047 and 6046 report a concurrency or type that differs from what the
     * statement asked for.
     */
    private final void openResultSet() throws SQLException {
        // Only status 2 builds a set; statuses 0, 1 and 3 leave resultStack as it is.
        if (this.resultStatus == 2) {
            AbstractScrollCursor cursor;
            if (this.emptyResult) {
                cursor = new EmptyRowBuffer();
            } else {
                cursor = this.getResultSource();
                if (cursor != null) {
                    // Columns are described before wrapping because the layers in wrapResultSource
                    // take rowSet as metadata.
                    this.advanceRowSet();
                }
            }

            cursor = this.wrapResultSource(cursor);

            try {
                this.resultStack.push(DriverSupport.factory.newCursor(this, this.rowSet, cursor));
            } catch (SQLException e) {
                // A failed build is retried under weaker modes, and that result set is used
                // instead; a substituted empty result gets an empty set.
                if (!this.handleError(e)) {
                    Object[] args = this.retryWithFallback(e, 1);
                    // The retry's fetchResultSet may already have pushed its set through
                    // openResultSet, so the set is pushed only when absent.
                    if (!this.resultStack.contains(args[0])) {
                        this.resultStack.push(args[0]);
                    }
                } else {
                    this.resultStack.push(DriverSupport.factory.newCursor(this, this.rowSet, new EmptyRowBuffer()));
                }
            } finally {
                // Status 0 marks the result as opened even when building failed, so getResultSet
                // does not build it twice.
                this.resultStatus = 0;
            }

            BaseResultSet resultSet = (BaseResultSet)this.resultStack.peek();
            resultSet.setMaxFieldSize(this.maxFieldSize);
            if (resultSet.getConcurrency() != this.resultSetConcurrency) {
                this.warnings.addWarningCode(6047);
            }

            if (resultSet.getType() != this.resultSetType) {
                this.warnings.addWarningCode(6046);
            }

        }
    }

    /**
     * Stacks layers over the server cursor in a fixed order. A FilterCursor comes first when
     * filterSpec is non-empty, then a temp-file buffer under a PagedRowSet when sortSpec is
     * non-empty. A row cache follows for phase 2, or a KeyLookupRowSet for phases 4 and 5, and an
     * UpdatableCursor goes on top for modes 3 and 4. An EmptyRowBuffer is returned bare. The type
     * checks read the original cursor, not the wrapped one.
     */
    private final AbstractScrollCursor wrapResultSource(AbstractScrollCursor cursor) throws SQLException {
        AbstractScrollCursor wrapped = cursor;
        if (wrapped instanceof EmptyRowBuffer) {
            return wrapped;
        } else {
            BufferedCursor bufferedSource = null;
            if (this.filterSpec != null && !this.filterSpec.isEmpty()) {
                FilterCursor filterCursor = new FilterCursor();
                filterCursor.setContext(this.implStatement);
                filterCursor.setSource(wrapped);
                filterCursor.setMetadata(this.rowSet);
                filterCursor.setFilter(this.filterSpec);
                wrapped = filterCursor;
            }

            if (this.sortSpec != null && !this.sortSpec.isEmpty()) {
                bufferedSource = new TempFileScratchSpaceBuffer(this.connection);
                bufferedSource.setContext(this.implStatement);
                bufferedSource.setSource(wrapped);
                bufferedSource.setMetadata(this.rowSet);
                PagedRowSet orderingCursor = new PagedRowSet(this.connection);
                orderingCursor.setContext(this.implStatement);
                orderingCursor.setSource(bufferedSource);
                orderingCursor.setMetadata(this.rowSet);
                orderingCursor.setKeyOrder(this.sortSpec);
                wrapped = orderingCursor;
            }

            // A sensitive request over a cursor that is not scroll-sensitive drops to phase 2
            // buffering with warning 6046. An insensitive request over a forward-only cursor is
            // buffered the same way, without a warning.
            if (this.cachePhase == 6 && cursor.getType() != ResultSet.TYPE_SCROLL_SENSITIVE) {
                this.warnings.addWarningCode(6046);
                this.cachePhase = 2;
            }

            if (this.cachePhase == 3 && cursor.getType() == ResultSet.TYPE_FORWARD_ONLY) {
                this.cachePhase = 2;
            }

            int cacheSize;
            if (this.cachePhase == 2) {
                // A sort already buffers the rows, so no second buffer is added.
                if (bufferedSource == null) {
                    // insensitiveResultSetBufferSize must hold an integer. A negative value keeps
                    // all rows in memory; otherwise the value sizes the TempFileScratchSpaceBuffer.
                    cacheSize = Integer.parseInt(this.connection.connectionProperties.getProperty("insensitiveResultSetBufferSize"));
                    if (cacheSize < 0) {
                        bufferedSource = new FileBackedRowSet();
                    } else {
                        bufferedSource = new TempFileScratchSpaceBuffer(cacheSize, this.connection);
                    }

                    bufferedSource.setContext(this.implStatement);
                    bufferedSource.setSource(wrapped);
                    bufferedSource.setMetadata(this.rowSet);
                    wrapped = bufferedSource;
                }
            } else if (this.cachePhase == 4 || this.cachePhase == 5) {
                // Phase 4 passes 1 as the last argument, and phase 5 passes the count from
                // rowSet.getColumnCount(0).
                KeyLookupRowSet keyCorrelator = new KeyLookupRowSet(this.connection, this.tableName, this.tableColumns, this.implStatement.getRowIdColumn(), this.cachePhase == 4 ? 1 : this.rowSet.getColumnCount(0));
                keyCorrelator.setContext(this.implStatement);
                keyCorrelator.setSource(wrapped);
                keyCorrelator.setMetadata(this.rowSet);
                wrapped = keyCorrelator;
            }

            if (this.cursorMode == 3 || this.cursorMode == 4) {
                UpdatableCursor updateHandler = new UpdatableCursor(this.connection, this.identifierName, this.rowSet, this.connection.getMetaData().getIdentifierQuoteString());
                updateHandler.setContext(this.implStatement);
                updateHandler.setSource(wrapped);
                wrapped = updateHandler;
            }

            // Whichever buffer was created, for sorting or for scrolling, takes its fetch size
            // from the connection's maximum long data cache size, or from maxFieldSize when that
            // is 0.
            if (bufferedSource != null) {
                cacheSize = this.connection.implConnection.getMaxLongDataFieldCacheSize();
                bufferedSource.setFetchSize(cacheSize != 0 ? cacheSize : this.maxFieldSize);
            }

            return wrapped;
        }
    }

    /**
     * Fills rowSet for the current result. An existing rowSet is kept when resultKind is non-zero
     * or the parameters' bind mode is 1, and it is re-described only for non-zero kinds not backed
     * by a source. Otherwise the columns are described anew and the columns appended by the
     * select-list rewrite are hidden.
     */
    protected final void advanceRowSet() throws SQLException {
        if (this.rowSet != null && (this.resultKind != 0 || this.implStatement.parameters.getBindMode() == 1)) {
            if (this.resultKind != 0 && !this.hasResultSource()) {
                this.rowSet = this.implStatement.describeColumns(this.rowSet);
            }
        } else {
            this.rowSet = this.implStatement.describeColumns((ColumnDescriptorList)null);
            if (this.rowSet != null) {
                // Mode 3 and phase 5 hide from index getColumnCount(0). Mode 4 hides the
                // columnCount appended columns at the end: with getColumnCount(1) of 5 and
                // columnCount 2, hiding starts at column 4. With columnCount 0,
                // setHiddenColumns(1, false) is called instead.
                if (this.cursorMode != 3 && this.cachePhase != 5) {
                    if (this.cursorMode == 4) {
                        if (this.columnCount == 0) {
                            this.rowSet.setHiddenColumns(1, false);
                        } else {
                            this.rowSet.setHiddenColumns(this.rowSet.getColumnCount(1) - this.columnCount + 1, true);
                        }
                    }
                } else {
                    this.rowSet.setHiddenColumns(this.rowSet.getColumnCount(0), true);
                }
            }
        }

    }

    /**
     * Same setup as execute, then executeUpdateCore returns the count.
     */
    public int executeUpdate(String sql) throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement != null && this.connection.implConnection != null) {
                this.setState(1);
                this.checkSql(sql);
                this.bindSql(sql);
                return this.executeUpdateCore();
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    /**
     * Returns the first update count. Result sets before it are skipped with warning 6083; if only
     * result sets came, the call fails with 6013, and with no results at all the count is 0. A -1
     * count also becomes 0. Example: SQL yielding a result set and then a count of 5 returns 5
     * with warning 6083. The local updateCount hides the field, so the cache for getUpdateCount is
     * untouched. Errors pass through handleError but are never retried here.
     */
    protected int executeUpdateCore() throws SQLException {
        int updateCount = -1;
        boolean sawResultSet = false;
        this.clearBatchQueue();

        try {
            this.executeCore();
        } catch (SQLException e) {
            this.handleError(e);
            throw e;
        }

        // skip results that are neither an update count nor the end of results
        while(this.resultStatus != 3 && this.resultStatus != 1) {
            sawResultSet = true;
            this.warnings.addWarningCode(6083);
            this.fetchNextResult();
        }

        if (this.resultStatus == 3) {
            updateCount = this.getCurrentUpdateCount();
        } else if (sawResultSet) {
            throw this.errors.createException(6013);
        }

        if (updateCount == -1) {
            updateCount = 0;
        }

        return updateCount;
    }

    /**
     * The state check comes before the open check, so a closed or never-executed statement returns
     * -1 instead of failing. With a count pending, the first call reads it from the ImplStatement.
     * Later calls return the cached value until applyResultAction resets it to -2.
     */
    public int getUpdateCount() throws SQLException {
        synchronized(this.lock) {
            if (this.state != 3) {
                return -1;
            } else if (this.implStatement != null && this.connection.implConnection != null) {
                switch(this.resultStatus) {
                case 0:
                case 1:
                case 2:
                    this.updateCount = -1;
                    break;
                case 3:
                    if (this.updateCount == -2) {
                        this.updateCount = this.getCurrentUpdateCount();
                    }
                }

                return this.updateCount;
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    /**
     * Reads the count only for status 3; every other status gives -1.
     */
    private final int getCurrentUpdateCount() throws SQLException {
        int currentUpdateCount = -1;
        switch(this.resultStatus) {
        case 1:
        case 2:
            currentUpdateCount = -1;
            break;
        case 3:
            currentUpdateCount = this.implStatement.getUpdateCount();
        }

        return currentUpdateCount;
    }

    /**
     * Runs the queued entries. setState(1) closes earlier results first, and an empty or missing
     * batch returns an empty array without a request. The native path binds the whole batch and
     * reads getBatchCounts; otherwise executeBatchSql runs the batch combined or entry by entry.
     * An SQLException that is not already a BatchUpdateException is wrapped in a
     * ChainedBatchUpdateException with no counts. The finally block empties the batch on every
     * path, including the early return.
     */
    public int[] executeBatch() throws SQLException {
        int[] counts;
        synchronized(this.lock) {
            try {
                if (this.implStatement != null && this.connection.implConnection != null) {
                    this.setState(1);
                    if (this.batch == null || this.batch.size() == 0) {
                        return new int[0];
                    }

                    if (this.implStatement.supportsBatch() && !this.useSerialBatch()) {
                        this.implStatement.setQuery(this.batch);
                        this.batching = true;

                        try {
                            this.executeCore();
                        } catch (SQLException e) {
                            this.batching = false;
                            this.handleError(e);
                            throw e;
                        }

                        counts = this.implStatement.getBatchCounts();
                    } else {
                        counts = this.executeBatchSql((UtilVectorUnsynced)null);
                    }
                } else {
                    throw this.errors.createException(6009);
                }
            } catch (SQLException e) {
                if (e instanceof BatchUpdateException) {
                    throw e;
                }

                throw new ChainedBatchUpdateException(e, new int[0]);
            } finally {
                this.clearBatchQueue();
            }
        }

        // A null count array from the ImplStatement is reported as 6090 inside a
        // ChainedBatchUpdateException.
        if (counts == null) {
            throw new ChainedBatchUpdateException(this.errors.createException(6090), new int[0]);
        }

        return counts;
    }

    /**
     * A connection with native batch support never runs serially. Otherwise entries run serially
     * when BaseResultSet lacks batch update support, or when batchPerformanceWorkaround equals
     * false in any case; a missing property keeps the native path.
     */
    protected boolean useSerialBatch() {
        boolean serial = false;
        if (this.connection.supportsNativeBatch()) {
            serial = false;
        } else if (!BaseResultSet.supportsBatchUpdates()) {
            serial = true;
        } else {
            String perfWorkaround = this.connection.connectionProperties.getProperty("batchPerformanceWorkaround");
            if (perfWorkaround != null && perfWorkaround.equalsIgnoreCase("false")) {
                serial = true;
            } else {
                serial = false;
            }
        }

        return serial;
    }

    /**
     * supportsCombinedBatch, given columnIndexes, chooses one combined request or one request per
     * entry; executeBatch passes null.
     */
    protected int[] executeBatchSql(UtilVectorUnsynced columnIndexes) throws SQLException {
        return this.implStatement.supportsCombinedBatch(columnIndexes) ? this.executeBatchCombined() : this.executeBatchEach();
    }

    /**
     * Counts per entry: status 0 gives -2 (SUCCESS_NO_INFO), 1 gives 0, and 3 gives the update
     * count; a result set throws 6053. On failure the ChainedBatchUpdateException holds the counts of the
     * entries before the failing one; a failure on the third entry yields two counts.
     */
    protected int[] executeBatchEach() throws SQLException {
        int batchLength = this.batch.size();
        int[] counts = new int[batchLength];
        int i = 0;

        try {
            for(; i < batchLength; ++i) {
                // next moves the batch to its next entry, which setQuery then binds; setState(1)
                // closes the previous entry's results.
                this.batch.next();
                this.implStatement.setQuery(this.batch);
                this.setState(1);

                try {
                    this.executeCore();
                } catch (SQLException e) {
                    this.handleError(e);
                    throw e;
                }

                switch(this.resultStatus) {
                case 0:
                    counts[i] = -2;
                    break;
                case 1:
                    counts[i] = 0;
                    break;
                case 2:
                    throw this.errors.createException(6053);
                case 3:
                    counts[i] = this.implStatement.getUpdateCount();
                }
            }

            return counts;
        } catch (SQLException e) {
            int[] update = new int[i];

            for(int j = 0; j < i; ++j) {
                update[j] = counts[j];
            }

            throw new ChainedBatchUpdateException(e, update);
        }
    }

    /**
     * Joins every entry with the ImplStatement's batch separator and runs the text as a single
     * query. The query gets its own new escape extension and a cursor type derived from the whole
     * text. collectBatchCounts then maps the results back to entries.
     */
    protected int[] executeBatchCombined() throws SQLException {
        int batchLength = this.batch.size();
        if (batchLength == 0) {
            return new int[0];
        } else {
            StringBuffer sql = new StringBuffer();

            for(int i = 0; i < batchLength; ++i) {
                this.batch.next();
                if (i != 0) {
                    sql.append(this.implStatement.getBatchSeparator());
                }

                sql.append(this.batch.getSql());
            }

            String sqlString = sql.toString();
            this.setState(1);
            SqlQuery query = new SqlQuery(sqlString, this.implStatement.getCursorType(sqlString), this.connection.implConnection.parseFlags, this.connection.implConnection.parseOptions, this.connection.createExtension(), this.errors);
            this.implStatement.setQuery(query);

            try {
                this.executeCore();
            } catch (SQLException e) {
                this.handleError(e);
                throw e;
            }

            return this.collectBatchCounts(batchLength);
        }
    }

    /**
     * Walks the results until status 1. Each update count fills the next slot in order, and a
     * result set fails with 6053. Status 3 falls through to default, so the next result is always
     * fetched. If the server returns more counts than entries, the mapping is unknown and every
     * slot becomes -2 (SUCCESS_NO_INFO); fewer counts leave the remaining slots at 0. Example: two
     * entries with three counts give [-2, -2].
     */
    protected final int[] collectBatchCounts(int batchLength) throws ChainedBatchUpdateException {
        int[] updateCounts = new int[batchLength];
        int index = 0;
        boolean empty = false;

        label49:
        while(true) {
            while(true) {
                if (this.resultStatus == 1) {
                    break label49;
                }

                try {
                    switch(this.resultStatus) {
                    case 2:
                        throw this.errors.createException(6053);
                    case 3:
                        if (index < batchLength) {
                            updateCounts[index++] = this.implStatement.getUpdateCount();
                        } else {
                            empty = true;
                        }
                    default:
                        this.resultStatus = this.implStatement.nextResult();
                    }
                } catch (SQLException e) {
                    throw new ChainedBatchUpdateException(e, new int[0]);
                }
            }
        }

        if (empty) {
            for(int i = 0; i < batchLength; ++i) {
                updateCounts[i] = -2;
            }
        }

        return updateCounts;
    }

    /**
     * Closes all current results (CLOSE_ALL_RESULTS) before advancing.
     */
    public boolean getMoreResults() throws SQLException {
        return this.getMoreResults(3);
    }

    /**
     * The batch query is created without an escape processor; one is attached once any entry
     * contains '{'. Each entry keeps the cursor type the ImplStatement derives from its own text.
     */
    public void addBatch(String sql) throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement == null || this.connection.implConnection == null) {
                throw this.errors.createException(6009);
            }

            if (this.batch == null) {
                this.batch = new SqlQuery(this.connection.implConnection.parseFlags, this.connection.implConnection.parseOptions, (EscapeProcessor)null, this.errors);
            }

            EscapeProcessor handler = this.resolveEscapes(sql);
            if (handler != null) {
                this.batch.setEscapeProcessor(handler);
            }

            this.batch.add(sql, this.implStatement.getCursorType(sql));
        }
    }

    public void clearBatch() throws SQLException {
        synchronized(this.lock) {
            if (this.implStatement == null || this.connection.implConnection == null) {
                throw this.errors.createException(6009);
            }

            this.clearBatchQueue();
        }
    }

    /**
     * Empties the queue but keeps the SqlQuery for later addBatch calls.
     */
    void clearBatchQueue() throws SQLException {
        if (this.batch != null) {
            this.batch.clear();
        }

    }

    /**
     * Not synchronized on lock, so it can run while another thread executes. An error whose
     * message is exactly SOCKETTIMEOUT becomes 6107 with 08S01.
     */
    public void cancel() throws SQLException {
        if (this.connection != null && this.connection.implConnection != null) {
            if (!this.connection.implConnection.supportsCancel()) {
                throw this.connection.exceptionFactory.createException(6003, new String[]{"Statement.cancel"});
            } else {
                try {
                    this.tryCancel(0);
                } catch (SQLException e) {
                    SQLException rethrow = e;
                    if (e.getMessage().compareTo("SOCKETTIMEOUT") == 0) {
                        rethrow = this.errors.createException(6107, "08S01");
                    }

                    throw rethrow;
                }

            }
        } else {
            throw this.errors.createException(6009);
        }
    }

    /**
     * Only one cancel runs at a time; a concurrent call returns false at once. During execution,
     * the ImplStatement cancels the request with the given cause: 0 from cancel, 1 from a socket
     * timeout. An explicit cancel between executions drains every pending result under lock when
     * cancelBehavior is "1". The flag is cleared in finally, so a failed cancel does not block
     * later ones.
     */
    private final boolean tryCancel(int cause) throws SQLException {
        synchronized(this.cancelLock) {
            if (this.cancelling) {
                return false;
            }

            this.cancelling = true;
        }

        boolean canceled = false;
        try {
            if (this.state != 4 && this.connection.implConnection != null) {
                if (this.executionPhase == 2) {
                    canceled = this.implStatement.cancel(cause);
                } else if (cause == 0) {
                    String cancelBehavior = this.connection.connectionProperties.getProperty("cancelBehavior");
                    if (cancelBehavior != null && cancelBehavior.equals("1")) {
                        synchronized(this.lock) {
                            // drain all pending results
                            while(this.getMoreResults() || this.getUpdateCount() != -1) {
                            }
                        }
                    }
                }
            }
        } finally {
            synchronized(this.cancelLock) {
                this.cancelling = false;
            }
        }

        return canceled;
    }

    /**
     * Created with the statement's result set type and concurrency. The current fetch size, field
     * size and row limit are copied so the new ImplStatement matches this object's settings.
     */
    private final void initImplStatement() throws SQLException {
        this.implStatement = this.connection.implConnection.createImplStatement(this.resultSetType, this.resultSetConcurrency);
        this.implStatement.init(this.connection.implConnection, this.warnings);
        this.implStatement.setFetchSize(this.fetchSize);
        this.implStatement.setMaxFieldSize(this.maxFieldSize);
        this.implStatement.setMaxRows(this.maxRows);
    }

    /**
     * Creates the escape processor once, on the first SQL containing '{' (character 123). Until
     * then the field stays null and null is returned. An existing processor is reset and pointed
     * at the ImplStatement on every call, including calls for SQL without escapes.
     */
    private final EscapeProcessor resolveEscapes(String sql) throws SQLException {
        if (this.escapeHandler == null && sql.indexOf(123) != -1) {
            this.escapeHandler = this.connection.createExtension();
            if (this.escapeHandler != null) {
                this.escapeHandler.setWarnings(this.warnings);
                this.escapeHandler.setErrors(this.errors);
            }

            this.implStatement.setEscapeProcessor(this.escapeHandler);
        }

        if (this.escapeHandler != null) {
            this.escapeHandler.reset();
            this.escapeHandler.setStatement(this.implStatement);
        }

        return this.escapeHandler;
    }

    /**
     * Source-backed kinds build their cursor from resultSource. Otherwise the cursor for the
     * current result id comes from the ImplStatement's cursor cache, or is created when the cache
     * has none; a cached cursor is stored again with putCursor.
     */
    public final AbstractScrollCursor getResultSource() throws SQLException {
        AbstractScrollCursor target = null;
        if (this.hasResultSource()) {
            target = this.createResultSource();
        } else {
            ImplStatement implStmt = this.implStatement;
            int resultId = implStmt.getResultId();
            target = implStmt.cursorCache.get(resultId);
            if (target == null) {
                target = implStmt.createCursor(resultId);
            } else {
                implStmt.putCursor(resultId, target);
            }
        }

        if (target != null) {
            target.setContext(this.implStatement);
        }

        return target;
    }

    /**
     * A statement serving a metadata result kind exists for that one result and closes itself when
     * the set is removed, as does one set to closeOnCompletion once the application closed its last
     * set; close errors are ignored.
     */
    protected final void removeResultSet(BaseResultSet resultSet) {
        this.resultStack.removeElement(resultSet);
        if (this.resultKind != 0 || (this.closeOnCompletion && this.resultStack.empty() && !this.releasingResults)) {
            try {
                this.close();
            } catch (SQLException e) {
            }
        }

    }

    /**
     * resultSource holds a cursor for kinds 2, 15, 23 and 24, a ColumnMetaDataList for 3, a
     * RowArray for 4 and a RowList for 22. Kinds 17, 19, 20 and 21 have no source and yield an
     * empty cursor.
     */
    private final AbstractScrollCursor createResultSource() throws SQLException {
        AbstractScrollCursor target = null;
        switch(this.resultKind) {
        case 2:
        case 15:
        case 23:
        case 24:
        // Kind 25 is cast from resultSource like the other cursor kinds.
        case 25:
            target = (AbstractScrollCursor)this.resultSource;
            break;
        case 3:
            target = new ColumnMetaDataCursor((ColumnMetaDataList)this.resultSource);
            break;
        case 4:
            target = new ArrayCursor((RowArray)this.resultSource);
            break;
        case 17:
        case 19:
        case 20:
        case 21:
            target = new EmptyRowBuffer();
            break;
        case 22:
            target = new ListCursor((RowList)this.resultSource);
        }

        target.setContext(this.implStatement);
        return target;
    }

    /**
     * Kinds 17 and 19 to 21 count as sourced without a resultSource, matching the empty cursor
     * createResultSource gives them.
     */
    private final boolean hasResultSource() {
        return this.resultSource != null || this.resultKind == 17 || this.resultKind == 19 || this.resultKind == 20 || this.resultKind == 21;
    }

    /**
     * Returns false unless the statement has executed. action follows the Statement constants for
     * the current set before moving on. keepRows records that another result follows, so
     * setState(2) later passes it to applyResultAction.
     */
    public boolean getMoreResults(int action) throws SQLException {
        synchronized(this.lock) {
            if (this.state != 3) {
                return false;
            } else if (this.implStatement != null && this.connection.implConnection != null) {
                this.applyResultAction(action, true);
                this.rowSet = null;
                boolean next = this.fetchNextResult();
                if (this.resultStatus != 1) {
                    this.keepRows = true;
                }

                return next;
            } else {
                throw this.errors.createException(6009);
            }
        }
    }

    /**
     * Works only after an execution with generateKeys still set (6093 otherwise). Without key
     * metadata from the ImplStatement, an empty set with an empty column list is returned.
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        if (this.implStatement != null && this.connection.implConnection != null) {
            AbstractScrollCursor resultSource = null;
            if (!this.generateKeys) {
                throw this.errors.createException(6093, new String[]{"Statement.getGeneratedKeys"});
            } else {
                ColumnDescriptorList keysRowSet = this.implStatement.getGeneratedKeysMetadata();
                if (keysRowSet != null) {
                    resultSource = this.implStatement.getGeneratedKeysCursor();
                } else {
                    keysRowSet = new ColumnDescriptorList();
                    resultSource = new EmptyRowBuffer();
                }

                BaseResultSet resultSet = null;
                if (resultSource != null) {
                    resultSet = new BaseResultSet(this, keysRowSet, resultSource);
                }

                if (resultSet == null) {
                    throw this.errors.createException(6093);
                } else {
                    return resultSet;
                }
            }
        } else {
            throw this.errors.createException(6009);
        }
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        if (this.implStatement == null || this.connection.implConnection == null) {
            throw this.errors.createException(6009);
        } else if (autoGeneratedKeys == 2) {
            return this.executeUpdate(sql);
        } else {
            if (autoGeneratedKeys != 1) {
                throw this.errors.createException(6069, new String[]{"Statement.executeUpdate"});
            } else if (this.connection.getMetaData().supportsGetGeneratedKeys()) {
                synchronized(this.lock) {
                    this.setState(1);
                    this.generateKeys = true;
                    this.checkSql(sql);
                    this.bindSql(sql);
                    return this.executeUpdateCore();
                }
            } else {
                throw this.errors.createException(6003, new String[]{"Statement.executeUpdate"});
            }
        }
    }

    /**
     * Accepted only when bit 1 of connection.workarounds is set, the metadata reports generated
     * key support and exactly one index is given (6118 otherwise). Only the count is checked
     * before the call proceeds as RETURN_GENERATED_KEYS.
     */
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        if (this.implStatement != null && this.connection.implConnection != null) {
            if (this.connection.getMetaData().supportsGetGeneratedKeys()) {
                int workarounds = this.connection.workarounds;
                if ((workarounds & 1) <= 0) {
                    throw this.errors.createException(6003, new String[]{"Statement.executeUpdate(String, int[])"});
                } else if (columnIndexes == null) {
                    throw this.errors.createException(6069, new String[]{"Statement.executeUpdate(String, int[])"});
                } else if (columnIndexes.length != 1) {
                    throw this.errors.createException(6118, new String[]{"indexes"});
                } else {
                    return this.executeUpdate(sql, 1);
                }
            } else {
                throw this.errors.createException(6003, new String[]{"Statement.executeUpdate(String, int[])"});
            }
        } else {
            throw this.errors.createException(6009);
        }
    }

    /**
     * Same rules as the int[] variant, applied to column names.
     */
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        if (this.implStatement != null && this.connection.implConnection != null) {
            if (this.connection.getMetaData().supportsGetGeneratedKeys()) {
                int workarounds = this.connection.workarounds;
                if ((workarounds & 1) <= 0) {
                    throw this.errors.createException(6003, new String[]{"Statement.executeUpdate(String, String[])"});
                } else if (columnNames == null) {
                    throw this.errors.createException(6069, new String[]{"Statement.executeUpdate(String, String[])"});
                } else if (columnNames.length != 1) {
                    throw this.errors.createException(6118, new String[]{"names"});
                } else {
                    return this.executeUpdate(sql, 1);
                }
            } else {
                throw this.errors.createException(6003, new String[]{"Statement.executeUpdate(String, String[])"});
            }
        } else {
            throw this.errors.createException(6009);
        }
    }

    /**
     * Same flow as executeUpdate(String, int), but returns whether the first result is a result
     * set.
     */
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        if (this.implStatement == null || this.connection.implConnection == null) {
            throw this.errors.createException(6009);
        } else if (autoGeneratedKeys == 2) {
            return this.execute(sql);
        } else {
            if (autoGeneratedKeys != 1) {
                throw this.errors.createException(6069, new String[]{"Statement.execute"});
            } else if (this.connection.getMetaData().supportsGetGeneratedKeys()) {
                synchronized(this.lock) {
                    this.setState(1);
                    this.generateKeys = true;
                    this.checkSql(sql);
                    this.bindSql(sql);
                    return this.executeAndCheckRows();
                }
            } else {
                throw this.errors.createException(6003, new String[]{"Statement.execute"});
            }
        }
    }

    /**
     * Same workaround and single-index rule as executeUpdate(String, int[]).
     */
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        if (this.implStatement != null && this.connection.implConnection != null) {
            if (this.connection.getMetaData().supportsGetGeneratedKeys()) {
                int workarounds = this.connection.workarounds;
                if ((workarounds & 1) <= 0) {
                    throw this.errors.createException(6003, new String[]{"Statement.execute(String, int[])"});
                } else if (columnIndexes == null) {
                    throw this.errors.createException(6069, new String[]{"Statement.execute(String, int[])"});
                } else if (columnIndexes.length != 1) {
                    throw this.errors.createException(6118, new String[]{"indexes"});
                } else {
                    return this.execute(sql, 1);
                }
            } else {
                throw this.errors.createException(6003, new String[]{"Statement.execute(String, int[])"});
            }
        } else {
            throw this.errors.createException(6009);
        }
    }

    /**
     * Same workaround and single-name rule as executeUpdate(String, String[]).
     */
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        if (this.implStatement != null && this.connection.implConnection != null) {
            if (this.connection.getMetaData().supportsGetGeneratedKeys()) {
                int workarounds = this.connection.workarounds;
                if ((workarounds & 1) <= 0) {
                    throw this.errors.createException(6003, new String[]{"Statement.execute(String, String[])"});
                } else if (columnNames == null) {
                    throw this.errors.createException(6069, new String[]{"Statement.execute(String, String[])"});
                } else if (columnNames.length != 1) {
                    throw this.errors.createException(6118, new String[]{"names"});
                } else {
                    return this.execute(sql, 1);
                }
            } else {
                throw this.errors.createException(6003, new String[]{"Statement.execute(String, String[])"});
            }
        } else {
            throw this.errors.createException(6009);
        }
    }

    /**
     * Holdability is the connection's; the holdability given at construction is not stored.
     */
    public int getResultSetHoldability() throws SQLException {
        return this.connection.getHoldability();
    }

    /**
     * Closed also covers a connection whose implConnection reports resultType 1, the same test
     * setQueryTimeout and setPoolable use.
     */
    public boolean isClosed() throws SQLException {
        return this.state == 4 || this.implStatement == null || this.connection.implConnection == null || this.connection.implConnection.resultType == 1;
    }

    public void setPoolable(boolean poolable) throws SQLException {
        if (this.implStatement != null && this.connection.implConnection != null && this.connection.implConnection.resultType != 1) {
        } else {
            throw this.errors.createException(6009);
        }
    }

    /**
     * Always false for an open statement.
     */
    public boolean isPoolable() throws SQLException {
        if (this.implStatement != null && this.connection.implConnection != null && this.connection.implConnection.resultType != 1) {
            return false;
        } else {
            throw this.errors.createException(6009);
        }
    }

    public void clearDirty() {
        this.dirty = false;
    }

    /**
     * The statement then closes itself when the last of its result sets is closed.
     */
    public void closeOnCompletion() throws SQLException {
        if (this.isClosed()) {
            throw this.errors.createException(6009);
        }
        this.closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() throws SQLException {
        if (this.isClosed()) {
            throw this.errors.createException(6009);
        }
        return this.closeOnCompletion;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperHelper.isInstance(iface, this);
    }

    /**
     * Throws an SQLException naming the class when this object cannot be cast to iface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object retVal = WrapperHelper.castOrNull(iface, this);
        if (retVal == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return iface.cast(retVal);
    }

    private String exString;

    /**
     * Built on the first call and cached, so later calls return the same string.
     */
    public String describe() {
        if (null == this.exString) {
            this.exString = "EX" + this.toString();
        }

        return this.exString;
    }
}
