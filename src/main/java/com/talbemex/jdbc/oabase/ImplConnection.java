package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;

public abstract class ImplConnection {

    public BaseConnection connection;
    public int resultType = 2;
    public ConnectionProperties properties;
    protected boolean readOnly;
    public WarningCollector errorHandler;
    public ErrorMessages exceptionFactory;
    public UtilDebug debug;
    public char identifierQuote = '"';
    public boolean escapeProcessing = false;
    public boolean cursorUpdatable = false;
    /**
     * Passed to every SqlQuery the statements parse.
     */
    public int parseFlags;
    public int parseOptions;
    /**
     * When set, a statement resets the socket before it arms its query timeout.
     */
    public boolean resetBeforeTimeout = false;
    protected boolean aborted;
    /**
     * Sets how many cursor pools init builds; subclasses may change it in setupImplConnection.
     */
    protected int numTypes = 1;
    /**
     * Each cursor pool holds at most 32 cursors.
     */
    private final int cacheSize = 32;
    private AbstractScrollCursor[][] pool;
    private int[] poolCount;
    public boolean executing;
    private ImplStatement statement;
    private int queryTimeout;
    private BaseConnection owner;
    private int expectedType = 1;
    private int protocolVersion = 1;

    /**
     * Initializes the connection.
     *
     * @param connection the JDBC connection objects
     * @param properties the the connection properties
     * @param errorHandler handles warnings
     * @param exceptionFactory the generator of Exception (ie: error) definitions
     * @param debug           the debugging object
     */
    protected final void init(BaseConnection connection, ConnectionProperties properties,
        WarningCollector errorHandler, ErrorMessages exceptionFactory, UtilDebug debug) {

        this.connection = connection;
        this.properties = properties;
        this.errorHandler = errorHandler;
        this.exceptionFactory = exceptionFactory;
        this.debug = debug;
        readOnly = false;
        resultType = 2;


        // Must run before the pools are built, because the pool count is read from numTypes
        // afterwards.
        setupImplConnection(connection, properties);

        pool = new AbstractScrollCursor[numTypes][];
        poolCount = new int[numTypes];
        for (int i = 0; i < numTypes; i++) {
            pool[i] = new AbstractScrollCursor[cacheSize];
        }
    }

    /**
     * Called from init before the cursor pools exist.
     */
    protected abstract void setupImplConnection(BaseConnection aConnection,
        ConnectionProperties properties);

    protected abstract DatabaseInfo createImplDatabaseMetaData(ConnectionProperties aProperties)
        throws SQLException;

    protected abstract void getImplPropertyInfo(ConnectionConfig aConfig);

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public abstract void open() throws SQLException;

    /**
     * Copies each property into the local cache. The user, password and
     * new password characters of the source are cleared after copying.
     *
     * @param properties the properties to copy from
     * @param localCache the properties to copy into
     * @throws SQLException on error copying the properties to the local cache
     */

  public void copyProperties(ConnectionProperties properties,
                             ConnectionProperties localCache)
      throws SQLException {
    String tmpKey;
    char[] fullChars;
    Enumeration allKeys = properties.propertyNames();

    while (allKeys.hasMoreElements()) {
      // Keys are matched case-sensitively. USER, PASSWORD and NEWPASSWORD are copied as char
      // arrays; all other keys are copied as values.
      tmpKey = (String)allKeys.nextElement();
      if (tmpKey.compareTo("USER") == 0) {
        fullChars = properties.getUserChars();
        if (fullChars != null) {
          localCache.setUserChars(fullChars);
          // The source array is zeroed after localCache has been given it, so the characters do
          // not remain in properties. A null array copies nothing for that key.
          for (int x = 0; x < fullChars.length; x++) {
            fullChars[x] = 0;
          }
        }
      } else if (tmpKey.compareTo("PASSWORD") == 0) {
        fullChars = properties.getPasswordChars();
        if (fullChars != null) {
          localCache.setPasswordChars(fullChars);
          for (int x = 0; x < fullChars.length; x++) {
            fullChars[x] = 0;
          }
        }
      } else if (tmpKey.compareTo("NEWPASSWORD") == 0) {
        fullChars = properties.getNewPasswordChars();
        if (fullChars != null) {
          localCache.setNewPasswordChars(fullChars);
          for (int x = 0; x < fullChars.length; x++) {
            fullChars[x] = 0;
          }
        }
      } else {
        localCache.setValue(tmpKey, properties.getValue(tmpKey));
      }
    }
  }

