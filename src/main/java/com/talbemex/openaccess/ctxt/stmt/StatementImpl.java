/*
 * Drives one server statement by queuing protocol messages on an executor, sending them with
 * execute, and copying counts and describe rows out of the finished messages. Most execute methods
 * queue a main request plus optional describe requests so that they travel in one round trip. They
 * store the update count, result-set flag and metadata in fields that the getters return. Some
 * calls only queue, namely prepareCursor, releaseCursor and the open request built in the
 * constructor, so their messages go out with the next execute. The LOB streams use
 * registerRequest, flushRequest and the two lock objects exposed here to send their chunk requests
 * on the same executor.
 */
package com.talbemex.openaccess.ctxt.stmt;

import com.talbemex.oautil.UtilPagedTempBuffer;
import com.talbemex.oautil.UtilTempBuffer;
import com.talbemex.openaccess.ctxt.ContextBase;
import com.talbemex.openaccess.context.conn.SessionConnection;
import com.talbemex.openaccess.describe.DescribeParam;
import com.talbemex.openaccess.protocol.BindMessage;
import com.talbemex.openaccess.protocol.CloseMessage;
import com.talbemex.openaccess.protocol.CloseRequest;
import com.talbemex.openaccess.protocol.DescribeResultMessage;
import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.FetchRequest;
import com.talbemex.openaccess.protocol.IntArrayMessage;
import com.talbemex.openaccess.protocol.IntegerAttribute;
import com.talbemex.openaccess.protocol.Message;
import com.talbemex.openaccess.protocol.NamedFlagMessage;
import com.talbemex.openaccess.protocol.PrepareMessage;
import com.talbemex.openaccess.protocol.QueryResultMessage;
import com.talbemex.openaccess.protocol.SimpleCommandMessage;
import com.talbemex.openaccess.protocol.SizedAttribute;
import com.talbemex.openaccess.protocol.VariablesMessage;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.util.ObjectVector;
import com.talbemex.openaccess.variables.StreamProcessor;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

public final class StatementImpl extends ContextBase {

    private SessionConnection connection;

    private boolean paramMetaDataEnabled;
    private boolean describeDisabled;

    private DescribeParam[][] resultMetaData;
    private DescribeParam[][] parameterMetaData;
    private int updateCount;
    private int outputStatus;
    private int resultSetFlag;

    private CloseRequest cursor;

    private byte[] scratch;
    private UtilPagedTempBuffer tempBuffer;

    /**
     * Request sent by openCursor and read by fetchCursor; null when no deferred call is
     * outstanding.
     */
    private BindMessage pendingCall;

    public StatementImpl(final SessionConnection connection) {
        this.statementType = 3;
        this.connection = connection;
        planner = connection.getSsp();
        executor = planner.createFetchHandler();
        executor.setErrorContext(connection.getOwner());
        // The cursor is queued at construction, so it goes out with the first execute.
        cursor = planner.getCodecOpen(connection.getStatus(), this);
        executor.addMessage(cursor);
        paramMetaDataEnabled = connection.isInBatch();
        // Both flags are copied once at construction, so later changes on the connection do not
        // affect this statement.
        describeDisabled = connection.isDirty();
    }

    public boolean isParamMetaDataEnabled() {
        return paramMetaDataEnabled;
    }

    @Override
    public void afterExecute() {
        // Handles the queued open request once: it records whether the server reported it closed,
        // then drops the reference so later executes skip the check.
        if (cursor != null) {
            if (cursor.isClosed()) closed = true;
            cursor = null;
        }
    }

    /**
     * LobInputStream synchronizes its chunk fetches on this object.
     */
    public Object getNativeHandle() {
        return connection.getSelf();
    }

    public void executeStatement(final WarningHolder context) throws SQLException {
        if (!closed) return;
        final Message request = planner.getCodecClose(this);
        // Discards every queued message first, so anything queued earlier by prepareCursor or
        // releaseCursor is dropped rather than sent with this request.
        executor.clearMessages();
        executor.addMessage(request);
        executor.execute(context);
        // Cleared only after execute returns, so a failed send leaves the flag set and the next
        // call tries again.
        closed = false;
    }

