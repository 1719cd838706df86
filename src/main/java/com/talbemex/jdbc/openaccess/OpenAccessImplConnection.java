/*
 * Implements the database side of a JDBC connection by forwarding the base-class hooks to a
 * SessionConnection that open creates. These hooks cover connect, close, transactions, catalog,
 * isolation, savepoints, LOBs, XA and client info. setupImplConnection must run first: it binds
 * the BaseConnection, links itself into OpenAccessConnection and builds the settings. open then
 * rebuilds the settings and creates conCtxt, which most later methods dereference. Server warnings
 * collect in a shared WarningHolder until addWarnings moves them to the inherited errorHandler.
 * Server answers about the rowid column, LOB support and, once fetched successfully, aggregate
 * functions are kept in fields after the first query.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.oabase.ImplConnection;
import com.talbemex.jdbc.oabase.ImplStatement;
import com.talbemex.jdbc.oabase.ConnectionConfig;
import com.talbemex.jdbc.oabase.ConnectionProperties;
import com.talbemex.openaccess.ctxt.ResultCache;
import com.talbemex.openaccess.context.conn.SessionConnection;
import com.talbemex.openaccess.jdbc.ConnectionSettings;
import com.talbemex.openaccess.jdbc.IsolationMapper;
import com.talbemex.openaccess.protocol.ErrorMessages;
import com.talbemex.openaccess.protocol.SspFactory;
import com.talbemex.openaccess.protocol.OpenAccessXid;
import com.talbemex.openaccess.protocol.ValueSource;
import com.talbemex.openaccess.protocol.WarningHolder;
import com.talbemex.openaccess.util.ErrorCodeException;
import com.talbemex.openaccess.util.ObjectVector;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;

public final class OpenAccessImplConnection extends ImplConnection {
	
    /** The OpenAccess database connection context of this connection. */
    SessionConnection conCtxt;

    /** The JDBC Connection corresponding to this implConnection */
    BaseConnection con;

    /** 
	 * The OpenAccess connection attribute object which saves the connection
	 * properties.
	 */
    ConnectionSettings ca;

    /**
     * Shared warning sink passed to most session calls and emptied only by addWarnings. Warnings
     * from methods that do not call addWarnings stay here until the next method that does.
     */
    private WarningHolder diagnosticList;

    /**
     * Set in the finally block of getRowIdColumnName after the first lookup, whether it succeeded
     * or not, so later calls return _rowidValue without asking the server.
     */
    private boolean _rowidRetrieved;
    /**
     * Whatever that finally block found in pseudoColumnName; every later getRowIdColumnName call
     * returns it as is.
     */
    private String _rowidValue;
    /**
     * Filled by the first successful bitmask query. It stays null after a failure, so the next
     * call asks again.
     */
    private String[] _aggregateFunctions;
    /**
     * Null means not yet determined; once set, the Boolean is reused for the life of the
     * connection.
     */
    private Boolean _supportsRowId;
    /**
     * Null means not yet asked; after the first call it holds the answer, including a false
     * recorded on failure.
     */
    private Boolean _supportsLobsNatively;

	/**
	 * Registers a localized description for each connection property this driver accepts.
	 * PORTNUMBER and SERVERNAME pass true as the last argument, where every other entry passes
	 * false.
	 */
	@Override
	protected void getImplPropertyInfo(ConnectionConfig config) {
        String groupInfo = null;        // not used

        // Extended OpenAccess connection properties information
        config.addProperty
            ("DATABASE", ErrorMessages.INSTANCE.getMessage("msg.srvc.databaseName"), groupInfo, null, false);
        config.addProperty
            ("PASSWORD", ErrorMessages.INSTANCE.getMessage("msg.srvc.password"), groupInfo, null, false);
        config.addProperty
            ("PORTNUMBER", ErrorMessages.INSTANCE.getMessage("msg.srvc.portNumber"), groupInfo, null, true);
        config.addProperty
            ("SERVERNAME", ErrorMessages.INSTANCE.getMessage("msg.srvc.serverName"), groupInfo, null, true);
        config.addProperty
            ("USER", ErrorMessages.INSTANCE.getMessage("msg.srvc.user"), groupInfo, null, false);
        config.addProperty
            ("DBUSER", ErrorMessages.INSTANCE.getMessage("msg.srvc.DBUser"), groupInfo, null, false);
        config.addProperty
            ("DBPASSWORD", ErrorMessages.INSTANCE.getMessage("msg.srvc.DBPassword"), groupInfo, null, false);
        config.addProperty
            ("SERVERDATASOURCE", ErrorMessages.INSTANCE.getMessage("msg.srvc.serverDataSource"), groupInfo, null, false);
        config.addProperty
            ("BLOCKFETCHFORUPDATE", ErrorMessages.INSTANCE.getMessage("msg.srvc.blockFetchForUpdate"), groupInfo, null, false);
        config.addProperty
            ("ALLOWPREFETCH", ErrorMessages.INSTANCE.getMessage("msg.srvc.allowPrefetch"), groupInfo, null, false);
        config.addProperty
            ("FIXCHARTRIM", ErrorMessages.INSTANCE.getMessage("msg.srvc.fixCharTrim"), groupInfo, null, false);
        config.addProperty
            ("SLKSTATICCURSORLONGCOLBUFFLEN", ErrorMessages.INSTANCE.getMessage("msg.srvc.SLKStaticCursorLongColBuffLen"), groupInfo, null, false);
        config.addProperty
            ("HUSER", ErrorMessages.INSTANCE.getMessage("msg.srvc.HUser"), groupInfo, null, false);
        config.addProperty
            ("HPASSWORD", ErrorMessages.INSTANCE.getMessage("msg.srvc.HPassword"), groupInfo, null, false);
        config.addProperty
            ("NEWPASSWORD", ErrorMessages.INSTANCE.getMessage("msg.srvc.newPassword"), groupInfo, null, false);
        config.addProperty
            ("IIOPOBJECTKEY", ErrorMessages.INSTANCE.getMessage("msg.srvc.IIOPObjectKey"), groupInfo, null, false);
        config.addProperty
            ("IIOPOPERATIONTARGET", ErrorMessages.INSTANCE.getMessage("msg.srvc.IIOPOperationTarget"), groupInfo, null, false);
        config.addProperty
            ("ORANUMBER0ISNUMERIC", ErrorMessages.INSTANCE.getMessage("msg.srvc.ORANumber0IsNumeric"), groupInfo, null, false);
        config.addProperty
            ("MSSMAPLONGTODECIMAL", ErrorMessages.INSTANCE.getMessage("msg.srvc.MSSMapLongToDecimal"), groupInfo, null, false);
        config.addProperty
            ("APPLICATIONNAME", ErrorMessages.INSTANCE.getMessage("msg.srvc.applicationName"), groupInfo, null, false);
        config.addProperty
            ("TRANSLITERATIONWASERVER", ErrorMessages.INSTANCE.getMessage("msg.srvc.transliterationWorkaroundServer"), groupInfo, null, false);

        // The encryption and network group is added only when SspFactory reports it is not
        // Sequelink. If that check throws, the empty catch skips the whole group, and the
        // properties added above still stand.
        try {
            if (!SspFactory.isSequelink()) {
                config.addProperty
                    ("ENCRYPTED", ErrorMessages.INSTANCE.getMessage("msg.srvc.encrypted"), groupInfo, null, false);
                config.addProperty
                    ("NETWORKPROTOCOL", ErrorMessages.INSTANCE.getMessage("msg.srvc.networkProtocol"), groupInfo, null, false);
                config.addProperty
                    ("CIPHERSUITES", ErrorMessages.INSTANCE.getMessage("msg.srvc.cipherSuites"), groupInfo, null, false);
                config.addProperty
                    ("TRUSTSTORE", ErrorMessages.INSTANCE.getMessage("msg.srvc.trustStore"), groupInfo, null, false);
                config.addProperty
                    ("TRUSTSTOREPASSWORD", ErrorMessages.INSTANCE.getMessage("msg.srvc.trustStorePassword"), groupInfo, null, false);
                config.addProperty
                    ("VALIDATESERVERCERTIFICATE", ErrorMessages.INSTANCE.getMessage("msg.srvc.validateServerCertificate"), groupInfo, null, false);
                config.addProperty
                    ("HOSTNAMEINCERTIFICATE", ErrorMessages.INSTANCE.getMessage("msg.srvc.hostNameInCertificate"), groupInfo, null, false);
                config.addProperty
                    ("CRYPTOPROTOCOLVERSION", ErrorMessages.INSTANCE.getMessage("msg.srvc.cryptoProtocolVersion"), groupInfo, null, false);
                config.addProperty
                    ("TCPSOCKETLINGER", ErrorMessages.INSTANCE.getMessage("msg.srvc.tcpSocketLinger"), groupInfo, null, false);
                config.addProperty
                    ("NEGOTIATESSLCLOSE", ErrorMessages.INSTANCE.getMessage("msg.srvc.negotiateSSLClose"), groupInfo, null, false);
            }
        }
        catch (java.sql.SQLException ex) {}

        // CUSTOMPROPERTIES is listed only for a remote setup; an SQLException from the check just
        // leaves it out.
        try {
            if (SspFactory.isRemote()) {
                config.addProperty
                    ("CUSTOMPROPERTIES", ErrorMessages.INSTANCE.getMessage("msg.srvc.customProperties"), groupInfo, null, false);
            }
        }
        catch (java.sql.SQLException ex) {}
    } // getImplPropertyInfo


    /**
     * Setup an implConnection with the BaseConnection
     *
     * @param con the BaseConnection to be associated with implConnection
     */
    @Override
    protected void setupImplConnection(BaseConnection con, ConnectionProperties properties) {
        // getConnection hands this back later; it stays null until this method runs.
        this.con=con;
        // XA and unlock reach this object through the OpenAccessConnection that DriverSupport made.
        if (con instanceof OpenAccessConnection) ((OpenAccessConnection) con).implCon=this;

        // A null argument becomes an empty ConnectionProperties, so ConnectionSettings always
        // receives an object.
        if (properties==null) properties=new ConnectionProperties();

        // SSLDATAENCRYPTION is removed before the settings are built; open removes it again from
        // the settings' properties after connecting.
        properties.remove("SSLDATAENCRYPTION");

        ca = new ConnectionSettings (properties);
        // Created once per implConnection and reused by every later session call; ca, in contrast,
        // is replaced on each open.
        diagnosticList = new WarningHolder();
    }


    /**
     * Passes the collected warnings on to the warning handler and clears them.
     */
    private final void addWarnings() {

        // Returns at once when nothing was collected, so calling this after every session call
        // costs little.
        SQLWarning ptr = diagnosticList.getWarning();
        if (ptr == null) {
            return;
        }

		String[] args = new String[1];		
        // Walks the chain with getNextWarning. Each warning becomes coded warning 6001 with its
        // message as the only argument, keeping its SQLState and vendor code; two chained warnings
        // give two addCodedWarning calls.
        do {
			args[0] = ptr.getMessage();
            errorHandler.addCodedWarning (6001, args, ptr.getSQLState(), ptr.getErrorCode());
        }      
        while ((ptr = ptr.getNextWarning()) != null);
        // Clearing afterwards keeps a later addWarnings from reporting the same warnings twice.
        diagnosticList.clear();
    } 



    public BaseConnection getConnection() {
        return con;
    } 



    /**
     * Opens a connection to the database.
     *
     * @exception SQLException if an error occurs
     */
    @Override
    public void open () throws SQLException
    {
        // Each attempt of the failover loop (BaseConnection.abort) hands in the properties of its
        // server, so the settings are built from them here.
        ca = new ConnectionSettings (properties);
        // prop is taken from the freshly built settings; the encryption check, the
        // SSLDATAENCRYPTION removal and the queryTimeout update below all go through it.
        ConnectionSettings connAttr = getConnectAttributes();
        ConnectionProperties  prop = connAttr.getSettings();
        String encrypted = prop.getProperty("ENCRYPTED");

        // ENCRYPTED of "1" or "true", in any case, configures SSL before the session is built. Any
        // other value, or no value, leaves SSL unconfigured.
        if ("1".equalsIgnoreCase(encrypted)) {
            connAttr.configureSsl();
        }
        else if ("true".equalsIgnoreCase(encrypted)) {
            connAttr.configureSsl();
        }

        // A new session object is built on every call to open; connect receives the inherited
        // aborted flag together with the shared warning holder.
        conCtxt = new SessionConnection(connAttr, null, exceptionFactory);
        conCtxt.connect(aborted, diagnosticList);

        // Connect warnings are drained before the timeout check, so they reach errorHandler even
        // if the parse below throws.
        addWarnings();
        prop.remove("SSLDATAENCRYPTION");

        // queryTimeout must hold a decimal integer, or Integer.parseInt throws
        // NumberFormatException. Only 0 is replaced, and only by a positive server timeout: 0 with
        // a server value of 30 becomes "30". A null or 0 server value leaves it at 0.
        if (Integer.parseInt(prop.getProperty("queryTimeout"))==0){
            Integer timeout = conCtxt.getTimeout();
            if ((timeout != null) && (timeout.intValue()>0)){
                 prop.setProperty("queryTimeout", timeout.toString());
            }
        }
    } /* open */

    /*
     * SLK support
     */
    final void doUnlock() throws SQLException {
        // Reached through OpenAccessConnection.doUnlock. Any warnings from the reset stay in
        // diagnosticList for a later addWarnings.
        conCtxt.resetSession (diagnosticList);
    } 

    /**
     * Reset the Connection by committing pending transactions (if any).
     *
     * @exception SQLException if an error occurs
     */
    @Override
    public void reset() throws SQLException
    {
       conCtxt.commit(diagnosticList);
    }

    @Override
    protected void commitTransaction() throws SQLException
    {
       conCtxt.beginTransaction(diagnosticList);
       addWarnings();
    }

    /**
     * Rolls back the current transaction.
     *
     * @exception SQLException if an error occurs
     */
    @Override
    protected void rollbackTransaction() throws SQLException
    {
        conCtxt.flushBatch(diagnosticList);
        addWarnings();
    }

    /**
     * Constructs the proper JDBC <code>Statement</code> implementation
     * for this database.
     *
     * @param resultSetType the type of the result set specified in the
     * <code>Connection.createStatement</code> method.
     * @param resultSetConcurrency the type of the result set specified in the
     * <code>Connection.createStatement</code> method.
     * @return the new <code>Statement</code> instance
     * @exception SQLException if an error occurs
     */
    @Override
    protected ImplStatement createImplStatement(
            int resultSetType, 
            int resultSetConcurrency
            ) throws SQLException 
    {
        // Both result-set arguments are ignored; every statement is built the same way and bound
        // to this connection.
        return new OpenAccessStatement(this);
    } 

    /**
     * Closes the connection to the database.
     *
     * @exception SQLException if an error occurs
     */
    @Override
    public void close() throws SQLException
    {
        conCtxt.disconnect(diagnosticList);
        addWarnings();
    }

    /**
     * Starts manual transaction mode.
     *
     * @exception SQLException if an error occurs
     */
    @Override
    protected void startManualTransactionMode() throws SQLException
    {
       // Starting manual mode sends false and stopping it sends true; the two methods differ only
       // in this flag.
       conCtxt.setServerFlag(false, diagnosticList);
       addWarnings();
    }

    /**
     * Stops manual transaction mode.
     *
     * @exception SQLException if an error occurs
     */
    @Override
    protected void stopManualTransactionMode()  throws SQLException
    {
       conCtxt.setServerFlag(true, diagnosticList);
       addWarnings();
    }

    /**
     * Gets the current catalog (database) name.
     *
     * @exception SQLException if an error occurs
     * @return current catalog from the server.
     */
    @Override
    protected String getCatalog()  throws SQLException
    {
       // The JDBC catalog is mapped to the server's current schema, and setCatalog writes the same
       // value.
       return conCtxt.getCurrentSchema(diagnosticList);
    }

    /**
     * Sets a new catalog on the server.
     *
     * @param catalog the catalog to set.
     * @exception SQLException if an error occurs
     */
    @Override
    protected void setCatalog(String catalog)  throws SQLException
    {
       conCtxt.setCurrentSchema(catalog, diagnosticList);
    }

    /**
     * Gets the transaction isolation setting.
     *
     * @exception SQLException if an error occurs
     * @return current isolation from the server.
     */
    @Override
    protected int getTransactionIsolation()  throws SQLException
    {
    	// IsolationMapper turns the server code into a JDBC constant; setTransactionIsolation uses
    	// the reverse mapping.
    	return IsolationMapper.toJdbcLevel(conCtxt.getIsolationLevel(diagnosticList));
    }

    /**
     * Sets the transaction isolation on the server, falling back to the
     * next stricter level the server supports.
     *
     * @param jdbcLevel the transaction isolation
     * @exception SQLException if an error occurs
     * @see java.sql.Connection
     */
    @Override
    protected void setTransactionIsolation(int jdbcLevel) throws SQLException
    {
    	// Each check below moves an unsupported level one step stricter and recomputes the server
    	// code, so the checks must keep this order. Example: READ_UNCOMMITTED is requested and the
    	// server lacks both it and READ_COMMITTED. The level moves to READ_COMMITTED, fails again,
    	// moves to REPEATABLE_READ, passes, and that level is set. A constant outside these four,
    	// such as TRANSACTION_NONE, skips every check and is sent with its mapped code.
    	int isoLevel = IsolationMapper.toServerLevel(jdbcLevel);
        // level tracks the JDBC constant being tried, while jdbcLevel keeps the original request
        // for the error text.
        int level = jdbcLevel;
        // check remote server's capabilities before issuing the command
        if ((level == Connection.TRANSACTION_READ_UNCOMMITTED)
            &&
            (!conCtxt.hasCapability(isoLevel, diagnosticList)))
        {
            level = Connection.TRANSACTION_READ_COMMITTED;
            isoLevel = IsolationMapper.toServerLevel(Connection.TRANSACTION_READ_COMMITTED);
        }

        if ((level == Connection.TRANSACTION_READ_COMMITTED)
            &&
            (!conCtxt.hasCapability(isoLevel, diagnosticList)))
        {
            level = Connection.TRANSACTION_REPEATABLE_READ;
            isoLevel = IsolationMapper.toServerLevel(Connection.TRANSACTION_REPEATABLE_READ);
        }

        if ((level == Connection.TRANSACTION_REPEATABLE_READ)
            &&
            (!conCtxt.hasCapability(isoLevel, diagnosticList)))
        {
            level = Connection.TRANSACTION_SERIALIZABLE;
			isoLevel = IsolationMapper.toServerLevel(Connection.TRANSACTION_SERIALIZABLE);
        }

        // if still not supported, raise an error
        if ((level == Connection.TRANSACTION_SERIALIZABLE)
            &&
            (!conCtxt.hasCapability(isoLevel, diagnosticList)))
        {
            // Reached only when even SERIALIZABLE is unavailable. Message 7391 names the call with
            // the requested level, for example "Connection.setTransactionIsolation(1)".
            throw ErrorMessages.INSTANCE.createExceptionWithArgFrom(
                7391,
                "Connection.setTransactionIsolation(" + jdbcLevel + ")",
                exceptionFactory
                );
        }
        conCtxt.setIsolationLevel(isoLevel, diagnosticList);
    }


    /**
     * Creates a new OpenAccess Database MetaData Object which is used to
     * send request to the server to retrieve database specific information.
     *
     * @exception SQLException if an error occurs
     */
    @Override
    public OpenAccessImplDatabaseMetaData createImplDatabaseMetaData(ConnectionProperties connAttr) throws SQLException
    {
        // The connAttr argument is not used; the metadata object receives only this connection.
        return new OpenAccessImplDatabaseMetaData(this);
    }


    /**
     * Returns the session's dispatcher, from which the lookups below read server values by numeric
     * id; open must have run first.
     */
    final ResultCache getPidList() {

        return conCtxt.getDispatcher();
    } /* getPidList */


    /**
     * The first call reads item 11027 and strips trailing NUL characters: "ROWID\0\0" loses two
     * characters and gives "ROWID". A null, empty or all-NUL reply, or an SQLException, returns
     * null.
     */
    final String getRowIdColumnName(WarningHolder diagnosticList) {
	
        if (_rowidRetrieved) return _rowidValue;

        String pseudoColumnName = null;
        
        try {

            pseudoColumnName = getPidList().getString(11027, diagnosticList);

            if (pseudoColumnName == null) return null;

            int len = pseudoColumnName.length();
            if (len == 0) return null;

            // Workaround: strip trailing NUL characters
            char lastChar = pseudoColumnName.charAt(len-1);
            // Each pass removes one character. The len == 0 check returns before charAt(-1) could
            // throw on an all-NUL string.
            while (lastChar == 0) {
                pseudoColumnName = pseudoColumnName.substring(0, len-1);
                len = pseudoColumnName.length();
                if (len == 0) return null;
                lastChar = pseudoColumnName.charAt(len-1);
            } 

            return pseudoColumnName;
        }
        catch (SQLException ignore) {
            return null;
        } 
        finally {
            // The finally block runs on every return path, including the SQLException path, and
            // stores pseudoColumnName as it stood at that moment.
            _rowidRetrieved = true;
            _rowidValue = pseudoColumnName;
        } 

    } /* getRowIdColumnName() */







    /*
     * Supply the aggregate functions supported by the server
     */
    @Override
    protected String[] getAggregateFunctions() {

        // do the following query only if the driver supports ROWID
        if (!supportsRowId()) return null;

        // Only a successful earlier result is reused. A null left by a failure makes this call ask
        // the server again.
        if (_aggregateFunctions != null) return _aggregateFunctions;

        try {

            // Each of the six low bits of d selects one name, in the fixed order AVG, COUNT, MAX,
            // MIN, SUM, DISTINCT; higher bits are ignored. Example: d = 0x0B sets 0x01, 0x02 and
            // 0x08, so count is 3 and the result is {"AVG","COUNT","MIN"}. d = 0 gives an empty
            // array, which is kept.
            int d = getPidList().getInt(11251, diagnosticList);
            int count = 0;

            // Determine how many elements of the metadata array to allocate
            if ((d & 0x01) != 0) count++;
            if ((d & 0x02) != 0) count++;
            if ((d & 0x04) != 0) count++;
            if ((d & 0x08) != 0) count++;
            if ((d & 0x10) != 0) count++;
            if ((d & 0x20) != 0) count++;

            _aggregateFunctions = new String[count];

            // Fill the array according to d
            count = 0;
            if ((d & 0x01) != 0) _aggregateFunctions[count++] = "AVG";
            if ((d & 0x02) != 0) _aggregateFunctions[count++] = "COUNT";
            if ((d & 0x04) != 0) _aggregateFunctions[count++] = "MAX";
            if ((d & 0x08) != 0) _aggregateFunctions[count++] = "MIN";
            if ((d & 0x10) != 0) _aggregateFunctions[count++] = "SUM";
            if ((d & 0x20) != 0) _aggregateFunctions[count++] = "DISTINCT";
        } 
        catch (SQLException ignore) { _aggregateFunctions = null; }

        return _aggregateFunctions;
    } 




    @Override
    public int getEmptyRowInsertSyntax (
    
    ) {

        int rc = 0;

        // Uses the global WarningHolder instance rather than diagnosticList, and a failed lookup
        // returns 0.
        try { rc = getPidList().getInt(11401, WarningHolder.getInstance()); }
        catch (SQLException ignore) {}

        return rc;
    } 



    /**
     *  Batch interface. 
     */
    public int [] executeBatch(ObjectVector paramSets, WarningHolder dl) throws SQLException {
        // Uses the caller's holder dl rather than diagnosticList, so batch warnings are left to
        // the caller.
        return conCtxt.executeBatch(paramSets, dl);
    } 

    /**
     * The LOB calls forward straight to the session with diagnosticList, and none of them drains
     * it.
     */
    public void getLobLength(ValueSource lob) throws SQLException {
        conCtxt.getLobLength(lob, diagnosticList);
    }

    public int getLobData (ValueSource lob, byte[] bytes, int byteOffset,
                           long charOffset, int charCount) throws SQLException
    {
        return conCtxt.getLobData(lob, bytes, byteOffset, charOffset, charCount, diagnosticList);
    }

    public int setLobData (ValueSource lob, byte[] chars, int charOffset,
                           long byteOffset, int byteCount) throws SQLException
    {
        return conCtxt.setLobData(lob, chars, charOffset, byteOffset, byteCount, diagnosticList);
    }

    public long getLobPosition (ValueSource dest, byte[] patt, long startPos) throws SQLException {
        return conCtxt.positionLob(dest, patt, startPos, diagnosticList);
    }
    
    public void lobTruncate (ValueSource lob, long len) throws SQLException {
    	conCtxt.truncateLob(lob, len, diagnosticList);
    }

    /**********************************************************************/
    /* XA APIs */


    public void xa_open() throws SQLException {
    	// The XA calls map one to one onto the session. xa_open and xa_close use diagnosticList,
    	// while the rest pass no holder and report failure as ErrorCodeException.
    	conCtxt.xaOpen(diagnosticList);
    }

    public void xa_close() throws SQLException {
    	conCtxt.xaClose(diagnosticList);
    }

    public void xa_start(OpenAccessXid xid, int flags) throws ErrorCodeException {
    	conCtxt.xaStart(xid, flags);
    }

    public void xa_end(OpenAccessXid xid, int flags) throws ErrorCodeException {
    	conCtxt.xaEnd(xid, flags);
    }

    public int xa_prepare(OpenAccessXid xid) throws ErrorCodeException {
        return conCtxt.xaPrepare(xid);
    }

    public void xa_commit(OpenAccessXid xid, boolean onePhase) throws ErrorCodeException {
    	conCtxt.xaCommit(xid, onePhase);
    }

    public void xa_rollback(OpenAccessXid xid) throws ErrorCodeException {
    	conCtxt.xaRollback(xid);
    }

    /*
     * Report all prepared transactions to XA client
     */
    public OpenAccessXid[] xa_recover(int flags) throws ErrorCodeException {
        return conCtxt.xaRecover(flags);
    }

    /* a transaction has been recovered and is to be forgotten about */
    public void xa_forget(OpenAccessXid xid) throws ErrorCodeException {
    	conCtxt.xaForget(xid);
    }

    /*
     *  Timeout methods
     */
    public int getXaTransactionTimeout() throws ErrorCodeException {
        return conCtxt.getRowCount(diagnosticList);
    }

    public boolean setXATransactionTimeout(int timeout) throws ErrorCodeException {
        // The timeout argument is ignored and false is always returned.
        return false;
    }

    //  Format: server name-port number-database name-server data source
    public String getRmIdentification() throws ErrorCodeException {
    	// Example: SERVERNAME "db1", PORTNUMBER "19986", DATABASE "sales" and no SERVERDATASOURCE
    	// give "db1-19986-sales-", because a missing key becomes an empty string.
    	return (getAttributeValue("SERVERNAME") + "-" + getAttributeValue("PORTNUMBER") + "-" +
                getAttributeValue("DATABASE") + "-" + getAttributeValue("SERVERDATASOURCE"));
    }
    
    private final String getAttributeValue(String key) {
        
        // Reads ca, which setupImplConnection sets and open renews. Calling this earlier throws
        // NullPointerException.
        String rc = getConnectAttributes().getProperty (key);
            
        // Missing keys map to "", so the identification string never contains "null".
        if (rc == null){
            rc = "";
        }
        return rc;
    }

    private final ConnectionSettings getConnectAttributes() {
        return ca;
    }

    /* For Connection.cancel() */
    @Override
    public boolean supportsCancel() {
        // Cancel is offered only while the session reports that it is connected.
        return conCtxt.isConnected();
    }

    @Override
    public boolean supportsQueryTimeout() {
        try {
            return conCtxt.hasResult (WarningHolder.getInstance());
        }
        catch (SQLException ignore) {}
        return false;
    }

    @Override
    public boolean supportsSelectStarCommaColumn() {
        try {
            // Answers false only when bit 0x01 of the returned value is set; an SQLException falls
            // through to true.
            return (conCtxt.getUpdateCount (WarningHolder.getInstance()) & 0x01) == 0;
        }
        catch (SQLException ignore) {}
        return true;
    } 


    @Override
    protected boolean shouldExposeGetSetUnicodeStream(){
            return true;
    }

    @Override
    protected int getMaxLongDataFieldCacheSize() {
        return conCtxt.getBlockSize();
    }


	@Override
	protected boolean exposeEmptyDBMDResultSetOnExecutionError(){
		return false;
	}


	@Override
	protected boolean supportsRowId () {
		// Determined once from getRowIdColumnName, using the global WarningHolder: a null or empty
		// name gives FALSE. getAggregateFunctions checks this first, so with no rowid column it
		// returns null.
		if (_supportsRowId == null) {
			String rowidName = getRowIdColumnName (WarningHolder.getInstance());
			_supportsRowId =
				((rowidName == null) || (rowidName.length() == 0))
				? Boolean.FALSE : Boolean.TRUE;
		}
		return _supportsRowId;
	} 


	public boolean supportsLobsNatively () {
	    if (_supportsLobsNatively == null) {
	        try {
	            // A nonzero value means native LOB support. An SQLException stores false, so the
	            // failure is not retried on later calls.
	            int inlineThreshold = conCtxt.getServerValue (WarningHolder.getInstance());
	            _supportsLobsNatively = new Boolean (inlineThreshold != 0);
	        }
	        catch (SQLException ignore) {
	            _supportsLobsNatively = new Boolean (false);
	        }
	    }
	    return _supportsLobsNatively;
	}
	@Override
	protected boolean enableXlobOnLongVarX(){
		// Xlob handling for LONGVAR types is on exactly when supportsLobsNatively answers false.
		return !supportsLobsNatively();
	}

    /*
        These methods set Savepoint information
    */
	@Override
	protected void setSavepoint(String savepointName) throws SQLException {
        // Savepoints are passed to the session by name; any warnings stay in diagnosticList.
        conCtxt.setSavepoint(savepointName, diagnosticList);
    }
	@Override
	protected void releaseSavepoint(String savepointName) throws SQLException {
        conCtxt.releaseSavepoint(savepointName, diagnosticList);
    }
	@Override
	protected void rollbackTransaction(String savepointName) throws SQLException {
            conCtxt.rollbackToSavepoint(savepointName, diagnosticList);
    }


	/*
	 * SLK support.
	 */
	public void setOemId (String oemId) throws SQLException {
        // Reached from OpenAccessConnection.setOemId and unlock. An SQLException from the session
        // propagates, and unlock turns it into false.
        conCtxt.verifyOemId (oemId, diagnosticList);
	} 

	public void setApplicationId (String appId) throws SQLException {
        conCtxt.setLicenseKey (appId, diagnosticList);
	} 




	@Override
	public boolean requiresUserId() {
		return false;
	} 


    @Override
    protected String setClientApplicationName(String aname) throws SQLException  {
        return conCtxt.setClientUser(aname, diagnosticList);
    }


    @Override
    protected String setClientAccountingInfo(String aname) throws SQLException  {
        return conCtxt.setClientHost(aname, diagnosticList);
    }


    @Override
    protected String setClientHostName(String hname) throws SQLException  {
        return conCtxt.setClientApp(hname, diagnosticList);
    }


    @Override
    protected String setClientUser(String uname) throws SQLException  {
        return conCtxt.setClientAccount(uname, diagnosticList);
    }


    @Override
    protected String setClientProgramID(String pid) throws SQLException  {
        return conCtxt.setClientProgram(pid, diagnosticList);
    }
}