    public abstract  void close() throws SQLException;
     public void reset() throws SQLException {
    }

    protected abstract void startManualTransactionMode() throws SQLException;

    protected abstract void rollbackTransaction() throws SQLException;

    protected abstract void commitTransaction() throws SQLException;

    protected void setSavepoint(String nameIn) throws SQLException {
    }

    protected void releaseSavepoint(String nameIn) throws SQLException {
    }
    
    protected void setSchema(String schemaIn) throws SQLException {

    }

    protected void rollbackTransaction(String nameIn) throws SQLException {
    }
    
    protected void setCatalog(String catalog) throws SQLException {
    }

    protected String getCatalog() throws SQLException {
    	return null;
    }

    protected int getTransactionIsolation() throws SQLException {
    	return 0;
    }

    protected void setTransactionIsolation(int level) throws SQLException {
    }

    protected abstract void stopManualTransactionMode() throws SQLException;

    protected abstract ImplStatement createImplStatement(int anAutocommit, int aResultType) throws SQLException;

    protected DataHandle wrapObject(Object aObject, ErrorMessages exceptionFactory) {
        return DriverSupport.factory.newDataHandle(aObject, exceptionFactory);
    }

    /**
     * Convenience method to convert between the driver's internal types
     * and the java.sql.Types types.
     *
     * @param sqlType the internal datatype designation
     * @return the JDBC sqlType
     */

    public int mapSqlType(final int sqlType) {
        // Codes 15 to 18 all map to LONGVARCHAR, and any code outside 1 to 20 maps to Types.NULL.
        switch (sqlType) {
            case 1:
                return Types.TINYINT;
            case 2:
                return Types.BINARY;
            case 3:
                return Types.SMALLINT;
            case 4:
                return Types.INTEGER;
            case 5:
                return Types.BIGINT;
            case 6:
                return Types.REAL;
            case 7:
                return Types.DOUBLE;
            case 8:
                return Types.NUMERIC;
            case 9:
                return Types.BIT;
            case 10:
                return Types.CHAR;
            case 11:
                return Types.DATE;
            case 12:
                return Types.TIME;
            case 13:
                return Types.TIMESTAMP;
            case 14:
                return Types.LONGVARBINARY;
            case 15:
            case 16:
            case 17:
            case 18:
                return Types.LONGVARCHAR;
            case 19:
                return Types.BLOB;
            case 20:
                return Types.CLOB;
            default:
                return Types.NULL;
        }
    }

    /**
     * Whether the SELECT *, column syntax is supported.
     *
     * @return true if this database supports SELECT *, false
     *          if SELECT *, is not supported.
     */

    public boolean supportsSelectStarCommaColumn() {
        return true;
    }

    public boolean isSearchable() {
        return false;
    }

    public boolean isScrollable() {
        return false;
    }

    public boolean supportsNamedParameters() {
        return false;
    }

    /**
     * Returns the instance of ImplCursor which was created for this
     * database.
     *
     * @return the cursor required to move data around for this
     *          database.
     */

    public ImplCursor createCursor() {
        return new ImplCursor(connection);
    }

    public int getEmptyRowInsertSyntax() {
        return 0;
    }

    public boolean supportsCancel() {
        return false;
    }

    public boolean supportsQueryTimeout() {
        return false;
    }

    public Socket getSocket() {
        return null;
    }

    /**
     * Clears the read timeout left on the socket by an earlier statement.
     */
    public void resetSocket() throws SocketException {
        Socket socket = getSocket();
        if (socket != null)
            socket.setSoTimeout(0);
    }

    /**
     * Only sets the flag; no resource is closed here.
     */
    protected void abort() {
        aborted = true;
    }