    public void executeDescribed(final String sql, final boolean needParams, final WarningHolder context) throws SQLException {
        resultMetaData = null;
        parameterMetaData = null;
        final NamedFlagMessage describeRequest = planner.getCodecAssociate(sql, this);
        executor.addMessage(describeRequest);
        DescribeResultMessage paramDescribe = null;
        // Parameters are described only when the caller asks for them, when the batch flag
        // captured at construction is set, and when the dirty flag is not.
        boolean isParamDescribe = needParams && paramMetaDataEnabled && !describeDisabled;
        if (isParamDescribe) {
            paramDescribe = planner.getCodecGetDescribeParam(connection.getParameterColumns(), this);
            executor.addMessage(paramDescribe);
        }
        try {
            executor.execute(context);
        } catch (SQLException e) {
            // A failure is rethrown only when the associate request itself did not complete;
            // otherwise it is treated as a failed parameter describe and parameterMetaData stays
            // null.
            if (!describeRequest.isComplete()) {
                throw e;
            }
            isParamDescribe = false;
        }
        if (isParamDescribe) {
            parameterMetaData = paramDescribe.getRows();
        }
    }

    public void executeCursorRange(final boolean needResults, final ObjectVector inputs, final ObjectVector outputs, final WarningHolder context) throws SQLException {
        // Unlike the other execute methods, this one does not reset resultMetaData, so with
        // needResults false the earlier describe rows stay cached.
        final QueryResultMessage queryResult = planner.getCodecExec(this, inputs, outputs);
        executor.addMessage(queryResult);
        DescribeResultMessage resultDescribe = null;
        if (needResults) {
            resultDescribe = planner.getCodecGetDescribeCursor(connection.getResultColumns(), this);
            executor.addMessage(resultDescribe);
        }
        executor.execute(context);
        resultSetFlag = queryResult.getColumnCount();
        updateCount = queryResult.getRowCount();
        if (needResults) {
            resultMetaData = resultDescribe.getRows();
        }
    }

    public void executeRange(final String sql, final boolean needResults, final ObjectVector inputs, final ObjectVector outputs, final WarningHolder context, final com.talbemex.jdbc.oabase.ErrorMessages exceptionFactory) throws SQLException {
        resultMetaData = null;
        final PrepareMessage prepare = planner.getCodecExecDirect(sql, this, inputs, outputs);
        executor.addMessage(prepare);
        DescribeResultMessage resultDescribe = null;
        if (needResults) {
            resultDescribe = planner.getCodecGetDescribeCursor(connection.getResultColumns(), this);
            executor.addMessage(resultDescribe);
        }
        executor.execute(context);
        resultSetFlag = prepare.getColumnCount();
        // The update count here is read from the prepare message's statement id.
        updateCount = prepare.getStatementId();
        if (needResults) {
            resultMetaData = resultDescribe.getRows();
        }
    }

    public void executeDescribedRange(final String sql, final boolean needResults, final boolean needParams, final ObjectVector inputs, final ObjectVector outputs, final WarningHolder context) throws SQLException {
        resultMetaData = null;
        parameterMetaData = null;
        final NamedFlagMessage describeRequest = planner.getCodecAssociate(sql, this);
        executor.addMessage(describeRequest);
        DescribeResultMessage paramDescribe = null;
        boolean isParamDescribe = needParams && paramMetaDataEnabled && !describeDisabled;
        if (isParamDescribe) {
            paramDescribe = planner.getCodecGetDescribeParam(connection.getParameterColumns(), this);
            executor.addMessage(paramDescribe);
        }
        // The associate, parameter describe, execute and result describe requests go out together
        // in one execute call, in this queue order.
        final QueryResultMessage queryResult = planner.getCodecExec(this, inputs, outputs);
        executor.addMessage(queryResult);
        DescribeResultMessage resultDescribe = null;
        if (needResults) {
            resultDescribe = planner.getCodecGetDescribeCursor(connection.getResultColumns(), this);
            executor.addMessage(resultDescribe);
        }
        try {
            executor.execute(context);
        } catch (SQLException e) {
            // An error is swallowed only when both the associate and the execute request finished;
            // parameter metadata is then skipped.
            if (!describeRequest.isComplete()) {
                throw e;
            }
            if (!queryResult.isDone()) {
                throw e;
            }
            isParamDescribe = false;
        }
        if (isParamDescribe) {
            parameterMetaData = paramDescribe.getRows();
        }
        resultSetFlag = queryResult.getColumnCount();
        updateCount = queryResult.getRowCount();
        if (needResults) {
            resultMetaData = resultDescribe.getRows();
        }
    }

