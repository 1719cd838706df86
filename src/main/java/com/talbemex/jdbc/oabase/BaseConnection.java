package com.talbemex.jdbc.oabase;

import com.talbemex.jdbc.extensions.ExtEmbeddedConnection;
import com.talbemex.jdbc.extensions.SlExtensionInterface;
import com.talbemex.jdbc.extensions.DDBulkLoad;
import com.talbemex.jdbc.extensions.ExtConnection;
import com.talbemex.jdbc.extensions.ExtStatementPoolMonitor;
import com.talbemex.oautil.UtilDebug;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilJDKVersionChecker;
import com.talbemex.oautil.UtilPagedTempBuffer;

import java.lang.management.ManagementFactory;
import java.net.Socket;
import java.net.SocketException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.ClientInfoStatus;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Serves both the standard Connection contract and the driver's extension interfaces, so
 * client-info, bulk-load, statement-pool and reauthentication calls all read and write the same
 * fields declared here.
 */
public class BaseConnection
	implements Connection, ExtConnection, ExtEmbeddedConnection, BulkLoadConnection,
		SlExtensionInterface
{
	/**
	 * Used lowercased in the statement pool monitor name, as part of each alternate server URL,
	 * and to load the UrlParser in buildServerList.
	 */
	protected String driverName;

	/**
	 * Stored by initialize and read for every setting used here; buildServerList copies it once
	 * for each alternate server.
	 */
	protected ConnectionProperties connectionProperties;

	UtilDebug debug;

	/**
	 * Does the server work; set to null by closeImpl and abortConnection, after which many methods
	 * here raise error 6009.
	 */
	ImplConnection implConnection;

	/**
	 * Only when this is true does isClosed, for resultType 2, run a probe statement against the
	 * server.
	 */
	private boolean validateIsClosed = false;	// initialize field to cache the validateIsClosed
											// property. Once it's read, no need to pull it
											// from connectionProperties each time
    private BaseDatabaseMetaData metaData;

    /**
     * True while implConnection has manual transactions stopped, as setManualTransactionMode
     * shows; while it holds, commit, rollback and the savepoint calls leave the server alone.
     * initialize starts it at true and applyPendingAutoCommit later brings it in line with
     * autoCommit.
     */
    private boolean manualTransactionMode;

	/**
	 * The mode the application asked for; it reaches implConnection only through
	 * applyPendingAutoCommit, which prepareStatement, setTransactionIsolation and setSavepoint
	 * call, or at once through setAutoCommit(true) on a dirty transaction.
	 */
	public boolean autoCommit = true;

	/**
	 * Set by applyPendingAutoCommit(true) while autoCommit is false; cleared by commit, rollback
	 * and setAutoCommit(true); reauthenticate refuses to switch users while it is set.
	 */
	boolean dirtyTransaction = false;

    private boolean readOnly;

    /**
     * Both start null; getCatalog and setCatalog fill initialCatalog on first use so resetState
     * can switch back to it.
     */
    private String catalog;
    private String initialCatalog;

    /**
     * -1 means not yet read from implConnection; resetState restores initialTransactionIsolation
     * only when it is no longer -1.
     */
    private int transactionIsolation = -1;
    private int initialTransactionIsolation = -1;

    /**
     * Holds the warnings returned by getWarnings; clearWarnings, rollbackQuietly and
     * rollbackIfNeeded empty it.
     */
    protected WarningCollector messageLog;

    /**
     * Creates every SQLException raised here; initialize hands it this connection before any other
     * step.
     */
    protected ErrorMessages exceptionFactory;

    /**
     * Set from LicenseChecker.checkLicense during initialize and cleared by unlock with a matching
     * key or by setTransactionIsolation(0x840); rollbackAndClose does nothing while it is set.
     */
    protected boolean locked;

    /**
     * initialize clears evalRequired and keyRequired and sets checkEnabled; LicenseManager runs
     * only when locked, evalRequired and keyRequired are all false and checkEnabled is true.
     */
    protected boolean evalRequired;
	protected boolean keyRequired;

	protected boolean checkEnabled;

	// Set by LicenseChecker.
	boolean cpuCheckResult;
	boolean evaluationLicense;
	boolean applicationKeyValid;

	// An OEM id is pending until the server has verified one.
	protected boolean oemIdPending = true;

	boolean rowLimitEnabled;

	// 2 while a keyset lookup prepares or runs its statement.
	int lookupPhase = 0;

	/**
	 * Only stored and returned by setXAMode and isXAMode in this class.
	 */
	private boolean xaMode;

	/**
	 * Created only when maxPooledStatements is positive; prepareStatement and prepareCall ask it
	 * before building a new statement, and closeImpl clears it and sets it to null.
	 */
	StatementCache statementCache;

	ExtStatementPoolMonitor statementPoolMonitor = null;

	/**
	 * Set only after the MBean registration succeeds, so a non-null value tells closeImpl and
	 * abortConnection that there is an MBean to unregister.
	 */
	ObjectName poolMonitorName;

	/**
	 * Static and incremented each time a statement cache is built, so every monitor name created
	 * in this class loader ends in a different number.
	 */
	static long connectionCounter = 0;

    /**
     * Tri-state cache of DatabaseMetaData.supportsSavepoints: -1 unknown, 1 supported, 0 not;
     * metadata is asked at most once per connection.
     */
    private int savepointSupport = -1;

    /**
     * Created on the first validateSavepoint call; commit, rollback and leaving manual
     * transactions off release all its savepoints.
     */
    private SavepointManager savepointManager;

    /**
     * Set by setResetOnConnect; makes abort call implConnection.abort before any server is tried.
     */
    protected boolean resetOnConnect;

    /**
     * Same tri-state as savepointSupport, caching DatabaseMetaData.supportsTransactions for
     * checkTransactionSupport.
     */
    private int transactionSupport = -1;

    /**
     * Filled lazily by getExtension; because createExtension returns null here, getExtension calls
     * it again on every use unless a subclass returns an object.
     */
    EscapeProcessor extension;

	/**
	 * True only while prepareStatement(String, int) runs its inner call, so the flag never leaks
	 * into later statements.
	 */
	private boolean generatedKeys = false;

	/**
	 * Passed along with columnDescriptors to newPreparedStatement and with the generatedKeys flag
	 * to the statement cache lookup.
	 */
	protected String [] generatedKeyColumnNames = null;

    protected ColumnDescriptorList columnDescriptors = null;

    boolean javaDoubleToString;

    /**
     * Ends up 0 only when the JVM spec version is at least 1.6 and JDBCBehavior is "0";
     * usesJdbcBehaviorJdk6 tests for 1.
     */
    int jdbcBehavior = 1;	// gets set in initialize

    /**
     * Only the values "0", "1" and "2" of dateTimeBehavior change it; any other text leaves 0.
     */
    int dateTimeBehavior = 0;

    /**
     * Returns this object itself, so callers holding an extension interface reach the same
     * connection.
     */
    public Connection getBaseConnection() throws SQLException
	{
		return this;
	}

    /**
     * Each call builds a new BulkLoadObject bound to this connection; the bulkLoad field is not
     * touched.
     */
    public DDBulkLoad createBulkLoadObject() throws SQLException
	{
		return new BulkLoadObject(this);
	}

    /**
     * Copied from the loadLibraryPath property by initialize; null when the property is absent.
     */
    String loadLibraryPath = null;

   	/**
   	 * Bit mask from the workarounds property; bit value 1 is what enables the column-index and
   	 * column-name prepareStatement overloads.
   	 */
   	public int workarounds = 0;

	protected int extraFlags = 0;

   	/**
   	 * Client-info values; resetState blanks all five and each setter stores the value
   	 * implConnection reports as applied, which may differ from the one asked for.
   	 */
   	private String applicationName="";
    private String clientHostName="";
    private String clientUser="";
    private String accountingInfo="";
    private String programId="";

	Calendar calendar = Calendar.getInstance();

	char[] scratchBuffer = new char[30];

    /**
     * Both filled from implConnection.getDatabaseName on first use by getCurrentUserName or
     * reauthenticate; only currentUser changes after a reauthentication.
     */
    public String initialUser = null;
    public String currentUser = null;

	/**
	 * Guarded by monitor; markClosing sets it so the server loop in abort returns before its next
	 * open attempt.
	 */
	boolean cancelRequested = false;

	/**
	 * Created by openImpl only when the login timeout is positive; isMarkedClosing treats null as
	 * not closing, while markClosing synchronizes on it and so needs that timeout path to have
	 * run.
	 */
	Object monitor;

    /**
     * Parsed from the convertNull property during initialize.
     */
    public int convertNull = 1;

    LinkedList pendingBatch = null;

    HashMap typeMap = null;

	public boolean authenticationOnly = false;

    /**
     * Set only from a positive bulkLoadBatchSize property; otherwise it keeps the field's default
     * of 0.
     */
    public int bulkLoadBatchSize;

    /**
     * Set only when the bulkLoadProtocol property parses to a value from 0 to 3; anything else
     * leaves 0.
     */
    public int bulkLoadProtocol = 0;

    DDBulkLoad bulkLoad = null;

    public boolean bulkLoadFlag = false;

    /**
     * Closes the connection when the object is collected; close does nothing if implConnection is
     * already null, and super.finalize still runs if close throws.
     */
    protected void finalize() throws Throwable
    {
        try
        {
            close();
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Builds the list of supported properties with descriptions and defaults; the shared entries
     * come first and last, and implConnection inserts its own entries between them.
     */
    public final ConnectionConfig getPropertyInfo()
    {
    	ConnectionConfig cc = new ConnectionConfig();
        final String[] boolValues = new String[]{"false", "true"};

		cc.addProperty("bulkLoadBatchSize",
			"Specifies the number of rows that the driver sends to the database at a time during bulk operations.",
			"1000", null, false);

        // Locks this while implConnection adds its entries, since it may read connection state
        // that other synchronized methods change.
        synchronized(this)
    	{
			implConnection.getImplPropertyInfo(cc);
        }

		cc.addProperty("alternateServers",
			"List of server connection information used to attempt an alternate connections.",
			"", null, false);

		// batchPerformanceWorkaround is listed only when DriverSupport.isNotSunSql returns true.
		if(DriverSupport.isNotSunSql())
			cc.addProperty("batchPerformanceWorkaround", "Batch Performance Workaround", "false", null, false);

		// Statement pooling
		cc.addProperty("maxPooledStatements",
			"Maximum number of PreparedStatement objects to pool.",
			"0", null, false);

		// Insensitive Buffer
		cc.addProperty("insensitiveResultSetBufferSize",
			"Maximum memory in KB to use for client-side insensitive scrolling.",
			"2048", null, false);

		cc.addProperty("connectionRetryCount",
			"Max number of times to attempt to retry a connection.",
			"5", null, false);

		cc.addProperty("connectionRetryDelay",
			"Time to delay before retrying connection.",
			"1", null, false);

		cc.addProperty("loadBalancing",
			"Specifies whether to perform load balancing.",
			"false", null, false);

		cc.addProperty("resultsetMetaDataOptions",
			"Integer bit mask for configuring the information returned in ResultSetMetaData resultsets.",
			"0", null, false);

		cc.addProperty("javaDoubleToString",
			"Specifies whether the Java Double to String conversion algorithm should be used.",
			"false", null, false);

		cc.addProperty("initializationString",
			"SQL executed after a connection is established.",
			"", null, false);

		cc.addProperty("loadLibraryPath",
			"Fully qualified path to the type 2 security dll.",
			"", null, false);

		cc.addProperty("workarounds",
			"Specify workarounds for third party applications.",
			"0", null, false);

		cc.addProperty("convertNull",
			"Convert Null.",
			"1", null, false);

		cc.addProperty("queryTimeout",
			"Sets the default queryTimeout for all Statements on this Connection",
			"0", null, false);

		// The only entry here with a fixed set of allowed values, "0" and "1", matching the check
		// in initialize.
		cc.addProperty("JDBCBehavior",
			"Specifies whether drivers running in a Java SE 6 JVM should use the older JDBC 3.0 metaData",
			"1", new String[]{"0", "1"}, false);

		return cc;
	}

	/**
	 * Empty here; subclasses may override it.
	 */
	protected void doUnlock() throws SQLException
	{

	}

	/**
	 * The order matters: connectionProperties and the error factory are stored before openImpl
	 * uses them, implConnection is opened before the statement cache and the initialization string
	 * need it, and the license checks follow the initialization string.
	 */
	public final void initialize(
		ConnectionProperties connectionProperties,
		ErrorMessages em,
		UtilDebug debug) throws SQLException
	{
		synchronized (this)
		{
		this.connectionProperties = connectionProperties;

		this.exceptionFactory = em;
		// Gives the error factory this connection before anything can throw through it.
		exceptionFactory.setConnection(this);

		this.debug = debug;

		messageLog = new WarningCollector(em.getMessages());

		readOnly = false;
		manualTransactionMode = true;

		// A missing property leaves validateIsClosed false; any value other than "true", ignoring
		// case, also gives false.
		if(connectionProperties.getProperty("validateIsClosed") != null)
		{
			validateIsClosed =
			(connectionProperties.getProperty("validateIsClosed")).equalsIgnoreCase("true");
		}

		int loginTimeout = 0;

		// A non-numeric loginTimeout makes Integer.valueOf throw NumberFormatException before any
		// connection is attempted.
		String s = connectionProperties.getProperty("loginTimeout");
		if (s != null)
		{
			loginTimeout = Integer.valueOf(s);
		}

        loadLibraryPath = connectionProperties.getProperty("loadLibraryPath");

		if(connectionProperties.getProperty("workarounds") != null)
		{
			workarounds = Integer.valueOf(connectionProperties.getProperty("workarounds"));
		}

		// Only the presence of enableBulkLoad matters: it adds warning 6182 naming the property,
		// and its value is never read.
		if(connectionProperties.getProperty("enableBulkLoad") != null)
		{
			String arg[] = new String[] {"enableBulkLoad"};
			messageLog.addWarningArgs(6182, arg);
		}


		// JDBCBehavior is ignored on JVMs whose spec version is below 1.6, leaving jdbcBehavior at
		// 1.
		if(UtilJDKVersionChecker.getSpecVersion() >= 1.6)
		{
			String jdbcBehaviorStr = connectionProperties.getProperty("JDBCBehavior");
			if(jdbcBehaviorStr != null)
			{
				if(jdbcBehaviorStr.equalsIgnoreCase("0"))
				{
					jdbcBehavior = 0;
				}
			}
		}


		// Opens the server connection through the primary and alternate servers; every step below
		// may need a live implConnection.
		implConnection = openImpl(loginTimeout);


		// A missing maxPooledStatements gives 0, and any value of 0 or below leaves statementCache
		// null, turning statement pooling off.
		int num = 0;
		String propValue = connectionProperties.getProperty("maxPooledStatements");
		if (propValue != null)
			num = Integer.parseInt(propValue);
		int type = 0;
		int n = num;
		if (n > 0)
		{
			statementCache = new StatementCache(n);
			String portNum = connectionProperties.getProperty("portNumber");
			// The monitor name joins driverName lowercased, serverName, the optional port and the
			// counter; with driverName "Abc", serverName "db1", portNumber "5000" and counter 3
			// the part after the fixed prefix reads "abc_db1_5000_3".
			String name = "jdbc_datadirect_" + driverName.toLowerCase() + "_" + connectionProperties.getProperty("serverName");
			if (portNum != null)
				name += "_" + portNum;
			name += "_" + connectionCounter++;
			statementPoolMonitor = new StatementPoolMonitorImpl(statementCache, name, this);

            boolean regMBean = false;
            // The MBean is registered only when registerStatementPoolMonitorMBean is "true",
            // ignoring case, and the JVM spec version is at least 1.5.
            if ((propValue = connectionProperties.getProperty("registerStatementPoolMonitorMBean")) != null && propValue.equalsIgnoreCase("true"))
                regMBean = true;
            if (regMBean && UtilJDKVersionChecker.getSpecVersion() >= 1.5f)
			{
                try
				{
					MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
					ObjectName objectName = new ObjectName("com.talbemex.jdbc:type=StatementPoolMonitor,name=" + name);
					mbs.registerMBean(statementPoolMonitor, objectName);
					poolMonitorName = objectName;
				}
				catch (Exception e)
				{
					String arg[] = {e.getMessage()};
					messageLog.addWarningArgs(6132, arg);
				}
			}

			// A non-empty importStatementPool value is handed to the monitor to load statements
			// into the new cache.
			if ((propValue = connectionProperties.getProperty("importStatementPool")) != null && propValue.length() > 0)
                statementPoolMonitor.importStatements(propValue);
		}

		// new Boolean(String) is true only for "true" ignoring case, so a missing property gives
		// false.
		javaDoubleToString = new Boolean(connectionProperties.getProperty("javaDoubleToString")).booleanValue();

		String tempStr = connectionProperties.getProperty("dateTimeBehavior");
		if(tempStr != null)
		{
			if(tempStr.equalsIgnoreCase("0"))
				dateTimeBehavior = 0;
			else if(tempStr.equalsIgnoreCase("1"))
				dateTimeBehavior = 1;
			else if(tempStr.equalsIgnoreCase("2"))
				dateTimeBehavior = 2;
		}

		String convertNullStr = connectionProperties.getProperty("convertNull");
		// Integer.parseInt throws NumberFormatException if convertNull is missing or not a number.
		convertNull = Integer.parseInt(convertNullStr);

		// These flags are reset before the initialization string runs so no earlier value affects
		// the license checks below.
		locked = false;
		evalRequired = false;
		keyRequired = false;
		checkEnabled = true;

		// Runs the configured SQL while locked is still false, before LicenseChecker decides the
		// lock.
		executeInitializationString();

		locked = LicenseChecker.checkLicense(this);


		// parseInt throws NumberFormatException when queryTimeout is missing or not numeric.
		int queryTimeout =
			Integer.parseInt(connectionProperties.getProperty("queryTimeout"));

		// A positive queryTimeout needs either cancel or query timeout support
		if(queryTimeout > 0 && !implConnection.supportsCancel() && !implConnection.supportsQueryTimeout())
		{
			throw exceptionFactory.createException(6121);
		}

		// check for invalid range of queryTimeout. This check must be done
		// after the above check. Since the valid values of -1 and 0 would
		// fall out of range after this check.
		if(queryTimeout < 0 && queryTimeout != -1)
		{
			throw exceptionFactory.createException(6122);
		}
		// LicenseManager runs only when the connection is not locked, neither eval nor key is
		// required, and checks are enabled.
		if(!(	locked || evalRequired || keyRequired
				|| !checkEnabled )) {
			LicenseManager lm = new LicenseManager(this);
			lm.checkLicense();
		}

        // A non-positive batch size adds warning 6183 naming the property; a non-numeric one is
        // dropped silently by the catch below.
        String bkSzPropValue = connectionProperties.getProperty("bulkLoadBatchSize");
        if (bkSzPropValue != null)
        {
            try
            {
                int bkSz = Integer.parseInt(bkSzPropValue);
                if (bkSz > 0)
                    bulkLoadBatchSize = bkSz;
                else
                {
                    String[] arg = new String[] {"bulkLoadBatchSize"};
                    messageLog.addWarningArgs(6183, arg);
                }
            }
            catch (Exception e)
            {
                // do nothing
            }
        }

        // Values outside 0 to 3 and non-numeric values are ignored, leaving bulkLoadProtocol at 0.
        String bulkLoadProtocolValue = connectionProperties.getProperty("bulkLoadProtocol");
        if (bulkLoadProtocolValue != null)
        {
            try
            {
                int bulkLoadProtocolInt = Integer.parseInt(bulkLoadProtocolValue);
                if (bulkLoadProtocolInt >= 0 && bulkLoadProtocolInt <=3)
                    bulkLoadProtocol = bulkLoadProtocolInt;
            }
            catch (Exception e)
            {
                // do nothing
            }
        }
		}
    }

	/**
	 * Splits initializationString into statements with SqlTokenizer, adds each as a batch entry on
	 * one Statement and runs the batch once; an empty or missing property does nothing.
	 */
	public void executeInitializationString() throws SQLException
	{
		try
		{
			boolean executed = false;
			Statement st = null;
			String s = connectionProperties.getProperty("initializationString");
			if (s != null && s.length() > 0)
			{
				st = createStatement();
				SqlTokenizer tokenizer = new SqlTokenizer();
				String stm = "";
				// A value that starts with '(' loses its first and last characters, so "(SET A=1)"
				// is tokenized as "SET A=1"; single and double quotes are given to the tokenizer
				// as quote characters.
				if (s.charAt(0) == '(')
					tokenizer.setInput(s.substring(1, s.length() - 1), '\'', '"');
				else
					tokenizer.setInput(s, '\'', '"');
				// an END token ends the input, a SEPARATOR token separates statements
				for(SqlToken token = tokenizer.nextToken(); token.type != SqlToken.END; token = tokenizer.nextToken())
				{
					// Each SEPARATOR token ends the text collected so far, which becomes one batch
					// entry; other tokens are appended as they are.
					if (token.type == SqlToken.SEPARATOR)
					{
						st.addBatch(stm);
						executed = true;
						stm = "";
					}
					else
						stm += token.text;
				}
				// The text after the last separator is trimmed and added only if anything remains,
				// so a trailing separator adds no further entry.
				stm = stm.trim();
				if (stm.length() > 0)
				{
					st.addBatch(stm);
					executed = true;
					stm = "";
				}
				// executeBatch runs only if at least one entry was added.
				if (executed)
						st.executeBatch();
			}
		}
		catch (SQLException e)
		{
			// Any SQLException here, including one from a batch entry, is wrapped as error 6110
			// with the original as its cause.
			throw exceptionFactory.createException(e, 0, 6110);
		}
	}

	/**
	 * Prepares the connection for reuse: rolls back an open transaction, ignoring errors, then
	 * resetState(true) restores the session settings and auto-commit.
	 */
	public final synchronized void resetConnection() throws SQLException
	{
		if (implConnection != null)
		{
			rollbackQuietly();
			resetState(true);
		}
	}

	/**
	 * With doCommit true there is no rollback and auto-commit is switched back on; with false an
	 * open transaction is rolled back and auto-commit is left as it is.
	 */
	public final synchronized void rollbackAndReset(boolean doCommit) throws SQLException
    {
		if (implConnection != null)
		{
			rollbackIfNeeded(doCommit);
			resetState(true);
		}
    }

    /**
     * Initializes implConnection, checks the user id rule and read-only setting, then opens it
     * either on the calling thread through abort or, with a positive login timeout, inside a
     * ConnectionOpener built in a privileged block.
     */
    private final ImplConnection openImpl(final int loginTimeout) throws SQLException
	{
        implConnection.init(this, connectionProperties, messageLog, exceptionFactory, debug);

		// Raises error 6094 when no user id was supplied and implConnection requires one.
		if (!connectionProperties.hasUserId() && implConnection.requiresUserId())
		{
			throw exceptionFactory.createException(6094);
		}

		// Sends the read-only flag, which initialize just set to false, before any server is
		// opened.
		implConnection.setReadOnly(readOnly);

		if (loginTimeout > 0)
		{
			// The monitor must exist before the opener starts so markClosing and isMarkedClosing
			// have a lock to share.
			monitor = new Object();
			final BaseConnection connection = this;
			final int timeout = loginTimeout;
			final ErrorMessages errors = exceptionFactory;
			try
			{
				PrivilegedExceptionAction connectAction = new PrivilegedExceptionAction()
				{
					public Object run() throws SQLException
					{
						return new ConnectionOpener(connection, timeout, errors);
					}
				};
				Object result = AccessController.doPrivileged(connectAction);
			}
			catch (PrivilegedActionException e)
			{
				// Unwraps the SQLException thrown inside run, so callers see the driver error
				// rather than PrivilegedActionException.
				throw (SQLException)e.getException();
			}
		}
		else
		{
			abort();
		}
        return implConnection;
	}

	/**
	 * Requests that the server loop in abort stop; needs monitor to exist.
	 */
	final void markClosing()
	{
		synchronized (monitor)
		{
			cancelRequested = true;
		}
	}

	final boolean isMarkedClosing()
	{
		if (monitor == null)
			return false;

		synchronized (monitor)
		{
			return cancelRequested;
		}
	}

	/**
	 * Opens implConnection, trying the primary server and then each alternate in turn for 1 +
	 * connectionRetryCount rounds. With connectionRetryCount "5" and connectionRetryDelay "1"
	 * there are up to 6 rounds with a 1000 ms sleep after each failed round, the last included.
	 * The first successful open returns, turning earlier failures into warnings.
	 */
	final void abort() throws SQLException
	{
		// With resetOnConnect set, implConnection.abort runs first on the existing session.
		if(resetOnConnect)
			implConnection.abort();
		String serverList = connectionProperties.getProperty("alternateServers");
		// parseInt throws NumberFormatException if connectionRetryCount or connectionRetryDelay is
		// missing or not numeric.
		int retryCount = 1 + Integer.parseInt(connectionProperties.getProperty("connectionRetryCount"));
		int retryDelay = Integer.parseInt(connectionProperties.getProperty("connectionRetryDelay"));
		boolean loadBalancing = false;
		// loadBalancing is honored only when there is a non-empty alternateServers list.
		if (serverList != null && serverList.length() > 0)
		{
			String tempStr = connectionProperties.getProperty("loadBalancing");
			if (tempStr != null && tempStr.equalsIgnoreCase("true"))
				loadBalancing = true;
		}
		SQLException prevEx = null;
		SQLException nextEx = null;
		ArrayList<ConnectionProperties> cpList = null;
		for (int i = 0; i < retryCount; i++)
		{
			// The list is built on the first round only; later rounds reuse it, reshuffled when
			// load balancing is on, with the null entries of removed servers carried over.
			cpList = buildServerList(cpList, connectionProperties, serverList, loadBalancing);
			int count = cpList.size();
			boolean removeServers = false;
			for (int j = 0; j < count; j++)
			{
				ConnectionProperties cp = cpList.get(j);
				// A null entry is a server dropped in an earlier attempt and is skipped.
				if (cp != null)
				{
					try
					{
						// If markClosing was called, abort returns quietly without opening any
						// server.
						if (isMarkedClosing())
							return;
						// Points implConnection at this server's properties and sets resultType 2
						// before open, the state isClosed and isValid treat as live.
						implConnection.properties = cp;
						implConnection.setResultType(2);
						implConnection.open();
						// After a successful open, each failure chained so far becomes warning
						// 6001 carrying its SQLState and error code.
						while (prevEx != null)
						{
							String[] arg = {prevEx.getMessage()};
							messageLog.addCodedWarning(6001, arg, prevEx.getSQLState(), prevEx.getErrorCode());
							prevEx = prevEx.getNextException();
						}
						return;
					}
					catch (SQLException ex)
					{
						String[] args = {connectionProperties.getProperty("serverName")};
						UtilException ue = new UtilException(1021, args);
						String errorMsg = ue.getMessage();
						// Only SQLState class "08" failures are retried or collected; any other
						// failure is thrown at once and ends all attempts.
						if (ex.getSQLState().startsWith("08"))
						{
							// A message containing the text of UtilException 1021 for serverName
							// marks the entry null, so later rounds skip that server.
							if (ex.getMessage().indexOf(errorMsg) != -1)
							{
								removeServers = true;
								cpList.set(j, null);
							}
							// prevEx is the head and nextEx the tail of one chain, so the final
							// exception lists every failure in the order they happened.
							if (prevEx == null)
								prevEx = ex;
							if (nextEx != null)
								nextEx.setNextException(ex);
							nextEx = ex;
						}
						else
							throw ex;
					}
				}
			}
			// With only one server and that server dropped, further rounds cannot succeed, so the
			// head of the chain is thrown at once.
			if (removeServers && count == 1)
				throw prevEx;
			if (retryDelay > 0)
			{
				try
				{
					// connectionRetryDelay is in seconds; the sleep is in milliseconds.
					Thread.sleep(retryDelay * 1000);
				}
				catch (InterruptedException ex)
				{
					// ignore it
				}
			}
		}
		// All rounds failed; the head of the chain of "08" failures is thrown.
		throw prevEx;
	}

	/**
	 * On the first call builds [primary, alternate 1, alternate 2, ...] from alternateServers; on
	 * every call shuffles a copy when load balancing applies to more than one entry.
	 */
	private final ArrayList<ConnectionProperties> buildServerList(ArrayList<ConnectionProperties> cpList, ConnectionProperties originalProps, String serverList, boolean loadBalancing) throws SQLException
	{
		if (cpList == null)
		{
			cpList = new ArrayList<ConnectionProperties>();
			cpList.add(originalProps);
			if (serverList != null && serverList.length() > 0)
			{
				ConnectionProperties cp = new ConnectionProperties();
				// The delimiters "(", ")" and "," split the list, so "(host2:1000,host3:2000)"
				// yields "host2:1000" and "host3:2000".
				StringTokenizer st = new StringTokenizer(serverList, "(),");
				ArrayList<Object> servList = new ArrayList<Object>();
				while (st.hasMoreElements())
					servList.add(st.nextElement());
				UrlParser urlParser = DriverSupport.loadUrlParser(driverName);
				int count = servList.size();
				for (int i = 0; i < count; i++)
				{
					ConnectionProperties newProps = originalProps.copy();
					StringBuffer urlBuf = new StringBuffer("jdbc:datadirect:");
					urlBuf.append(driverName);
					urlBuf.append("://");
					urlBuf.append((String)servList.get(i));
					// Each entry is turned into a driver URL and parsed into the scratch cp; a
					// parse failure raises error 6098 and stops the whole connection attempt.
					if (!urlParser.parse(driverName, urlBuf.toString(), cp))
						throw exceptionFactory.createException(6098);
					// Merges the parsed values into a copy of the primary properties, so settings
					// not given in the entry are taken from the primary server.
					implConnection.copyProperties(cp, newProps);
					cpList.add(newProps);
				}
			}
		}

		int count = cpList.size();
		// Places element i at a random slot and probes forward on collision. With three entries a,
		// b, c and draws 1, 1, 2: a goes to 1, b finds 1 taken and goes to 2, c finds 2 taken and
		// wraps to 0, giving [c, a, b].
		if (loadBalancing && count > 1)
		{
			Random rn = new Random();
			ArrayList<ConnectionProperties> newList = new ArrayList<ConnectionProperties>(count);

			int pos = 0;
			for (int i = 0; i < count; i++)
				newList.add(null);
			for (int i = 0; i < count; i++)
			{
				pos = rn.nextInt(count);
				while (true)
				{
					if (newList.get(pos) == null)
					{
						newList.set(pos, (ConnectionProperties)cpList.get(i));
						break;
					}
					pos = (pos + 1) % count;
				}
			}
			return newList;
		}
		return cpList;
	}

    /**
     * Empties messageLog, so the next getWarnings returns whatever messageLog gives when empty.
     */
    public final synchronized void clearWarnings() throws SQLException
    {
		messageLog.clear();
    }

    /**
     * Rolls back any open transaction, ignoring errors, then closes; a second call finds
     * implConnection null and does nothing.
     */
    public final synchronized void close() throws SQLException
    {
		if (implConnection != null)
		{
			rollbackQuietly();
			closeImpl();
		}
    }

	/**
	 * Not synchronized, so it can run while another thread is blocked inside a synchronized call;
	 * it closes the socket directly and raises 6111 when implConnection has no socket.
	 */
	public final void abortConnection() throws SQLException
    {
		if (implConnection != null)
		{
			Socket so = implConnection.getSocket();
			 if (so == null)
				throw exceptionFactory.createException(6111);
			try
			{
				so.close();
			}
			catch(Exception ex)
			{
				// ignore
			}

			// Unlike closeImpl this leaves statementCache in place and never calls
			// implConnection.close.
			implConnection = null;

			if (poolMonitorName != null)
			{
				try
				{
					MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
					mbs.unregisterMBean(poolMonitorName);
				}
				catch (Exception e)
				{
					String arg[] = {e.getMessage()};
					messageLog.addWarningArgs(6132, arg);
				}
			}

			statementPoolMonitor = null;
			poolMonitorName = null;
		}
    }

    /**
     * Does nothing while the connection is locked; otherwise rolls back unless doCommit is true,
     * then closes.
     */
    public final synchronized void rollbackAndClose(boolean doCommit) throws SQLException
    {
    	if (implConnection != null && !locked)
    	{
			rollbackIfNeeded(doCommit);
    		closeImpl();
		}
    }

    /**
     * Clears the statement cache and unregisters the monitor before closing implConnection, so no
     * pooled statement outlives the connection; an unregister failure is only warning 6132.
     */
    final void closeImpl() throws SQLException
	{
		if (statementCache != null)
		{
			statementCache.clear();
			statementCache = null;
		}

		if (poolMonitorName != null)
		{
			try
			{
				MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
				mbs.unregisterMBean(poolMonitorName);
			}
			catch (Exception e)
			{
				String arg[] = {e.getMessage()};
				messageLog.addWarningArgs(6132, arg);
			}
		}

		statementPoolMonitor = null;
		poolMonitorName = null;

		implConnection.close();
		implConnection = null;
	}

    /**
     * Blanks client info and restores catalog and isolation only where an initial value was
     * recorded and differs. Auto-commit returns to true only when doCommit is set, read-only
     * always returns to false, and implConnection.reset runs last.
     */
    final void resetState(boolean doCommit) throws SQLException
	{
		applicationName="";
		clientHostName="";
		clientUser="";
		accountingInfo="";
		programId="";

    	// No change happens if the catalog was never read or set, since initialCatalog or catalog
    	// is then null.
    	if (initialCatalog != null && catalog != null && (!initialCatalog.equals(catalog)))
    	{
			setCatalog(initialCatalog);
		}

		// if initialTransactionIsolation differs from transactionIsolation,
		// then we need to reset
		if ((initialTransactionIsolation != -1) &&
				(initialTransactionIsolation != transactionIsolation))
		{
			setTransactionIsolation(initialTransactionIsolation);
		}

		// if doCommit (autocommit) is set, then reset autoCommit in the
		// connection session state
		if (doCommit)
			setAutoCommit(true);

		// set readonly to false by default
    	setReadOnly(false);

		implConnection.reset();
	}

	/**
	 * Rolls back only while manual transaction mode is off, the state in which a server
	 * transaction may be open; any rollback error is swallowed.
	 */
	final void rollbackQuietly() throws SQLException
	{
		clearWarnings();

		if (!manualTransactionMode)
		{
			try
			{
				rollback();
			}
			catch (SQLException ex)
			{
				// ignore
			}
		}
	}

	/**
	 * Like rollbackQuietly, but skips the rollback entirely when doCommit is true.
	 */
	final void rollbackIfNeeded(boolean doCommit) throws SQLException
	{
		clearWarnings();

		if (!doCommit && !manualTransactionMode)
		{
			try
			{
				rollback();
			}
			catch (SQLException ex)
			{
				// ignore
			}
		}
	}

	/**
	 * Raises 6003 naming the caller when savepoints are not supported, creates the
	 * SavepointManager on first use, and raises 6082 when a given savepoint fails its isValid
	 * check.
	 */
	final void validateSavepoint(String name, Savepoint savepoint, boolean sameConn) throws SQLException
	{
		if (savepointSupport == -1)
		{
			DatabaseMetaData dm = getMetaData();
			savepointSupport = dm.supportsSavepoints() ?  1 : 0;
		}

		if(savepointSupport == 0)
		{
			String[] arg = {name};
			throw exceptionFactory.createException(6003, arg);
		}

		if (savepointManager == null)
		{
			savepointManager = new SavepointManager(exceptionFactory, this);
		}

		if (savepoint != null && !savepointManager.isValid(savepoint, sameConn))
		{
			throw exceptionFactory.createException(6082);
		}
	}

	/**
	 * Does nothing while auto-commit is on or manual transactions are off; otherwise releases all
	 * savepoints before committing and clears the dirty flag.
	 */
	public final synchronized void commit() throws SQLException
	{
		if (implConnection == null)
		{
			throw exceptionFactory.createException(6009);
		}

		if (autoCommit || manualTransactionMode)
		{
			return;
		}

		if (savepointManager != null)
		{
			savepointManager.releaseAll();
		}
		implConnection.commitTransaction();
		dirtyTransaction = false;
	}

	/**
	 * Passes implConnection.getProtocolVersion as the third argument, which the three-argument
	 * overload checks as a holdability.
	 */
	public final Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, implConnection.getProtocolVersion());
	}

	/**
	 * The third parameter, named fetchSize, is checked by checkHoldability and then handed to
	 * newCallable; the result types are compared afterwards to warn about substitutions.
	 */
	public final synchronized Statement createStatement(int resultSetType, int resultSetConcurrency, int fetchSize) throws SQLException
	{
		if (implConnection == null)
			throw exceptionFactory.createException(6009);
		checkStatementTypes("createStatement", resultSetType, resultSetConcurrency);
		checkHoldability(fetchSize);
		Statement rc = DriverSupport.factory.newCallable(this, resultSetType, resultSetConcurrency, fetchSize);
		warnIfResultSetMismatch(rc, resultSetType, resultSetConcurrency);

		return rc;
	}

	/**
	 * Both values are checked before throwing, so a bad type, a bad concurrency or both give one
	 * error 6002 naming methodName.
	 */
	final void checkStatementTypes(String methodName, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		String[] arg;
		boolean bad = false;

		switch(resultSetType)
		{
			case ResultSet.TYPE_FORWARD_ONLY:
			case ResultSet.TYPE_SCROLL_INSENSITIVE:
			case ResultSet.TYPE_SCROLL_SENSITIVE:
				break;
			default:
				bad = true;
		}

        switch(resultSetConcurrency){
            case ResultSet.CONCUR_READ_ONLY:
            case ResultSet.CONCUR_UPDATABLE:
                break;
            default:
                bad = true;
        }

		if ( bad )
		{
        	arg = new String[]{methodName};
			throw exceptionFactory.createException(6002, arg);
		}
	}

	/* reject unsupported holdability modes and holdability not supported by implConnection */
	final void checkHoldability(int holdability) throws SQLException
	{
		// Values other than the two JDBC holdability constants raise 6195; a valid one that
		// implConnection.isExpectedType rejects raises 6109.
		if ((holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT) && (holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT)) {
			throw exceptionFactory.createException(6195);
		} else if (!implConnection.isExpectedType(holdability)) {
			throw exceptionFactory.createException(6109);
		}
	}

	/**
	 * The driver may hand back a different type or concurrency than requested; each mismatch adds
	 * an SQLState 01000 warning instead of failing.
	 */
	private final void warnIfResultSetMismatch(Statement statement, int requestedResultSetType, int requestedConcurrency) throws SQLException
	{
		if (requestedResultSetType != statement.getResultSetType())
			messageLog.addWarningState(6046, "01000");

		if (requestedConcurrency != statement.getResultSetConcurrency())
			messageLog.addWarningState(6047, "01000");
	}

	public final synchronized boolean getAutoCommit() throws SQLException
    {
    	return autoCommit;
	}

	public final synchronized boolean isManualTransactionMode()
	{
		return (manualTransactionMode);
	}

	public final synchronized boolean isDirtyTransaction()
	{
		return (dirtyTransaction);
	}

	public final synchronized boolean isXAMode()
	{
		return xaMode;
	}

	public final synchronized void setXAMode(boolean xaMode)
	{
		this.xaMode = xaMode;
	}

	/**
	 * Native batches are those implConnection runs for a prepared statement in one request.
	 */
	public boolean supportsNativeBatch()
	{
		// Reports what implConnection.supportsPreparedBatch returns.
		return implConnection.supportsPreparedBatch();
	}

    /**
     * Reads the catalog from the server on first call, caches it and records it as the initial
     * catalog if none was recorded.
     */
    public final synchronized String getCatalog() throws SQLException
    {
    	if (implConnection == null)
			throw exceptionFactory.createException(6009);
        if (catalog == null)
		{
			catalog = implConnection.getCatalog();
	    	if (initialCatalog == null)
				initialCatalog = catalog;
		}
        return catalog;
    }

	public boolean usesJdbcBehaviorJdk6()
	{
		return(jdbcBehavior == 1);
	}

	public int getDateTimeBehavior()
	{
		return dateTimeBehavior;
	}

    /**
     * Built once and reused; the DatabaseInfo from implConnection is given this connection before
     * being wrapped by the factory.
     */
    public final synchronized DatabaseMetaData getMetaData() throws SQLException
    {
    	if (implConnection == null)
			throw exceptionFactory.createException(6009);

		if (metaData == null)
		{
			DatabaseInfo implMetaData = implConnection.createImplDatabaseMetaData(connectionProperties);
    		implMetaData.setConnection(this);
			metaData = DriverSupport.factory.newMetaData(this, implMetaData);
		}
		return metaData;
    }

    public final synchronized int getTransactionIsolation() throws SQLException
    {
    	if (implConnection == null)
			throw exceptionFactory.createException(6009);
		// check if transactionIsolation = -1 (unset). If unset, then we have to
		// ask implConnection for it. This will (probably) only happen until
		// setTransactionIsolation is called at which point a value will be save
		// here, and every getTransactionIsolation call will return that value...
		if (transactionIsolation == -1)
		{
			transactionIsolation = implConnection.getTransactionIsolation();
			if (initialTransactionIsolation == -1)
				initialTransactionIsolation = transactionIsolation;
		}
		return transactionIsolation;
    }

    /**
     * Returns a new empty map on every call, and setTypeMap ignores its argument, so type maps
     * have no effect.
     */
    public final Map getTypeMap() throws SQLException
    {
        return new HashMap();
    }

    public final synchronized SQLWarning getWarnings()
    {
		return messageLog.getWarnings();
    }

	/**
	 * Checks for null outside the lock. resultType 1 counts as closed; resultType 2 with
	 * validateIsClosed runs a probe; any other value counts as open.
	 */
	public final boolean isClosed()
	{
		boolean close = (implConnection==null) ;
		if (!close)
		{
			synchronized(this)
			{
				switch(implConnection.getResultType())
				{
				case 1:
					close = true; // effectively closed
					break;
				case 2:
					if (validateIsClosed)
					{
						Statement statement = null;
						try
						{
							statement = createStatement();
							statement.execute("Test Server Connectivity");
						}
						catch (SQLException ex)
						{
							// Only an SQLState starting with "08" marks the connection closed and
							// adds warning 6001; any other failure of the probe leaves it reported
							// as open.
							if (ex.getSQLState().charAt(0) == '0' && ex.getSQLState().charAt(1) == '8')
							{
								close = true;
								// add a warning
								String[] arg = {ex.getMessage()};
								messageLog.addWarningMessage(6001, arg, ex.getSQLState());
							}
						}
						finally
						{
							if (statement != null)
							{
								try
								{
									statement.close();
								}
								catch (SQLException ex2)
								{
									// ignore error
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
		return close;
	}

	public final synchronized boolean isReadOnly() throws SQLException
	{
    	if (implConnection == null)
			throw exceptionFactory.createException(6009);
		return readOnly;
	}

    /**
     * Returns the SQL unchanged; no escape translation happens here.
     */
    public final String nativeSQL(String SQL) throws SQLException
    {
    	if (implConnection == null)
			throw exceptionFactory.createException(6009);
     	return SQL;
    }

    public final CallableStatement prepareCall(String SQL) throws SQLException
    {
		// The charAt tests are a cheap filter before the full equals; only that exact string
		// yields a DdtcCallableStatement instead of a server call.
		if (
				SQL != null &&
				SQL.charAt(0) == '-' &&
				SQL.charAt(2) == '!' &&
				SQL.equals("--!ddtc!\n{call ddtc(?)}"))
			return new DdtcCallableStatement(this);
		else
			return prepareCall(SQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

	/**
	 * Asks the statement cache first; on a miss builds a new statement and, with a cache, returns
	 * what getCallableStatement gives back for it rather than the new object itself.
	 */
	public final synchronized CallableStatement prepareCall(String name, int resultSetType, int resultSetConcurrency, int fetchSize) throws SQLException
	{
		if (implConnection == null)
			throw exceptionFactory.createException(6009);

		checkStatementTypes("prepareCall", resultSetType, resultSetConcurrency);
		checkHoldability(fetchSize);
		CallableStatement call = null;
		if (statementCache != null)
		{
			call = statementCache.prepareCall(name, resultSetType, resultSetConcurrency, fetchSize);
		}
		if (call == null)
		{
			LegacyCallableStatement newCall = DriverSupport.factory.newStatement(this, name, resultSetType, resultSetConcurrency, fetchSize);
			if (statementCache != null)
			{
				call = statementCache.getCallableStatement(newCall);
			}
			else
			{
				call = newCall;
			}
		}
		warnIfResultSetMismatch(call, resultSetType, resultSetConcurrency);
		return call;
	}

    public final PreparedStatement prepareStatement(String SQL) throws SQLException
    {
		return prepareStatement(SQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

	/**
	 * Applies any pending auto-commit change before the null check; then asks the cache, passing
	 * the generated-keys settings so cached statements match them, and builds a new statement on a
	 * miss.
	 */
	public final synchronized PreparedStatement prepareStatement(String SQL, int resultSetType, int resultSetConcurrency, int fetchSize) throws SQLException
	{
		applyPendingAutoCommit(false);
		if (implConnection == null)
    		throw exceptionFactory.createException(6009);

		checkStatementTypes("prepareStatement", resultSetType, resultSetConcurrency);

		PreparedStatement rc = null;

        if (statementCache != null)
		{
			rc = statementCache.prepareStatement(SQL, resultSetType, resultSetConcurrency, fetchSize, generatedKeys, generatedKeyColumnNames);
		}

        if (rc == null)
		{
	        PreparedStatementImpl newStatement = DriverSupport.factory.newPreparedStatement(this, SQL, resultSetType, resultSetConcurrency, fetchSize, generatedKeys, columnDescriptors, generatedKeyColumnNames);

			if (statementCache != null)
       		{
           		rc = statementCache.getPreparedStatement(newStatement);
			}
			else
			{
				rc = newStatement;
			}
		}
		warnIfResultSetMismatch(rc, resultSetType, resultSetConcurrency);

		return rc;
	}

	/**
	 * Brings the server's transaction mode in line with autoCommit, wrapping any failure as 6096.
	 * With isDirtier true and auto-commit off it marks the transaction dirty. It returns the dirty
	 * flag as it was before this call.
	 */
	final synchronized boolean applyPendingAutoCommit(boolean isDirtier) throws SQLException
	{
		if (autoCommit != manualTransactionMode)
		{
			try
			{
				// autoCommit false against manualTransactionMode true calls
				// setManualTransactionMode(false), which starts manual transactions on
				// implConnection.
				setManualTransactionMode(autoCommit);
			}
			catch (SQLException ex)
			{
				throw exceptionFactory.createException(ex, 6096);
			}
		}

		boolean wasDirty = dirtyTransaction;
		if (!autoCommit && isDirtier)
		{
			dirtyTransaction = true;
		}

		return wasDirty;
	}

    /**
     * Does nothing while auto-commit is on or manual transactions are off; otherwise releases all
     * savepoints, rolls back and clears the dirty flag.
     */
    public final synchronized void rollback() throws SQLException
    {
    	if (implConnection == null)
			throw exceptionFactory.createException(6009);

		if (autoCommit || manualTransactionMode )
			return;

		if (savepointManager != null)
		{
			savepointManager.releaseAll();
		}

		implConnection.rollbackTransaction();
		dirtyTransaction = false;
    }


    /**
     * Turning auto-commit off is refused with 6113 when transactions are unsupported. Turning it
     * on during a dirty transaction stops manual transactions at once; every other change is only
     * recorded and applied later by applyPendingAutoCommit.
     */
    public final synchronized void setAutoCommit(boolean autoCommit) throws SQLException
    {
    	if (implConnection == null)
			throw exceptionFactory.createException(6009);

		checkTransactionSupport(autoCommit);
		if (dirtyTransaction)
		{
			if (autoCommit)
			{
				setManualTransactionMode(true);
				dirtyTransaction = false;
			}
		}
		this.autoCommit = autoCommit;
    }

	public final synchronized void setManualTransaction(boolean enable) throws SQLException
	{
		setManualTransactionMode(enable);
	}

	/**
	 * The flag changes before the server call and a finally block restores the old value if that
	 * call throws, so the flag never claims a mode the server did not accept.
	 */
	private final void setManualTransactionMode(boolean enable) throws SQLException
	{
		boolean oldSetting = manualTransactionMode;
		boolean success = false;
				
		if (enable)
		{
			if (!manualTransactionMode)
			{
				try
				{
					manualTransactionMode = true;
					implConnection.stopManualTransactionMode();
					// success is set before savepoints are released, so a failure in releaseAll
					// does not undo the mode change.
					success = true;
					if (savepointManager != null)
					{
 						savepointManager.releaseAll();
					}
				 }
				finally
				 {
					if (!success)
						manualTransactionMode = oldSetting;
				 }
			}
		}
		else
		{
			if (manualTransactionMode)
			{
				try
				{
					manualTransactionMode = false;
					implConnection.startManualTransactionMode();
					success = true;
				 }
				finally
				 {
					if (!success)
						manualTransactionMode = oldSetting;
				 }
			}
		}
	}

    /**
     * Setting the current catalog again does nothing. Otherwise the initial catalog is recorded
     * before the change so resetState can return to it, and the new name is cached only after
     * implConnection accepts it.
     */
    public final synchronized void setCatalog(String catalog) throws SQLException
    {
    	if (implConnection == null)
			throw exceptionFactory.createException(6009);
		if (this.catalog != null && this.catalog.equals(catalog))
			return;
     	if (initialCatalog == null)
			initialCatalog = getCatalog();
		implConnection.setCatalog(catalog);
        // new String throws NullPointerException for a null catalog, after
        // implConnection.setCatalog has already run.
        this.catalog = new String(catalog);
    }

    public final synchronized void setReadOnly(boolean readOnly) throws SQLException
    {
        if (implConnection == null)
			throw exceptionFactory.createException(6009);
		// The field changes before implConnection is told, so if implConnection.setReadOnly
		// throws, isReadOnly already reports the new value.
		this.readOnly = readOnly;
		implConnection.setReadOnly(readOnly);
   }

    public final synchronized void setTransactionIsolation(int level) throws SQLException
    {
    	// The level 0x840 only clears locked; it needs no open connection and changes no
    	// isolation.
    	if (level == 0x840)
    		this.locked = false;
    	else
    	{
	    	if (implConnection == null)
				throw exceptionFactory.createException(6009);
			applyPendingAutoCommit(false);
	     	// The first change records the server's current level so resetState can restore it.
	     	if (initialTransactionIsolation == -1)
				initialTransactionIsolation = implConnection.getTransactionIsolation();
			implConnection.setTransactionIsolation(level);
	        this.transactionIsolation = level;
		}
    }

    public final void setTypeMap(Map map) throws SQLException
    {
    }

	/**
	 * Once a key matches, locked stays false, and later calls return true without checking the
	 * key.
	 */
	public boolean unlock(String key) throws SQLException
	{
		synchronized(this)
		{
			if (locked)
				locked = !LicenseChecker.isKeyMatch(key);
			return !locked;
		}
	}

	/**
	 * Always raises error 6003 naming the method.
	 */
	public void setOemId(String oemId)  throws SQLException
	{
		String[] arg = {"Connection.setOemId"};
		throw exceptionFactory.createException(6003, arg);
	}

	/**
	 * Always raises error 6003 naming the method.
	 */
	public void setApplicationId(String appId) throws SQLException
	{
		String[] arg = {"Connection.setApplicationId"};
		throw exceptionFactory.createException(6003, arg);
	}

	/**
	 * Returns null here; a subclass may override it to supply an EscapeProcessor.
	 */
	public EscapeProcessor createExtension() throws SQLException
	{
		return null;
	}

	public final EscapeProcessor getExtension() throws SQLException
	{
		if (extension == null)
			extension = createExtension();
		return extension;
	}

	public boolean supportsExtensions() {return true;}

	/**
	 * Splits on ';' and each part at its first '=': "a=1;b=x=y;c" gives a to "1" and b to "x=y",
	 * drops c, and a later duplicate key replaces the earlier one.
	 */
	public static Properties parseConnectionString(final String connectionString)
	{
		Properties props = new Properties();
		StringTokenizer st = new StringTokenizer(connectionString,";");
		while(st.hasMoreTokens())
		{
			final String nextToken = st.nextToken();
			final int indexOfEquals = nextToken.indexOf('=');
			if (indexOfEquals != -1)
			{
				// plus 1 to exclude the equals sign
				props.put(nextToken.substring(0,indexOfEquals),nextToken.substring(indexOfEquals+1));
			}
		}
		return props;
	}

	public final ConnectionProperties getConnectionInfo()
	{
		return connectionProperties;
	}

	/**
	 * Accepts only the current holdability; any other value raises 6109.
	 */
	public void setHoldability(int holdability) throws SQLException
	{
		if (getHoldability() != holdability)
			throw exceptionFactory.createException(6109);
	}

	/**
	 * implConnection.getDefaultFetchSize is read as the holdability; -1 falls back to the
	 * metadata's default holdability.
	 */
	public int getHoldability() throws SQLException
	{
		int mode = implConnection.getDefaultFetchSize();
       	if (mode == -1) {
       		mode = getMetaData().getResultSetHoldability();
       	}
    	return mode;
	}

	public ErrorMessages getExceptionFactory()
	{
		return exceptionFactory;
	}

	/**
	 * Checks support, applies pending auto-commit, refuses (25S01) while manual transactions are
	 * off, then records the savepoint locally before creating it on the server; a server failure
	 * removes the local record again.
	 */
	public final Savepoint setSavepoint() throws SQLException
	{
		synchronized(this)
		{
			validateSavepoint("Connection.setSavepoint", null, false);
			applyPendingAutoCommit(false);

			Savepoint savepoint = null;

			if (manualTransactionMode)
				throw exceptionFactory.createException(6027, "25S01");
			else
				savepoint = savepointManager.createSavepoint(null);

			try
			{
				implConnection.setSavepoint(savepointManager.nameOf(savepoint));
			}
			catch (SQLException ex)
			{
				savepointManager.removeSavepoint(savepoint, false);
				throw ex;
			}

			return savepoint;
		}
	}

	public final Savepoint setSavepoint(String name) throws SQLException
	{
		synchronized(this)
		{
			validateSavepoint("Connection.setSavepoint", null, false);
			applyPendingAutoCommit(false);

			Savepoint savepoint = null;

			if (manualTransactionMode)
				throw exceptionFactory.createException(6027, "25S01");

			// A savepoint with the same name is dropped locally first, so the new one replaces it.
			Savepoint existingSavepoint = savepointManager.findSavepoint(name);
			if (existingSavepoint != null)
				savepointManager.removeSavepoint(existingSavepoint, false);
			savepoint = savepointManager.createSavepoint(name);

			try
			{
				implConnection.setSavepoint(name);
			}
			catch (SQLException ex)
			{
				savepointManager.removeSavepoint(savepoint, false);
				throw ex;
			}

			return savepoint;
		}
	}

	/**
	 * Raises 25S01 while auto-commit is on and does nothing while manual transactions are off; the
	 * savepoint's name is captured before removeSavepoint, then the server rolls back to it.
	 */
	public final void rollback(Savepoint savepoint) throws SQLException
	{
		synchronized (this)
		{
			validateSavepoint("Connection.rollback(Savepoint)", savepoint, true);

			if (autoCommit)
				throw exceptionFactory.createException(6027, "25S01");

			if (!manualTransactionMode)
			{
				String name = savepointManager.nameOf(savepoint);
				savepointManager.removeSavepoint(savepoint, true);
				implConnection.rollbackTransaction(name);
			}
		}
	}

	/**
	 * Same checks as rollback(Savepoint); removes the savepoint locally and then releases it on
	 * the server by name.
	 */
	public final void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		synchronized (this)
		{
			validateSavepoint("releaseSavepoint.rollback", savepoint, true);

			if (autoCommit)
				throw exceptionFactory.createException(6027, "25S01");

			if (!manualTransactionMode)
			{
				String name = savepointManager.nameOf(savepoint);
				savepointManager.removeSavepoint(savepoint, true);
				implConnection.releaseSavepoint(name);
			}
		}
	}

	/**
	 * Uses implConnection.getProtocolVersion as the holdability-style fourth argument, so
	 * implConnection must be non-null here.
	 */
	public Statement createStatement(final int resultSetType, final int resultSetConcurrency) throws SQLException
	{
			return createStatement(resultSetType, resultSetConcurrency, implConnection.getProtocolVersion());
	}

	/**
	 * Same default fourth argument as createStatement(int, int).
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
			return prepareStatement(sql, resultSetType, resultSetConcurrency, implConnection.getProtocolVersion());
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
			return prepareCall(sql, resultSetType, resultSetConcurrency, implConnection.getProtocolVersion());
	}

	/**
	 * The finally block resets generatedKeys on every path, including errors and
	 * NO_GENERATED_KEYS, so only the one inner prepareStatement call sees it true.
	 */
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {

		try {
	        if (autoGeneratedKeys == Statement.NO_GENERATED_KEYS) {
				return prepareStatement(sql);
			}
			if (autoGeneratedKeys != Statement.RETURN_GENERATED_KEYS) {
				String[] arg = {"Connection.prepareStatement"};
				throw exceptionFactory.createException(6069, arg);
	        }
			// RETURN_GENERATED_KEYS is refused with 6003 when the metadata reports no
			// generated-key support.
			if (!getMetaData().supportsGetGeneratedKeys()) {
				String[] arg = {"Connection.prepareStatement"};
				throw exceptionFactory.createException(6003, arg);
			}
			generatedKeys = true;
			return prepareStatement(sql);
		} finally {
			generatedKeys = false;
		}
	}

	/**
	 * Allowed only with generated-key support and workarounds bit 1; exactly one index is
	 * required, and only the count is checked before continuing as RETURN_GENERATED_KEYS.
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
	 	if ( getMetaData().supportsGetGeneratedKeys() && (workarounds & 1) > 0)
	 	{
			if (columnIndexes == null) {
				String[] arg = {"Connection.prepareStatement(String, int[])"};
				throw exceptionFactory.createException(6069, arg);
	        }
			if (columnIndexes.length != 1) {
				String[] arg = {"indexes"};
				throw exceptionFactory.createException(6118, arg);
	        }
			return(prepareStatement(sql, Statement.RETURN_GENERATED_KEYS));
		}
		else
		{
		      String[] arg = {"Connection.prepareStatement(String, int[])"};
		      throw exceptionFactory.createException(6003, arg);
        }
    }

	/**
	 * Same rule as the int[] overload: one column name, then RETURN_GENERATED_KEYS.
	 */
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
	 	if ( getMetaData().supportsGetGeneratedKeys() && (workarounds & 1) > 0){
			if (columnNames == null) {
	            String[] arg = {"Connection.prepareStatement(String, String[])"};
	        throw exceptionFactory.createException(6069, arg);
	        }
			if (columnNames.length != 1) {
				String[] arg = {"names"};
				throw exceptionFactory.createException(6118, arg);
	        }
			return(prepareStatement(sql, Statement.RETURN_GENERATED_KEYS));
	   }
		else
		{
			String[] arg = {"Connection.prepareStatement(String, String[])"};
			throw exceptionFactory.createException(6003, arg);
	    }
    }

	public void setResetOnConnect() {
		resetOnConnect = true;
    }

	/**
	 * Five known keys, matched ignoring case, go to the client-info setters; any other key goes to
	 * implConnection as a session attribute. A null key or a non-String value is ignored without
	 * error.
	 */
	public synchronized void setAttribute(String key, Object value) throws SQLException
	{
      if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);

      if (key == null)
            return;
      // For now, don't set non-string values to sessions attributes
      if (!(value instanceof String))
            return;

      String sValue   = (String)value;

      if (sValue == null)
            sValue = "";

		if(key.equalsIgnoreCase("AccountingInfo")) {
			setClientAccountingInfo(sValue);
		}
		else if(key.equalsIgnoreCase("ApplicationName")) {
			setClientApplicationName(sValue);
        }
        else if(key.equalsIgnoreCase("ClientHostName")){
            	setClientHostName(sValue);
        }
		else if(key.equalsIgnoreCase("ClientUser")) {
			setClientUser(sValue);
        }
		else if(key.equalsIgnoreCase("ProgramID")) {
			setClientProgramID(sValue);
        }
		else {
            implConnection.setSessionAttribute(key,sValue);
        }

	}

	/**
	 * The five client-info keys are answered from the local fields; any other key is read from the
	 * server through getServerSetting.
	 */
	public synchronized Object getAttribute(String key) throws SQLException
	{
       if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);
      if (key == null)
              return null;

       if(key.equalsIgnoreCase("AccountingInfo")){
            return  accountingInfo ;
      }

       if(key.equalsIgnoreCase("ApplicationName")){
            return  applicationName;
      }
       if(key.equalsIgnoreCase("ClientHostName")){
            return clientHostName;
       }
       if(key.equalsIgnoreCase("ClientUser")){
            return clientUser;
       }
       if(key.equalsIgnoreCase("ProgramID")){
            return programId;
       }

         return   implConnection.getServerSetting(key);
	}

	/**
	 * Stores the value implConnection reports as applied; when that differs from the request,
	 * warning 6100 is added instead of an error.
	 */
	public synchronized void setClientApplicationName(String value) throws SQLException{
		if (value == null) {
	        String[] arg = {"ExtConnection.setClientApplicationName"};
			throw exceptionFactory.createException(6069, arg);
	    }

		String nameVal = implConnection.setClientApplicationName(value);

		if (!nameVal.equals(value)) {
		   // a different value was applied, so warn the user
		   messageLog.addWarningCode(6100);
		}
		applicationName=nameVal;
        return;
	}

	public synchronized String getClientApplicationName() throws SQLException{
		return applicationName;

	}
	/**
	 * Same pattern as setClientApplicationName: a null value raises 6069, and a changed value is
	 * kept with warning 6100.
	 */
	public synchronized void setClientHostName(String value) throws SQLException{
		if (value == null) {
	        String[] arg = {"ExtConnection.setClientHostName"};
			throw exceptionFactory.createException(6069, arg);
	    }

		String nameVal = implConnection.setClientHostName(value);

		if (!nameVal.equals(value)) {
		   // a different value was applied, so warn the user
		   messageLog.addWarningCode(6100);
           }
		clientHostName=nameVal;
        return;
	}

	public synchronized String getClientHostName() throws SQLException{		
		return clientHostName;
	}

	/**
	 * Same pattern: the applied value is kept and a difference is reported as warning 6100.
	 */
	public synchronized void setClientUser(String value) throws SQLException{
		if (value == null) {
	        String[] arg = {"ExtConnection.setClientUser"};
			throw exceptionFactory.createException(6069, arg);
	    }

		String nameVal = implConnection.setClientUser(value);


    if (!nameVal.equals(value))
    {
      // a different value was applied, so warn the user
      messageLog.addWarningCode(6100);
    }
		clientUser=nameVal;
		return;
	}

public synchronized String getClientUser() throws SQLException{
		return clientUser;
	}

	/**
	 * Same pattern: the applied value is kept and a difference is reported as warning 6100.
	 */
	public synchronized void setClientAccountingInfo(String value) throws SQLException{
		if (value == null) {
	        String[] arg = {"ExtConnection.setClientAccountingInfo"};
			throw exceptionFactory.createException(6069, arg);
	    }

		String nameVal = implConnection.setClientAccountingInfo(value);
		if (!nameVal.equals(value))
		{
		   // a different value was applied, so warn the user
		   messageLog.addWarningCode(6100);
        }
		accountingInfo=nameVal;
        return;
	}

	public synchronized String getClientAccountingInfo() throws SQLException{

		return accountingInfo;
	}

	/**
	 * Unlike the other client-info setters it checks for a closed connection and skips the server
	 * when the value equals the current one.
	 */
	public synchronized void setClientProgramID(String value) throws SQLException{

		if (implConnection == null
				|| implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);

		if (value == null) {
			String[] arg = { "ExtConnection.setClientProgramID" };
			throw exceptionFactory.createException(6069, arg);
		}

		// only update when the program id has changed
		if (value.compareTo(programId) == 0) {
			return;
		}

		String nameVal = "";
		try {
			nameVal = implConnection.setClientProgramID(value);
		} catch (SQLException ex) {
			throw ex;
		}
		if (!nameVal.equals(value)) {
			messageLog.addWarningCode(6100);
		}
		programId = nameVal;
		return;
	}

	public synchronized String getClientProgramID()throws SQLException{

		return programId;
	}

	/**
	 * The first call reads the name from implConnection.getDatabaseName and also records it as
	 * initialUser.
	 */
	public synchronized String getCurrentUserName() throws SQLException
	{
		if (currentUser == null)
		{
			currentUser = implConnection.getDatabaseName();
			initialUser = currentUser;
		}
		return currentUser;
	}

	public synchronized void setCurrentUser(String userName) throws SQLException
	{
		reauthenticate(userName, (Properties) null);
	}

	/**
	 * Allowed only on a pooled implConnection, otherwise 6119. A null name raises 6069, the
	 * current user is a no-op, and a dirty transaction raises 6124. currentUser is re-read in
	 * finally so it matches the server even when loadProperties fails.
	 */
	public synchronized void reauthenticate(String userName, Properties props) throws SQLException
	{
		if (supportsReauthentication()) {
			if (userName == null)
			{
                String[] arg = {"ExtConnection.setCurrentUser"};
                throw exceptionFactory.createException(6069, arg);
            }
			if ( currentUser == null)
			{
				currentUser = implConnection.getDatabaseName();
				initialUser = currentUser;
			}
			if (userName.equals(currentUser))
			{
				return;
			}
			if (dirtyTransaction) {
				String paramList[] = {"setCurrentUser"};
				throw exceptionFactory.createException(6124, paramList);
			}
			try {
				implConnection.loadProperties(userName, props);
			} catch(SQLException e) {
				throw e;
			} finally {
				try {
					currentUser = implConnection.getDatabaseName();
				} catch(SQLException e) {
					throw e;
				}
			}
		} else {
			throw exceptionFactory.createException(6119);
		}
    }


	/**
	 * Reauthentication is offered exactly when implConnection reports it is pooled.
	 */
	public synchronized boolean  supportsReauthentication() throws SQLException {
		return implConnection.isPooled();
	}

	/**
	 *	Check that transactions are supported.
	 */
	final void checkTransactionSupport(boolean autoCommit) throws SQLException
	{
		// Metadata is asked once; after that the cached 1 or 0 is used.
		if (transactionSupport == -1)
		{
			DatabaseMetaData dm = getMetaData();
			transactionSupport = dm.supportsTransactions() ? 1 : 0;
		}

		// Only turning auto-commit off needs transaction support; turning it on is always allowed
		// here.
		if (!autoCommit && transactionSupport == 0)
		{
			throw exceptionFactory.createException(6113, "HYC00");
		}
	}

	public boolean isAuthenticationOnly() {return authenticationOnly;}

    public int getBulkLoadBatchSize()
    {
        return bulkLoadBatchSize;
    }

    public int getBulkLoadProtocol()
    {
        return bulkLoadProtocol;
    }

 	/**
 	 * Returns the five cached client-info values, which implConnection.applyProperties may then
 	 * adjust or extend.
 	 */
 	public synchronized Properties getClientInfo() throws SQLException
 	{
       if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);

       Properties props = new Properties();
       props.put("AccountingInfo", accountingInfo);
       props.put("ApplicationName", applicationName);
       props.put("ClientHostName", clientHostName);
       props.put("ClientUser", clientUser);
       props.put("ProgramID", programId);

       implConnection.applyProperties(props);

       return props;
	}

    public synchronized String getClientInfo(String name) throws SQLException
    {
       if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);
      
       // Delegates to getAttribute, so the five known names come from local fields and any other
       // from the server.
       return (String)getAttribute(name);
    }

    public synchronized void setClientInfo(Properties properties) throws SQLClientInfoException
    {
		// Always fails: every key in the given properties is reported as REASON_UNKNOWN in the
		// SQLClientInfoException.
		throw clientInfoException("Connection.setClientInfo(Properties properties)", properties.stringPropertyNames().toArray(new String[0]));
	}

    public synchronized void setClientInfo(String name, String value) throws SQLClientInfoException
    {
		// Always fails, reporting the single name as REASON_UNKNOWN.
		throw clientInfoException("Connection.setClientInfo(String name, String value)", new String[] {name});
	}

    /**
     * Error 6137 as the SQLClientInfoException that setClientInfo declares, naming every property
     * that was not set.
     */
    private SQLClientInfoException clientInfoException(String method, String[] names)
    {
        // Error 6137 is built through the error factory and its message, state and code are copied
        // into the exception type that setClientInfo declares.
        String[] arg = {method};
        SQLException ex = exceptionFactory.createException(6137, arg);
        Map<String, ClientInfoStatus> failed = new HashMap<String, ClientInfoStatus>();
        for (int i = 0; i < names.length; i++)
            failed.put(names[i], ClientInfoStatus.REASON_UNKNOWN);
        return new SQLClientInfoException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), failed, ex);
    }

    /**
     * A negative timeout raises 6069 and a null implConnection gives false. resultType 1 is false,
     * 2 asks implConnection.testConnectivity with the timeout, and any other value reports true.
     */
    public final boolean isValid(int timeout) throws SQLException
    {
       if (timeout < 0)
       {
            String[] arg = {"Connection.isValid"};
             throw exceptionFactory.createException(6069, arg);
        }

       boolean retVal = (implConnection != null);
       if (retVal)
       {
    	   synchronized(this)
    	   {
    		   switch(implConnection.resultType)
			   {
					case 1:
						retVal = false; // effectively closed
						break;
					case 2:
						retVal = implConnection.testConnectivity(timeout);
						break;
					default:
						break;
				}
    	   }
       }

       return retVal;
    }

    /**
     * Gets the StatementPoolMonitor for this connection.
     *
     * @return the StatementPoolMonitor for this connection.
     * @throws SQLException, if a database error occurs.
     */
    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
	{
		// Returns null when statement pooling is off, since the monitor is created only with a
		// positive maxPooledStatements.
		if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);
		return statementPoolMonitor;
	}

	/**
	 * Always raises error 6137 naming the method.
	 */
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
	    String[] arg = {"Connection.createArrayOf(String typeName, Object[] elements)"};
		throw exceptionFactory.createException(6137, arg);
	}

	public Blob createBlob() throws SQLException
	{
		if (implConnection == null || implConnection.resultType == 1)
           throw exceptionFactory.createException(6009);
        // The blob starts empty in a paged temporary buffer, wrapped by a BlobOwner that holds
        // this connection.
        final PagedBufferBlob pbb = new PagedBufferBlob(exceptionFactory,new UtilPagedTempBuffer());

        return new BlobOwner(pbb, this, exceptionFactory);
	}


	public Clob createClob() throws SQLException
	{
		if (implConnection == null || implConnection.resultType == 1)
           throw exceptionFactory.createException(6009);
        // The clob starts empty in a paged temporary buffer and is wrapped together with this
        // connection.
        final TempBufferClob ps = new TempBufferClob(exceptionFactory,new UtilPagedTempBuffer());
        return new BaseClob2(ps, this, exceptionFactory);
	}

	public NClob createNClob() throws SQLException
	{
		if (implConnection == null || implConnection.resultType == 1)
           throw exceptionFactory.createException(6009);
        // Same temporary buffer as createClob, wrapped as an NClob.
        final TempBufferClob ps = new TempBufferClob(exceptionFactory,new UtilPagedTempBuffer());
        return new BaseNClob(ps, this, exceptionFactory);
	}

	/**
	 * An empty value that the caller fills through its setters.
	 */
	public SQLXML createSQLXML() throws SQLException
	{
		if (implConnection == null || implConnection.resultType == 1)
           throw exceptionFactory.createException(6009);
        // Needs an open connection, like createBlob and createClob.
        return new SqlXmlValue(exceptionFactory);
	}

	/**
	 * Marks the connection closed at once; the executor then drops its socket through
	 * abortConnection, or closes implConnection when there is no socket.
	 */
	public void abort(Executor executor) throws SQLException
	{
		if (executor == null)
		{
			String[] arg = {"Connection.abort"};
			throw exceptionFactory.createException(6069, arg);
		}
		// The local copy keeps the task working on this ImplConnection even after the field is set
		// to null by the close it starts.
		final ImplConnection impl = implConnection;
		// A second abort, or one on a closed connection, returns at once.
		if (impl == null || impl.resultType == 1)
			return;
		// Set to 1 before the executor runs, so isClosed and isValid report closed immediately and
		// other calls raise 6009.
		impl.resultType = 1;
		executor.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					// abortConnection is used when a socket exists, so the close does not wait on
					// the lock; without one closeImpl closes through implConnection.
					if (impl.getSocket() != null)
						abortConnection();
					else
						closeImpl();
				}
				catch (SQLException e)
				{
					// nobody is left to report it to
				}
			}
		});
	}

	/**
	 * The timeout is the read timeout of implConnection's socket; without a socket the driver
	 * cannot bound a reply and the call is not supported.
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);
		// A negative value raises 6069; 0 passes through, which the socket treats as no timeout.
		if (milliseconds < 0)
		{
			String[] arg = {"Connection.setNetworkTimeout"};
			throw exceptionFactory.createException(6069, arg);
		}
		Socket so = implConnection.getSocket();
		if (so == null)
		{
			String[] arg = {"Connection.setNetworkTimeout"};
			throw exceptionFactory.createException(6003, arg);
		}
		try
		{
			// The executor argument is not used; the timeout applies to the socket directly.
			so.setSoTimeout(milliseconds);
		}
		catch (SocketException e)
		{
			throw exceptionFactory.createException(6105, new String[]{e.getMessage()}, "08001");
		}
	}

	/**
	 * Reports 0 when implConnection has no socket, otherwise the socket's current read timeout in
	 * milliseconds.
	 */
	public int getNetworkTimeout() throws SQLException
	{
		if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);
		Socket so = implConnection.getSocket();
		if (so == null)
			return 0;
		try
		{
			return so.getSoTimeout();
		}
		catch (SocketException e)
		{
			throw exceptionFactory.createException(6105, new String[]{e.getMessage()}, "08001");
		}
	}

	public void setSchema(String schema) throws SQLException
	{
		if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);
		// The schema goes straight to implConnection; nothing is cached here, and getSchema asks
		// implConnection each time.
		implConnection.setSchema(schema);
	}

	public String getSchema() throws SQLException
	{
		if (implConnection == null || implConnection.resultType == 1)
			throw exceptionFactory.createException(6009);
		return implConnection.getSchemaName();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// Whether this object can be treated as iface is decided by WrapperHelper.isInstance.
		return WrapperHelper.isInstance(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// A null from castOrNull becomes an SQLException naming the requested class.
		Object retVal = WrapperHelper.castOrNull(iface, this);
		if (retVal == null)
		{
			throw new SQLException("Cannot unwrap object to class "
					+ iface.getCanonicalName());
		}
		return (T) retVal;
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		// Structs are built only when implConnection.isScrollable returns true; otherwise error
		// 6137 names the method.
		if(implConnection.isScrollable() == false)
		{
    		String[] arg = {"Connection.createStruct(String typeName, Object[] attributes)"};
			throw exceptionFactory.createException(6137, arg);
		}
		return implConnection.createStruct(typeName, attributes);

	}

	public Array createArray(String typeName, Object[] elements) throws SQLException {
	   Array array = null;
	   // Arrays are built only when implConnection.isSearchable returns true; otherwise error 6137
	   // names the method.
	   if (implConnection.isSearchable()) {
	       array = implConnection.createArray(typeName, elements);
	   } else {
		String[] arg = {"Connection.createArray(String typeName, Object[] elements)"};
	        throw exceptionFactory.createException(6137, arg);
	   }
	   return array;
	}
}