    protected boolean shouldExposeGetSetUnicodeStream() {
        return false;
    }

    protected int getMaxLongDataFieldCacheSize() {
        return 0;
    }

    /**
     * Whether or not to report an empty DatabaseMetaData ResultSet
     * in the case that the query being executed is an empty string or
     * contains an error.
     *
     * @return true for empty DatabaseMetaData ResultSets on error, false otherwise
     */

    protected boolean exposeEmptyDBMDResultSetOnExecutionError() {
        return true;
    }

    protected boolean supportsRowId() {
        return false;
    }

    protected String[] getAggregateFunctions() {
        return null;
    }

    protected void setColumnInfo(ColumnDescriptor info) throws SQLException {
    }

    protected int getResultType() {
        return resultType;
    }

    protected void setResultType(int resultTypeIn) {
        resultType = resultTypeIn;
    }
    protected boolean enableXlobOnLongVarX() {
        return false;
    }

    /**
     * Obtains a pooled cursor to be used in the creation of a ResultSet.
     *
     * @param aResultType the index of the cursor pool
     * @return the AbstractScrollCursor class to use
     */
    public AbstractScrollCursor acquireBuffer(int aResultType) {
        AbstractScrollCursor res = null;
        // poolCount holds the index of the top stored cursor in each pool. A negative value means
        // the pool is empty, and null is returned.
        AbstractScrollCursor[] array = pool[aResultType];
        int i = poolCount[aResultType];

        if (i >= 0) {
            res = array[i];
            i--;
            poolCount[aResultType] = i;
        }
        return res;
    }

    /**
     * Releases a cursor which was used for a ResultSet.
     *
     * @param aAbstractScrollCursor the cursor
     */
    public void releaseBuffer(AbstractScrollCursor aAbstractScrollCursor) {
        // The pool is chosen by the cursor's rowCount, which must lie in 0 to numTypes - 1.
        AbstractScrollCursor[] array = pool[aAbstractScrollCursor.rowCount];
        int i = poolCount[aAbstractScrollCursor.rowCount];

        // With the top index at cacheSize - 1 (31) the pool is full, and the cursor is not kept.
        if (i < cacheSize - 1) {
            i++;
            array[i] = aAbstractScrollCursor;
            poolCount[aAbstractScrollCursor.rowCount] = i;
        }
    }

    /**
     * Returns true if this server requires authentication which uses
     * a userid and password.
     *
     * @return true if this connection requires authenticating with
     *          a userid and password
     */

    public boolean requiresUserId() {
        return true;
    }

    /**
     * Attaches a query timeout and executing connection to this ImplConnection
     * object.
     *
     * @param connection the real connection
     * @param aStatement the connection context
     * @param aQueryTimeout the number of seconds for the query to finish
     */
    final void attachStatement(BaseConnection connection, ImplStatement aStatement, int aQueryTimeout) {
        // These values are used by the next executeWithTimeout call.
        owner = connection;
        statement = aStatement;
        queryTimeout = aQueryTimeout;
        executing = true;
    }

    /**
     * Reads the reply of a statement whose request was cancelled, for at most timeout seconds (0
     * waits without a bound).
     */
    public void cancelStatement(BaseConnection connection, ImplStatement aStatement, int timeout) throws SQLException {
        attachStatement(connection, aStatement, timeout);
        executeWithTimeout();
    }