    public int[] executeBatch(final int nrRows, final ObjectVector inputs, final WarningHolder context) throws BatchUpdateException {
        SQLException last = null;
        int[] result = null;
        resultMetaData = null;
        final ObjectVector outputs = new ObjectVector();
        // Servers at version 8 or later take the whole batch as one array request; older ones get
        // one execute message per row, all sent in one execute call.
        if (planner.getVersion() >= 8) {
            final IntArrayMessage exec = planner.getCodecGetCodecExecArray(this, nrRows, inputs, outputs);
            executor.addMessage(exec);
            try {
                executor.execute(context);
            } catch (SQLException e) {
                last = e;
            }
            // Counts are read even after a failure, so the exception can carry whatever per-row
            // results the message holds.
            result = exec.getValues();
            updateCount = exec.getUpdateCount();
        } else {
            final QueryResultMessage[] units = new QueryResultMessage[nrRows];
            for (int i = 0; i < nrRows; i++) {
                units[i] = planner.getCodecExec(this, inputs, outputs);
                executor.addMessage(units[i]);
            }
            try {
                executor.execute(context);
            } catch (SQLException e) {
                last = e;
            }
            // Count the leading units that completed.
            int count = 0;
            // With 5 rows where units 0 to 2 finished and unit 3 did not, result gets 3 entries
            // even if unit 4 finished.
            for (int i = 0; i < nrRows; i++) {
                if (units[i].isDone()) {
                    count++;
                } else {
                    break;
                }
            }
            updateCount = 0;
            boolean hasReturning = false;
            result = new int[count];
            for (int i = 0; i < count; i++) {
                final int rows = units[i].getRowCount();
                result[i] = rows;
                updateCount += rows;
                // Any completed unit with exactly one column leads to error 7425, which replaces
                // an exception from execute while result keeps the counts gathered here.
                if (units[i].getColumnCount() == 1) {
                    hasReturning = true;
                }
            }
            if (hasReturning) {
                last = ErrorMessages.INSTANCE.createException(7425, connection.getOwner());
            }
        }
        if (last != null) {
            // The cause's SQL state, error code and chained next exception are copied, and the
            // gathered counts become the exception's update counts.
            final BatchUpdateException bue = new BatchUpdateException(last.getMessage(), last.getSQLState(), last.getErrorCode(), result);
            bue.setNextException(last.getNextException());
            throw bue;
        }
        return result;
    }

    public DescribeParam[][] getResultMetaData(final WarningHolder context) throws SQLException {
        // Describes the cursor lazily and caches the rows until an execute method resets the
        // field; the describe goes out with anything already queued.
        if (resultMetaData == null) {
            final DescribeResultMessage describe = planner.getCodecGetDescribeCursor(connection.getResultColumns(), this);
            executor.addMessage(describe);
            executor.execute(context);
            resultMetaData = describe.getRows();
        }
        return resultMetaData;
    }

    public boolean hasParameterMetaData() throws SQLException {
        return (parameterMetaData != null);
    }

    public DescribeParam[][] getParameterMetaData2(final WarningHolder context) throws SQLException {
        if (parameterMetaData == null) {
            // Only the enabled flag is checked here; unlike the combined execute paths, the dirty
            // flag does not block this describe.
            if (!paramMetaDataEnabled) {
                throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(7391, "getParameterMetaData()", connection.getOwner());
            }
            final DescribeResultMessage describe = planner.getCodecGetDescribeParam(connection.getParameterColumns(), this);
            executor.addMessage(describe);
            executor.execute(context);
            parameterMetaData = describe.getRows();
        }
        return parameterMetaData;
    }

    public void prepareCursor(final ObjectVector inputs, final WarningHolder context) throws SQLException {
        // Only queues the request; the next call that executes the queue sends it.
        final VariablesMessage cursorInputs = planner.getCodecExtendedDefine(inputs, this);
        executor.addMessage(cursorInputs);
    }

    public void executeCursorOpen(final int updateMode, final StreamProcessor iterator, final ObjectVector inputs, final WarningHolder context) throws SQLException {
        final BindMessage exec = planner.getCodecFetch(updateMode, iterator, inputs, this);
        executor.addMessage(exec);
        executor.execute(context);
        updateCount = exec.getResultCount();
        outputStatus = exec.getFlags();
    }

	// Sends the request now; the results are read later by fetchCursor.
	public void openCursor(final int updateMode, final StreamProcessor iterator, final ObjectVector inputs, final WarningHolder context) throws SQLException {
		pendingCall = planner.getCodecFetch(updateMode, iterator, inputs, this);
		executor.addMessage(pendingCall);
		executor.sendDeferred(context);
	}

