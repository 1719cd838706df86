package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilJDKVersionChecker;
import com.talbemex.oautil.UtilVectorUnsynced;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

public class PreparedStatementImpl extends BaseStatement implements PreparedStatement
{
    /**
     * Holds the ObjectSource records queued by addBatch; only the first batchCount slots are live,
     * and slots beyond them keep older records that addBatch recycles.
     */
    private UtilVectorUnsynced batches;

    /**
     * Number of live entries at the front of batches; clearBatchQueue sets it back to 0 without
     * emptying the vector.
     */
    private int batchCount = 0;
    /**
     * Reused vector that beforeExecute refills with the live batch entries and passes to
     * setBatchParams, so a fresh vector is allocated only on the first execute.
     */
    private UtilVectorUnsynced flatBatch;

    /**
     * Record the setters write into; it is created by sendQuery with the query's parameter count
     * when still null, and replaced by a new record on each ordinary addBatch.
     */
    ObjectSource params;
    /**
     * Set by advanceCachePhase once metadata has been looked up; nothing in this class sets it
     * back, so describeParams and the fallbacks run at most once per instance.
     */
    boolean paramsResolved = false;

    /**
     * True only while executeBatch runs: beforeExecute then leaves the queued entries alone, and
     * supportsRowsAsync reports this flag.
     */
    private boolean batchExecuting = false;
    /**
     * Switches addBatch into single-slot mode, where params overwrites slot 0, batchCount becomes
     * 1, no new record is made and the row limit checks are skipped.
     */
    private boolean addingToBatch = false;
    // statement returned in place of this one when set
    PreparedResultSetImpl delegate;

    // requested result set type
    int resultSetType2 = -1;

    // requested result set concurrency
    int resultSetConcurrency2 = -1;

    // requested result set holdability
    int resultSetHoldability = -1;

    public boolean escapeProcessing = true;

    boolean cacheValid;

    /**
     * counts the rows added to the batch while the row limit is enabled
     */
    public int batchRowCount = 0;
    /**
     * blank constructor
     */
    public PreparedStatementImpl()
    {
        super();
    }

    /**
     * creates a prepared statement for the given SQL
     */
    public PreparedStatementImpl(BaseConnection connection, String sql,
                                 int resultSetType, int resultSetConcurrency, int resultSetHoldability,
                                 boolean generateKeys, ColumnDescriptorList columnDescriptors, String columnNames[])
            throws SQLException
    {
        initialize(connection, sql, resultSetType, resultSetConcurrency,
                resultSetHoldability, generateKeys, columnDescriptors, columnNames);
    }

    /**
     * Sets up the base statement, records the requested type, concurrency and holdability, checks
     * and binds the SQL, then derives the reported concurrency and type: only cursorMode 1 gives
     * CONCUR_READ_ONLY, and cachePhase 1 gives TYPE_FORWARD_ONLY, 2 or 3 give
     * TYPE_SCROLL_INSENSITIVE and any other value TYPE_SCROLL_SENSITIVE.
     */
    public void initialize(BaseConnection connection, String sql,
                           int resultSetType, int resultSetConcurrency, int resultSetHoldability,
                           boolean generateKeys, ColumnDescriptorList columnDescriptors, String columnNames[])
            throws SQLException
    {
        // The base must be initialized first, because the lines below write into its implStatement
        // and read fields it holds.
        super.initialize(connection, resultSetType, resultSetConcurrency,
                resultSetHoldability, generateKeys);

        // setup statement and result set types
        super.implStatement.owner = this;
        // The statement layer's batch-mode flag follows generateKeys here; executeBatch later asks
        // isBatchMode to pick its path.
        super.implStatement.batchMode = generateKeys;
        // bindSql below parses the query for generated keys when this is set
        super.generateKeys = generateKeys;
        // The requested values are kept in separate fields because resultSetType and
        // resultSetConcurrency are overwritten below with values derived from the bound statement.
        resultSetType2 = resultSetType;
        resultSetConcurrency2 = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;

        super.implStatement.generatedKeyNames = columnNames;
        super.implStatement.connectionFlags = connection.extraFlags;

        // The SQL is checked before bindSql parses and binds it.
        checkSql(sql);
        bindSql(sql);

        // Created only after bindSql succeeds; addBatch, beforeExecute and the batch methods all
        // index into it.
        batches = new UtilVectorUnsynced();

        // derive the reported concurrency from the cursor mode
        if(super.cursorMode==1)
            this.resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
        else
            this.resultSetConcurrency = ResultSet.CONCUR_UPDATABLE;

        // derive the reported result set type from the cache phase
        if(super.cachePhase == 1)
            this.resultSetType = ResultSet.TYPE_FORWARD_ONLY;
        else if((super.cachePhase == 3) ||
                (super.cachePhase == 2))
            this.resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
        else
            this.resultSetType = ResultSet.TYPE_SCROLL_SENSITIVE;

        // Cleared on every initialize, so a reused instance starts with cacheValid false.
        cacheValid = false;
    }


    /**
     * Remaps two type codes when the JDK spec version is 1.6 or higher: -8 becomes -15 and -10
     * becomes 2011; on older versions, or for any other code, the input is returned unchanged.
     */
    protected int mapSqlType(int sqlType){
        if(UtilJDKVersionChecker.getSpecVersion()>=1.6){
            if(sqlType == -8){
                return -15;
            }else if (sqlType == -10){
                return 2011;
            }
        }
        return sqlType;
    }


    /**
     * Sends the query to the statement layer and binds the parameter record to it; params is
     * created only when null, so values set before a later resend are kept and its size stays at
     * the first query's parameter count.
     */
    @Override
    final void sendQuery(SqlQuery query, boolean haveQuery) throws SQLException
    {
        // State is reset before the request goes out so nothing from a previous run is carried
        // into it.
        resetState(false);

        super.implStatement.setGenerateKeys(generateKeys);
        // send the query request
        super.implStatement.sendRequest(query);
        // allocate record for holding parameter metadata and values
        if(params==null)
            params = new ObjectSource(super.implStatement.query.getParamCount(),errors,connection);

        // bind input and output parameters
        super.implStatement.bindParams(params);
        // After binding, the statement is put in state 2, the same state the execute methods set
        // before running.
        setState(2);
    }


    /**
     * returns the delegate statement if one is set, otherwise this statement
     */
    final PreparedStatement advanceCursorStates()
    {
        // Lets callers work with the delegate when one has been attached.
        return (delegate!=null) ? delegate : this;
    }

    /**
     * cleanup code for this class
     */
    @Override
    public void close() throws SQLException
    {
        // Parameters are cleared only when state is not 4; super.close runs in either case, inside
        // the same lock.
        synchronized(lock)
        {
            if(super.state != 4)
            {
                clearParameters();
            }
            super.close();
        }
    }

    /**
     * executes the prepared query and returns its result set
     */
    public ResultSet executeQuery() throws SQLException
    {
        // Rejects use in state 4 or without a connection, moves to state 2, then fetches the
        // result set through the base class, which runs beforeExecute.
        ResultSet ret = null;
        synchronized (lock) {
            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            setState(2);

            // fetch result set
            ret = super.fetchResultSet();
        }
        return ret;
    }


    /**
     * flattens vector of parameter record vectors
     */
    @Override
    void beforeExecute() throws SQLException
    {
        // A plain execute turns the current parameters into a one-entry batch, so the statement
        // layer always gets its values through setBatchParams. This is skipped during executeBatch
        // so the queued entries go out as they are. Entries queued earlier by addBatch are not
        // sent; params is.
        if(!batchExecuting)
        {
            addingToBatch = true;
            addBatch();
            addingToBatch = false;
        }
        // Every live entry is checked before anything is sent, so one unbound entry fails the
        // whole execute with 6010 and SQL state 07009.
        stepPhase();
        // Sized to batchCount on first use; later calls clear and refill the same vector.
        if(flatBatch == null)
            flatBatch = new UtilVectorUnsynced(batchCount);
        else
            flatBatch.clear();

        // Only the first batchCount slots are copied, because slots after them may hold stale
        // recycled records.
        for(int i=0; i<batchCount; i++)
            flatBatch.addElement(batches.elementAt(i));

        // The batch is handed to the statement layer before the base beforeExecute runs, so the
        // base sees the parameter sets for this execute.
        super.implStatement.setBatchParams(flatBatch);
        super.beforeExecute();
    }