    /**
     * Processes this request and throws an SQLException if the
     * timeout is exceeded.
     *
     * @throws SQLException on error executing the statement
     */
    public void executeWithTimeout() throws SQLException {
        Socket socket = null;
        int timeout = 0;
        try {
            // Cleared on entry, so it is true only between attachStatement and the start of
            // execution.
            executing = false;
            // The timeout is in seconds and SO_TIMEOUT in milliseconds, so 30 becomes 30000. The
            // old value is kept so finally can restore it. Subclasses that use timeouts return
            // their socket from getSocket.
            if (queryTimeout > 0) {
                socket = getSocket();
            }
            if (socket != null) {
                timeout = socket.getSoTimeout();
                socket.setSoTimeout(queryTimeout * 1000);
            }
            statement.executeRequest();
        } catch (Exception e) {
            if (e instanceof SQLException) {
                SQLException sql = (SQLException) e;
                // After a socket timeout the socket is closed and the owner drops this
                // ImplConnection, so it is not used again. The error carries SQLState 08S01.
                if (sql.getMessage().indexOf("SOCKETTIMEOUT") != -1) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                    owner.implConnection = null;
                    throw exceptionFactory.createException(6106,
                        "08S01");
                }
                throw sql;
            }
            throw new SQLException(e.toString(), e);
        } finally {
            try {
                if (socket != null) {
                    // Restores the socket timeout from before the call, whether or not the request
                    // failed.
                    socket.setSoTimeout(timeout);
                }
            } catch (SocketException ignored) {
            }
        }
    }

    protected String setClientApplicationName(String nameIn) throws SQLException {
        return nameIn;
    }

    protected String setClientHostName(String nameIn) throws SQLException {
        return nameIn;
    }

    protected String setClientUser(String nameIn) throws SQLException {
        return nameIn;
    }

    public String getServerSetting(String nameIn) throws SQLException {
        return null;
    }
    
    public void setSessionAttribute(String attribute, Object value) throws SQLException {
    }

    public void applyProperties(Properties props) throws SQLException {
        // no operation;
    }

    protected String setClientAccountingInfo(String nameIn) throws SQLException {
        return nameIn;
    }

    protected String setClientProgramID(String nameIn) throws SQLException {
        return nameIn;
    }

    protected int getDefaultFetchSize() {
        return -1;
    }

    public final int getProtocolVersion() {
        return protocolVersion;
    }

    protected boolean isExpectedType(int typeIn) throws SQLException {
        return typeIn == expectedType;
    }

    protected boolean isPooled() {
        return false;
    }

    protected String getDatabaseName() throws SQLException {
        return "";
    }

    protected void loadProperties(String serverTypeIn, Properties props) throws SQLException {
    }

    public String getSchemaName() {
        return null;
    }

    public int getMaxRows() {
        return 0;
    }

    public String getDefaultEncoding() {
        // Falls back to utf-8 when the JVM's file.encoding has no entry in EncodingMap.
        String encoding = EncodingMap.lookup(System.getProperty("file.encoding"));
        if (encoding == null)
            encoding = "utf-8";
        return encoding;
    }

    public boolean supportsLobs() {
        return false;
    }

    public boolean useBufferedStreams() {
        return false;
    }

    public boolean isSimple() {
        return false;
    }

    protected Array createArray(String typeName, Object[] elements) throws SQLException {
        return null;
    }

    protected Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return null;
    }

    protected boolean testConnectivity(int secsIn) {
        Statement connCheckStmt = null;
        boolean retval = true;

        try {
            connCheckStmt = connection.createStatement();
            ((BaseStatement) connCheckStmt).clearDirty();
            int oldSeconds = connCheckStmt.getQueryTimeout();
            // The probe runs with the caller's timeout; the old one is put back after a successful
            // execute.
            connCheckStmt.setQueryTimeout(secsIn);
            connCheckStmt.execute("Test Server Connectivity");
            connCheckStmt.setQueryTimeout(oldSeconds);
            try {
                connCheckStmt.close();
            } catch (SQLException ignored) {
            }
        } catch (SQLException e) {
            // Only connection-class states (08xxx) and HYT00 count as lost connectivity; any other
            // error still returns true.
            if ((e.getSQLState().charAt(0) == '0' && e.getSQLState().charAt(1) == '8') ||
                    e.getSQLState().equalsIgnoreCase("HYT00")) {
                retval = false;
                String[] msgParms = new String[1];
                msgParms[0] = e.getMessage();
                // The original message is passed on as the warning parameter.
                errorHandler.addWarningMessage(6001, msgParms, e.getSQLState());
            }
            if (connCheckStmt != null) {
                try {
                    connCheckStmt.close();
                } catch (SQLException ignored) {
                }
            }
        }
        return retval;
    }

    public boolean supportsPreparedBatch() {
        return false;
    }

}
