/*
 * Drives a remote service through a per-statement StatementImpl context on behalf of the
 * framework's ImplStatement. It executes SQL text or framework statement types mapped to native
 * codes, binds parameters and result columns, and pages rows back to the framework cursor. A
 * typical order is prepareExecute (or execute or executeBatch), then describeColumns, then
 * repeated nextRow and getCursorValue calls, with getNextResultType and prepareFetch stepping
 * between results. Columns are bound lazily on the first nextRow and parameters once per SQL text;
 * both are released when the SQL changes or results run out. Server warnings gather in one
 * WarningHolder and are pushed to the framework error handler after each service call.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.AbstractScrollCursor;
import com.talbemex.jdbc.oabase.ColumnDescriptorList;
import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.oabase.ImplStatement;
import com.talbemex.jdbc.oabase.EmptyRowBuffer;
import com.talbemex.jdbc.oabase.ObjectSource;
import com.talbemex.jdbc.oabase.ParamRecord;
import com.talbemex.jdbc.oabase.StatementEvent;
import com.talbemex.jdbc.oabase.TypedValue;
import com.talbemex.jdbc.openaccess.columns.AbstractColumn;
import com.talbemex.jdbc.openaccess.columns.BinaryColumn;
import com.talbemex.jdbc.openaccess.columns.BinaryColumn2;
import com.talbemex.jdbc.openaccess.columns.BinaryStreamAccessor;
import com.talbemex.jdbc.openaccess.columns.BlobColumn;
import com.talbemex.jdbc.openaccess.columns.BooleanColumn;
import com.talbemex.jdbc.openaccess.columns.CharacterStreamAccessor;
import com.talbemex.jdbc.openaccess.columns.ClobColumn;
import com.talbemex.jdbc.openaccess.columns.ColumnGroup;
import com.talbemex.jdbc.openaccess.columns.ColumnInfo;
import com.talbemex.jdbc.openaccess.columns.DateAccessor;
import com.talbemex.jdbc.openaccess.columns.DateTimeColumn;
import com.talbemex.jdbc.openaccess.columns.DecimalAccessor;
import com.talbemex.jdbc.openaccess.columns.DoubleAccessor;
import com.talbemex.jdbc.openaccess.columns.FloatAccessor;
import com.talbemex.jdbc.openaccess.columns.IntegerAccessor;
import com.talbemex.jdbc.openaccess.columns.NullAccessor;
import com.talbemex.jdbc.openaccess.columns.NumericColumn;
import com.talbemex.jdbc.openaccess.columns.StringColumn;
import com.talbemex.jdbc.openaccess.columns.StringColumn2;
import com.talbemex.jdbc.openaccess.columns.TimeAccessor;
import com.talbemex.jdbc.openaccess.columns.TypeMappedColumn;
import com.talbemex.jdbc.openaccess.parameters.AbstractParameter;
import com.talbemex.jdbc.openaccess.parameters.BinaryParameter;
import com.talbemex.jdbc.openaccess.parameters.BinaryStreamParameter;
import com.talbemex.jdbc.openaccess.parameters.BlobParameter;
import com.talbemex.jdbc.openaccess.parameters.BooleanParameter;
import com.talbemex.jdbc.openaccess.parameters.CharacterStreamParameter;
import com.talbemex.jdbc.openaccess.parameters.ClobParameter;
import com.talbemex.jdbc.openaccess.parameters.DateParameter;
import com.talbemex.jdbc.openaccess.parameters.DecimalParameter;
import com.talbemex.jdbc.openaccess.parameters.DoubleParameter;
import com.talbemex.jdbc.openaccess.parameters.FloatParameter;
import com.talbemex.jdbc.openaccess.parameters.IntegerParameter;
import com.talbemex.jdbc.openaccess.parameters.LongParameter;
import com.talbemex.jdbc.openaccess.parameters.ParameterSet;
import com.talbemex.jdbc.openaccess.parameters.StreamParameter;
import com.talbemex.jdbc.openaccess.parameters.StringParameter;
import com.talbemex.jdbc.openaccess.parameters.TimeParameter;
import com.talbemex.jdbc.openaccess.parameters.TimestampParameter;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.describe.DescribeParam;
import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.ServerError;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.util.ObjectVector;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;

final public class OpenAccessStatement extends ImplStatement {
	/**
	 * Owning connection; supplies the connection context, exception factory and statement-batch
	 * execution, and is set to null by close.
	 */
	private OpenAccessImplConnection conn;
	/**
	 * Per-statement service context built from the connection context; every exchange with the
	 * service goes through it.
	 */
	private StatementImpl statementContext;
	/**
	 * Collects warnings from each context call until flushWarnings hands them to the framework;
	 * reset clears it without forwarding anything.
	 */
	private WarningHolder warnings;
	/**
	 * Set once execute has run; prepareExecute then uses executeDescribedRange or
	 * executeCursorRange instead of executeRange for SQL statements.
	 */
	private boolean executed;
	/**
	 * Set by handleEvent and cleared after the next execute or described prepareExecute; while it
	 * is set, execute drops existing bindings first.
	 */
	private boolean sqlChanged;
	// binding state
	private boolean columnsBound;
	/**
	 * True from bindParameters until releaseParameters, so parameters are bound once per SQL text
	 * and reused across executions.
	 */
	private boolean parametersBound;
	// bound columns and parameters
	private ColumnGroup columns;
	/**
	 * Built by bindParameters; its input, output and scalar lists are what the context calls
	 * receive.
	 */
	private ParameterSet parameters;
	// statement variables
	private int rowsFetched;
	/**
	 * 1 while fetchRows may ask the service for more rows of the current result, 0 when it must
	 * stop; set from the cursor phase, then from the context's output status.
	 */
	private int fetchState;
	/**
	 * 1-based position of the current row inside the last block; getCursorValue reads at rowIndex
	 * - 1, and 0 means no current row.
	 */
	private int rowIndex;
	/**
	 * Rows received so far for the current result, compared against maxRows to cap fetching.
	 */
	private int totalRows;
	/**
	 * Set when the result cursor reports a non-terminal state; the next prepareExecute then
	 * releases the bound columns and clears it.
	 */
	private boolean resultsExhausted;
	/**
	 * Native code from mapStatementType; the value 999 makes getCursor return an EmptyRowBuffer,
	 * and an empty String[] DDA argument also sets it.
	 */
	private int nativeType;
	/**
	 * Per-request counts from the last batch; every other kind of execution resets it to null.
	 */
	private int[] batchCounts;
	/**
	 * Looked up once in the constructor; null when the connection reports no name or an empty one.
	 */
	private String rowIdColumn;
	/**
	 * Copy of the framework row limit taken in getCursor; 0 means no cap in computeFetchSize and
	 * fetchRows.
	 */
	private int maxRows;
	// options
	private boolean ddaEnabled;
	/**
	 * Tracks which phase of the result sequence is current; prepareExecute and executeBatch create
	 * a fresh one and reset sets it to null.
	 */
	private OpenAccessCursorState resultCursor;
	/**
	 * When true and no generated columns exist, a fetch asks for all remaining rows at once; it
	 * also gates fetchAhead.
	 */
	private boolean scrollable;
	/**
	 * When set, BIGINT parameters are bound as DECIMAL with scale 0 instead of as LongParameter.
	 */
	private boolean binaryAsStream;
	/**
	 * Passed to ColumnInfo only when columns come from the service's result metadata.
	 */
	private boolean describeOnly;
	/**
	 * Compared with a fixed threshold when mapping statement type 15.
	 */
	private int serverVersion;
	/**
	 * Once set, prepareFetch returns after settling any pending block.
	 */
	private boolean closed;
	/**
	 * True when openCursor has already requested the next block; the next fetchRows collects it
	 * with fetchCursor, and execute, prepareExecute, reset, close and prepareFetch discard it
	 * first.
	 */
	private boolean pendingReset;
	/**
	 * Needs both cursor support from the context and scrollable.
	 */
	private boolean fetchAhead;
	/**
	 * Passed to StringColumn for CHAR and NCHAR columns.
	 */
	private boolean lobPrefetch;
	/**
	 * Used as the parameter charset when no parameter metadata exists; empty when the server
	 * lookup fails.
	 */
	private String cursorName;
	/**
	 * Highest column index already bound for the current row by getCursorValue; nextRow resets it
	 * to 0.
	 */
	private int pendingIndex;
	/**
	 * Passed to the parameter ColumnInfo built from service metadata.
	 */
	private boolean ignoreCase;
	/**
	 * True unless the connection reports JDK 6 JDBC behavior; passed to the parameter ColumnInfo.
	 */
	private boolean cachedDescribe;

	/**
	 * Reads every option from the connection context once, so later changes to that context do not
	 * reach this statement.
	 */
	OpenAccessStatement(OpenAccessImplConnection conn) {
		this.conn = conn;
		statementContext = new StatementImpl(conn.conCtxt);
		warnings = new WarningHolder();
		scrollable = conn.conCtxt.isScrollable();
		binaryAsStream = conn.conCtxt.isStreaming();
		describeOnly = conn.conCtxt.isSecure();
		serverVersion = conn.conCtxt.getCommitMode();
		// The lookup passes the warnings holder to the connection, so it must run after the holder
		// is created.
		rowIdColumn = lookupRowIdColumn();
		fetchAhead = conn.conCtxt.isCursorsEnabled();
		fetchAhead &= scrollable;
		lobPrefetch = conn.conCtxt.isUpdatable();
		// These two calls report into the holder from WarningHolder.getInstance rather than the
		// statement's own; if either throws, the defaults are an empty cursor name and ddaEnabled
		// true.
		try {
			WarningHolder warnings = WarningHolder.getInstance();
			cursorName = conn.conCtxt.getServerName(warnings);
			ddaEnabled = conn.conCtxt.isActive(warnings);
		} catch (SQLException e) {
			cursorName = "";
			ddaEnabled = true;
		}
		ignoreCase = conn.conCtxt.isCompressed();
		// A connection without JDK 6 behavior gives cachedDescribe true.
		cachedDescribe = !conn.connection.usesJdbcBehaviorJdk6();
	}

	final OpenAccessImplConnection getConnection() {
		return this.conn;
	}

	//--- statement control

	@Override
	public void close() throws SQLException {
		// A block requested ahead must be discarded before the context is used for anything else.
		if (this.pendingReset) {
			this.statementContext.discardCursor(this.warnings);
			this.pendingReset = false;
		}

		this.statementContext.executeStatement(this.warnings);
		// Warnings have to be forwarded here, since the holder is set to null a few steps later.
		flushWarnings();

		// Accessors are closed before the references are dropped.
		if (columns != null) {
			columns.closeAll();
			columns = null;
		}
		parameters = null;
		batchCounts = null;
		warnings = null;

		conn = null;
		statementContext = null;
		this.closed = true;
	}

	// hands pending server warnings over to the framework
	private final void flushWarnings() {
		// Each warning in the chain becomes framework warning 6001 carrying the original message,
		// SQL state and error code; the holder is then cleared so the same warnings are not
		// forwarded twice.
		SQLWarning warning = warnings.getWarning();
		if (warning != null) {
			String[] args = new String[1];
			do {
				args[0] = warning.getMessage();
				super.errorHandler.addCodedWarning(6001, args,
						warning.getSQLState(), warning.getErrorCode());
				warning = warning.getNextWarning();
			} while (warning != null);
			warnings.clear();
		}
	}

	/**
	 * Returns an EmptyRowBuffer when nativeType is 999, else a cursor over this statement; maxRows
	 * is captured here, so a later setMaxRows only affects cursors obtained afterwards.
	 */
	@Override
	public AbstractScrollCursor getCursor() throws SQLException {
		if (nativeType == 999) {
			return new EmptyRowBuffer();
		}
		maxRows = super.maxRowLimit;
		return new OpenAccessLobFileHandler(this);
	}

	// executes again to move on to the next result
	private final void executeNext() throws SQLException {
		// Re-executes with the output scalars to obtain the next result, then restarts the block
		// counters; fetchState starts at 1 only when the cursor is in its first phase.
		statementContext.executeWithMetaData(parameters.getOutputScalars(),
				warnings);
		flushWarnings();
		rowsFetched = 0;
		rowIndex = 0;
		resultCursor.setState(statementContext.getResultSetFlag(),
				statementContext.getUpdateCount());
		if (resultCursor.isFirstPhase()) {
			fetchState = 1;
		} else {
			fetchState = 0;
		}
		// A non-terminal state marks results exhausted, so the next prepareExecute releases the
		// columns.
		if (!resultCursor.isTerminal()) {
			resultsExhausted = true;
		}
	}

	/**
	 * Steps to the following result for SQL statements (type 0) only; for other types and after
	 * close it just discards a pending block. Unlike executeNext, it releases the bound columns at
	 * once when the cursor is non-terminal and in its first phase, so they must be described again
	 * before the next nextRow.
	 */
	final void prepareFetch() throws SQLException {
		if (this.pendingReset) {
			statementContext.discardCursor(warnings);
			pendingReset = false;
		}
		if (this.closed) {
			return;
		}
		if (super.statementType != 0) {
			return;
		}
		statementContext.executeWithMetaData(parameters.getOutputScalars(),
				warnings);
		flushWarnings();
		resultCursor.setState(statementContext.getResultSetFlag(),
				statementContext.getUpdateCount());
		rowsFetched = 0;
		rowIndex = 0;
		if (resultCursor.isFirstPhase()) {
			fetchState = 1;
		} else {
			fetchState = 0;
		}
		if (!resultCursor.isTerminal()) {
			resultsExhausted = true;
			if (resultCursor.isFirstPhase()) {
				releaseColumns();
			}
		}
	}

	/**
	 * Advances the result cursor; on phase 104 the service is executed again through executeNext
	 * and the cursor advanced once more. Phases 100, 101, 102 and 103 become framework codes 3, 2,
	 * 0 and 1, and any other phase is an InternalError.
	 */
	@Override
	public int getNextResultType() throws SQLException {
		int phase = resultCursor.advance();
		if (phase == 104) {
			executeNext();
			phase = resultCursor.advance();
		}
		switch (phase) {
		case 100:
			return 3;
		case 101:
			return 2;
		case 102:
			return 0;
		case 103:
			return 1;
		default:
			throw new InternalError(getClass().getName() + " getNextResultType");
		}
	}

	/**
	 * Reports the code held by the result cursor, which was set from the context's update count.
	 */
	@Override
	public int getUpdateCount() throws SQLException {
		return resultCursor.getCode();
	}

	// maps the framework statement type to the service's native statement type
	private final int mapStatementType() {
		// Translates framework types 1 to 16 and 18 into native codes; type 17 and unknown types
		// fall to 999, which makes getCursor yield an empty buffer. Type 8 also yields 999 when
		// ddaEnabled is false, and type 15 yields 104 below the fixed serverVersion threshold,
		// else 118.
		switch (super.statementType) {
		case 1:
			return 103;
		case 2:
			return 107;
		case 3:
			return 116;
		case 4:
			return 106;
		case 5:
			return 101;
		case 6:
			return 102;
		case 7:
			return 110;
		case 8:
			if (!this.ddaEnabled) {
				return 999;
			}
			return 105;
		case 9:
			return 108;
		case 10:
			return 115;
		case 11:
			return 114;
		case 12:
			return 113;
		case 13:
			return 117;
		case 14:
			return 112;
		case 15:
			if (this.serverVersion < 84082688) {
				return 104;
			}
			return 118;
		case 16:
			return 109;
		case 18:
			return 111;
		default:
			return 999;
		}
	}

	/**
	 * Tells the context to release column bindings (kind 1) and closes the accessors; columns
	 * becomes null, and bindColumns throws until describeColumns rebuilds them.
	 */
	private final void releaseColumns() throws SQLException {
		if (columnsBound) {
			statementContext.releaseCursor(1, warnings);
			columns.closeAll();
			columns = null;
			columnsBound = false;
		}
	}

	/**
	 * The service-side release (kind 2) is sent only when scalar bindings were sent, matching the
	 * isScalarSeen test in bindParameters.
	 */
	private final void releaseParameters() throws SQLException {
		if (parametersBound) {
			if (parameters != null && parameters.isScalarSeen()) {
				statementContext.releaseCursor(2, warnings);
			}
			parameters = null;
			parametersBound = false;
		}
	}

	//--- bind/execute steps

	@Override
	protected void handleEvent(StatementEvent event) throws SQLException {
		// Every framework statement event marks the SQL as changed after the base handling has
		// run.
		super.handleEvent(event);
		this.sqlChanged = true;
	}

	/**
	 * Executes the current SQL text without parameters; with sqlChanged set, old bindings are
	 * released first, otherwise any bound columns or parameters raise an InternalError.
	 */
	@Override
	public void execute() throws SQLException {
		if (pendingReset) {
			statementContext.discardCursor(warnings);
			pendingReset = false;
		}
		batchCounts = null;
		// bindings are only removed for a new statement
		if (sqlChanged) {
			releaseColumns();
			releaseParameters();
		} else {
			if (columnsBound || parametersBound) {
				throw new InternalError("not expected: sqlChanged == "
						+ false +
						", columnsAreBound == " + columnsBound +
						", parametersAreBound == " + parametersBound);
			}
		}
		// Description is requested whenever the query's describe mode is non-zero.
		boolean needsDescribe = (super.query.getDescribeMode() != 0);
		statementContext.executeDescribed(super.query.getSql(), needsDescribe, warnings);
		flushWarnings();
		executed = true;
		sqlChanged = false;
	}

	/**
	 * Main execution path: settles a pending block, binds parameters once, pushes the current
	 * batch values, then picks a context call. Type 0 uses executeRange on the first run,
	 * executeDescribedRange after the SQL changed and executeCursorRange when re-running the same
	 * SQL; other types run executeScrollable with the native code. Afterwards a fresh result
	 * cursor starts at fetchState 1 with zero counters.
	 */
	@Override
	public void prepareExecute() throws SQLException {
		if (pendingReset) {
			statementContext.discardCursor(warnings);
			pendingReset = false;
		}
		batchCounts = null;
		// Columns of a result already marked exhausted are dropped before the new run.
		if (resultsExhausted) {
			releaseColumns();
			resultsExhausted = false;
		}
		// For type 0 nativeType keeps its previous value.
		if (super.statementType != 0) {
			nativeType = this.mapStatementType();
		}
		if (!parametersBound) {
			bindParameters();
			parametersBound = true;
		}
		// Values must be pushed after binding, because bindBatchParams reads the input and output
		// lists of the ParameterSet.
		bindBatchParams();
		if (super.statementType == 0) {
			if (!executed) {
				releaseColumns();
				statementContext.executeRange(super.query.getSql(),
						super.query.getResultSetOptions(),
						parameters.getInputScalars(),
						parameters.getOutputScalars(),
						warnings, conn.exceptionFactory);
			} else {
				if (sqlChanged) {
					releaseColumns();
					boolean needsDescribe = (super.query.getDescribeMode() != 0);
					statementContext.executeDescribedRange(
							super.query.getSql(), super.query.getResultSetOptions(), needsDescribe,
							parameters.getInputScalars(), parameters.getOutputScalars(),
							warnings);
					sqlChanged = false;
				} else {
					statementContext.executeCursorRange(super.query.getResultSetOptions(),
							parameters.getInputScalars(),
							parameters.getOutputScalars(),
							warnings);
				}
			}
		} else {
			statementContext.executeScrollable(nativeType,
					parameters.getInputScalars(),
					parameters.getOutputScalars(), warnings);
		}
		flushWarnings();
		resultCursor = new OpenAccessCursorState();
		resultCursor.setState(statementContext.getResultSetFlag(),
				statementContext.getUpdateCount());
		rowsFetched = 0;
		rowIndex = 0;
		totalRows = 0;
		fetchState = 1;
	}

	/**
	 * A statement batch sends each queued SQL text through the connection, while a parameter batch
	 * binds parameters once and sends all requests through the context. Any SQLException becomes a
	 * BatchUpdateException carrying the counts gathered so far, or an empty array, plus the next
	 * exception in the chain.
	 */
	@Override
	public void executeBatch() throws BatchUpdateException {
		try {
			batchCounts = null;
			if (super.query.isStatementBatch()) {
				// execute the batched statements as separate statements
				ObjectVector statements = new ObjectVector();
				// query.next is called before each getSql, so the texts are collected in batch
				// order.
				int count = super.query.getBatchCount();
				for (int i = 0; i < count; i++) {
					super.query.next();
					statements.push(super.query.getSql());
				}
				batchCounts = conn.executeBatch(statements, warnings);
			} else {
				if (!parametersBound) {
					bindParameters();
					parametersBound = true;
				}
				int requests = bindBatchParams();
				batchCounts = statementContext.executeBatch(requests,
						parameters.getInputScalars(), warnings);
			}
			flushWarnings();
			resultCursor = new OpenAccessCursorState();
			// The batch leaves a result cursor in state 0 with update count -1 and fetchState 1.
			resultCursor.setState(0, -1);
			rowsFetched = 0;
			rowIndex = 0;
			totalRows = 0;
			fetchState = 1;
		} catch (BatchUpdateException bue) {
			throw bue;
		}
		catch (SQLException e) {
			if (batchCounts == null) {
				batchCounts = new int[0];
			}
			BatchUpdateException be = new BatchUpdateException(e.getMessage(),
					e.getSQLState(),
					e.getErrorCode(), batchCounts);
			be.setNextException(e.getNextException());
			throw be;
		}
	}

	@Override
	public void reset() throws SQLException {
		// Clears counters, the result cursor and the row cap, but keeps bindings and the executed
		// flag; pending warnings are discarded without being forwarded.
		if (pendingReset) {
			statementContext.discardCursor(warnings);
			pendingReset = false;
		}
		batchCounts = null;
		resultCursor = null;
		warnings.clear();
		rowsFetched = 0;
		fetchState = 0;
		rowIndex = 0;
		totalRows = 0;
		maxRows = 0;
	}

	//--- column support

	private final AbstractColumn createColumn(ColumnInfo info,
			boolean asString,
			boolean asStream) throws SQLException {
		// Picks an accessor from the JDBC type: asString selects TypeMappedColumn for the integer
		// types, and asStream only matters for VARCHAR and NVARCHAR outside type 0. Unsupported
		// types raise error 7369.
		int sqlType = info.getDataType();

		// long character data is fetched in place up to 4096, else streamed
		if ((sqlType == Types.LONGVARCHAR || sqlType == Types.LONGNVARCHAR)) {
			// Example: maxFieldSize 2000 selects StringColumn2; maxFieldSize 0 with decimal digits
			// 10000 falls through to CharacterStreamAccessor.
			if (super.maxFieldSize > 0 && super.maxFieldSize <= 4096) {
				AbstractColumn column = new StringColumn2(this.statementContext, info, super.maxFieldSize);
				column.setSqlType(sqlType);
				return column;
			} else if (info.getDecimalDigits() <= 4096) {
				AbstractColumn column = new StringColumn2(this.statementContext, info, super.maxFieldSize);
				column.setSqlType(sqlType);
				return column;
			} else {
				AbstractColumn column = new CharacterStreamAccessor(
						this.statementContext, info);
				column.setSqlType(sqlType);
				return column;
			}
		}

		switch (sqlType) {
		case Types.NCHAR:
		case Types.CHAR:
			return new StringColumn(this.statementContext, info, super.maxFieldSize, this.lobPrefetch);
		case Types.NVARCHAR:
		case Types.VARCHAR:
			// SQL statements never stream VARCHAR; other statement types pass the asStream flag
			// on.
			if (super.statementType == 0) {
				return new StringColumn2(this.statementContext, info, super.maxFieldSize);
			}
			return new StringColumn2(this.statementContext, info, super.maxFieldSize, asStream);
		case Types.BIT:
			return new BooleanColumn(this.statementContext, info, super.maxFieldSize);
		case Types.TINYINT:
		case Types.INTEGER:
		case Types.SMALLINT: {
			AbstractColumn column;
			if (asString) {
				column = new TypeMappedColumn(this.statementContext, info, super.maxFieldSize);
			} else {
				column = new IntegerAccessor(this.statementContext, info, super.maxFieldSize);
			}
			if (sqlType != Types.INTEGER) {
				column.setSqlType(sqlType);
			}
			return column;
		}
		case Types.BIGINT:
			return new NumericColumn(this.statementContext, info, super.maxFieldSize);
		case Types.LONGVARBINARY:
			// Same 4096 threshold as the long character case; beyond it a BinaryStreamAccessor is
			// used without setting the type.
			if (super.maxFieldSize > 0 && super.maxFieldSize <= 4096) {
				AbstractColumn column = new BinaryColumn2(this.statementContext, info, super.maxFieldSize);
				column.setSqlType(Types.LONGVARBINARY);
				return column;
			} else if (info.getDecimalDigits() <= 4096) {
				AbstractColumn column = new BinaryColumn2(this.statementContext, info, super.maxFieldSize);
				column.setSqlType(Types.LONGVARBINARY);
				return column;
			} else {
				return new BinaryStreamAccessor(this.statementContext, info);
			}
		case Types.VARBINARY:
			return new BinaryColumn2(this.statementContext, info, super.maxFieldSize);
		case Types.BINARY:
			return new BinaryColumn(this.statementContext, info, super.maxFieldSize);
		case Types.NUMERIC:
		case Types.DECIMAL: {
			AbstractColumn accessor = new DecimalAccessor(this.statementContext, info, super.maxFieldSize);
			if (sqlType != Types.NUMERIC) {
				accessor.setSqlType(sqlType);
			}
			return accessor;
		}
		case Types.FLOAT:
		case Types.DOUBLE: {
			AbstractColumn accessor = new DoubleAccessor(this.statementContext, info, super.maxFieldSize);
			if (sqlType != Types.DOUBLE) {
				accessor.setSqlType(sqlType);
			}
			return accessor;
		}
		case Types.REAL:
			return new FloatAccessor(this.statementContext, info, super.maxFieldSize);
		case Types.DATE:
			return new DateAccessor(this.statementContext, info, super.maxFieldSize);
		case Types.TIME:
			return new TimeAccessor(this.statementContext, info, super.maxFieldSize);
		case Types.TIMESTAMP:
			return new DateTimeColumn(this.statementContext, info, super.maxFieldSize);
		case Types.BLOB:
			return new BlobColumn(this.statementContext, info, this.conn);
		case Types.CLOB:
		case Types.NCLOB:
			return new ClobColumn(this.statementContext, info, this.conn);
		default:
			throw ServerError.toSqlException(7369, this.conn.exceptionFactory);
		}
	}

	//--- parameter bindings

	// narrows the parameter type with the service's parameter metadata
	private final int adjustParamType(int sqlType,
			com.talbemex.jdbc.openaccess.parameters.ColumnInfo info) {
		// Only two refinements apply: REAL becomes FLOAT when the service describes FLOAT, and
		// SQLXML takes the service's type when that is one of the six character types. SQLXML left
		// unchanged then reaches the default of createParameter and raises 7369.
		switch (sqlType) {
		case Types.REAL:
			if (info.getSqlType() == Types.FLOAT) {
				sqlType = Types.FLOAT;
			}
			break;
		case Types.SQLXML:
			if (info.getSqlType() != Types.VARCHAR &&
					info.getSqlType() != Types.NVARCHAR &&
					info.getSqlType() != Types.CHAR &&
					info.getSqlType() != Types.NCHAR &&
					info.getSqlType() != Types.LONGVARCHAR &&
					info.getSqlType() != Types.LONGNVARCHAR) {
				break;
			}
			sqlType = info.getSqlType();
			break;
		default:
			break;
		}
		return sqlType;
	}

	/**
	 * Maps the JDBC type to a parameter class and passes the mode through; scale is used only for
	 * NUMERIC and DECIMAL. BLOB and CLOB use LOB parameters only when the connection supports LOBs
	 * natively, otherwise stream parameters; unsupported types raise 7369.
	 */
	private final AbstractParameter createParameter(int index, int sqlType,
			int scale, int mode) throws SQLException {
		switch (sqlType) {
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
			return new CharacterStreamParameter(statementContext, index, mode, conn.exceptionFactory);
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR: {
			AbstractParameter cp = new StringParameter(statementContext, index,
					mode, conn.exceptionFactory);
			if (sqlType != Types.VARCHAR) {
				cp.setSqlType(sqlType);
			}
			return cp;
		}
		case Types.BIT:
			return new BooleanParameter(statementContext, index, mode,
					conn.exceptionFactory);
		case Types.TINYINT:
		case Types.INTEGER:
		case Types.SMALLINT: {
			AbstractParameter intParam = new IntegerParameter(statementContext,
					index, mode,
					conn.exceptionFactory);
			if (sqlType != Types.INTEGER) {
				intParam.setSqlType(sqlType);
			}
			return intParam;
		}
		case Types.BIGINT:
			// With binaryAsStream set, BIGINT is bound as a DECIMAL with scale 0.
			if (binaryAsStream) {
				AbstractParameter decimalParam = new DecimalParameter(statementContext,
						index, 0, mode,
						conn.exceptionFactory);
				decimalParam.setSqlType(Types.DECIMAL);
				return decimalParam;
			}
			return new LongParameter(statementContext, index, mode, conn.exceptionFactory);
		case Types.LONGVARBINARY:
			return new BinaryStreamParameter(statementContext, index,
					mode,
					conn.exceptionFactory);
		case Types.VARBINARY:
		case Types.BINARY: {
			AbstractParameter bp = new BinaryParameter(statementContext, index,
					mode, conn.exceptionFactory);
			if (sqlType != Types.VARBINARY) {
				bp.setSqlType(sqlType);
			}
			return bp;
		}
		case Types.NUMERIC:
		case Types.DECIMAL: {
			AbstractParameter dp = new DecimalParameter(statementContext, index,
					scale, mode,
					conn.exceptionFactory);
			if (sqlType != Types.NUMERIC) {
				dp.setSqlType(sqlType);
			}
			return dp;
		}
		case Types.FLOAT:
		case Types.DOUBLE: {
			AbstractParameter doubleParam = new DoubleParameter(statementContext,
					index, mode,
					conn.exceptionFactory);
			if (sqlType != Types.DOUBLE) {
				doubleParam.setSqlType(sqlType);
			}
			return doubleParam;
		}
		case Types.REAL:
			return new FloatParameter(statementContext, index, mode, conn.exceptionFactory);
		case Types.DATE:
			return new DateParameter(statementContext, index, mode, conn.exceptionFactory);
		case Types.TIME:
			return new TimeParameter(statementContext, index, mode, conn.exceptionFactory);
		case Types.TIMESTAMP:
			return new TimestampParameter(statementContext, index, mode,
					conn.exceptionFactory);
		case Types.BLOB:
			if (conn.supportsLobsNatively()) {
				return new BlobParameter(statementContext, index, mode,
						conn.exceptionFactory, conn);
			}
			return new BinaryStreamParameter(statementContext, index,
					mode,
					conn.exceptionFactory);
		case Types.CLOB:
		case Types.NCLOB:
			if (conn.supportsLobsNatively()) {
				return new ClobParameter(statementContext, index, mode,
						conn.exceptionFactory, conn);
			}
			return new CharacterStreamParameter(statementContext, index,
					mode, conn.exceptionFactory);
		default:
			throw ServerError.toSqlException(7369, this.conn.exceptionFactory);
		}
	}

	//--- public AccessProvider methods

	@Override
	public ColumnDescriptorList describeColumns(ColumnDescriptorList source) throws SQLException {
		// Rebuilds the column group from scratch after closing the old accessors. Without a
		// source, columns come from the service's result metadata; with a source, the count comes
		// from the statement type or the source, leading columns get typed accessors and the rest
		// become NullAccessor columns.
		if (columns != null) {
			columns.closeAll();
		}
		columns = new ColumnGroup();

		if (source == null) {
			// columns come from the service's result metadata
			DescribeParam[][] params =
					statementContext.getResultMetaData(warnings);
			// Returning null here leaves an empty, non-null column group behind.
			if (params == null) {
				return null;
			}
			for (int i = 0, count = params.length; i < count; i++) {
				int index = i + 1;
				AbstractColumn column =
						createColumn(new ColumnInfo(
								this.conn,
								params[index - 1],
								index, this.describeOnly),
								false, false);
				columns.push(column);
			}
		} else {
			int prepareColumnsCount;
			// Types 7 and 18 expose 8 columns and type 13 exposes 13, whatever count the source
			// reports.
			if (super.statementType == 7) {
				prepareColumnsCount = 8;
			} else if (super.statementType == 18) {
				prepareColumnsCount = 8;
			} else if (super.statementType == 13) {
				prepareColumnsCount = 13;
			} else {
				prepareColumnsCount = source.getCount(0);
			}
			int fieldCnt = prepareColumnsCount;

			// only the leading columns get typed accessors, the rest are null columns
			if (super.statementType == 15) {
				// Type 15 types only its first column when mapped to 104; otherwise every column
				// is typed.
				if (this.nativeType == 104) {
					fieldCnt = 1;
				}
			} else if (super.statementType == 2) {
				// Example: type 6 with a source count of 22 types columns 1 to 19, and columns 20
				// to 22 become NullAccessor columns.
				fieldCnt = 18;
			} else if (super.statementType == 6) {
				fieldCnt = 19;
			} else if (super.statementType == 1) {
				fieldCnt = 5;
			}

			for (int i = 0; i < fieldCnt; i++) {
				int columnIndex = i + 1;
				boolean asString = false;
				boolean asStream = false;

				// Per-type flags: asString marks leading name-like positions, and asStream marks
				// at most one column per type.
				switch (super.statementType) {
				case 1:
					asString = columnIndex <= 2 ||
							columnIndex == 4;
					break;
				case 2:
					asString = columnIndex <= 3 ||
							columnIndex == 18;
					asStream = columnIndex == 5;
					break;
				case 3:
					asStream = columnIndex == 2;
					break;
				case 5:
					asString = columnIndex <= 2;
					break;
				case 6:
					asString = columnIndex <= 3;
					asStream = columnIndex == 6;
					break;
				case 7:
					asStream = columnIndex == 3;
					break;
				case 9:
					asString = columnIndex <= 4 ||
							columnIndex == 8;
					break;
				case 10:
					asString = columnIndex >= 1 &&
							columnIndex <= 8;
					break;
				case 11:
					asString = columnIndex >= 1 &&
							columnIndex <= 8;
					break;
				case 12:
					asString = columnIndex >= 1 &&
							columnIndex <= 8;
					break;
				case 13:
					asString = columnIndex <= 3 ||
							columnIndex == 5 ||
							columnIndex == 10;
					break;
				case 14:
					asString = columnIndex <= 3;
					break;
				case 16:
					asString = columnIndex <= 3 ||
							columnIndex == 6;
					break;
				case 17:
					asString = columnIndex <= 3;
					asStream = columnIndex == 5;
					break;
				case 18:
					asStream = columnIndex == 3;
					break;
				default:
					break;
				}

				AbstractColumn column =
						this.createColumn(
								new ColumnInfo(this.conn, source.getDescriptor(columnIndex), columnIndex),
								asStream, asString);
				columns.push(column);
			}

			// The framework's DDA parameters and state are cleared before the trailing columns are
			// added.
			if (super.ddaParameters != null) {
				super.ddaParameters.clear();
			}
			if (super.ddaState != null) {
				super.ddaState.reset();
			}
			for (int i = fieldCnt; i < prepareColumnsCount; i++) {
				int columnIndex = i + 1;
				ColumnInfo actionInfo = new ColumnInfo(this.conn, source.getDescriptor(columnIndex), columnIndex);
				// For type 2 a trailing column named IS_AUTOINCREMENT, in any case, gets an empty
				// string attachment.
				if (super.statementType == 2) {
					if (actionInfo.getName().equalsIgnoreCase("IS_AUTOINCREMENT")) {
						String tempString = null;
						actionInfo.setAttachment(new String(""));
					}
				}
				NullAccessor column = new NullAccessor(this.statementContext, actionInfo);
				columns.push(column);
			}
		}

		return columns;
	}

	/**
	 * Advances within the current block and fetches a new block once it is used up; pendingIndex
	 * resets so getCursorValue binds from column 1 again, and openAll runs for every row.
	 */
	final boolean nextRow() throws SQLException {
		// columns are bound lazily on first access
		if (!columnsBound) {
			bindColumns();
			columnsBound = true;
		}
		pendingIndex = 0;
		columns.openAll();
		// Example: after a block of 5 rows rowIndex is 1; four more calls step it to 5, and the
		// sixth call goes to fetchRows.
		if (rowIndex < rowsFetched) {
			rowIndex++;
			return true;
		}
		return fetchRows();
	}

	private final int computeFetchSize() {
		int result;
		// Example: scrollable with no generated columns, maxRows 100 and totalRows 40 gives
		// min(60, MAX_VALUE) = 60; without scrolling the same cap gives 1. maxRows 0 leaves the
		// size uncapped.
		if (this.scrollable && !columns.hasGenerated()) {
			// one request for all rows
			result = Integer.MAX_VALUE;
		} else {
			// one request for each row
			result = 1;
		}
		if (this.maxRows > 0) {
			result = Math.min(this.maxRows - this.totalRows, result);
		}
		return result;
	}

	private final boolean fetchRows() throws SQLException {
		// Stops when fetchState is 0 or the row cap is reached. Otherwise it collects a block
		// requested ahead or asks for a new one; the update count is the block's row count and the
		// output status becomes the next fetchState.
		if (this.fetchState == 0) {
			return false;
		}
		if (this.maxRows > 0 && this.maxRows == this.totalRows) {
			return false;
		}

		columns.resetAll();
		if (this.pendingReset) {
			statementContext.fetchCursor(warnings);
			pendingReset = false;
		} else {
			statementContext.executeCursorOpen(computeFetchSize(), columns,
					this.parameters.getOutputScalars(), warnings);
		}
		rowsFetched = statementContext.getUpdateCount();
		this.totalRows += this.rowsFetched;
		fetchState = statementContext.getOutputStatus();
		// request the next block ahead of time
		if (this.fetchAhead && fetchState == 1 &&
				!columns.hasGenerated()) {
			statementContext.openCursor(computeFetchSize(), columns,
					this.parameters.getOutputScalars(), warnings);
			pendingReset = true;
		}
		if (rowsFetched == 0) {
			rowIndex = 0;
			return false;
		}
		// rowIndex 1 makes the block's first row current, read at index 0.
		rowIndex = 1;
		return true;
	}

	/**
	 * Requires describeColumns to have built the group; the column list is sent only when
	 * hasListed reports such columns.
	 */
	private final void bindColumns() throws SQLException {
		if (columns == null) {
			throw new InternalError(getClass().getName() + " bindColumns");
		}
		// prepareCursor defines the columns that are neither generated nor virtual, if any.
		if (columns.hasListed()) {
			statementContext.prepareCursor(columns.getColumnList(), warnings);
		}
	}

	/**
	 * Both sides present gives mode 6, input only mode 2, output only mode 5, and neither is an
	 * InternalError. For internal type 10 with a non-zero charLength, charLength replaces jdbcType
	 * as the type code; maxSize comes from the output's scale and is 0 for pure inputs. With
	 * service metadata the type is refined by adjustParamType and the charset taken from the
	 * metadata column name, else from cursorName.
	 */
	private final AbstractParameter makeParameter(TypedValue src,
			TypedValue dst, int index)
			throws SQLException {
		int mode;
		int tempType;
		int maxSize;
		if (src != null && dst != null) {
			// input/output parameter
			mode = 6;
			if (src.getInternalType() == 10 &&
					(src.charLength != 0)) {
				tempType = src.charLength;
			} else {
				tempType = dst.jdbcType;
			}
			maxSize = dst.scale;
		} else if (src != null) {
			// input parameter
			mode = 2;
			if (src.getInternalType() == 10 &&
					(src.charLength != 0)) {
				tempType = src.charLength;
			} else {
				tempType = src.jdbcType;
			}
			maxSize = 0;
		} else if (dst != null) {
			// output parameter
			mode = 5;
			if (dst.getInternalType() == 10 && (dst.charLength != 0)) {
				tempType = dst.charLength;
			} else {
				tempType = dst.jdbcType;
			}
			maxSize = dst.scale;
		} else {
			throw new InternalError(getClass().getName() + " makeParameter");
		}

		com.talbemex.jdbc.openaccess.parameters.ColumnInfo info = null;
		DescribeParam[][] metaData = null;
		if (this.statementContext.hasParameterMetaData()) {
			metaData =
					this.statementContext.getParameterMetaData2(WarningHolder.getInstance());

			if (metaData != null) {
				// The metadata array is 0-based while index is 1-based.
				info = new com.talbemex.jdbc.openaccess.parameters.ColumnInfo(metaData[index - 1], index, this.ignoreCase, this.cachedDescribe);

				tempType = adjustParamType(tempType, info);
			}
		}

		AbstractParameter parameter = createParameter(index, tempType,
				maxSize, mode);

		if (info != null) {
			parameter.setCharset(info.getColumnName());
			// Only TIMESTAMP parameters take display size and scale from the service metadata.
			if (info.getSqlType() == Types.TIMESTAMP) {
				parameter.setSizes(info.getDisplaySize(), info.getScale());
			}
		} else {
			parameter.setCharset(this.cursorName);
		}

		return parameter;
	}

	/**
	 * Builds a fresh ParameterSet from the batch sources for SQL statements or from the DDA list
	 * otherwise, and sends scalar bindings only when at least one was defined; releaseParameters
	 * relies on the same test.
	 */
	private final void bindParameters() throws SQLException {
		parameters = new ParameterSet();
		if (super.statementType == 0) {
			bindParametersFromMeta();
		} else {
			bindParametersDda();
		}
		// send bindings only if some parameters were defined
		if (parameters.isScalarSeen()) {
			statementContext.prepareCursor(parameters.getScalars(), warnings);
		}
	}

	/**
	 * Parameter types come from the first batch source only, and bindBatchParams reuses them for
	 * every request. A missing source or zero parameters leave the set empty, and service
	 * metadata, when present, must report the same count.
	 */
	private final void bindParametersFromMeta() throws SQLException {
		if (super.batchSources == null) {
			return;
		}
		ObjectSource actionSource = (ObjectSource)super.batchSources.get(0);
		if (actionSource == null) {
			return;
		}
		int parameterCount = actionSource.getParamCount();
		if (parameterCount == 0) {
			return;
		}
		DescribeParam[][] metaData = null;
		if (this.statementContext.hasParameterMetaData()) {
			metaData =
					this.statementContext.getParameterMetaData2(WarningHolder.getInstance());
			if (metaData.length !=
					parameterCount) {
				throw new InternalError(
						"Framework and OpenAccess Service disagree on parameter count");
			}
		}
		for (int i = 1; i <= parameterCount; i++) {
			// Value kind 1 supplies makeParameter's input side and kind 2 its output side.
			TypedValue input = actionSource.getValue(i, 1);
			TypedValue output = actionSource.getValue(i, 2);
			AbstractParameter param = makeParameter(input, output, i);
			parameters.add(param);
		}
	}

	/**
	 * Takes a 0-based index and marks the positions, the first and for type 10 also the fourth,
	 * that bindParametersDda rejects with error 7474 when ddaEnabled is false and a value is
	 * given.
	 */
	private final boolean needsDdaCheck(int paramIndex) {
		int param = paramIndex + 1;
		switch (super.statementType) {
		case 1:
			return param == 1;
		case 2:
			return param == 1;
		case 5:
			return param == 1;
		case 6:
			return param == 1;
		case 7:
			return param == 1;
		case 9:
			return param == 1;
		case 10:
			return param == 1 ||
					param == 4;
		case 11:
			return param == 1;
		case 12:
			return param == 1;
		case 13:
			return param == 1;
		case 14:
			return param == 1;
		case 16:
			return param == 1;
		case 18:
			return param == 1;
		default:
			return false;
		}
	}

	// binds the DDA parameter values
	private final void bindParametersDda() throws SQLException {
		// Converts each DDA hint to a TypedValue: null and String become VARCHAR (internal 10),
		// Boolean BIT (9), Integer INTEGER (4), and String[] a comma-joined VARCHAR; any other
		// class is an InternalError. Each is bound as an input-only parameter and gets its value
		// straight away.
		int parameterCount =
				super.ddaParameters == null ? 0 : super.ddaParameters.size();
		for (int i = 0; i < parameterCount; i++) {
			Object hint =
					super.ddaParameters.get(i);
			if (needsDdaCheck(i) && !ddaEnabled && hint != null) {
				throw ErrorMessages.INSTANCE.createException(
						7474, this.conn.exceptionFactory);
			}
			int jdbcDataType;
			int internalDataType;
			if (hint == null ||
					hint instanceof java.lang.String) {
				jdbcDataType = Types.VARCHAR;
				internalDataType = 10;
			} else if (hint instanceof java.lang.Boolean) {
				jdbcDataType = Types.BIT;
				internalDataType = 9;
			} else if (hint instanceof java.lang.Integer) {
				jdbcDataType = Types.INTEGER;
				internalDataType = 4;
			} else if (hint instanceof java.lang.String[]) {
				// string arrays are sent as a comma separated list
				String[] paramArray = (String[])hint;
				// Example: {"A","B","C"} becomes "A,B,C"; an empty array gives an empty string and
				// sets nativeType to 999, and since this runs after mapStatementType, getCursor
				// then returns an empty buffer.
				StringBuffer buffer = new StringBuffer();
				for (int j = 0; j < paramArray.length;
					 j++) {
					if (buffer.length() != 0) {
						buffer.append(",");
					}
					buffer.append(paramArray[j]);
				}
				if (buffer.length() == 0) {
					this.nativeType = 999;
				}
				hint = buffer.toString();
				internalDataType = 10;
				jdbcDataType = Types.VARCHAR;
			} else {
				throw new InternalError(getClass().getName() +
						" bindParametersDDA - unexpected object " +
						hint.getClass().getName());
			}
			TypedValue typedValue =
					new TypedValue(jdbcDataType, internalDataType,
							hint, this.conn.con);
			AbstractParameter parameter = makeParameter(typedValue, null, i + 1);
			parameters.add(parameter);
			parameter.setValue(typedValue);
		}
	}

	// binds the values of every batch request to the parameters
	private final int bindBatchParams() throws SQLException {
		// Assigns each request's input values and output targets to the bound parameters in order
		// and returns the request count. With more than one request, inputs start buffering on the
		// first request, and streamed inputs push their stream at once. A null source or zero
		// parameters ends the loop early but still returns the full count.
		if (super.batchSources == null) {
			return 0;
		}
		int requests =
				super.batchSources.size();
		if (requests == 0) {
			return requests;
		}
		for (int i = 0; i < requests; i++) {
			ObjectSource actionSource = (ObjectSource)super.batchSources.get(i);
			if (actionSource == null) {
				return requests;
			}
			int parameterCount = actionSource.getParamCount();
			if (parameterCount == 0) {
				return requests;
			}
			// numericPosition indexes the input list and decimalPosition the output list; both
			// restart at 0 for each request.
			int numericPosition = 0;
			int decimalPosition = 0;
			ObjectVector inputParameters = parameters.getInputs();
			ObjectVector outputParameters = parameters.getOutputs();
			for (int k = 1; k <= parameterCount; k++) {
				TypedValue input = actionSource.getValue(k, 1);
				TypedValue output = actionSource.getValue(k, 2);
				if (input != null) {
					AbstractParameter param =
							(AbstractParameter)inputParameters
									.get(numericPosition++);
					if (i == 0 && requests > 1) {
						param.startBuffering();
					}
					param.setValue(input);
					if (param.isStreamed()) {
						((StreamParameter)param)
								.setStreamValue(warnings);
					}
				}
				if (output != null) {
					AbstractParameter param =
							(AbstractParameter)outputParameters
									.get(decimalPosition++);
					param.setTarget(output);
				}
			}
		}
		return requests;
	}

	//--- column access

	final ColumnValue getCursorValue(int columnIndex, int hint)
			throws SQLException {
		// bind the skipped columns first
		while (this.pendingIndex + 1 < columnIndex) {
			// Example: reading column 4 first in a row binds columns 1 to 3 and leaves
			// pendingIndex at 3; reading column 6 next binds 4 and 5. The value is fetched at the
			// 0-based row rowIndex - 1.
			columns.bindValue((++this.pendingIndex), rowIndex - 1, warnings,
					conn.exceptionFactory);
		}
		return columns.fetchValue(columnIndex, hint, rowIndex - 1, warnings);
	}

	// returns null if the connection reports no row id column
	final private String lookupRowIdColumn() {
		// Null and empty names both become null, so getRowIdColumn has a single value meaning
		// none.
		String name =
				this.conn.getRowIdColumnName(warnings);
		if (name == null) {
			return null;
		}
		if (name.length() == 0) {
			return null;
		}
		return name;
	}

	@Override
	public String getRowIdColumn() {
		return rowIdColumn;
	}

	@Override
	public boolean supportsPositioning() {
		return true;
	}

	@Override
	public boolean supportsScroll() {
		return true;
	}

	@Override
	public int[] getBatchCounts() throws SQLException {
		return batchCounts;
	}

	@Override
	public void clearBindings() throws SQLException {
		this.statementContext.closeCursor();
	}

	@Override
	public void setFetchSize(int size) throws SQLException {
		// The size is sent to the service immediately rather than stored locally.
		this.statementContext.sendLength(size, this.warnings);
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		// The service is told only when the limit changes; the maxRows field used for fetching is
		// refreshed later by getCursor.
		if (max != super.maxRowLimit) {
			this.statementContext.sendOffset(max, this.warnings);
		}
		super.setMaxRows(max);
	}

	@Override
	public int findParamIndex(String name) {
		// Any name containing '?' maps to index 1, every other name to 0.
		if (name.indexOf('?') >= 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public void describeParams(ObjectSource source) throws SQLException {
		// Fills the framework's parameter records from service metadata when that is enabled;
		// missing metadata counts as zero parameters, and a count that differs from the source is
		// an InternalError.
		if (!this.statementContext.isParamMetaDataEnabled()) {
			return;
		}
		DescribeParam[][] params =
				this.statementContext.getParameterMetaData2(warnings);
		int paramCnt = params == null ? 0 : params.length;

		if (paramCnt != source.getParamCount()) {
			throw new InternalError("Framework and OpenAccess Service disagree on parameter count");
		}
		for (int i = 0; i < paramCnt; i++) {
			// setColumn takes the 0-based index while ColumnInfo gets the 1-based position; signed
			// is derived as the negation of isUnsigned.
			com.talbemex.jdbc.openaccess.parameters.ColumnInfo info = new com.talbemex.jdbc.openaccess.parameters.ColumnInfo(params[i], i + 1, this.ignoreCase, this.cachedDescribe);

			ParamRecord metaData = new ParamRecord();
			metaData.sqlType =
					info.getSqlType();
			metaData.precision =
					info.getPrecision();
			metaData.nullable =
					info.getNullable();
			metaData.signed =
					!info.isUnsigned();
			metaData.displaySize =
					info.getDisplaySize();
			metaData.scale =
					info.getScale();
			metaData.typeName =
					info.getTypeName();
			metaData.className =
					info.getJavaClassName();
			source.setColumn(i, metaData);
		}
	}
}