    /**
     * clear records after execution
     */
    @Override
    final void afterExecute(boolean haveQuery) throws SQLException
    {
        // The base finishes the execute first; resetting batchCount afterwards means the next
        // addBatch or execute starts again at slot 0 of batches.
        super.afterExecute(haveQuery);

        clearBatchQueue();
    }


    /**
     * not supported on a prepared statement
     */
    @Override
    public ResultSet executeQuery(String sql) throws SQLException
    {
        // The text-taking Statement methods are refused on a prepared statement with error 6011,
        // carrying the method signature as its argument.
        String[] args = {"executeQuery(String sql)"};
        throw(errors.create(6011, args));
    }


    /**
     * verifies that every batch entry has all parameters bound
     */
    private final void stepPhase() throws SQLException
    {
        // Walks only the live entries; stale slots beyond batchCount are not checked.
        for(int i=0; i<batchCount; i++)
            checkParams((ObjectSource)batches.elementAt(i));
    }

    /**
     * A null record and one whose isBound is false both raise 6010 with SQL state 07009.
     */
    private final void checkParams(ObjectSource params) throws SQLException
    {
        if(params!=null && params.isBound())
            return;
        throw errors.create(6010, "07009");
    }

    /** executes the prepared statement and returns the update count */
    public int executeUpdate() throws SQLException
    {
        // Same guard and state change as executeQuery; the count comes from the base
        // executeUpdateCore.
        int acnt=0;
        synchronized (lock) {
            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            setState(2);

            acnt=super.executeUpdateCore();
        }
        return acnt;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException
    {
        String[] args = {"executeUpdate(String sql)"};
        throw(errors.create(6011, args));
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        String[] args = {"executeUpdate(String sql, int autoGeneratedKeys)"};
        throw(errors.create(6011, args));
    }


    /**
     * rejects SQL types that cannot be bound as parameters
     */
    final void checkParameterType(int sqlType) throws SQLException
    {
        // Parameter types NULL, OTHER, JAVA_OBJECT, DISTINCT, STRUCT, ARRAY and REF are refused
        // with 6022 and SQL state HY004; this is reached through setParameter, so setNull(i,
        // Types.ARRAY) fails here while setBoolean, setInt and the other direct setters do not
        // pass through it.
        switch(sqlType)
        {
            case Types.NULL:
            case Types.OTHER:
            case Types.JAVA_OBJECT:
            case Types.DISTINCT:
            case Types.STRUCT:
            case Types.ARRAY:
            case Types.REF:
                throw errors.create(6022, "HY004");
            default:
                break;
        }
    }


    @Override
    protected final boolean useSerialBatch()
    {
        // On a connection that is both simple and authentication-only this returns false;
        // otherwise the base class decides.
        if((super.connection.implConnection.isSimple()) && (super.connection.isAuthenticationOnly()))
            return false;
        else
            return super.useSerialBatch();
    }


    /**
     * executes all parameter sets added to the batch
     */
    @Override
    public int[] executeBatch() throws SQLException
    {
        // Runs the queued entries and returns one count per entry; failures reach the caller as
        // BatchUpdateException instances.
        int[] batchCounts;
        int heldCounts[] = null;
        synchronized (lock) {
            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);
            // With nothing queued a zero-length array is returned before any state change or
            // server call.
            batchCounts = new int[0];
            if(batchCount == 0)
                return batchCounts;

            try
            {
                batchExecuting = true;
                // The per-entry path through executeBatchSql is taken when the statement is not in
                // batch mode, or when useSerialBatch asks for it; otherwise the whole queue goes
                // out as one request.
                if(!super.implStatement.isBatchMode() || useSerialBatch())
                {
                    batchCounts = executeBatchSql(batches);
                }
                else
                {
                    // State 1 and the base batching flag are set before executeCore, and
                    // executeCore reaches beforeExecute, which sees batchExecuting and sends the
                    // queued entries as they are.
                    setState(1);
                    super.batching = true;
                    try
                    {
                        executeCore();
                    }
                    catch(SQLException e)
                    {
                        handleError(e);
                        throw e;
                    }
                    // In the single-request path the counts come from the statement layer, not
                    // from this class.
                    batchCounts = super.implStatement.getBatchCounts();
                }
            }
            catch(SQLException e)
            {
                // A BatchUpdateException is rethrown unchanged; any other SQLException is wrapped
                // with an empty count array.
                if(e instanceof BatchUpdateException)
                    throw e;

                throw new ChainedBatchUpdateException(e, new int[0]);
            }
            finally
            {
                // Runs on success and on failure, so a failed batch is dropped and the next
                // addBatch starts from slot 0.
                clearBatchQueue();
                batchExecuting = false;
                super.batching = false;
            }
            // A null count array is turned into a wrapped 6090 error rather than returned to the
            // caller.
            if(batchCounts == null)
                throw new ChainedBatchUpdateException(errors.create(6090), new int[0]);
            heldCounts = batchCounts;
        }
        return heldCounts;
    }

    @Override
    final boolean supportsRowsAsync()
    {
        // Reports true only while executeBatch is running.
        return batchExecuting;
    }

    /**
     * unions parameters into a single operation
     */
    @Override
    protected final int[] executeBatchCombined() throws SQLException
    {
        // Sends the whole batch as one statement: the query text is repeated once per entry,
        // joined by the statement layer's separator, and all values go into one record whose
        // parameters are renumbered in sequence; the saved SQL and params are restored afterwards.
        ObjectSource saveParams = params;
        String saveSql = super.implStatement.query.getSql();
        String sql = null;

        int pc = super.implStatement.query.getParamCount();
        // One slot per parameter per entry, for example 3 entries of 2 parameters need 6 slots.
        int count = batchCount*pc;
        ObjectSource np = new ObjectSource(count,errors,connection);
        StringBuffer union = new StringBuffer();

        for(int p=0; p<batchCount; p++)
        {
            ObjectSource batch = (ObjectSource)batches.elementAt(p);
            boolean haveData=false;
            // Entry p's parameter i lands at p*count+i; with 2 parameters, entry 1's second value
            // goes to position 4. A missing value fails with 6010 and SQL state 07009.
            for(int i=1;i<=batch.getParamCount();i++)
            {
                TypedValue v = batch.getValue(i,1);
                if (v==null)
                    throw errors.create(6010, "07009");
                np.setValue(p*batch.getParamCount()+i, 1, v);
            }
            // The separator goes only between copies, so 3 entries give text, separator, text,
            // separator, text.
            if(p!=0)
                union.append(super.implStatement.getSeparator());
            String substmt=super.implStatement.query.getSql();
            union.append(substmt);
        }

        try
        {
            // The combined record is the only batch entry handed to the statement layer.
            UtilVectorUnsynced batchParams = new UtilVectorUnsynced();
            batchParams.addElement(np);
            setState(1);
            super.implStatement.setBatchParams(batchParams);

            // The joined text is parsed as a new query with the connection's parse flags and
            // options, and its cursor type is worked out from that text.
            String SQL = union.toString();
            SqlQuery query = new SqlQuery(
                    SQL,super.implStatement.getCursorType(SQL),
                    super.connection.implConnection.parseFlags,
                    super.connection.implConnection.parseOptions,
                    connection.getExtension(),errors);

            super.implStatement.sendRequest(query);

            try
            {
                // The base before and after steps are called directly: this class's beforeExecute
                // would put params back into the batch, and its afterExecute would reset
                // batchCount, which the count step below still needs.
                super.beforeExecute();
                super.implStatement.executeRequest();
                super.afterExecute(true);
            }
            catch(SQLException e)
            {
                handleError(e);
                throw e;
            }
            // batchCount is still intact here because this class's afterExecute was not used.
            return executeBatchCombinedCount(batchCount);
        }
        finally
        {
            // On success and on failure the original SQL is bound again, state goes back to 1 and
            // the saved params record is restored.
            bindSql(saveSql);
            setState(1);
            params=saveParams;
        }
    }

