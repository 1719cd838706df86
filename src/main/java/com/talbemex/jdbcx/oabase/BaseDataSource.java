/*
 * Holds the connection settings of a data source and turns them into driver connections, pooled
 * connections and JNDI references. For a connection, getBaseConnection opens a raw connection
 * through BaseDataSourceHelper, flattens the stored settings into a URL-style string in
 * getConnectionProperties, has the product's URL parser fill a ConnectionProperties from it,
 * validates that and initializes the connection. When spyAttributes is set, or a log writer is
 * supplied, a spy logger is created lazily and each returned connection is wrapped so its use is
 * logged. getReference writes the same settings as string address entries, and subclasses add
 * their own through implAddProperties and implGetPropertyNameValuePairs.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.oabase.BaseDriver;
import com.talbemex.jdbc.oabase.ConnectionConfig;
import com.talbemex.jdbc.oabase.ConnectionProperties;
import com.talbemex.jdbc.oabase.DriverSupport;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.oabase.WrapperHelper;
import com.talbemex.oautil.UtilDebug;
import com.talbemex.oautil.UtilJDKVersionChecker;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

public class BaseDataSource implements DataSource,
					      ConnectionPoolDataSource,
					      Referenceable,
					      Serializable {

    // ------------------- Declerations -------------------------

    private transient boolean initialized = false; 

    /**
     * Created on the first setupExceptionHandling call and then used as the template for the
     * ErrorMessages each later call returns; being transient, it is rebuilt the same way after
     * deserialization.
     */
    protected transient ErrorMessages exceptionHandler;
    /**
     * Replaced on every getBaseConnection call with a debug object built from that call's parsed
     * connection properties.
     */
    public transient UtilDebug debug;

    private transient PrintWriter logWriter;

    /**
     * Held as Object and passed only to BaseLog helpers; it stays null until initializeLogging, a
     * user/password connection call or setLogWriter creates it, and while it is null connections
     * are returned unwrapped.
     */
    protected transient Object spyLogger; // if non-null - log all actions!

    /**
     * Seconds; always written into the connection string and the reference, 0 included.
     */
    int queryTimeout = 0;

    protected String databaseName;

    /**
     * Starts as an empty string rather than null, so getReference writes a dataSourceName entry
     * unless it was explicitly set to null.
     */
    String dataSourceName = "";

    String description;

    /**
     * Stored only in the form ConnectionProperties.encode returns; getPassword decodes it back
     * into a new String.
     */
    private char[] password;

    /**
     * Kept as text so that null can mean no port; getPortNumber reports that case as 0.
     */
    String portNumber;

    String roleName;

    String serverName;

    /**
     * Encoded and decoded the same way as password.
     */
    private char[] user;

    String extendedOptions;

    int loginTimeout = 0;

    boolean batchPerformanceWorkaround = false;

    String spyAttributes;
    
    boolean embedded = false;

    int maxPooledStatements = 0;

    int initialPoolSize = 0;
    
    int minPoolSize = 0;

    int maxPoolSize = 0;

    int maxIdleTime = 0;

    int propertyCycle = 0;

    /**
     * Like connectionRetryCount, connectionRetryDelay and convertNull, this default is non-zero
     * and is written into every connection string and reference even if its setter is never
     * called.
     */
    int insensitiveResultSetBufferSize = 2048;

    String alternateServers = null;

    int connectionRetryCount = 5;

    int connectionRetryDelay = 1;       

    boolean loadBalancing = false;  

    boolean javaDoubleToString = false;
   
    /**
     * Null means no behaviour was stored, either never set or refused by the spec version check;
     * getJDBCBehavior then reports 1 and the value is left out of the connection string and the
     * reference.
     */
    Integer jdbcBehavior = null;

    int resultsetMetaDataOptions = 0;

    String initializationString;

    String loadLibraryPath;

    String cryptoProtocolVersion;

    int workarounds = 0;

    int convertNull = 1;

    // -------------------- Getters/Setter Methods -----------------------
    public final String getDatabaseName() {
	return databaseName;
    }

    public final void setDatabaseName(String databaseName) {
	this.databaseName = databaseName;
    }

    public final String getDataSourceName() {
	return dataSourceName;
    }

    public final void setDataSourceName(String dataSourceName) {
	this.dataSourceName = dataSourceName;
    }

    public final String getDescription() {
	return description;
    }

    public final void setDescription(String description) {
	this.description = description;
    }

    public void setQueryTimeout(int seconds) {
	this.queryTimeout = seconds;
    }

    public int getQueryTimeout() {
	return this.queryTimeout;
    }

    public final String getPassword() {
	if (password == null)
	    return null;
	// Returns a fresh String on each call; the stored char array itself is never handed out.
	return new String(ConnectionProperties.decode(password));
    }
    
    public final void setPassword(String password) {
    	
	if (password != null)
	    this.password = ConnectionProperties.encode(password.toCharArray());
	else
	    this.password = null;
    }

    public int getPortNumber() {
	if (portNumber == null)
	    return 0;
	// After setPortNumber(5000) the field holds "5000" and this returns 5000.
	return Integer.parseInt(portNumber);
    }
    
    public final void setPortNumber(int portNumber) {
	// Any call, even with 0, makes portNumber non-null, so a port is then added to the connection
	// string and reference and a server name becomes required in getConnectionProperties.
	this.portNumber = new Integer(portNumber).toString();
    }

    public final String getRoleName() {
	return roleName;
    }
    
    public final void setRoleName(String roleName) {
	this.roleName = roleName;
    }

    public final String getServerName() {
	return serverName;
    }
    
    public final void setServerName(String serverName) {
	this.serverName = serverName;
    }

    public final String getExtendedOptions() {
	return extendedOptions;
    }
    
    public final void setExtendedOptions(String extendedOptions) {
	this.extendedOptions = extendedOptions;
    }

    public final String getUser() {
	if (user == null)
	    return null;
	return new String(ConnectionProperties.decode(user));
    }
    
    public final void setUser(String user) {
	
	if (user != null)
	    this.user = ConnectionProperties.encode(user.toCharArray());
	else
	    this.user = null;
    }

    public final boolean getBatchPerformanceWorkaround() {
	return batchPerformanceWorkaround;
    }

    public final void setBatchPerformanceWorkaround(boolean batchPerformanceWorkaround) {
        // When DriverSupport.isNotSunSql() is false the field is left unchanged, so the call has
        // no effect.
        if(DriverSupport.isNotSunSql())
            this.batchPerformanceWorkaround = batchPerformanceWorkaround;
    }

    public final int getLoginTimeout() {
	return loginTimeout;
    }

    public final void setLoginTimeout(int loginTimeout) {
	this.loginTimeout = loginTimeout;
    }
 
    public final String getSpyAttributes() {
	return spyAttributes;
    }

    public final void setSpyAttributes(String spyAttributes) {
	this.spyAttributes = spyAttributes;
	// Strips at most one leading '(' and one trailing ')', so "(a=1)" becomes "a=1"; a spy logger
	// that already exists is not rebuilt with the new value.
	if (this.spyAttributes != null) {
	    if (this.spyAttributes.charAt(0) == '(') {
		this.spyAttributes = this.spyAttributes.substring(1);
	    }
	    if (this.spyAttributes.charAt(this.spyAttributes.length() - 1) == ')') {
		this.spyAttributes = this.spyAttributes.substring(0, 
					this.spyAttributes.length() - 1);
	    }
	}
    }
 
    public final boolean getEmbedded() {
	return embedded;
    }

    public final void setEmbedded(boolean embedded) {
	this.embedded = embedded;
    }
   
    /**
     * setMaxStatements and setMaxPooledStatements write the same field, so whichever runs last
     * wins.
     */
    public void setMaxStatements(int maxStatements) {
	this.maxPooledStatements = maxStatements;
    }
     
    public void setMaxPooledStatements(int maxPooledStatements) {
	this.maxPooledStatements = maxPooledStatements;
    }

    public int getMaxStatements() {
	return maxPooledStatements;
    }

    public int getMaxPooledStatements() {
	return maxPooledStatements;
    }

    public void setInitialPoolSize(int initialPoolSize) {
	this.initialPoolSize = initialPoolSize;
    }

    public int getInitialPoolSize() {
	return initialPoolSize;
    }

    public void setMinPoolSize(int minPoolSize) {
	this.minPoolSize = minPoolSize;
    }

    public int getMinPoolSize() {
	return minPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
	this.maxPoolSize = maxPoolSize;
    }

    public int getMaxPoolSize() {
	return maxPoolSize;
    }

    public void setMaxIdleTime(int maxIdleTime) {
	this.maxIdleTime = maxIdleTime;
    }

    public int getMaxIdleTime() {
	return maxIdleTime;
    }

    public void setPropertyCycle(int propertyCycle) {
	this.propertyCycle = propertyCycle;
    }

    public int getPropertyCycle() {
	return propertyCycle;
    }
    
    public void setInsensitiveResultSetBufferSize(int insensitiveResultSetBufferSize) {
	this.insensitiveResultSetBufferSize = insensitiveResultSetBufferSize;
    }

    public int getInsensitiveResultSetBufferSize() {
	return insensitiveResultSetBufferSize;
    }

    public final String getAlternateServers() {
	return alternateServers;
    }
    
    public final void setAlternateServers(String alternateServers) {
	this.alternateServers = alternateServers;
    }

    public final void setConnectionRetryCount(int connectionRetryCount) {
        this.connectionRetryCount = connectionRetryCount;
    }

    public final int getConnectionRetryCount() {
        return connectionRetryCount;
    }

    public final void setConnectionRetryDelay(int connectionRetryDelay) {
        this.connectionRetryDelay = connectionRetryDelay;
    }

    public final int getConnectionRetryDelay() {
        return connectionRetryDelay;
    }

    public final void setLoadBalancing(boolean loadBalancing) {
        this.loadBalancing = loadBalancing;
    }

    public final boolean getLoadBalancing() {
        return loadBalancing;
    }

    public final void setJavaDoubleToString(boolean javaDoubleToString) {
	this.javaDoubleToString = javaDoubleToString;
    }

    public final boolean getJavaDoubleToString() {
        return this.javaDoubleToString;
    }
	
    public final void setJDBCBehavior(int jdbcBehavior) {
        // On a spec version below 1.6 the call is ignored and jdbcBehavior keeps its previous
        // value.
        if (UtilJDKVersionChecker.getSpecVersion() >= 1.6) 
            this.jdbcBehavior = new Integer(jdbcBehavior);
    }

    public final int getJDBCBehavior() {
	if (jdbcBehavior != null)
            return jdbcBehavior.intValue();
	else
            return 1;
    }

    public final void setResultsetMetaDataOptions(int resultsetMetaDataOptions) {
	this.resultsetMetaDataOptions = resultsetMetaDataOptions;
    }

    public final int getResultsetMetaDataOptions() {
	return resultsetMetaDataOptions;
    }

    public final String getInitializationString() {
	return initializationString;
    }

    public final void setInitializationString(String initializationString) {
	this.initializationString = initializationString;
    }

    public final String getLoadLibraryPath() {
	return loadLibraryPath;
    }

    public final void setLoadLibraryPath(String loadLibraryPath) {
	this.loadLibraryPath = loadLibraryPath;
    }

    public final int getWorkarounds() {
	return workarounds;
    }

    public final void setWorkarounds(int workarounds) {
	this.workarounds = workarounds;
    }

    public int getConvertNull() {
	return convertNull;
    }

    public void setConvertNull(int convertNull) {
	this.convertNull = convertNull;
    }

    // ------------------------- Basic Methods --------------------------

    private final void setupLogger() {
        if (spyLogger == null &&
                        spyAttributes != null) 
            spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
    }

    protected BaseConnection getBaseConnection() throws SQLException {
	// The error handler comes first because getConnectionProperties, validate and initialize all
	// report through it; the property info from the raw connection initializes the
	// ConnectionProperties before the string is parsed into it, and debug is built from the parsed
	// properties before validate and initialize run.
	ErrorMessages em = this.setupExceptionHandling();
	BaseConnection baseConnection =
	    BaseDataSourceHelper.connect(this);
        ConnectionConfig pi = baseConnection.getPropertyInfo();
	ConnectionProperties cp = getConnectionProperties(pi, em);
        debug = BaseDriver.createDebug(cp);
        cp.validate(pi, em);
        baseConnection.initialize(cp, em, debug);
	return baseConnection;
    }

    protected BaseConnection getBaseConnection(String user,
					   String password)
						  throws SQLException {
	ErrorMessages em = this.setupExceptionHandling();
	BaseConnection baseConnection =
		BaseDataSourceHelper.connect(this);
        ConnectionConfig pi = baseConnection.getPropertyInfo();
	ConnectionProperties cp = getConnectionProperties(pi, em);
	// The explicit user and password are set after the stored settings have been parsed, so they
	// override the stored user and password; a null argument keeps the stored value.
	if (user != null)
	    cp.setUser(user.toCharArray());
	if (password != null)
	    cp.setPassword(password.toCharArray());
        debug = BaseDriver.createDebug(cp);
        cp.validate(pi, em);
        baseConnection.initialize(cp, em, debug);
	return baseConnection;
    }

    public final Connection getConnection() throws SQLException {
    Connection con = null;
	// Creates the spy logger if spyAttributes are set; with neither a logger nor attributes the
	// raw connection is returned and exceptions pass through unchanged.
	initializeLogging();
	if (spyLogger != null) 
	    BaseLog.Println(spyLogger, "\nDataSource.getConnection()");
	try {
	    con = getBaseConnection();
	} catch (SQLException s) {
	    if (spyLogger != null) {
		// While spying, the SQLException is handed to BaseLog, which returns the exception thrown
		// in its place.
		throw BaseLog.GetSqlException(spyLogger, s);
	    } else {
		throw s;
	    }
	}
	if (spyLogger == null)
	    return con;

	// Wrapping happens only after a successful connect, so a failed connect never logs OK.
	con = BaseLog.GetSpyConnection((BaseConnection) con, spyLogger);
	BaseLog.Println(spyLogger, "OK (" + con + ")");
	return con;
    }
 
    public final Connection getConnection(String user,
					  String password)
					      throws SQLException {
    Connection con = null;
	// Performs the same lazy logger creation as initializeLogging.
	if (spyLogger == null && spyAttributes != null) 
	    spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
	if (spyLogger != null) {
	    BaseLog.Println(spyLogger, "\nDataSource.getConnection(String user, String password)");
	    BaseLog.Println(spyLogger, "user = " + user);
	    // The password argument never reaches the log, only a fixed mask.
	    BaseLog.Println(spyLogger, "password = ********");
	}

	try {
	    con = getBaseConnection(user, password);
	} catch (SQLException s) {
	    if (spyLogger != null) {
		throw BaseLog.GetSqlException(spyLogger, s);
	    } else {
		throw s;
	    }
	}
	if (spyLogger == null)
	    return con;

	con = BaseLog.GetSpyConnection((BaseConnection) con, spyLogger);
	BaseLog.Println(spyLogger, "OK (" + con + ")");
	return con;
    }

    /**
     * Checks whether the spyLogger has been initialized, and if not,
     * retrieves a spyLogger if there are any spy attributes.
     */
    protected void initializeLogging() {
        if (spyLogger == null && spyAttributes != null) {
            spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
        	}
 	}
    
    /**
     * Decodes the stored user and passes it, or null when none is stored, to the overridable
     * one-argument version.
     */
    public final String getAuthenticatedUser() throws SQLException {
	String usr = null;
	if (user != null)
	    usr = new String(ConnectionProperties.decode(user));
	return getAuthenticatedUser(usr);
    }

    public String getAuthenticatedUser(String user) throws SQLException {

	String authenticatedUser = "";
	    
	return authenticatedUser;
    }
	
    public final PooledConnection getPooledConnection()
							 throws SQLException {
    PooledConnection pooled = null;
	initializeLogging();
	if (spyLogger != null) 
	    BaseLog.Println(spyLogger, "\nDataSource.getPooledConnection()");

	try {
	    BaseConnection baseConnection = getBaseConnection();
	    // The pooled connection comes from the factory held by DriverSupport and is built around a
	    // freshly initialized base connection.
	    pooled = DriverSupport.factory.newPooledConnection(baseConnection);
	} catch (SQLException s) {
	    if (spyLogger != null) {
		throw BaseLog.GetSqlException(spyLogger, s);
	    } else {
		throw s;
	    }
	}
	if (spyLogger == null)
	    return pooled;

	// GetSpyPooledConnection takes a BasePooledConnection, so the factory's result must be one or
	// this cast throws ClassCastException.
	pooled = BaseLog.GetSpyPooledConnection((BasePooledConnection) pooled, spyLogger);
	BaseLog.Println(spyLogger, "OK (" + pooled + ")");
	return pooled;
    }

    public final PooledConnection getPooledConnection(String user,
					          String password)
						    	  throws SQLException {
    PooledConnection pooled = null;
	if (spyLogger == null && spyAttributes != null) 
	    spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
	if (spyLogger != null) {
	    BaseLog.Println(spyLogger, "\nDataSource.getPooledConnection(String user, String password)");
	    BaseLog.Println(spyLogger, "user = " + user);
	    BaseLog.Println(spyLogger, "password = ********");
	}

	try {
	    BaseConnection baseConnection = getBaseConnection(user, password);
	    pooled = DriverSupport.factory.newPooledConnection(baseConnection);
	} catch (SQLException s) {
	    if (spyLogger != null) {
		throw BaseLog.GetSqlException(spyLogger, s);
	    } else {
		throw s;
	    }
	}
	if (spyLogger == null)
	    return pooled;

	pooled = BaseLog.GetSpyPooledConnection((BasePooledConnection) pooled, spyLogger);
	BaseLog.Println(spyLogger, "OK (" + pooled + ")");
	return pooled;
    }	    

    public final PrintWriter getLogWriter() throws SQLException {
	// Called only so that the exception handler exists; the returned ErrorMessages is not used.
	this.setupExceptionHandling();
	return logWriter;
    }

    public final void setLogWriter(PrintWriter writer) throws SQLException {
	this.setupExceptionHandling();
	// A null writer drops the logger, yet the next getConnection creates one again if
	// spyAttributes is set; a non-null writer builds a new logger even when spyAttributes is null.
	logWriter = writer;
	// Recreate the spyLogger so that writer has an effect.
	if (writer == null)
	    spyLogger = null;
	else
	    spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
    }

    // ------------------- JNDI Specific Methods -----------------------

    /**
     * Needed for JNDI support. JNDI relies on getReference() to create
     * an object that can be used to reconstruct the data source object.
     */
    public final Reference getReference() throws NamingException {
	String dataSourceType = BaseDataSourceHelper.getSourceName(this);
	// With a source name of "Foo", the class is com.talbemex.jdbcx.foo.FooDataSource and the
	// factory is com.talbemex.jdbcx.foo.FooDataSourceFactory.
	String ds = "com.talbemex.jdbcx." +
				dataSourceType.toLowerCase() +
				"." + dataSourceType + "DataSource";
	// No factory location is given, so the factory class named here has to be loadable wherever
	// the reference is resolved.
	Reference ref = new Reference(ds, ds + "Factory", null);

	if (databaseName != null)
	    ref.add(new StringRefAddr("databaseName", databaseName));

	if (dataSourceName != null)
	    ref.add(new StringRefAddr("dataSourceName", dataSourceName));

	if (description != null)
	    ref.add(new StringRefAddr("description", description));

	// Password and user are written in decoded form, so the bound reference carries the
	// credentials as plain strings.
	if (password != null)
	    ref.add(new StringRefAddr("password", getPassword()));

	if (portNumber != null)
	    ref.add(new StringRefAddr("portNumber", portNumber));

	if (roleName != null)
	    ref.add(new StringRefAddr("roleName", roleName));

	if (serverName != null)
	    ref.add(new StringRefAddr("serverName", serverName));

	if (user != null)
	    ref.add(new StringRefAddr("user", getUser()));

        // Text settings are written only when non-null, loginTimeout only when non-zero and
        // embedded only when true, whereas the numeric retry, pool and timeout settings and the
        // loadBalancing, JavaDoubleToString and batchPerformanceWorkaround flags are always
        // written.
        if (loginTimeout != 0)
	    ref.add(new StringRefAddr("loginTimeout",
				new Integer(loginTimeout).toString()));

	if (embedded)
	    ref.add(new StringRefAddr("embedded", "true"));

  	if (spyAttributes != null)
            ref.add(new StringRefAddr("spyAttributes",spyAttributes));
       
        if (alternateServers != null)
            ref.add(new StringRefAddr("alternateServers",alternateServers));

	ref.add(new StringRefAddr("resultsetMetaDataOptions",
		new Integer(resultsetMetaDataOptions).toString()));
	
        if (initializationString != null)
            ref.add(new StringRefAddr("initializationString",initializationString));

        if (loadLibraryPath != null)
            ref.add(new StringRefAddr("loadLibraryPath",loadLibraryPath));
	
        ref.add(new StringRefAddr("workarounds",Integer.toString(workarounds))); 

        ref.add(new StringRefAddr("connectionRetryCount",
                new Integer(this.connectionRetryCount).toString()));

        ref.add(new StringRefAddr("connectionRetryDelay",
                new Integer(this.connectionRetryDelay).toString()));

        ref.add(new StringRefAddr("queryTimeout",
                Integer.toString(this.queryTimeout))); 

        if (loadBalancing == true)
            ref.add(new StringRefAddr("loadBalancing", "true"));
        else
            ref.add(new StringRefAddr("loadBalancing", "false"));
     
        // The entry names JavaDoubleToString and JDBCBehavior are capitalised to match the keys
        // used in getConnectionProperties, not the field names.
        if (javaDoubleToString == true)
            ref.add(new StringRefAddr("JavaDoubleToString", "true"));
        else
            ref.add(new StringRefAddr("JavaDoubleToString", "false"));

        if (jdbcBehavior != null)
            ref.add(new StringRefAddr("JDBCBehavior", jdbcBehavior.toString()));
       
        ref.add(new StringRefAddr("maxPooledStatements",
                Integer.toString(maxPooledStatements)));

        ref.add(new StringRefAddr("initialPoolSize",
                Integer.toString(initialPoolSize)));

        ref.add(new StringRefAddr("minPoolSize",
                Integer.toString(minPoolSize)));

        ref.add(new StringRefAddr("maxPoolSize",
                Integer.toString(maxPoolSize)));

        ref.add(new StringRefAddr("maxIdleTime",
                Integer.toString(maxIdleTime)));

        ref.add(new StringRefAddr("propertyCycle",
                Integer.toString(propertyCycle)));

        ref.add(new StringRefAddr("insensitiveResultSetBufferSize",
            Integer.toString(insensitiveResultSetBufferSize)));

        ref.add(new StringRefAddr("convertNull",
            Integer.toString(convertNull)));

        if (extendedOptions != null) 
            ref.add(new StringRefAddr("extendedOptions", extendedOptions));
	    
	BaseConnection baseConnection = BaseDataSourceHelper.connect(this);
        String batchPerformanceString = batchPerformanceWorkaround ? "true" : "false";
        ref.add(new StringRefAddr("batchPerformanceWorkaround", batchPerformanceString));
        if (cryptoProtocolVersion != null) {
            ref.add(new StringRefAddr("cryptoProtocolVersion", cryptoProtocolVersion));
        }
	// Add extra properties for specific DataSource.
	implAddProperties(ref);
        return ref;
    }

    protected void implAddProperties(Reference ref) {
	// DO NOTHING - add extra properties for specific DataSource.
    }

    /**
     * Returning null makes getConnectionProperties append nothing; a non-null result is appended
     * after extendedOptions, at the very end of the string.
     */
    protected String implGetPropertyNameValuePairs() throws SQLException {
	return null; // override as needed in derived class
    }

    protected synchronized ErrorMessages setupExceptionHandling() throws SQLException {
	// The first call caches a handler for this data source's product name; later calls return a
	// new ErrorMessages built from the cached product name and messages, so each caller gets its
	// own instance.
	if (exceptionHandler == null) {
	    try {
	    	exceptionHandler =
			new ErrorMessages(BaseDataSourceHelper.getSourceName(this));
	    	return exceptionHandler;
	    } catch (SQLException s) {
	    	throw s;
	    }
	} else {
	    try {
	    	return new ErrorMessages(exceptionHandler.getProductName(),
					  exceptionHandler.getMessages());
	    } catch (SQLException s) {
	    	throw s;
	    }
	}
    }

    protected ConnectionProperties getConnectionProperties(ConnectionConfig pinfo,
					  ErrorMessages em)
				    throws SQLException {
	ConnectionProperties cp;

        cp = new ConnectionProperties();
	cp.initialize(pinfo);
	String productName = BaseDataSourceHelper.getSourceName(this);
	// Every stored setting is flattened into one string of the form
	// jdbc:datadirect:<product>://server:port;key=value;... which the product's URL parser then
	// reads into cp.
	String url = "jdbc:datadirect:" + productName + ":";

	if (serverName == null) {
	    if (portNumber != null) {
	    	throw em.createException(6101);
	    }
	} else {
	    url += "//" + serverName;
	    if (portNumber != null)
	    	url += ":" + portNumber;
	}

	if (user != null)
	    url += ";user=" + getUser();

	if (password != null)
	    url += ";password=" + getPassword();

	if (databaseName != null)
	    url += ";databaseName=" + databaseName;

	// loginTimeout and maxPooledStatements are left out at zero, whereas the settings from
	// batchPerformanceWorkaround on are always present.
	if (loginTimeout != 0)
	    url += ";loginTimeout=" + new Integer(loginTimeout).toString();

	if (maxPooledStatements > 0)
	    url += ";maxPooledStatements=" + new Integer(maxPooledStatements).toString();

	if (embedded)
	    url += ";embedded=true";

        if (alternateServers != null)
            url += ";alternateServers=" + alternateServers;

        url += ";batchPerformanceWorkaround=" + getBooleanString(this.batchPerformanceWorkaround);

        url += ";insensitiveResultSetBufferSize=" + Integer.toString(this.insensitiveResultSetBufferSize);

        url += ";connectionRetryCount=" + Integer.toString(this.connectionRetryCount);

        url += ";connectionRetryDelay=" + Integer.toString(this.connectionRetryDelay);

        url += ";loadBalancing=" + getBooleanString(this.loadBalancing); 

        url += ";JavaDoubleToString=" +  getBooleanString(this.javaDoubleToString);

	url += ";resultsetMetaDataOptions=" + this.resultsetMetaDataOptions;

        url += ";convertNull=" + Integer.toString(convertNull);

        url += ";queryTimeout=" + Integer.toString(this.queryTimeout);

        if (this.jdbcBehavior != null)
            url += ";JDBCBehavior=" + this.jdbcBehavior.toString();
    	if (initializationString != null)
	    url += ";initializationString=(" + initializationString + ")";

        if (loadLibraryPath != null)
            url += ";loadLibraryPath=(" + loadLibraryPath + ")";

        if (cryptoProtocolVersion != null)
            url += ";cryptoProtocolVersion=" + cryptoProtocolVersion;

	url += ";workarounds=" + Integer.toString(workarounds);
	
	// Appended as-is after a semicolon, so its text is parsed as further pairs after all the fixed
	// settings.
	if (extendedOptions != null)
	    url += ";" + extendedOptions;

	String implPropertyString = implGetPropertyNameValuePairs();
	if (implPropertyString != null)
	    url += ";" + implPropertyString;

	// The parser is looked up by the same product name that forms the prefix.
	DriverSupport.loadUrlParser(productName).parse(productName, url, cp);
	return cp;
    }

    private final String getBooleanString(boolean b) {
	return b ? "true" : "false";
    }

    public final String getCryptoProtocolVersion() {
        return cryptoProtocolVersion;
    }

    public final void setCryptoProtocolVersion(String cryptoProtocolVersion) {
        this.cryptoProtocolVersion = cryptoProtocolVersion;
    }

    /**
     * The data source logs through the spy and UtilDebug, not through java.util.logging.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

	//
	// Interface Wrapper
	//
	/**
	 * Adds JDBC 4 Wrapper support to OpenAccessDataSource, delegating the type checks to
	 * WrapperHelper.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface)
	{
		return WrapperHelper.isInstance(iface, this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// castOrNull yields null when this object cannot be treated as iface, and that case is
		// reported as an SQLException naming the requested class.
		Object implObj = WrapperHelper.castOrNull(iface, this);
		
		if (implObj == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		
		return (T) implObj;
	}

}