	public void fetchCursor(final WarningHolder context) throws SQLException {
		// Must follow openCursor, since it reads the counts from pendingCall.
		executor.finishDeferred(context);
		updateCount = pendingCall.getResultCount();
		outputStatus = pendingCall.getFlags();
		pendingCall = null;
	}

	public void discardCursor(final WarningHolder context) throws SQLException {
		// Abandons the deferred exchange instead of reading its results.
		executor.abort();
		pendingCall = null;
	}

    public void executeScrollable(final int orientation, final ObjectVector inputs, final ObjectVector outputs, final WarningHolder context) throws SQLException {
        // Orientation 999 skips the server request, but the flag and count below are still set.
        if (orientation != 999) {
            final CloseMessage scroll = planner.getCodecExecRsn(this, orientation, inputs, outputs);
            executor.addMessage(scroll);
            executor.execute(context);
        }
        // Both branches leave a result-set flag of 1 and an update count of -1.
        resultSetFlag = 1;
        updateCount = -1;
    }

    public void releaseCursor(final int updateMode, final WarningHolder context) throws SQLException {
        final SimpleCommandMessage release = planner.getCodecFreeVariables(updateMode, this);
        executor.addMessage(release);
    }

    public void executeWithMetaData(final ObjectVector inputs, final WarningHolder context) throws SQLException {
        resultMetaData = null;
        // The next-result request and the cursor describe go out in one execute; the flag and
        // count come from the fetch count and fetch flag.
        final FetchRequest fetch = planner.getCodecNextResult(this, inputs);
        executor.addMessage(fetch);
        final DescribeResultMessage describe = planner.getCodecGetDescribeCursor(connection.getResultColumns(), this);
        executor.addMessage(describe);
        executor.execute(context);
        resultSetFlag = fetch.getFetchCount();
        updateCount = fetch.getFetchFlag();
        resultMetaData = describe.getRows();
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public int getResultSetFlag() {
        return resultSetFlag;
    }

    public int getOutputStatus() {
        return (outputStatus);
    }

    public void closeCursor() throws SQLException {
        // Delegates to the planner's flush; nothing is queued on this statement's executor.
        planner.flush();
    }

    public void sendLength(final int nrBytes, final WarningHolder context) throws SQLException {
        // Sends attribute 10001 holding the byte count as a one-element settings request, executed
        // at once together with anything already pending.
        final IntegerAttribute attribute = new IntegerAttribute(10001, nrBytes);
        final SizedAttribute[] attributes = {attribute};
        registerRequest(getSsp().getCodecSetSettings(attributes, this));
        flushRequest(context);
    }

    public void sendOffset(final int bytes, final WarningHolder context) throws SQLException {
        // Below this server version nothing is sent and the call returns without error.
        if (getSsp().getServerVersion() >= 100663299) {
            final IntegerAttribute attribute = new IntegerAttribute(10002, bytes);
            final SizedAttribute[] attributes = {attribute};
            registerRequest(getSsp().getCodecSetSettings(attributes, this));
            flushRequest(context);
        }
    }

    // No-op hooks around LOB transfers.
    final void enterBlob() throws SQLException {
    }

    final void exitBlob() throws SQLException {
    }

    /**
     * Queues without sending; the LOB streams pair it with flushRequest, so one flush also sends
     * whatever else this statement had queued.
     */
    final void registerRequest(final Message msg) {
        executor.addMessage(msg);
    }

    final void flushRequest(final WarningHolder context) throws SQLException {
        executor.execute(context);
    }

    public byte[] getScratchBuffer() {
        // Allocated once on first use; every caller gets the same 512-byte array, so its contents
        // are shared.
        if (scratch == null) {
            scratch = new byte[512];
        }
        return scratch;
    }

    public UtilTempBuffer getTempBuffer() {
        if (tempBuffer == null) {
            tempBuffer = new UtilPagedTempBuffer();
        }
        return tempBuffer;
    }

    public int getMaxLength() throws SQLException {
        // Reads setting 11406 from the connection's dispatcher on every call; nothing is cached.
        return connection.getDispatcher().getInt(11406, WarningHolder.getInstance());
    }

    /**
     * LobOutputStream locks on this object while sending chunks.
     */
    public SessionConnection getConnection() {
        return connection;
    }

} // StatementImpl