    /**
     * splits parameter records into individual objects
     */
    @Override
    protected final int[] executeBatchEach() throws SQLException
    {
        // Runs each queued entry as its own execute and builds the count array entry by entry; on
        // a failure, only the counts of the entries that finished are reported.
        int batchResult[] = new int[batchCount];
        int batchRow;

        // batches is swapped for an empty vector so the single-slot addBatch below writes into the
        // new vector and never overwrites the queued records.
        UtilVectorUnsynced saveBatches = batches;
        batches = new UtilVectorUnsynced();
        ObjectSource saveParams = params;
        // The count is saved because each single-slot addBatch sets batchCount to 1.
        int count = batchCount;

        for(batchRow=0; batchRow<count; batchRow++)
        {
            try
            {
                // Each queued record becomes params for one execute.
                params = (ObjectSource)saveBatches.elementAt(batchRow);

                // In single-slot mode addBatch puts this record into slot 0 with batchCount 1, so
                // beforeExecute sends exactly this entry.
                addingToBatch = true;
                addBatch();
                addingToBatch = false;

                setState(1);
                try
                {
                    executeCore();
                } catch(SQLException e)
                {
                    handleError(e);
                    throw e;
                }

                // Result status 0 records SUCCESS_NO_INFO, 1 records 0, 2 fails with 6053 and 3
                // records the statement's update count; any other value leaves the array's default
                // 0.
                switch (resultStatus)
                {
                    case 0:
                        batchResult[batchRow] = java.sql.Statement.SUCCESS_NO_INFO;
                        break;
                    case 1:
                        batchResult[batchRow] = 0;
                        break;
                    case 2:
                        throw errors.create(6053);
                    case 3:
                        batchResult[batchRow] = super.implStatement.getUpdateCount();
                        break;
                }
            }
            catch(SQLException e)
            {
                // The partial array holds only the rows that finished, for example a failure on
                // the third entry gives an array of length 2; the queued records are restored
                // before the wrapped exception is thrown.
                int batchResult2[] = new int[batchRow];
                int i;
                for(i=0; i<batchRow; i++)
                    batchResult2[i] = batchResult[i];
                batches = saveBatches;

                e = new ChainedBatchUpdateException(e, batchResult2);
                throw e;
            }
            finally
            {
                // params is restored after every entry, whether it succeeded or failed.
                params = saveParams;
            }
        }

        // Puts the original queue back after all entries ran; executeBatch's finally then resets
        // batchCount.
        batches = saveBatches;
        return batchResult;
    }


    /** set null parameter */
    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        synchronized(lock)
        {
            // The value type is derived from the SQL type by ColumnValue.nullType, and -1 means no
            // scale.
            setParameter(parameterIndex, null, ColumnValue.nullType(sqlType), sqlType, -1);
        }
    }


    /** set Boolean parameter */
    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        // The numeric and boolean setters write straight into the parameter's TypedValue rather
        // than going through setParameter, so checkParameterType and scale handling are not
        // applied.
        synchronized(lock)
        {

            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            TypedValue param = params.getParam(parameterIndex);

            // params.modified is raised only when the parameter's JDBC type changes, so repeated
            // setBoolean calls on the same index leave it as it is.
            if(param.jdbcType!=Types.BIT)
                params.modified=true;
            param.setBoolean(x);
            param.jdbcType = Types.BIT;
        }
    }


    /** set Byte parameter */
    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        // Same pattern as setBoolean, with TINYINT as the recorded type; the setters for short,
        // int, long, float and double below differ only in their JDBC type.
        synchronized(lock)
        {

            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            TypedValue param = params.getParam(parameterIndex);
            if(param.jdbcType!=Types.TINYINT)
                params.modified=true;
            param.setByte(x);
            param.jdbcType = Types.TINYINT;
        }
    }


    /** set Short parameter */
    public void setShort(int parameterIndex, short x) throws SQLException
    {
        synchronized(lock)
        {

            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            TypedValue param = params.getParam(parameterIndex);
            if(param.jdbcType!=Types.SMALLINT)
                params.modified=true;
            param.setShort(x);
            param.jdbcType = Types.SMALLINT;
        }
    }


    /** set Integer parameter */
    public void setInt(int parameterIndex, int x) throws SQLException
    {
        synchronized(lock)
        {
            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            TypedValue param = params.getParam(parameterIndex);
            if(param.jdbcType!=Types.INTEGER)
                params.modified=true;
            param.setInt(x);
            param.jdbcType  = Types.INTEGER;
        }
    }


    /** set Long parameter */
    public void setLong(int parameterIndex, long x) throws SQLException
    {
        synchronized(lock)
        {

            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            TypedValue param = params.getParam(parameterIndex);
            if(param.jdbcType!=Types.BIGINT)
                params.modified=true;
            param.setLong(x);
            param.jdbcType = Types.BIGINT;
        }
    }


    /** set Float parameter */
    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        synchronized(lock)
        {

            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            TypedValue param = params.getParam(parameterIndex);
            if(param.jdbcType!=Types.REAL)
                params.modified=true;
            param.setFloat(x);
            param.jdbcType = Types.REAL;
        }
    }


    /** set Double parameter */
    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        synchronized(lock)
        {

            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            TypedValue param = params.getParam(parameterIndex);
            if(param.jdbcType!=Types.DOUBLE)
                params.modified=true;
            param.setDouble(x);
            param.jdbcType = Types.DOUBLE;
        }
    }


    /** Set BigDecimal parameter */
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        synchronized(lock)
        {
            // Stored with value type 8 and scale -1, so setParameter's rescale step is skipped.
            setParameter(parameterIndex, x, 8,  Types.NUMERIC, -1);
        }
    }


    /** set String parameter */
    public void setString(int parameterIndex, String x) throws SQLException
    {
        // This setter checks state before taking the lock, and it also updates the recorded type
        // before raising modified, which here only happens when the type was not already VARCHAR.
        if ((super.state == 4) || (super.connection.implConnection == null))
            throw errors.create(6009);

        synchronized(lock)
        {
            TypedValue param = params.getParam(parameterIndex);
            if(param.jdbcType!=Types.VARCHAR)
            {
                param.jdbcType = Types.VARCHAR;
                params.modified=true;
            }
            // Text is stored with value type 10; setNString stores its text the same way.
            param.setText(10, x);
        }
    }


    /** set bytes parameter */
    public void setBytes(int parameterIndex, byte x[]) throws SQLException
    {
        synchronized(lock)
        {
            // Bytes are stored with value type 2 as VARBINARY; the array itself is not copied
            // here.
            setParameter(parameterIndex, x, 2, Types.VARBINARY, -1);
        }
    }


    /** set Date parameter */
    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        // The Date is cloned, so a caller who changes the object after binding does not change the
        // bound value.
        if(x != null)
            x = (Date)x.clone();

        synchronized(lock)
        {
            setParameter(parameterIndex, x, 11, Types.DATE, -1);
        }
    }


    /** set Time parameter */
    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        if(x != null)
            x = (Time)x.clone();

        synchronized(lock)
        {
            setParameter(parameterIndex, x, 12, Types.TIME, -1);
        }
    }


    /** set Timestamp parameter */
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        // A non-null Timestamp is wrapped in a TimestampValue with no calendar; null is bound
        // directly.
        synchronized(lock)
        {
            if(x == null)
                setParameter(parameterIndex, null, 13, Types.TIMESTAMP, -1);
            else
                setParameter(parameterIndex, new TimestampValue(x,null), 13, Types.TIMESTAMP, -1);
        }
    }


    /** special method for setting Ascii Stream parameter */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        synchronized(lock)
        {
            // The stream is wrapped in a SizedStream with the caller's length and length is called
            // on it at once, so any exception it raises comes from this setter, not from a later
            // execute.
            if(x != null)
            {
                SizedStream lob = new SizedStream(x, length,  super.connection,errors);
                lob.length();
                setParameter(parameterIndex, lob, 15, Types.LONGVARCHAR, -1);
            }
            else
            {
                setParameter(parameterIndex, null, 15, Types.LONGVARCHAR, -1);
            }
        }
    }

    /** set Unicode Stream parameter */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        // Refused with 6003, built by the connection's exception factory, unless the connection
        // allows this call; otherwise it works like setAsciiStream but with value type 17.
        synchronized(lock)
        {
            if (!super.connection.implConnection.shouldExposeGetSetUnicodeStream()) {
                String[] args = new String[1];
                args[0] = "PreparedStatement.setUnicodeStream";
                throw (super.connection.exceptionFactory.create(6003, args));
            }

            if(x != null)
            {
                SizedStream lob = new SizedStream(x, length,  super.connection, errors);
                lob.length();
                setParameter(parameterIndex, lob, 17, Types.LONGVARCHAR, -1);
            }
            else
            {
                setParameter(parameterIndex, null, 17, Types.LONGVARCHAR, -1);
            }
        }
    }

    /** set Binary Stream parameter */
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        // Same as setAsciiStream but with value type 14 and LONGVARBINARY.
        synchronized(lock)
        {
            if(x != null)
            {
                SizedStream lob = new SizedStream(x, length,  super.connection, errors);
                lob.length();
                setParameter(parameterIndex, lob, 14, Types.LONGVARBINARY, -1);
            }
            else
            {
                setParameter(parameterIndex, null, 14, Types.LONGVARBINARY, -1);
            }
        }
    }


    /**
     * Clears the current record only; queued batch entries are left untouched.
     */
    public void clearParameters() throws SQLException
    {
        synchronized(lock)
        {
            params.clear();
        }
    }


    /**
     * stores a parameter value together with its SQL type and scale
     */
    protected void setParameter(int paramnum, Object value, int valueType, int sqlType, int scale) throws SQLException
    {
        // Common path for most setters: check the guard, reject unsupported types, optionally
        // rescale decimals, record the type, then store the value and scale.
        if ((super.state == 4) || (super.connection.implConnection == null))
            throw errors.create(6009);

        checkParameterType(sqlType);

        // correct errors in decimal precision/scale
        if(scale != -1 && (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC))
        {
            // For example setObject(i, x, Types.NUMERIC, 2) converts x to scale 2 here and stores
            // it with value type 8 and scale -1.
            ColumnValue cv = new ColumnValue(valueType, value, super.connection);
            value = cv.convertTo(scale, errors);
            valueType = 8;
            scale = -1;
        }

        // get parameter
        TypedValue param = params.getParam(paramnum);

        // if setting new SQL type, mark the parameters as modified
        if(param.jdbcType != sqlType)
        {
            param.jdbcType = sqlType;
            params.modified=true;
        }

        // put value
        param.setValue(valueType, value);
        // The scale is stored after the value; it is -1 whenever the rescale step above ran.
        param.scale    = scale;
    }


    /** set Object parameter */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
    {
        // The value type comes from ColumnValue.sqlTypeOf; a result of 0 fails with 6069 here,
        // while the other two overloads use 6033.
        synchronized(lock)
        {
            int sqlType = ColumnValue.sqlTypeOf(x, targetSqlType);
            if(sqlType == 0)
                throw errors.create(6069);

            // revert to stream on strange clob
            if(sqlType == 20 && (!(x instanceof BaseClob2) || ((BaseClob2)x).connection!=super.connection || ((BaseClob2)x).getNativeClob() instanceof TempBufferClob))
            {
                // A Clob that is not a BaseClob2 over a server LOB of this connection is read through
                // its character stream; a Blob that is not a BlobOwner over one goes through its
                // binary stream below. In both cases the length is cast to int.
                Clob clob = (Clob)x;
                setCharacterStream(parameterIndex, clob.getCharacterStream(), (int)clob.length());
            }
            // revert to stream on strange blob
            else if(sqlType == 19 && (!(x instanceof BlobOwner) || ((BlobOwner)x).connection!=super.connection || ((BlobOwner)x).getNativeBlob() instanceof PagedBufferBlob))
            {
                Blob blob = (Blob)x;
                setBinaryStream(parameterIndex, blob.getBinaryStream(), (int)blob.length());
            }
            else
            {
                // Value type 13 wraps a non-null Timestamp in a TimestampValue; any other value
                // goes through wrapStream.
                if(sqlType == 13)
                {
                    if(x != null)
                        x = new TimestampValue((Timestamp)x,null);
                }
                else
                {
                    x = wrapStream(x);
                }

                // The derived value type and the caller's target type are passed separately, and a
                // scale other than -1 triggers setParameter's decimal conversion for DECIMAL and
                // NUMERIC.
                setParameter(parameterIndex, x, sqlType, targetSqlType, scale);
            }
        }
    }


    /** set Object parameter */
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        synchronized(lock)
        {
            int sqlType = ColumnValue.sqlTypeOf(x, targetSqlType);
            if(sqlType == 0)
                throw errors.create(6033);

            // revert to stream on strange clob
            if(sqlType == 20 && (!(x instanceof BaseClob2) || ((BaseClob2)x).connection!=super.connection || ((BaseClob2)x).getNativeClob() instanceof TempBufferClob))
            {
                Clob clob = (Clob)x;
                setCharacterStream(parameterIndex, clob.getCharacterStream(), (int)clob.length());
            }
            // revert to stream on strange blob
            else if(sqlType == 19 && (!(x instanceof BlobOwner) || ((BlobOwner)x).connection!=super.connection || ((BlobOwner)x).getNativeBlob() instanceof PagedBufferBlob))
            {
                Blob blob = (Blob)x;
                setBinaryStream(parameterIndex, blob.getBinaryStream(), (int)blob.length());
            }
            else
            {
                if(sqlType == 13)
                {
                    if(x != null)
                        x = new TimestampValue((Timestamp)x,null);
                }
                else
                {
                    x = wrapStream(x);
                }

                // The three-argument form passes scale -1, so no decimal conversion takes place.
                setParameter(parameterIndex, x, sqlType, targetSqlType, -1);
            }
        }
    }


    /** set Object parameter */
    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        synchronized(lock)
        {
            // With no target type, 0 is passed to sqlTypeOf and the target is worked out
            // afterwards.
            int sqlType = ColumnValue.sqlTypeOf(x, 0);
            if(sqlType == 0)
                throw errors.create(6033);

            // revert to stream on strange clob
            if(sqlType == 20 && (!(x instanceof BaseClob2) || ((BaseClob2)x).connection!=super.connection || ((BaseClob2)x).getNativeClob() instanceof TempBufferClob))
            {
                Clob clob = (Clob)x;
                setCharacterStream(parameterIndex, clob.getCharacterStream(), (int)clob.length());
            }
            // revert to stream on strange blob
            else if(sqlType == 19 && (!(x instanceof BlobOwner) || ((BlobOwner)x).connection!=super.connection || ((BlobOwner)x).getNativeBlob() instanceof PagedBufferBlob))
            {
                Blob blob = (Blob)x;
                setBinaryStream(parameterIndex, blob.getBinaryStream(), (int)blob.length());
            }
            else
            {
                if(sqlType == 13)
                    x = new TimestampValue((Timestamp)x,null);
                else
                    x = wrapStream(x);

                // The target type comes from the connection layer's mapSqlType, not from this
                // class's own mapSqlType.
                int targetSqlType = super.connection.implConnection.mapSqlType(sqlType);
                setParameter(parameterIndex, x, sqlType, targetSqlType, -1);
            }
        }
    }


    /** executes prepared query */
    public boolean execute() throws SQLException
    {
        // Same guard and state change as the other execute methods; the result comes from the base
        // executeAndCheckRows.
        boolean execStatus = false;
        synchronized (lock) {
            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            setState(2);

            execStatus = super.executeAndCheckRows();
        }
        return execStatus;
    }


    @Override
    public boolean execute(String sql) throws SQLException
    {
        String[] args = {"execute(String sql)"};
        throw(errors.create(6011, args));
    }


    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        String[] args = {"execute(String sql, int autoGeneratedKeys)"};
        throw(errors.create(6011, args));
    }


    /**
     * adds parameters to batch list
     */
    public void addBatch() throws SQLException
    {
        // Queues the current record and moves params to another record for the next parameter set;
        // the record the caller filled is the one stored in the batch.
        synchronized(lock)
        {

            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            // The single-slot mode used by beforeExecute and executeBatchEach skips the limit
            // checks and record recycling below.
            if(addingToBatch)
            {
                if(batches.size()==0)
                    batches.add(params);
                else
                    batches.setElementAt(params, 0);

                batchCount = 1;
            }
            else
            {
                // The limit checks below apply only when the statement is bound, or on an
                // authentication-only connection whose status mode is KIND_KEYS.
                if(super.implStatement.isBound() || (super.connection.isAuthenticationOnly() && (super.implStatement.getStatus().getMode() == SqlQuery.KIND_KEYS)))
                {
                    // With the row limit enabled, a limit of -1 means no limit; otherwise addBatch
                    // fails with 6173 once batchRowCount has reached the limit, so with a limit of
                    // 100 the 101st counted call fails before the counter is raised.
                    if (super.connection.rowLimitEnabled) {
                        long limit = LicenseChecker.getUnlockState();
                        if (limit != -1 && batchRowCount >= limit) {
                            throw errors.create(6173);
                        }
                        // Nothing in this class resets batchRowCount, so the count covers every
                        // counted addBatch on this instance.
                        batchRowCount++;
                    } else if (!LicenseChecker.isLocked()) {
                        throw errors.create(6172);
                    }
                }


                ObjectSource np;
                // When no slot exists at batchCount, params is appended and a new record built
                // from it becomes the next params.
                if(batches.size() <= batchCount)
                {
                    batches.add(params);
                    np = new ObjectSource(params,errors,connection);
                }
                else
                {
                    // Otherwise the stale record in that slot is reset from params and reused as
                    // the next params.
                    np = (ObjectSource)batches.get(batchCount);
                    // If that slot already holds params itself, as after beforeExecute put it in
                    // slot 0, resetting it would alter the entry being queued, so a new record is
                    // built instead.
                    if(np == params)
                        np = new ObjectSource(params,errors,connection);
                    else
                        np.reset(params, errors, connection);
                    batches.setElementAt(params, batchCount);
                }
                params = np;

                batchCount++;
            }
        }
    }

    /**
     * overridden from BaseStatement
     */
    @Override
    public void addBatch(String sql) throws SQLException
    {
        String[] args = {"addBatch(String sql)"};
        throw(errors.create(6011, args));
    }


    /**
     * resets the batch count
     */
    @Override
    final void clearBatchQueue() throws SQLException
    {
        // Only the count is reset; the records stay in batches so addBatch can recycle them.
        batchCount = 0;
    }


    /** Set character stream parameter */
    public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException
    {
        // The Reader is wrapped in a ClobReader with value type 18 and bound as LONGVARCHAR;
        // length is called at once, as for the stream setters.
        synchronized(lock)
        {
            if(x != null)
            {
                ClobReader lob = new ClobReader(x,length, super.connection,errors);
                lob.length();
                setParameter(parameterIndex, lob, 18, Types.LONGVARCHAR, -1);
            }
            else
            {
                setParameter(parameterIndex, null, 18, Types.LONGVARCHAR, -1);
            }
        }
    }


    /** set Reference parameter */
    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        // Refused with 6003 naming the method; setArray, setURL and setRowId do the same.
        String[] args = new String[1];
        args[0] = "PreparedStatement.setRef";
        throw(errors.create(6003, args));
    }


    /** Sets Blob parameter using setBinaryStream */
    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        synchronized(lock)
        {
            // Only a BlobOwner over a server LOB of this connection is bound directly; any other
            // Blob is bound through its binary stream. A null Blob is bound directly as a null.
            if(x != null && (!(x instanceof BlobOwner) || ((BlobOwner)x).connection!=super.connection || ((BlobOwner)x).getNativeBlob() instanceof PagedBufferBlob))
            {
                setBinaryStream(parameterIndex, x.getBinaryStream(), (int)x.length());
            }
            else
            {
                // Reached for null and for a BlobOwner over this connection's server LOB, bound
                // with value type 19 as BLOB.
                setParameter(parameterIndex, x, 19, Types.BLOB, -1);
            }
        }
    }


    /** Sets Clob parameter */
    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        synchronized(lock)
        {
            // Only a BaseClob2 over a server LOB of this connection is bound directly; any other
            // Clob is bound through its character stream. A null Clob is bound directly as a null.
            if(x != null && (!(x instanceof BaseClob2) || ((BaseClob2)x).connection!=super.connection || ((BaseClob2)x).getNativeClob() instanceof TempBufferClob))
            {
                setCharacterStream(parameterIndex, x.getCharacterStream(), (int)x.length());
            }
            else
            {
                // Reached for null and for a BaseClob2 over this connection's server LOB, bound
                // with value type 20 as CLOB.
                setParameter(parameterIndex, x, 20, Types.CLOB, -1);
            }
        }
    }


    /** Set Array type */
    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        synchronized(lock)
        {
            String[] args = new String[1];
            args[0] = "PreparedStatement.setArray";
            throw(errors.create(6003, args));
        }
    }


    /**
     * Describes the result columns without executing, and returns null when the query yields no
     * row set; each call builds a new metadata object.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        synchronized (lock) {
            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            describeResults();

            if(rowSet == null)
                return null;
            return new ResultSetMetaDataImpl(rowSet, errors);
        }
    }


    /** set Date parameter */
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        synchronized(lock)
        {

            // A null calendar is replaced with the default time zone and locale before conversion.
            if (cal == null)
                cal = Calendar.getInstance(); // default time zone and locale

            setParameter(parameterIndex, ColumnValue.toCalendarValue(x, cal, true), 11, Types.DATE, -1);
        }
    }


    /** set Time parameter */
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        synchronized(lock)
        {
            // The calendar is passed to toCalendarValue as given.
            setParameter(parameterIndex, ColumnValue.toCalendarValue(x, cal, true), 12, Types.TIME, -1);
        }
    }


    /** set Timestamp parameter */
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        synchronized(lock)
        {
            if(x == null)
                setParameter(parameterIndex, null, 13, Types.TIMESTAMP, -1);
            else
                setParameter(parameterIndex, new TimestampValue(x,cal), 13, Types.TIMESTAMP, -1);
        }
    }


    /** set NULL parameter */

    public void setNull(int parameterIndex, int sqlType, String sqlTypeName) throws SQLException
    {
        synchronized(lock)
        {
            // The type name is ignored; the call behaves like the two-argument setNull.
            setNull(parameterIndex, sqlType);
        }
    }

    final Object wrapStream(Object x) throws SQLException
    {
        // An InputStream becomes a SizedStream and a Reader becomes a ClobReader, both with length
        // -1 and loaded at once. Any other object is returned unchanged.
        if(x instanceof InputStream)
        {
            SizedStream lob = new SizedStream((InputStream)x, -1L,  super.connection,errors);
            lob.length();
            x = lob;
        }
        else if(x instanceof Reader)
        {
            ClobReader lob = new ClobReader((Reader)x,-1L, super.connection,errors);
            lob.length();
            x = lob;
        }
        return(x);
    }


    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        String[] args = new String[1];
        args[0] = "PreparedStatement.setURL";
        throw(errors.create(6003, args));
    }


    /**
     * Resolves parameter metadata first, then builds the result from the current params record.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        synchronized(lock)
        {
            if ((super.state == 4) || (super.connection.implConnection == null))
                throw errors.create(6009);

            advanceCachePhase();

            return ParameterMetaDataImpl.create(params);
        }
    }


    /**
     * Resolves parameter metadata once and shares it with every batch entry.
     */
    public final void advanceCachePhase() throws SQLException
    {
        // describeParams is tried first, and the fallbacks run only when it left columnMetadata
        // null; paramsResolved is set afterwards even if no fallback produced metadata, and
        // nothing is looked up when there are no parameters.
        if(!paramsResolved && params.getParamCount()>0)
        {
            super.implStatement.describeParams(params);
            // The fallbacks run only when describeParams left no column metadata. Query mode
            // KIND_SELECT probes expressions; any other mode parses an INSERT or UPDATE.
            if(params.columnMetadata == null)
            {
                if(super.implStatement.query.getMode()==SqlQuery.KIND_SELECT)
                    probeColumnTypes(params);
                else
                    loadColumnMetadata(params);
            }
            paramsResolved = true;
        }

        // make sure a copy of metadata exists for each batch
        if(batchCount > 0 && ((ObjectSource)(batches.elementAt(0))).columnMetadata == null)
        {
            // Entries share the same metadata object rather than copies; only the first entry is
            // checked to decide whether this is needed.
            for(int i=0; i<batchCount; i++)
                ((ObjectSource)(batches.elementAt(i))).columnMetadata = params.columnMetadata;
        }
    }


    /**
     * splits SQL text into tokens for the parameter metadata parser
     */
    class SqlTokenizer
    {
        /**
         * Splits SQL into the few token kinds loadColumnMetadata needs: -1 end, 8 "(", 9 ")", 10
         * ",", 11 "?", 12 for "=", "<" or ">", and for words, matched without regard to case, 0
         * insert, 1 update, 2 where, 3 set, 4 into, 5 values, 13 and/or, 14 anything else.
         */
        private String sql;
        private int pos=0;

        private int tokenType = -2;
        private StringBuffer token = new StringBuffer();
        private String tokenText;

        SqlTokenizer(String sql)
        {
            this.sql = sql;
        }

        /**
         * Uses a small state machine: state 0 skips whitespace and returns single-character tokens
         * at once, state 1 collects a word, and state 2 ends the scan; for example "a=?" yields 14
         * ("a"), 12, 11 and then -1.
         */
        final int nextToken()
        {
            boolean eoq=false;
            int state = 0;
            char c = (char)0;

            tokenText = null;
            token.setLength(0);
            tokenType = -2;

            do
            {
                // Reaching the end of the text sets eoq instead of reading a character, so the
                // scan ends without stepping past the string.
                if(pos == sql.length())
                    eoq=true;
                else
                    c = sql.charAt(pos++);

                switch(state)
                {
                    // scan for first token in buffer
                    case 0:
                        if(eoq)
                        { state=2; tokenType = -1; }
                        else if(!isWhitespace(c))
                        {
                            if(c == '(')
                            { state=2; tokenType = 8; }
                            else if(c == ')')
                            { state=2; tokenType = 9; }
                            else if(c == ',')
                            { state=2; tokenType = 10; }
                            else if(c == '?')
                            { state=2; tokenType = 11; }
                            else if((c == '=') || (c == '<') || (c == '>'))
                            { state=2; tokenType = 12; }
                            else
                            { token.append(c); state=1; }
                        }
                        break;

                    // parse rest of word
                    case 1:
                        if(eoq || isWhitespace(c) || (c == '(') || (c == ')') || (c == ',') || (c == '?') || (c == '=') || (c == '<') || (c == '>'))
                        {
                            state=2;
                            // The delimiter that ended a word is pushed back so the next call
                            // returns it as its own token.
                            if(!eoq) pos--;
                            tokenText = token.toString();
                            if(tokenText.equalsIgnoreCase("insert"))
                                tokenType = 0;
                            else if(tokenText.equalsIgnoreCase("update"))
                                tokenType = 1;
                            else if(tokenText.equalsIgnoreCase("where"))
                                tokenType = 2;
                            else if(tokenText.equalsIgnoreCase("set"))
                                tokenType = 3;
                            else if(tokenText.equalsIgnoreCase("into"))
                                tokenType = 4;
                            else if(tokenText.equalsIgnoreCase("values"))
                                tokenType = 5;
                                // "and" and "or" use same code
                            else if(tokenText.equalsIgnoreCase("and"))
                                tokenType = 13;
                            else if(tokenText.equalsIgnoreCase("or"))
                                tokenType = 13;
                            else
                                tokenType = 14;
                        }
                        else
                            token.append(c);
                        break;
                }
            }while(state != 2);
            return tokenType;
        }

        final String getToken()
        { return tokenText; }

        /**
         * Any character at or below space counts as whitespace except NUL, which becomes part of a
         * word.
         */
        private final boolean isWhitespace(char c)
        { return (c<=' ') && (c!=0); }
    }


    /**
     * parses an INSERT or UPDATE statement and reads the column types of the
     * named columns from an empty SELECT on the target table
     */
    private final void loadColumnMetadata(final ObjectSource params)
    {
        // Fallback for statements that are not SELECTs: walks INSERT INTO t (a, b) VALUES (?, ?)
        // through states 0, 3, 6, 12, 4, 12 and 8 to collect a and b, or UPDATE t SET a=? WHERE
        // b=? through 0, 5, 12 and 7, where every identifier up to the end is collected, then
        // reads types from SELECT a, b FROM t WHERE 0=1.
        SqlTokenizer st = new SqlTokenizer(super.implStatement.query.getSql());
        int state = 0;
        String tablename = null;
        ArrayList column_names = new ArrayList();
        int placeholderCount = 0;
        final int STOP_INVALID=1, STOP_DONE=2;
        final int SQL_STATE_SET_LIST = 7, SQL_STATE_ROWVALUES = 8;

        final int SQLTOKEN_INSERT=0, SQLTOKEN_UPDATE=1, SQLTOKEN_WHERE=2, SQLTOKEN_SET=3,
                SQLTOKEN_INTO=4, SQLTOKEN_VALUES=5,
                SQLTOKEN_LPAREN=8, SQLTOKEN_RPAREN=9, SQLTOKEN_COMMA=10, SQLTOKEN_PLACEHOLDER=11,
                SQLTOKEN_EQUALS=12, SQLTOKEN_CONTINUATION=13, SQLTOKEN_IDENTIFIER=14,
                SQLTOKEN_EOQ=-1;

        // The loop ends only in STOP_DONE or STOP_INVALID; any token that does not fit the current
        // state moves to STOP_INVALID.
        while((state != STOP_DONE) && (state != STOP_INVALID))
        {
            int tn = st.nextToken();

            switch(state)
            {
                case 0:
                    switch(tn)
                    {
                        case SQLTOKEN_INSERT:
                            state=3;break;
                        case SQLTOKEN_UPDATE:
                            state=5;break;
                        default:
                            state=STOP_INVALID;break;
                    }
                    break;
                case 3:
                    switch(tn)
                    {
                        case SQLTOKEN_INTO:
                            state=6;break;
                        default:
                            state=STOP_INVALID;break;
                    }
                    break;
                case 4:								// insert column list
                    switch(tn)
                    {
                        case SQLTOKEN_IDENTIFIER:
                            column_names.add(st.getToken()); break;
                        case SQLTOKEN_COMMA:
                            break;
                        case SQLTOKEN_RPAREN:
                            state=12; break;
                        default:
                            state=STOP_INVALID;break;
                    }
                    break;
                // The single identifier after INSERT INTO or UPDATE is taken as the table name.
                case 5: case 6:				// update, insert
                    switch(tn)
                    {
                        case SQLTOKEN_IDENTIFIER:
                            state=12; tablename = st.getToken(); break;
                        default:
                            state=STOP_INVALID;break;
                    }
                    break;
                // Identifiers after WHERE are collected as well, since WHERE, parentheses,
                // placeholders, comparisons and and/or are all skipped in this state.
                case SQL_STATE_SET_LIST:	// update set list up to the end of the query
                    switch(tn)
                    {
                        case SQLTOKEN_IDENTIFIER:
                            column_names.add(st.getToken()); break;

                        case SQLTOKEN_EOQ:
                            state=STOP_DONE;break;

                        case SQLTOKEN_WHERE:
                        case SQLTOKEN_LPAREN:
                        case SQLTOKEN_RPAREN:
                        case SQLTOKEN_COMMA:
                        case SQLTOKEN_PLACEHOLDER:
                        case SQLTOKEN_EQUALS:
                        case SQLTOKEN_CONTINUATION:
                            break;

                        default:
                            state=STOP_INVALID;break;
                    }
                    break;
                // An INSERT without a column list goes straight here, leaving column_names empty
                // so the SELECT below uses "*".
                case SQL_STATE_ROWVALUES:	// insert values
                    switch(tn)
                    {
                        case SQLTOKEN_LPAREN:
                        case SQLTOKEN_COMMA:
                            break;
                        case SQLTOKEN_RPAREN:
                            state=STOP_DONE; break;
                        case SQLTOKEN_PLACEHOLDER:
                            placeholderCount++; break;
                        default:
                            state=STOP_INVALID;break;
                    }
                    break;
                case 12: 							// after the table name
                    switch(tn)
                    {
                        case SQLTOKEN_SET:
                            state=SQL_STATE_SET_LIST; break;

                        case SQLTOKEN_VALUES:
                            state=SQL_STATE_ROWVALUES; break;

                        case SQLTOKEN_LPAREN:
                            state=4; break;

                        default:
                            state=STOP_INVALID;
                            break;
                    }
                    break;
                default:
                    break;
            } // switch(state)
        }


        // The table name is set on every path that reaches STOP_DONE.
        if(state != STOP_INVALID)
        {
            // query the named columns of the table without fetching rows
            StringBuffer sb = new StringBuffer("SELECT ");
            int columnNameCount = column_names.size();
            if(columnNameCount>0)
            {
                for(int i=0; i<columnNameCount; i++)
                {
                    if(i!=0)
                        sb.append(", ");
                    sb.append((String)column_names.get(i));
                }
            }
            else
                sb.append("* ");

            sb.append(" FROM ");
            sb.append(tablename);
            // The false condition returns no rows; only the result metadata is used.
            sb.append(" WHERE 0=1");
            try
            {
                // The probe runs on a separate forward-only, read-only statement that the inner
                // finally closes.
                java.sql.Statement cursor = DriverSupport.factory.newCallable(super.connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, super.connection.implConnection.getProtocolVersion());
                try
                {
                ResultSet rs = cursor.executeQuery(sb.toString());

                ResultSetMetaDataImpl rsmeta = (ResultSetMetaDataImpl)rs.getMetaData();
                int cc=rsmeta.getColumnCount();
                // Column metadata is stored only when the column count equals the parameter count;
                // otherwise nothing is stored, and the cursor is still closed.
                if(cc!=params.getParamCount())	// column count must match the parameter count
                    return;

                // copy column definitions
                for(int i=1; i<=cc; i++)
                {
                    ParamRecord pr = new ParamRecord();
                    pr.typeName = rsmeta.getColumnTypeName(i);

                    pr.sqlType = rsmeta.getColumnType(i);
                    pr.flags = 0;
                    pr.nullable = rsmeta.isNullable(i);
                    pr.precision = rsmeta.getPrecision(i);
                    pr.scale = rsmeta.getScale(i);
                    pr.className = rsmeta.getColumnClassName(i);
                    pr.signed = rsmeta.isSigned(i);
                    pr.autoIncrement = rsmeta.autoIncrementFlag(i);
                    // Parameter columns are indexed from 0 while result columns are numbered from
                    // 1.
                    params.setColumn(i-1, pr);
                }
                }
                finally
                {
                    cursor.close();
                }
            }
            catch(Exception ex)
            { }
        }
    }



    /**
     * prepares alternative expressions for each parameter to determine its type
     */
    private final void probeColumnTypes(ObjectSource params)
    {
        // Fallback for SELECT queries: a probe query gives a list of candidate SQL expressions per
        // parameter; for each parameter the first candidate that prepares and describes exactly
        // one column supplies its type, and the scan stops at the first parameter that cannot be
        // resolved.
        try
        {
            SqlQuery request = new SqlQuery(
                    super.implStatement.query, SqlQuery.KIND_PROBE);

            UtilVectorUnsynced desc = request.getAlternatives();
            int colCount;

            // Candidates are used only when there is one list per column of the probe query.
            if(desc != null && (colCount = desc.size()) == request.getColumnCount() )
            {
                for(int c=0; c<colCount; c++)
                {
                    UtilVectorUnsynced attempts = (UtilVectorUnsynced)desc.elementAt(c);
                    int cc = attempts.size();
                    int ii;
                    boolean found=false, foundIdealType=false,charish = false;
                    // A "charish" entry is a marker, not SQL: it asks for a character type and is
                    // not prepared.
                    for(ii=0;ii<cc;ii++)
                    {
                        String expr = (String)attempts.get(ii);

                        if(expr.equals("charish"))
                        {
                            charish = true;
                            continue;
                        }

                        ResultSetMetaData rsmeta = null;
                        PreparedStatement stmt=null;
                        try {
                            stmt = connection.prepareStatement(expr);
                        }
                        catch(Exception ex){
                            // A candidate that fails to prepare is skipped and the next one is
                            // tried.
                            continue;
                        }
                        try {
                        rsmeta = stmt.getMetaData();

                        // use the first alternative that yields exactly one column
                        if(rsmeta != null && rsmeta.getColumnCount() == 1)
                        {
                            ParamRecord pr = new ParamRecord();
                            pr.typeName = rsmeta.getColumnTypeName(1);
                            pr.sqlType = rsmeta.getColumnType(1);
                            pr.flags = 0;
                            pr.nullable = rsmeta.isNullable(1);
                            pr.precision = rsmeta.getPrecision(1);
                            pr.scale = rsmeta.getScale(1);
                            pr.className =  rsmeta.getColumnClassName(1);
                            pr.signed = rsmeta.isSigned(1);
                            params.setColumn(c, pr);
                            // VARCHAR, NVARCHAR, CHAR and -8 count as the character result a
                            // "charish" parameter wants.
                            if(pr.sqlType==Types.VARCHAR || pr.sqlType==Types.NVARCHAR || pr.sqlType==Types.CHAR || pr.sqlType==-8)
                                foundIdealType=true;
                            found=true;
                            break;
                        }
                        }
                        finally {
                            stmt.close();
                        }
                    }
                    // a character type was requested but none was found:
                    // use the widest VARCHAR type from the server's type info
                    if(charish && !foundIdealType)
                    {
                        // Scans the standard type info columns TYPE_NAME, DATA_TYPE, PRECISION,
                        // NULLABLE and MINIMUM_SCALE, keeping the VARCHAR type with the largest
                        // precision; this replaces any record found earlier, and if no VARCHAR
                        // type is listed, null is stored.
                        ResultSet rs = connection.getMetaData().getTypeInfo();
                        int maxPrecision = 0;
                        ParamRecord pr = null;
                        while(rs.next())
                        {
                            String typeToTest = rs.getString(1);
                            if(rs.getInt(2) == Types.VARCHAR)
                            {
                                int pre = rs.getInt(3);
                                if(pre > maxPrecision)
                                {
                                    maxPrecision = pre;
                                    if(pr == null)
                                        pr=new ParamRecord();
                                    pr.typeName = typeToTest;
                                    pr.sqlType = Types.VARCHAR;
                                    pr.flags = 0;
                                    pr.precision = pre;
                                    pr.nullable = rs.getInt(7);
                                    pr.scale = rs.getInt(15);
                                    pr.className =  "java.lang.String";
                                }
                            }
                        }
                        rs.close();
                        params.setColumn(c, pr);
                        found=true;
                    }
                    // Parameters after the first unresolved one are left without metadata.
                    if(!found) // stop when no alternative resolved this parameter
                        return;
                } // for (c)
            } // if metadata
        }
        catch(SQLException ex)
        { }
    }


    /**
     * The overloads without a length pass -1.
     */
    public void setAsciiStream(int parameterIndex, InputStream x)
            throws SQLException
    {
        synchronized( lock )
        {
            setAsciiStream( parameterIndex, x, -1L );
        }
    }

    public void setAsciiStream(int parameterIndex,
                               InputStream x,
                               long length
                               )
            throws SQLException
    {
        synchronized ( lock )
        {
            // The long-length overloads also refuse with 6009 when the connection's resultType is
            // 1, which the int-length forms do not check.
            if ( (super.state == 4) || (super.connection.implConnection == null)
                 || (super.connection.implConnection.resultType == 1) ) {
                throw (errors.create(6009));
            }
            
            if ( x != null )
            {
                SizedStream lob = new SizedStream( x, length,  super.connection, errors );
                lob.length();
                setParameter( parameterIndex, lob, 15, Types.LONGVARCHAR, -1 );
            } else {
                setParameter ( parameterIndex, null, 15,
                               Types.LONGVARCHAR, -1 );
            }
        }
    }


    public void setBinaryStream( int parameterIndex, InputStream x )
            throws SQLException
    {
        synchronized ( lock )
        {
            setBinaryStream( parameterIndex, x, -1L );
        }
    }


    public void setBinaryStream(int parameterIndex,
                                InputStream x,
                                long length
                                )
            throws SQLException
    {
        synchronized ( lock )
        {
            if ( (super.state == 4) || (super.connection.implConnection == null)
                 || (super.connection.implConnection.resultType == 1) ) {
                throw (errors.create(6009));
            }

            if ( x != null )
            {
                SizedStream lob = new SizedStream( x, length,  super.connection, errors );
                lob.length();
                setParameter( parameterIndex, lob, 14, Types.LONGVARBINARY, -1 );
            } else {
                setParameter( parameterIndex, null, 14, Types.LONGVARBINARY, -1 );
            }
        }
    }


    /**
     * Both InputStream setBlob forms bind through setBinaryStream as LONGVARBINARY rather than as
     * BLOB.
     */
    public void setBlob( int parameterIndex, InputStream inputStream ) throws SQLException
    {
        synchronized ( lock )
        {
            setBinaryStream( parameterIndex, inputStream, -1L );
        }
    }


    public void setBlob( int parameterIndex, InputStream inputStream, long length )
            throws SQLException
    {
        synchronized ( lock )
        {
            setBinaryStream( parameterIndex, inputStream, length );
        }
    }


    public void setCharacterStream( int parameterIndex, Reader reader )
            throws SQLException
    {
        synchronized ( lock )
        {
            setCharacterStream( parameterIndex, reader, -1L );
        }
    }


    public void setCharacterStream(int parameterIndex,
                                   Reader reader,
                                   long length
                                   )
            throws SQLException
    {
        synchronized ( lock )
        {
            if ( (super.state == 4) || (super.connection.implConnection == null)
                 || (super.connection.implConnection.resultType == 1) ) {
                throw (errors.create(6009));
            }

            if ( reader != null ) {
                ClobReader lob = new ClobReader( reader, length, super.connection, errors );
                lob.length();
                setParameter( parameterIndex, lob, 18, Types.LONGVARCHAR, -1 );
            } else {
                setParameter( parameterIndex, null, 18, Types.LONGVARCHAR, -1 );
            }
        }
    }

    public void setClob( int parameterIndex, Reader reader )
            throws SQLException
    {
        synchronized ( lock )
        {
            setCharacterStream(  parameterIndex, reader, -1L );
        }
    }

    public void setClob( int parameterIndex, Reader reader, long length )
            throws SQLException
    {
        synchronized ( lock )
        {
            setCharacterStream( parameterIndex, reader, length );
        }
    }

    /**
     * With no length, -1 is passed to the long-length overload.
     */
    public void setNCharacterStream( int parameterIndex, Reader value ) throws SQLException {
        synchronized ( lock ) {
            setNCharacterStream( parameterIndex, value, -1L);
        }
    }

    public void setNCharacterStream( int parameterIndex, Reader value,
                                     long length )
            throws SQLException
    {
        synchronized ( lock )
        {
            if ( (super.state == 4) || (super.connection.implConnection == null)
                 || (super.connection.implConnection.resultType == 1) ) {
                throw (errors.create(6009));
            }

            // Same handling as setCharacterStream with value type 18, but the recorded type is
            // LONGNVARCHAR; the Reader-based setNClob forms below go through this method.
            if ( value != null ) {
                ClobReader lob = new ClobReader( value, length, super.connection, errors );
                lob.length();
                setParameter( parameterIndex, lob, 18, Types.LONGNVARCHAR, -1 );
            } else {
                setParameter( parameterIndex, null, 18, Types.LONGNVARCHAR, -1 );
            }
        }
    }

    public void setNClob( int parameterIndex, Reader value )
            throws SQLException
    {
        synchronized ( lock ) {
            setNCharacterStream( parameterIndex, value, -1L );
        }
    }

    public void setNClob( int parameterIndex, Reader value, long length )
            throws SQLException
    {
        synchronized ( lock )
        {
            setNCharacterStream( parameterIndex, value, length );
        }
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        String[] args = new String[1];
        args[0] = "PreparedStatement.setRowId";
        throw(errors.create(6003, args));
    }

    /** Sets NClob parameter; any NClob not over a server LOB of this connection is bound through its character stream */
    public void setNClob(int parameterIndex, NClob x) throws SQLException
    {
        synchronized(lock)
        {
            if(x != null && (!(x instanceof BaseClob2) || ((BaseClob2)x).connection!=super.connection || ((BaseClob2)x).getNativeClob() instanceof TempBufferClob))
            {
                setNCharacterStream(parameterIndex, x.getCharacterStream(), x.length());
            }
            else
            {
                setParameter(parameterIndex, x, 20, Types.NCLOB, -1);
            }
        }
    }

    /** The document is bound as its text. */
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        synchronized(lock)
        {
            // A null SQLXML binds a null string through setString.
            setString(parameterIndex, xmlObject == null ? null : xmlObject.getString());
        }
    }

    /**
     * Describes the result columns of the prepared query before it runs, unless they are known.
     */
    final void describeResults() throws SQLException
    {
        if(rowSet == null)
            advanceRowSet();
    }

    /**
     * A combined batch runs as one statement, whose single count cannot be split among the
     * entries: its results are read, and every entry reports SUCCESS_NO_INFO.
     */
    private final int[] executeBatchCombinedCount(int count) throws SQLException
    {
        // The results are read first; for a count of 3 the method then returns three
        // SUCCESS_NO_INFO values.
        collectBatchCounts(count);
        int[] counts = new int[count];
        for(int i=0; i<count; i++)
            counts[i] = java.sql.Statement.SUCCESS_NO_INFO;
        return counts;
    }

    public void setNString( int index, String value )
            throws SQLException
    {
        synchronized ( lock )
        {
            // Unlike setString, this takes the lock before the guard and also refuses when the
            // connection's resultType is 1.
            if ( (super.state == 4) || (super.connection.implConnection == null)
                 || (super.connection.implConnection.resultType == 1) )
                throw (errors.create(6009));

            TypedValue param = params.getParam(index);

            if(param.jdbcType != Types.NVARCHAR)
            {
                param.jdbcType = Types.NVARCHAR;
                params.modified = true;
            }

            param.setText( 10, value );

        }
    }
}
