/*
 * Serves each metadata call under the monitor of the bound BaseConnection, usually after
 * checkConnection, which latches a dropped state once the implementation connection is gone.
 * Scalar answers read a cached field of the shared DatabaseInfo and, while it is null, call
 * initializeNonResultSetMetaData with a numeric selector, so later calls reuse the stored value; a
 * few getters return a fixed default when the load leaves the field null. Catalog calls describe
 * their columns with ColumnDescriptor and applyColumnDefaults, and turn the arguments into a
 * WhereClause whose indexes are positions in that column list. Each catalog call passes the same
 * result kind number to DatabaseInfo, which supplies query text, a scroll cursor or an in-memory
 * row source, and to executeWithContext on a new BaseStatement. Driver version numbers come from
 * properties files through getDriverPropertyInt instead. initialize, called directly or through
 * the two-argument constructor, must run before any other method.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.jdbc.extensions.ExtDatabaseMetaData;
import com.talbemex.oautil.UtilResource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;

/**
 * <P>
 * BaseDatabaseMetaData answers the capability questions of
 * java.sql.DatabaseMetaData from values that the DatabaseInfo of the
 * connection loads on first use, and builds the catalog result sets
 * (tables, columns, keys, ...) through a statement of the connection.
 * </P>
 *
 * @see java.sql.DatabaseMetaData
 */

public class BaseDatabaseMetaData
    implements DatabaseMetaData, ExtDatabaseMetaData {

    /**
     * Also the monitor that every synchronized method here locks on. checkConnection marks it as
     * dropped once its implementation is gone, and keeps the field so the monitor stays valid.
     */
    protected BaseConnection connection;
    /**
     * Set by checkConnection once the implementation of the connection is gone. Never cleared.
     */
    private boolean connectionDropped;
    /**
     * Shared cache of capability answers and the source of query text, scroll cursors and row
     * sources; the getters here read its cached fields directly and ask it to fill them on demand.
     */
    protected DatabaseInfo metaData;
    /**
     * Taken from the connection in initialize; the numbered errors thrown here, such as 6002 for
     * bad arguments, 6009 for a lost connection and 6045 for a missing index table, are built
     * through it.
     */
    protected ErrorMessages errors;

    /**
     * Leaves connection, metaData and errors null, so initialize must run before any other method;
     * the synchronized blocks lock on connection and cannot work on a null field.
     */
    public BaseDatabaseMetaData() {
    }

    /**
     * Equivalent to the no-argument constructor followed by initialize with the same two
     * arguments.
     */
    public BaseDatabaseMetaData(BaseConnection connection,
				DatabaseInfo metaData) throws SQLException {
	initialize(connection, metaData);
    }

    /**
     * Binds this object to a connection and its DatabaseInfo. Calling it again replaces all three
     * fields, but the connectionDropped flag keeps whatever value it already had.
     */
    public void initialize(BaseConnection connection, DatabaseInfo metaData)
	throws SQLException {
	// Reading exceptionFactory first means a null connection fails here with NullPointerException
	// before any field is assigned.
	this.errors = connection.exceptionFactory;
	this.connection = connection;
	this.metaData = metaData;
    }

    /*
     * drops the connection once its implementation is gone and fails
     * when there is no connection left
     */
    private final void checkConnection() throws SQLException {
	// A null connection is skipped here so the test below can report it as error 6009 without
	// dereferencing it.
	if (connection != null && connection.implConnection == null) {
	    connectionDropped = true;
	}
	// Error 6009 is raised both for a connection that was never set and for one this check has
	// dropped.
	if (connection == null || connectionDropped) {
	    throw errors.createException(6009);
	}
    }

    /**
     * Selector 1 fills cachedAllProceduresAreCallable; the Boolean is unboxed at once, so this
     * relies on the load leaving the field set.
     */
    public boolean allProceduresAreCallable() throws SQLException {
	// Locking the connection makes the null test, the load and the read one step, so two threads
	// on the same connection cannot load the same field at the same time.
	synchronized(connection) {
	    checkConnection();
	    // Null means not loaded yet; a loaded false is held as a Boolean object, so it is not
	    // reloaded on the next call.
	    if (metaData.cachedAllProceduresAreCallable == null) {
		metaData.initializeNonResultSetMetaData(1);
	    }
	    return metaData.cachedAllProceduresAreCallable.booleanValue();
	}
    }

    /**
     * Selector 2 fills cachedAllTablesAreSelectable, loaded once and then read from the cache
     * under the same lock.
     */
    public boolean allTablesAreSelectable() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedAllTablesAreSelectable == null) {
		metaData.initializeNonResultSetMetaData(2);
	    }
	    return metaData.cachedAllTablesAreSelectable.booleanValue();
	}
    }

    /**
     * Rebuilds a URL text from the driver name and the connection's current properties. Example:
     * driver name Foo, serverName db1, portNumber 1521 and one further property LOGINTIMEOUT=10
     * give the literal prefix, then foo:, then //db1:1521 and then ;LOGINTIMEOUT=10.
     */
    public String getURL() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    String strRet, tmpRet;
	    // The driver name is lower-cased and followed by a colon, so a name of Foo contributes
	    // foo: after the literal prefix.
	    strRet = "jdbc:datadirect:" + connection.driverName.toLowerCase() + ":";

            // host style format when a server name is set
            String serverName = connection.connectionProperties.getPropertyValue("serverName");
            // An empty serverName counts as missing, so no host part and no port are appended at
            // all.
            if (serverName != null && serverName.length() > 0) {
                // The port value is appended exactly as the properties return it, with no check of
                // its own.
                String portNumber = connection.connectionProperties.getPropertyValue("portNumber");
                strRet = strRet + "//" + serverName + ":" + portNumber;
            }

            String keyStr, valueStr;
	    // Every remaining property is appended as ;KEY=value in the order propertyNames enumerates
	    // them, so this method does not fix the order of the pairs.
	    for (Enumeration listProperties = connection.connectionProperties.propertyNames() ;
		 listProperties.hasMoreElements(); ) {
		// The cast assumes every property name is a String.
		keyStr = (String) listProperties.nextElement();
		// The user name and both password keys are left out, and so are the server name and port,
		// which already sit in the host part; the comparison is exact and case-sensitive against
		// these upper-case names.
		if (!(keyStr.equals("USER") || keyStr.equals ("NEWPASSWORD") || keyStr.equals ("PASSWORD") || keyStr.equals ("SERVERNAME") || keyStr.equals ("PORTNUMBER"))) {
		    valueStr = connection.connectionProperties.getPropertyValue(keyStr);
			if(keyStr.equals("SPYATTRIBUTES")){
				keyStr = "SPYATTRIBUTES";
			} 
		    tmpRet = ";" + keyStr + "=" + valueStr;
		    strRet = strRet + tmpRet;
		}
	    }
	    return strRet;
	}
    }

    /**
     * Delegates to DatabaseInfo on every call; no value is cached in this class.
     */
    public String getUserName() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    return metaData.getUserName();
	}
    }

    /**
     * Selector 3 fills cachedIsReadOnly; after the first successful load every call reads the
     * cached Boolean.
     */
    public boolean isReadOnly() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedIsReadOnly == null) {
		metaData.initializeNonResultSetMetaData(3);
	    }
	    return metaData.cachedIsReadOnly.booleanValue();
	}
    }

    /**
     * Selector 4 fills cachedNullsAreSortedHigh, unboxed directly, so the load must leave a value.
     */
    public boolean nullsAreSortedHigh() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedNullsAreSortedHigh == null) {
		metaData.initializeNonResultSetMetaData(4);
	    }
	    return metaData.cachedNullsAreSortedHigh.booleanValue();
	}
    }

    /**
     * Selector 5 fills cachedNullsAreSortedLow, loaded once per DatabaseInfo and then read under
     * the lock.
     */
    public boolean nullsAreSortedLow() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedNullsAreSortedLow == null) {
		metaData.initializeNonResultSetMetaData(5);
	    }
	    return metaData.cachedNullsAreSortedLow.booleanValue();
	}
    }

    /**
     * Selector 6 fills cachedNullsAreSortedAtStart; same load-once step as the other Boolean
     * getters.
     */
    public boolean nullsAreSortedAtStart() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedNullsAreSortedAtStart == null) {
		metaData.initializeNonResultSetMetaData(6);
	    }
	    return metaData.cachedNullsAreSortedAtStart.booleanValue();
	}
    }

    /**
     * Selector 7 fills cachedNullsAreSortedAtEnd, and the Boolean is unboxed straight after the
     * load.
     */
    public boolean nullsAreSortedAtEnd() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedNullsAreSortedAtEnd == null) {
		metaData.initializeNonResultSetMetaData(7);
	    }
	    return metaData.cachedNullsAreSortedAtEnd.booleanValue();
	}
    }

    /**
     * Selector 8 fills cachedDatabaseProductName. A String is returned without unboxing, so if the
     * load leaves the field null the caller gets null and the next call tries the load again.
     */
    public String getDatabaseProductName() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedDatabaseProductName == null) {
		metaData.initializeNonResultSetMetaData(8);
	    }
	    return metaData.cachedDatabaseProductName;
	}
    }

    /**
     * Selector 9 fills cachedDatabaseProductVersion; as with the product name, a field still null
     * after loading is returned as null.
     */
    public String getDatabaseProductVersion() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedDatabaseProductVersion == null) {
		metaData.initializeNonResultSetMetaData(9);
	    }
	    return metaData.cachedDatabaseProductVersion;
	}
    }

    /**
     * Read from the connection itself, so no DatabaseInfo load is involved.
     */
    public String getDriverName() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    return connection.driverName;
	}
    }

    /**
     * Assembles major.minor.series.build, where series and build come from the properties file
     * named after the lower-cased driver name, located through the implementation connection's
     * class. It runs without the connection lock.
     */
    public String getDriverVersion() throws SQLException {
	// ?? is kept whenever the build id cannot be read.
	String buildid = "??";
	try {
	    // Any failure here, including a null implConnection or a file that cannot be loaded, is
	    // swallowed and leaves buildid at ??.
	    buildid = new UtilResource(connection.implConnection.getClass(), connection.driverName.toLowerCase() + ".properties").loadProperties().getProperty("buildid", "??");
	} catch (Exception e1) { /* no-op */ }

	// Only a buildid longer than four characters supplies a series; a shorter one keeps 00 and is
	// used whole as the build part.
	String series = "00";
	if (buildid.length() > 4) {
	    // Example: buildid 123456 gives series 56 and build 1234, so with versions 3 and 1 the
	    // result is 3.1.56.1234; buildid ?? gives 3.1.00.??.
	    series = buildid.substring(4);
	    buildid = buildid.substring(0, 4);
	}

	// If a version key cannot be read, getDriverPropertyInt returns -1 and that text appears in
	// its place, as in -1.-1.00.??.
	return
	    Integer.toString(getDriverMajorVersion())
	    + "."
	    + Integer.toString(getDriverMinorVersion())
	    + "."
	    + series
	    + "."
	    + buildid;
    }

    /**
     * Reads an integer driver property for either a driver or a connection, first from the
     * driver-specific properties file and then from base.properties beside this class. Returns -1
     * on any failure: an object of another type, a file that cannot be loaded, a key absent from
     * both files, or text that is not an integer.
     */
    static int getDriverPropertyInt(String key, Object implObject) {
	try {
	    String intAsString;
	    // A BaseDriver has its name looked up through DriverSupport; anything else is cast to
	    // BaseConnection, so an object of another type ends in ClassCastException, caught below as
	    // -1.
	    if (implObject instanceof BaseDriver) {
		String driverName = DriverSupport.driverName((BaseDriver) implObject).toLowerCase();
		intAsString = new UtilResource(implObject.getClass(),
					       driverName + ".properties").loadProperties().
		    getProperty(key, "");
	    } else {
		// For a connection the properties file is resolved against the implementation connection's
		// class, so a connection whose implementation is gone yields -1.
		String driverName = ((BaseConnection)implObject).driverName.toLowerCase();
		intAsString = new UtilResource(((BaseConnection)implObject).implConnection.getClass(),
					       driverName + ".properties").loadProperties().
		    getProperty(key, "");
	    }
	    // An empty string means the key was absent, because getProperty is given an empty default;
	    // only then is base.properties consulted.
	    if (intAsString.length() == 0)
		// fall back to the shared base properties
		intAsString = new UtilResource(Class.forName("com.talbemex.jdbc.oabase.BaseDatabaseMetaData"),
						   "base.properties").loadProperties().
		    getProperty(key, ""); 
	    // parseInt rejects empty or non-numeric text, and both cases land in the catch below as
	    // -1. Example: a value of 12 gives 12, a value of 1.2 gives -1.
	    return Integer.parseInt(intAsString);
	} catch (Exception e1) {
	    return -1;
	}
    }

    /**
     * Runs without the lock, through getDriverPropertyInt with key driverMajorVersion; -1 means
     * the value could not be read.
     */
    public int getDriverMajorVersion() {
	return getDriverPropertyInt("driverMajorVersion", connection);
    }

    /**
     * Same lookup as getDriverMajorVersion with the key driverMinorVersion.
     */
    public int getDriverMinorVersion() {
	return getDriverPropertyInt("driverMinorVersion", connection);
    }

    /**
     * Selector 10 fills cachedUsesLocalFiles, read as a Boolean after the first load.
     */
    public boolean usesLocalFiles() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedUsesLocalFiles == null) {
		metaData.initializeNonResultSetMetaData(10);
	    }
	    return metaData.cachedUsesLocalFiles.booleanValue();
	}
    }

    /**
     * Selector 11 fills cachedUsesLocalFilePerTable; the load must leave it set because it is
     * unboxed straight away.
     */
    public boolean usesLocalFilePerTable() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedUsesLocalFilePerTable == null) {
		metaData.initializeNonResultSetMetaData(11);
	    }
	    return metaData.cachedUsesLocalFilePerTable.booleanValue();
	}
    }

    /**
     * Selector 12 fills cachedSupportsMixedCaseIdentifiers under the connection lock.
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsMixedCaseIdentifiers == null) {
		metaData.initializeNonResultSetMetaData(12);
	    }
	    return metaData.cachedSupportsMixedCaseIdentifiers.booleanValue();
	}
    }

    /**
     * Selector 13 fills cachedStoresUpperCaseIdentifiers, loaded once and then served from the
     * cache.
     */
    public boolean storesUpperCaseIdentifiers() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedStoresUpperCaseIdentifiers == null) {
		metaData.initializeNonResultSetMetaData(13);
	    }
	    return metaData.cachedStoresUpperCaseIdentifiers.booleanValue();
	}
    }

    /**
     * Selector 14 fills cachedStoresLowerCaseIdentifiers; same null test and load as its
     * neighbours.
     */
    public boolean storesLowerCaseIdentifiers() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedStoresLowerCaseIdentifiers == null) {
		metaData.initializeNonResultSetMetaData(14);
	    }
	    return metaData.cachedStoresLowerCaseIdentifiers.booleanValue();
	}
    }

    /**
     * Selector 15 fills cachedStoresMixedCaseIdentifiers, unboxed right after any load.
     */
    public boolean storesMixedCaseIdentifiers() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedStoresMixedCaseIdentifiers == null) {
		metaData.initializeNonResultSetMetaData(15);
	    }
	    return metaData.cachedStoresMixedCaseIdentifiers.booleanValue();
	}
    }

    /**
     * Selector 16 fills cachedSupportsMixedCaseQuotedIdentifiers, the quoted counterpart of
     * selector 12.
     */
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsMixedCaseQuotedIdentifiers == null) {
		metaData.initializeNonResultSetMetaData(16);
	    }
	    return metaData.cachedSupportsMixedCaseQuotedIdentifiers.booleanValue();
	}
    }

    /**
     * Selector 17 fills cachedStoresUpperCaseQuotedIdentifiers, the quoted counterpart of selector
     * 13.
     */
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedStoresUpperCaseQuotedIdentifiers == null) {
		metaData.initializeNonResultSetMetaData(17);
	    }
	    return metaData.cachedStoresUpperCaseQuotedIdentifiers.booleanValue();
	}
    }

    /**
     * Selector 18 fills cachedStoresLowerCaseQuotedIdentifiers, the quoted counterpart of selector
     * 14.
     */
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedStoresLowerCaseQuotedIdentifiers == null) {
		metaData.initializeNonResultSetMetaData(18);
	    }
	    return metaData.cachedStoresLowerCaseQuotedIdentifiers.booleanValue();
	}
    }

    /**
     * Selector 19 fills cachedStoresMixedCaseQuotedIdentifiers, the quoted counterpart of selector
     * 15.
     */
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedStoresMixedCaseQuotedIdentifiers == null) {
		metaData.initializeNonResultSetMetaData(19);
	    }
	    return metaData.cachedStoresMixedCaseQuotedIdentifiers.booleanValue();
	}
    }

    /**
     * Selector 20 fills cachedIdentifierQuoteString; a String is returned as stored, so a null
     * left by the load reaches the caller and the load is retried on the next call.
     */
    public String getIdentifierQuoteString() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedIdentifierQuoteString == null) {
		metaData.initializeNonResultSetMetaData(20);
	    }
	    return metaData.cachedIdentifierQuoteString;
	}
    }

    /**
     * Selector 21 fills cachedSQLKeywords, returned as the stored String with no processing here.
     */
    public String getSQLKeywords() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSQLKeywords == null) {
		metaData.initializeNonResultSetMetaData(21);
	    }
	    return metaData.cachedSQLKeywords;
	}
    }

    /**
     * Selector 22 fills cachedNumericFunctions; the text is passed on exactly as DatabaseInfo
     * holds it.
     */
    public String getNumericFunctions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedNumericFunctions == null) {
		metaData.initializeNonResultSetMetaData(22);
	    }
	    return metaData.cachedNumericFunctions;
	}
    }

    /**
     * Selector 23 fills cachedStringFunctions; returned unchanged, null included.
     */
    public String getStringFunctions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedStringFunctions == null) {
		metaData.initializeNonResultSetMetaData(23);
	    }
	    return metaData.cachedStringFunctions;
	}
    }

    /**
     * Selector 24 fills cachedSystemFunctions, returned as stored.
     */
    public String getSystemFunctions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSystemFunctions == null) {
		metaData.initializeNonResultSetMetaData(24);
	    }
	    return metaData.cachedSystemFunctions;
	}
    }

    /**
     * Selector 25 fills cachedTimeDateFunctions, returned as stored.
     */
    public String getTimeDateFunctions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedTimeDateFunctions == null) {
		metaData.initializeNonResultSetMetaData(25);
	    }
	    return metaData.cachedTimeDateFunctions;
	}
    }

    /**
     * Selector 26 fills cachedSearchStringEscape; the escape text is returned exactly as loaded.
     */
    public String getSearchStringEscape() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSearchStringEscape == null) {
		metaData.initializeNonResultSetMetaData(26);
	    }
	    return metaData.cachedSearchStringEscape;
	}
    }

    /**
     * Selector 27 fills cachedExtraNameCharacters, returned as stored.
     */
    public String getExtraNameCharacters() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedExtraNameCharacters == null) {
		metaData.initializeNonResultSetMetaData(27);
	    }
	    return metaData.cachedExtraNameCharacters;
	}
    }

    /**
     * Selector 28 fills cachedSupportsAlterTableWithAddColumn, loaded once then read as a Boolean.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsAlterTableWithAddColumn == null) {
		metaData.initializeNonResultSetMetaData(28);
	    }
	    return metaData.cachedSupportsAlterTableWithAddColumn.booleanValue();
	}
    }

    /**
     * Selector 29 fills cachedSupportsAlterTableWithDropColumn, unboxed after the load.
     */
    public boolean supportsAlterTableWithDropColumn() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsAlterTableWithDropColumn == null) {
		metaData.initializeNonResultSetMetaData(29);
	    }
	    return metaData.cachedSupportsAlterTableWithDropColumn.booleanValue();
	}
    }

    /**
     * Selector 30 fills cachedSupportsColumnAliasing under the connection lock.
     */
    public boolean supportsColumnAliasing() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsColumnAliasing == null) {
		metaData.initializeNonResultSetMetaData(30);
	    }
	    return metaData.cachedSupportsColumnAliasing.booleanValue();
	}
    }

    /**
     * Selector 31 fills cachedNullPlusNonNullIsNull, loaded once and then served from the cache.
     */
    public boolean nullPlusNonNullIsNull() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedNullPlusNonNullIsNull == null) {
		metaData.initializeNonResultSetMetaData(31);
	    }
	    return metaData.cachedNullPlusNonNullIsNull.booleanValue();
	}
    }

    /**
     * Selector 32 fills cachedSupportsConvert; the two-argument overload below does not use this
     * cached field.
     */
    public boolean supportsConvert() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsConvert == null) {
		metaData.initializeNonResultSetMetaData(32);
	    }
	    return metaData.cachedSupportsConvert.booleanValue();
	}
    }

    /**
     * No cache in this class: DatabaseInfo answers each pair of java.sql.Types codes on every
     * call.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    return metaData.supportsConvert(fromType, toType);
	}
    }

    /**
     * Selector 33 fills cachedSupportsTableCorrelationNames, unboxed after the load.
     */
    public boolean supportsTableCorrelationNames() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsTableCorrelationNames == null) {
		metaData.initializeNonResultSetMetaData(33);
	    }
	    return metaData.cachedSupportsTableCorrelationNames.booleanValue();
	}
    }

    /**
     * Selector 34 fills cachedSupportsDifferentTableCorrelationNames, loaded once per
     * DatabaseInfo.
     */
    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsDifferentTableCorrelationNames == null) {
		metaData.initializeNonResultSetMetaData(34);
	    }
	    return metaData.cachedSupportsDifferentTableCorrelationNames.booleanValue();
	}
    }

    /**
     * Selector 35 fills cachedSupportsExpressionsInOrderBy under the lock.
     */
    public boolean supportsExpressionsInOrderBy() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsExpressionsInOrderBy == null) {
		metaData.initializeNonResultSetMetaData(35);
	    }
	    return metaData.cachedSupportsExpressionsInOrderBy.booleanValue();
	}
    }

    /**
     * Selector 36 fills cachedSupportsOrderByUnrelated, read as a Boolean after loading.
     */
    public boolean supportsOrderByUnrelated() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsOrderByUnrelated == null) {
		metaData.initializeNonResultSetMetaData(36);
	    }
	    return metaData.cachedSupportsOrderByUnrelated.booleanValue();
	}
    }

    /**
     * Selector 37 fills cachedSupportsGroupBy; the load must leave it set before it is unboxed.
     */
    public boolean supportsGroupBy() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsGroupBy == null) {
		metaData.initializeNonResultSetMetaData(37);
	    }
	    return metaData.cachedSupportsGroupBy.booleanValue();
	}
    }

    /**
     * Selector 38 fills cachedSupportsGroupByUnrelated, loaded on the first call only.
     */
    public boolean supportsGroupByUnrelated() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsGroupByUnrelated == null) {
		metaData.initializeNonResultSetMetaData(38);
	    }
	    return metaData.cachedSupportsGroupByUnrelated.booleanValue();
	}
    }

    /**
     * Selector 39 fills cachedSupportsGroupByBeyondSelect, then served from the cache.
     */
    public boolean supportsGroupByBeyondSelect() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsGroupByBeyondSelect == null) {
		metaData.initializeNonResultSetMetaData(39);
	    }
	    return metaData.cachedSupportsGroupByBeyondSelect.booleanValue();
	}
    }

    /**
     * Selector 40 fills cachedSupportsLikeEscapeClause, unboxed straight after the load.
     */
    public boolean supportsLikeEscapeClause() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsLikeEscapeClause == null) {
		metaData.initializeNonResultSetMetaData(40);
	    }
	    return metaData.cachedSupportsLikeEscapeClause.booleanValue();
	}
    }

    /**
     * Selector 41 fills cachedSupportsMultipleResultSets under the connection lock.
     */
    public boolean supportsMultipleResultSets() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsMultipleResultSets == null) {
		metaData.initializeNonResultSetMetaData(41);
	    }
	    return metaData.cachedSupportsMultipleResultSets.booleanValue();
	}
    }

    /**
     * Selector 42 fills cachedSupportsMultipleTransactions, loaded once.
     */
    public boolean supportsMultipleTransactions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsMultipleTransactions == null) {
		metaData.initializeNonResultSetMetaData(42);
	    }
	    return metaData.cachedSupportsMultipleTransactions.booleanValue();
	}
    }

    /**
     * Selector 43 fills cachedSupportsNonNullableColumns, read as a Boolean.
     */
    public boolean supportsNonNullableColumns() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsNonNullableColumns == null) {
		metaData.initializeNonResultSetMetaData(43);
	    }
	    return metaData.cachedSupportsNonNullableColumns.booleanValue();
	}
    }

    /**
     * Selector 44 fills cachedSupportsMinimumSQLGrammar, the first of three grammar-level flags
     * loaded separately.
     */
    public boolean supportsMinimumSQLGrammar() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsMinimumSQLGrammar == null) {
		metaData.initializeNonResultSetMetaData(44);
	    }
	    return metaData.cachedSupportsMinimumSQLGrammar.booleanValue();
	}
    }

    /**
     * Selector 45 fills cachedSupportsCoreSQLGrammar, independent of the minimum and extended
     * flags.
     */
    public boolean supportsCoreSQLGrammar() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsCoreSQLGrammar == null) {
		metaData.initializeNonResultSetMetaData(45);
	    }
	    return metaData.cachedSupportsCoreSQLGrammar.booleanValue();
	}
    }

    /**
     * Selector 46 fills cachedSupportsExtendedSQLGrammar, loaded on its own selector.
     */
    public boolean supportsExtendedSQLGrammar() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsExtendedSQLGrammar == null) {
		metaData.initializeNonResultSetMetaData(46);
	    }
	    return metaData.cachedSupportsExtendedSQLGrammar.booleanValue();
	}
    }


    /**
     * Selector 47 fills cachedSupportsANSI92EntryLevelSQL, the first of three ANSI92 level flags.
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsANSI92EntryLevelSQL == null) {
		metaData.initializeNonResultSetMetaData(47);
	    }
	    return metaData.cachedSupportsANSI92EntryLevelSQL.booleanValue();
	}
    }

    /**
     * Selector 48 fills cachedSupportsANSI92IntermediateSQL, loaded separately from the entry
     * level.
     */
    public boolean supportsANSI92IntermediateSQL() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsANSI92IntermediateSQL == null) {
		metaData.initializeNonResultSetMetaData(48);
	    }
	    return metaData.cachedSupportsANSI92IntermediateSQL.booleanValue();
	}
    }

    /**
     * Selector 49 fills cachedSupportsANSI92FullSQL, loaded separately from the other two levels.
     */
    public boolean supportsANSI92FullSQL() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsANSI92FullSQL == null) {
		metaData.initializeNonResultSetMetaData(49);
	    }
	    return metaData.cachedSupportsANSI92FullSQL.booleanValue();
	}
    }

    /**
     * Selector 50 fills cachedSupportsIntegrityEnhancementFacility, unboxed after the load.
     */
    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsIntegrityEnhancementFacility == null) {
		metaData.initializeNonResultSetMetaData(50);
	    }
	    return metaData.cachedSupportsIntegrityEnhancementFacility.booleanValue();
	}
    }

    /**
     * Selector 51 fills cachedSupportsOuterJoins; the full and limited outer join flags use
     * selectors 52 and 53.
     */
    public boolean supportsOuterJoins() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsOuterJoins == null) {
		metaData.initializeNonResultSetMetaData(51);
	    }
	    return metaData.cachedSupportsOuterJoins.booleanValue();
	}
    }

    /**
     * Selector 52 fills cachedSupportsFullOuterJoins, loaded independently of selector 51.
     */
    public boolean supportsFullOuterJoins() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsFullOuterJoins == null) {
		metaData.initializeNonResultSetMetaData(52);
	    }
	    return metaData.cachedSupportsFullOuterJoins.booleanValue();
	}
    }

    /**
     * Selector 53 fills cachedSupportsLimitedOuterJoins, loaded independently of selectors 51 and
     * 52.
     */
    public boolean supportsLimitedOuterJoins() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsLimitedOuterJoins == null) {
		metaData.initializeNonResultSetMetaData(53);
	    }
	    return metaData.cachedSupportsLimitedOuterJoins.booleanValue();
	}
    }

    /**
     * Selector 54 fills cachedSchemaTerm; the String is returned as stored, null included.
     */
    public String getSchemaTerm() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSchemaTerm == null) {
		metaData.initializeNonResultSetMetaData(54);
	    }
	    return metaData.cachedSchemaTerm;
	}
    }

    /**
     * Selector 55 fills cachedProcedureTerm, returned as stored.
     */
    public String getProcedureTerm() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedProcedureTerm == null) {
		metaData.initializeNonResultSetMetaData(55);
	    }
	    return metaData.cachedProcedureTerm;
	}
    }

    /**
     * Selector 56 fills cachedCatalogTerm, returned as stored.
     */
    public String getCatalogTerm() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedCatalogTerm == null) {
		metaData.initializeNonResultSetMetaData(56);
	    }
	    return metaData.cachedCatalogTerm;
	}
    }

    /**
     * Selector 57 fills cachedIsCatalogAtStart, unboxed after the load.
     */
    public boolean isCatalogAtStart() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedIsCatalogAtStart == null) {
		metaData.initializeNonResultSetMetaData(57);
	    }
	    return metaData.cachedIsCatalogAtStart.booleanValue();
	}
    }

    /**
     * Selector 58 fills cachedCatalogSeparator; the separator text is passed on unchanged.
     */
    public String getCatalogSeparator() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedCatalogSeparator == null) {
		metaData.initializeNonResultSetMetaData(58);
	    }
	    return metaData.cachedCatalogSeparator;
	}
    }

    /**
     * Selector 59 fills cachedSupportsSchemasInDataManipulation, the first of five schema-usage
     * flags on selectors 59 to 63.
     */
    public boolean supportsSchemasInDataManipulation() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSchemasInDataManipulation == null) {
		metaData.initializeNonResultSetMetaData(59);
	    }
	    return metaData.cachedSupportsSchemasInDataManipulation.booleanValue();
	}
    }

    /**
     * Selector 60 fills cachedSupportsSchemasInProcedureCalls.
     */
    public boolean supportsSchemasInProcedureCalls() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSchemasInProcedureCalls == null) {
		metaData.initializeNonResultSetMetaData(60);
	    }
	    return metaData.cachedSupportsSchemasInProcedureCalls.booleanValue();
	}
    }

    /**
     * Selector 61 fills cachedSupportsSchemasInTableDefinitions.
     */
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSchemasInTableDefinitions == null) {
		metaData.initializeNonResultSetMetaData(61);
	    }
	    return metaData.cachedSupportsSchemasInTableDefinitions.booleanValue();
	}
    }

    /**
     * Selector 62 fills cachedSupportsSchemasInIndexDefinitions.
     */
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSchemasInIndexDefinitions == null) {
		metaData.initializeNonResultSetMetaData(62);
	    }
	    return metaData.cachedSupportsSchemasInIndexDefinitions.booleanValue();
	}
    }

    /**
     * Selector 63 fills cachedSupportsSchemasInPrivilegeDefinitions, the last of the schema-usage
     * flags.
     */
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSchemasInPrivilegeDefinitions == null) {
		metaData.initializeNonResultSetMetaData(63);
	    }
	    return metaData.cachedSupportsSchemasInPrivilegeDefinitions.booleanValue();
	}
    }

    /**
     * Selector 64 fills cachedSupportsCatalogsInDataManipulation, the first of five catalog-usage
     * flags on selectors 64 to 68.
     */
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsCatalogsInDataManipulation == null) {
		metaData.initializeNonResultSetMetaData(64);
	    }
	    return metaData.cachedSupportsCatalogsInDataManipulation.booleanValue();
	}
    }

    /**
     * Selector 65 fills cachedSupportsCatalogsInProcedureCalls.
     */
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsCatalogsInProcedureCalls == null) {
		metaData.initializeNonResultSetMetaData(65);
	    }
	    return metaData.cachedSupportsCatalogsInProcedureCalls.booleanValue();
	}
    }

    /**
     * Selector 66 fills cachedSupportsCatalogsInTableDefinitions.
     */
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsCatalogsInTableDefinitions == null) {
		metaData.initializeNonResultSetMetaData(66);
	    }
	    return metaData.cachedSupportsCatalogsInTableDefinitions.booleanValue();
	}
    }

    /**
     * Selector 67 fills cachedSupportsCatalogsInIndexDefinitions.
     */
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsCatalogsInIndexDefinitions == null) {
		metaData.initializeNonResultSetMetaData(67);
	    }
	    return metaData.cachedSupportsCatalogsInIndexDefinitions.booleanValue();
	}
    }

    /**
     * Selector 68 fills cachedSupportsCatalogsInPrivilegeDefinitions, the last catalog-usage flag.
     */
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsCatalogsInPrivilegeDefinitions == null) {
		metaData.initializeNonResultSetMetaData(68);
	    }
	    return metaData.cachedSupportsCatalogsInPrivilegeDefinitions.booleanValue();
	}
    }

    /**
     * Selector 69 fills cachedSupportsPositionedDelete, unboxed after the load.
     */
    public boolean supportsPositionedDelete() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsPositionedDelete == null) {
		metaData.initializeNonResultSetMetaData(69);
	    }
	    return metaData.cachedSupportsPositionedDelete.booleanValue();
	}
    }

    /**
     * Selector 70 fills cachedSupportsPositionedUpdate, loaded once.
     */
    public boolean supportsPositionedUpdate() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsPositionedUpdate == null) {
		metaData.initializeNonResultSetMetaData(70);
	    }
	    return metaData.cachedSupportsPositionedUpdate.booleanValue();
	}
    }

    /**
     * Selector 71 fills cachedSupportsSelectForUpdate under the lock.
     */
    public boolean supportsSelectForUpdate() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSelectForUpdate == null) {
		metaData.initializeNonResultSetMetaData(71);
	    }
	    return metaData.cachedSupportsSelectForUpdate.booleanValue();
	}
    }

    /**
     * Selector 72 fills cachedSupportsStoredProcedures, read as a Boolean.
     */
    public boolean supportsStoredProcedures() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsStoredProcedures == null) {
		metaData.initializeNonResultSetMetaData(72);
	    }
	    return metaData.cachedSupportsStoredProcedures.booleanValue();
	}
    }

    /**
     * Selector 73 fills cachedSupportsSubqueriesInComparisons, the first of five subquery flags on
     * selectors 73 to 77.
     */
    public boolean supportsSubqueriesInComparisons() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSubqueriesInComparisons == null) {
		metaData.initializeNonResultSetMetaData(73);
	    }
	    return metaData.cachedSupportsSubqueriesInComparisons.booleanValue();
	}
    }

    /**
     * Selector 74 fills cachedSupportsSubqueriesInExists.
     */
    public boolean supportsSubqueriesInExists() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSubqueriesInExists == null) {
		metaData.initializeNonResultSetMetaData(74);
	    }
	    return metaData.cachedSupportsSubqueriesInExists.booleanValue();
	}
    }

    /**
     * Selector 75 fills cachedSupportsSubqueriesInIns.
     */
    public boolean supportsSubqueriesInIns() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSubqueriesInIns == null) {
		metaData.initializeNonResultSetMetaData(75);
	    }
	    return metaData.cachedSupportsSubqueriesInIns.booleanValue();
	}
    }

    /**
     * Selector 76 fills cachedSupportsSubqueriesInQuantifieds.
     */
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSubqueriesInQuantifieds == null) {
		metaData.initializeNonResultSetMetaData(76);
	    }
	    return metaData.cachedSupportsSubqueriesInQuantifieds.booleanValue();
	}
    }

    /**
     * Selector 77 fills cachedSupportsCorrelatedSubqueries, the last subquery flag.
     */
    public boolean supportsCorrelatedSubqueries() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsCorrelatedSubqueries == null) {
		metaData.initializeNonResultSetMetaData(77);
	    }
	    return metaData.cachedSupportsCorrelatedSubqueries.booleanValue();
	}
    }

    /**
     * Selector 78 fills cachedSupportsUnion; UNION ALL has its own flag on selector 79.
     */
    public boolean supportsUnion() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsUnion == null) {
		metaData.initializeNonResultSetMetaData(78);
	    }
	    return metaData.cachedSupportsUnion.booleanValue();
	}
    }

    /**
     * Selector 79 fills cachedSupportsUnionAll, loaded independently of selector 78.
     */
    public boolean supportsUnionAll() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsUnionAll == null) {
		metaData.initializeNonResultSetMetaData(79);
	    }
	    return metaData.cachedSupportsUnionAll.booleanValue();
	}
    }

    /**
     * Derived rather than cached: true only when getResultSetHoldability reports
     * HOLD_CURSORS_OVER_COMMIT. It takes no lock itself; getResultSetHoldability locks and checks
     * the connection.
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
	if (getResultSetHoldability() ==
			    ResultSet.HOLD_CURSORS_OVER_COMMIT) {
		return true;
	    }
	    return false;
    }

    /**
     * Selector 81 fills cachedSupportsOpenCursorsAcrossRollback, unlike the commit case above,
     * which uses holdability.
     */
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsOpenCursorsAcrossRollback == null) {
		metaData.initializeNonResultSetMetaData(81);
	    }
	    return metaData.cachedSupportsOpenCursorsAcrossRollback.booleanValue();
	}
    }

    /**
     * Selector 82 fills cachedSupportsOpenStatementsAcrossCommit.
     */
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsOpenStatementsAcrossCommit == null) {
		metaData.initializeNonResultSetMetaData(82);
	    }
	    return metaData.cachedSupportsOpenStatementsAcrossCommit.booleanValue();
	}
    }

    /**
     * Selector 83 fills cachedSupportsOpenStatementsAcrossRollback.
     */
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsOpenStatementsAcrossRollback == null) {
		metaData.initializeNonResultSetMetaData(83);
	    }
	    return metaData.cachedSupportsOpenStatementsAcrossRollback.booleanValue();
	}
    }

    /**
     * Selector 84 fills cachedMaxBinaryLiteralLength; the stored integer, zero included, is
     * returned with intValue and no adjustment.
     */
    public int getMaxBinaryLiteralLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxBinaryLiteralLength == null) {
		metaData.initializeNonResultSetMetaData(84);
	    }
	    return metaData.cachedMaxBinaryLiteralLength.intValue();
	}
    }

    /**
     * Selector 85 fills cachedMaxCharLiteralLength, returned unchanged as an int.
     */
    public int getMaxCharLiteralLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxCharLiteralLength == null) {
		metaData.initializeNonResultSetMetaData(85);
	    }
	    return metaData.cachedMaxCharLiteralLength.intValue();
	}
    }

    /**
     * Selector 86 fills cachedMaxColumnNameLength, returned unchanged.
     */
    public int getMaxColumnNameLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxColumnNameLength == null) {
		metaData.initializeNonResultSetMetaData(86);
	    }
	    return metaData.cachedMaxColumnNameLength.intValue();
	}
    }

    /**
     * Selector 87 fills cachedMaxColumnsInGroupBy, returned unchanged.
     */
    public int getMaxColumnsInGroupBy() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxColumnsInGroupBy == null) {
		metaData.initializeNonResultSetMetaData(87);
	    }
	    return metaData.cachedMaxColumnsInGroupBy.intValue();
	}
    }

    /**
     * Selector 88 fills cachedMaxColumnsInIndex, returned unchanged.
     */
    public int getMaxColumnsInIndex() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxColumnsInIndex == null) {
		metaData.initializeNonResultSetMetaData(88);
	    }
	    return metaData.cachedMaxColumnsInIndex.intValue();
	}
    }

    /**
     * Selector 89 fills cachedMaxColumnsInOrderBy, returned unchanged.
     */
    public int getMaxColumnsInOrderBy() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxColumnsInOrderBy == null) {
		metaData.initializeNonResultSetMetaData(89);
	    }
	    return metaData.cachedMaxColumnsInOrderBy.intValue();
	}
    }

    /**
     * Selector 90 fills cachedMaxColumnsInSelect, returned unchanged.
     */
    public int getMaxColumnsInSelect() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxColumnsInSelect == null) {
		metaData.initializeNonResultSetMetaData(90);
	    }
	    return metaData.cachedMaxColumnsInSelect.intValue();
	}
    }

    /**
     * Selector 91 fills cachedMaxColumnsInTable, returned unchanged.
     */
    public int getMaxColumnsInTable() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxColumnsInTable == null) {
		metaData.initializeNonResultSetMetaData(91);
	    }
	    return metaData.cachedMaxColumnsInTable.intValue();
	}
    }

    /**
     * Selector 92 fills cachedMaxConnections, returned unchanged.
     */
    public int getMaxConnections() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxConnections == null) {
		metaData.initializeNonResultSetMetaData(92);
	    }
	    return metaData.cachedMaxConnections.intValue();
	}
    }

    /**
     * Selector 93 fills cachedMaxCursorNameLength, returned unchanged.
     */
    public int getMaxCursorNameLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxCursorNameLength == null) {
		metaData.initializeNonResultSetMetaData(93);
	    }
	    return metaData.cachedMaxCursorNameLength.intValue();
	}
    }

    /**
     * Selector 94 fills cachedMaxIndexLength, returned unchanged.
     */
    public int getMaxIndexLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxIndexLength == null) {
		metaData.initializeNonResultSetMetaData(94);
	    }
	    return metaData.cachedMaxIndexLength.intValue();
	}
    }

    /**
     * Selector 95 fills cachedMaxSchemaNameLength, returned unchanged.
     */
    public int getMaxSchemaNameLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxSchemaNameLength == null) {
		metaData.initializeNonResultSetMetaData(95);
	    }
	    return metaData.cachedMaxSchemaNameLength.intValue();
	}
    }

    /**
     * Selector 96 fills cachedMaxProcedureNameLength, returned unchanged.
     */
    public int getMaxProcedureNameLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxProcedureNameLength == null) {
		metaData.initializeNonResultSetMetaData(96);
	    }
	    return metaData.cachedMaxProcedureNameLength.intValue();
	}
    }

    /**
     * Selector 97 fills cachedMaxCatalogNameLength, returned unchanged.
     */
    public int getMaxCatalogNameLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxCatalogNameLength == null) {
		metaData.initializeNonResultSetMetaData(97);
	    }
	    return metaData.cachedMaxCatalogNameLength.intValue();
	}
    }

    /**
     * Selector 98 fills cachedMaxRowSize; selector 99 separately says whether blobs count toward
     * it.
     */
    public int getMaxRowSize() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxRowSize == null) {
		metaData.initializeNonResultSetMetaData(98);
	    }
	    return metaData.cachedMaxRowSize.intValue();
	}
    }

    /**
     * Selector 99 fills cachedDoesMaxRowSizeIncludeBlobs, unboxed after the load.
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedDoesMaxRowSizeIncludeBlobs == null) {
		metaData.initializeNonResultSetMetaData(99);
	    }
	    return metaData.cachedDoesMaxRowSizeIncludeBlobs.booleanValue();
	}
    }

    /**
     * Selector 100 fills cachedMaxStatementLength, returned unchanged.
     */
    public int getMaxStatementLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxStatementLength == null) {
		metaData.initializeNonResultSetMetaData(100);
	    }
	    return metaData.cachedMaxStatementLength.intValue();
	}
    }

    /**
     * Selector 101 fills cachedMaxStatements; unlike the other limits, this value is adjusted
     * before it is returned.
     */
    public int getMaxStatements() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxStatements == null) {
		metaData.initializeNonResultSetMetaData(101);
	    }
	    // Copied into a local, so the adjustment below leaves the cache holding the stored value
	    // and every call repeats the same mapping.
	    int maxStatements = metaData.cachedMaxStatements.intValue();

	    // a stored value of 1 is reported as 0
	    if (maxStatements == 1) {
		maxStatements = 0;
	    }
	    // Values other than 1 pass through unchanged: 0 stays 0 and 5 stays 5, while a stored 1
	    // leaves as 0.
	    return maxStatements;
	}
    }

    /**
     * Selector 102 fills cachedMaxTableNameLength, returned unchanged.
     */
    public int getMaxTableNameLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxTableNameLength == null) {
		metaData.initializeNonResultSetMetaData(102);
	    }
	    return metaData.cachedMaxTableNameLength.intValue();
	}
    }

    /**
     * Selector 103 fills cachedMaxTablesInSelect, returned unchanged.
     */
    public int getMaxTablesInSelect() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxTablesInSelect == null) {
		metaData.initializeNonResultSetMetaData(103);
	    }
	    return metaData.cachedMaxTablesInSelect.intValue();
	}
    }

    /**
     * Selector 104 fills cachedMaxUserNameLength, returned unchanged.
     */
    public int getMaxUserNameLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedMaxUserNameLength == null) {
		metaData.initializeNonResultSetMetaData(104);
	    }
	    return metaData.cachedMaxUserNameLength.intValue();
	}
    }

    /**
     * Selector 105 fills cachedDefaultTransactionIsolation; the int is one of the Connection
     * isolation codes as DatabaseInfo stores it.
     */
    public int getDefaultTransactionIsolation() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedDefaultTransactionIsolation == null) {
		metaData.initializeNonResultSetMetaData(105);
	    }
	    return metaData.cachedDefaultTransactionIsolation.intValue();
	}
    }

    /**
     * Selector 106 fills cachedSupportsTransactions, unboxed after the load.
     */
    public boolean supportsTransactions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsTransactions == null) {
		metaData.initializeNonResultSetMetaData(106);
	    }
	    return metaData.cachedSupportsTransactions.booleanValue();
	}
    }

    /**
     * Maps each Connection isolation constant to its own cached flag and selector;
     * READ_UNCOMMITTED uses 108 and READ_COMMITTED 107, so the selector order differs from the
     * constant order.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    switch (level) {
	    case Connection.TRANSACTION_NONE:
		// TRANSACTION_NONE alone has a default: if selector 154 leaves the flag unset, the code
		// below fills it in.
		if (metaData.cachedSupportsTransactionNone == null) {
		    metaData.initializeNonResultSetMetaData(154);
		    if (metaData.cachedSupportsTransactionNone == null) {
			// FALSE is written into the cache, so later calls skip the load entirely, unlike the
			// savepoint-style getters further down, which return a default without storing it.
			metaData.cachedSupportsTransactionNone = Boolean.FALSE;
		    }
		}
		return metaData.cachedSupportsTransactionNone.booleanValue();
	    case Connection.TRANSACTION_READ_UNCOMMITTED:
		// The remaining four levels have no default; their loads must set the field before it is
		// unboxed.
		if (metaData.cachedSupportsReadUncommitted == null) {
		    metaData.initializeNonResultSetMetaData(108);
		}
		return metaData.cachedSupportsReadUncommitted.booleanValue();
	    case Connection.TRANSACTION_READ_COMMITTED:
		if (metaData.cachedSupportsReadCommitted == null) {
		    metaData.initializeNonResultSetMetaData(107);
		}
		return metaData.cachedSupportsReadCommitted.booleanValue();
	    case Connection.TRANSACTION_REPEATABLE_READ:
		if (metaData.cachedSupportsRepeatableRead == null) {
		    metaData.initializeNonResultSetMetaData(109);
		}
		return metaData.cachedSupportsRepeatableRead.booleanValue();
	    case Connection.TRANSACTION_SERIALIZABLE:
		if (metaData.cachedSupportsSerializable == null) {
		    metaData.initializeNonResultSetMetaData(110);
		}
		return metaData.cachedSupportsSerializable.booleanValue();
	    // Any other value, such as 3 or -1, falls through to false instead of raising error 6002
	    // as the result-set type checks do.
	    default:
		break;
	    }
	    // unknown isolation level
	    return false;
	}
    }

    /**
     * Selector 111 fills cachedSupportsDataDefinitionAndDataManipulationTransactions.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsDataDefinitionAndDataManipulationTransactions == null) {
		metaData.initializeNonResultSetMetaData(111);
	    }
	    return metaData.cachedSupportsDataDefinitionAndDataManipulationTransactions.booleanValue();
	}
    }

    /**
     * Selector 112 fills cachedSupportsDataManipulationTransactionsOnly.
     */
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsDataManipulationTransactionsOnly == null) {
		metaData.initializeNonResultSetMetaData(112);
	    }
	    return metaData.cachedSupportsDataManipulationTransactionsOnly.booleanValue();
	}
    }

    /**
     * Selector 113 fills cachedDataDefinitionCausesTransactionCommit.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedDataDefinitionCausesTransactionCommit == null) {
		metaData.initializeNonResultSetMetaData(113);
	    }
	    return metaData.cachedDataDefinitionCausesTransactionCommit.booleanValue();
	}
    }

    /**
     * Selector 114 fills cachedDataDefinitionIgnoredInTransactions, the last of the transaction
     * flags.
     */
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedDataDefinitionIgnoredInTransactions == null) {
		metaData.initializeNonResultSetMetaData(114);
	    }
	    return metaData.cachedDataDefinitionIgnoredInTransactions.booleanValue();
	}
    }

    // **************************************************
    // METHODS THAT INVOLVE GENERATING RESULTSETS
    // **************************************************
    public ResultSet getProcedures(String catalog,
				   String schemaPattern,
				   String procedureNamePattern) throws SQLException {
	// Result kind 5; the same number goes to getResultSetSQL and executeWithContext, and the two
	// must stay in step.
	synchronized (connection) {
	    checkConnection();
	    // Each index is the position, counted from 1, of the column below that the value in the
	    // same slot restricts: catalog to PROCEDURE_CAT, the two patterns to PROCEDURE_SCHEM and
	    // PROCEDURE_NAME.
	    int columnIndexes[] = {1, 2, 3};
	    Object values[] = {catalog, schemaPattern, procedureNamePattern};
	    // True marks the values that are search patterns; the catalog is matched as a plain value.
	    boolean patterns[] = {false,  true, true};
	    // Whether double quotes are stripped from the values is DatabaseInfo's choice, asked again
	    // on every call.
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // Positions 2 and 3 pick PROCEDURE_SCHEM and PROCEDURE_NAME from the column list below.
	    int columnFilterIndexes[] = {2, 3};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    // The query text is built from the kind, the where clause and the filter before any column
	    // is described.
	    String sql = metaData.getResultSetSQL(5, whereClause, columnFilter);

	    // Column positions in this list are what the index arrays above refer to, so inserting or
	    // reordering a column means moving those indexes too.
	    ColumnDescriptorList columnList = new ColumnDescriptorList();
	    {
		ColumnDescriptor columnInfo;

		// Each descriptor gets its type first, then label and name, then applyColumnDefaults,
		// which never touches label or name.
		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "PROCEDURE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "PROCEDURE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "PROCEDURE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		// The three RESERVED columns are INTEGER and so come out signed from applyColumnDefaults.
		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "RESERVED_1";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "RESERVED_2";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "RESERVED_3";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "REMARKS";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		// SMALLINT, so also marked signed by the defaults.
		columnInfo = new ColumnDescriptor(Types.SMALLINT);
		columnInfo.columnLabel = "PROCEDURE_TYPE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }

	    // Relies on the connection's createStatement returning a BaseStatement. Any other
	    // statement type throws ClassCastException.
	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // The statement is created under the connection lock; the null last argument means no
	    // cursor or row source replaces the SQL.
	    return stmt.executeWithContext(sql, columnList, 5, whereClause, columnFilter, null);
	}
    }

    public ResultSet getProcedureColumns(String catalog,
					 String schemaPattern,
					 String procedureNamePattern,
					 String columnNamePattern) throws SQLException {
	// Result kind 6 with twenty columns; apart from the added column-name pattern it follows
	// getProcedures step for step.
	synchronized (connection) {
	    checkConnection();
	    // Index 4 ties columnNamePattern to COLUMN_NAME, the fourth column below.
	    int columnIndexes[] = {1, 2, 3, 4};
	    Object values[] = {catalog, schemaPattern, procedureNamePattern, columnNamePattern};
	    boolean patterns[] = {false,  true, true, true};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // The same two positions as getProcedures: PROCEDURE_SCHEM and PROCEDURE_NAME.
	    int columnFilterIndexes[] = {2, 3};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(6, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();
	    {
		ColumnDescriptor columnInfo;

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "PROCEDURE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "PROCEDURE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "PROCEDURE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "COLUMN_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		// COLUMN_TYPE, SCALE and NULLABLE are SMALLINT while the lengths are INTEGER;
		// applyColumnDefaults marks both kinds signed.
		columnInfo = new ColumnDescriptor(Types.SMALLINT);
		columnInfo.columnLabel = "COLUMN_TYPE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "DATA_TYPE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TYPE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "PRECISION";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "LENGTH";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.SMALLINT);
		columnInfo.columnLabel = "SCALE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "RADIX";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.SMALLINT);
		columnInfo.columnLabel = "NULLABLE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "REMARKS";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "COLUMN_DEF";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "SQL_DATA_TYPE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "SQL_DATETIME_SUB";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "CHAR_OCTET_LENGTH";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "ORDINAL_POSITION";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		// IS_NULLABLE is text, next to the numeric NULLABLE column above.
		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "IS_NULLABLE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "SPECIFIC_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // Kind 6 again, matching the kind used for the SQL.
	    return stmt.executeWithContext(sql, columnList, 6, whereClause, columnFilter, null);
	}
    }

    public ResultSet getTables(String catalog, String schemaPattern,
			       String tableNamePattern, String[] types)
	throws SQLException {
	// Result kind 1; the arguments become a where clause on the first four of the ten columns
	// below.
	synchronized (connection) {
	    checkConnection();
	    int columnIndexes[] = {1, 2, 3, 4};
	    // The String[] of table types travels as one element of the Object array; a null array is
	    // passed on as null.
	    Object values[] = {catalog, schemaPattern, tableNamePattern, types};
	    // Only the schema and table name are patterns; catalog and the types array are matched as
	    // plain values.
	    boolean patterns[] = {false, true, true, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // The order of the indexes matters: 4, 2, 3 pick TABLE_TYPE, TABLE_SCHEM and TABLE_NAME,
	    // in that order.
	    int columnFilterIndexes[] = {4, 2, 3};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(1, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();
	    {
		ColumnDescriptor columnInfo;

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_TYPE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "REMARKS";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		// TYPE_CAT through REF_GENERATION complete the ten columns; all are VARCHAR and leave
		// applyColumnDefaults with length 254.
		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TYPE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TYPE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TYPE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "SELF_REFERENCING_COL_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "REF_GENERATION";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // Kind 1 again, with the where clause and filter the SQL was built from.
	    return stmt.executeWithContext(sql, columnList, 1, whereClause, columnFilter, null);
	}
    }

    public ResultSet getSchemas() throws SQLException {
	// Result kind 15 without a where clause, so every schema the query returns is listed.
	synchronized (connection) {
	    checkConnection();
	    // Position 1 is TABLE_SCHEM.
	    int columnFilterIndexes[] = {1};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(15, null, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();
	    {
		ColumnDescriptor columnInfo;

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_CATALOG";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // Kind 15 is shared with getSchemas(String, String), which adds a where clause and may use
	    // a scroll cursor.
	    return stmt.executeWithContext(sql, columnList, 15, null, columnFilter, null);
	}
    }

    public ResultSet getCatalogs() throws SQLException {
	// Result kind 8: one TABLE_CAT column, no arguments and so no where clause.
	synchronized (connection) {
	    checkConnection();
	    int[] columnFilterIndexes = {1};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(8, null, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();
	    {
		ColumnDescriptor columnInfo;

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // The filter on TABLE_CAT is the only extra input besides the SQL.
	    return stmt.executeWithContext(sql, columnList, 8, null, columnFilter, null);
	}
    }

    public ResultSet getTableTypes() throws SQLException {
	// Result kind 4 may be answered from a fixed row array that DatabaseInfo supplies instead of a
	// query.
	synchronized (connection) {
	    checkConnection();
	    ColumnDescriptorList columnList = new ColumnDescriptorList();
	    {
		ColumnDescriptor columnInfo;

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		applyColumnDefaults(columnInfo);
		columnInfo.columnLabel = "TABLE_TYPE";
		columnInfo.columnName = columnInfo.columnLabel;
		columnInfo.length = 32;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // A non-null array means the rows are already known, and no SQL is built.
	    RowArray arraySource = metaData.getTableTypesSource();
	    String sql;
	    if (arraySource != null) {
		sql = null;
	    } else {
		// Without an array the kind 4 query is requested with no where clause and no filter.
		sql = metaData.getResultSetSQL(4, null, null);
	    }
	    // sql and arraySource are never both set here; at most one of them carries the rows.
	    return stmt.executeWithContext(sql, columnList, 4, null, null, arraySource);
	}
    }

    public ResultSet getColumns(String catalog, String schemaPattern,
				String tableNamePattern,
				String columnNamePattern) throws SQLException
    {
	// Result kind 2; the four arguments restrict TABLE_CAT, TABLE_SCHEM, TABLE_NAME and
	// COLUMN_NAME.
	synchronized (connection) {
	    checkConnection();
	    int[] columnIndexes = new int[] {1, 2, 3, 4};
	    Object[] values = new Object[] {catalog, schemaPattern, tableNamePattern, columnNamePattern};
	    // Catalog is matched exactly; schema, table and column name are patterns.
	    boolean[] patterns = new boolean[] {false,  true, true, true};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns, metaData.stripDoubleQuotesFromValues());
	    // Assigned only after the cursor lookup below decides whether a query is needed.
	    String sql;

	    // 2, 3, 17 pick TABLE_SCHEM, TABLE_NAME and ORDINAL_POSITION; 17 counts the columns added
	    // below, so a column inserted before ORDINAL_POSITION would shift it.
	    int[] columnFilterIndexes = {2, 3, 17};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo ;
	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "COLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "DATA_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TYPE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "COLUMN_SIZE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "BUFFER_LENGTH";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "DECIMAL_DIGITS";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "NUM_PREC_RADIX";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "NULLABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "REMARKS";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "COLUMN_DEF";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "SQL_DATA_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "SQL_DATETIME_SUB";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "CHAR_OCTET_LENGTH";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "ORDINAL_POSITION";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "IS_NULLABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    // The columns from here take positions 19 to 23, after the eighteen that end with
	    // IS_NULLABLE.
	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "SCOPE_CATLOG";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "SCOPE_SCHEMA";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "SCOPE_TABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "SOURCE_DATA_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "IS_AUTOINCREMENT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    // Created before the cursor is requested, still under the connection lock.
	    BaseStatement stmt = (BaseStatement)connection.createStatement();
	    // a cursor from the metadata replaces the SQL query when present
	    AbstractScrollCursor sc = metaData.getScrollCursor(2, whereClause, columnFilter);
	    // getResultSetSQL receives the same kind, where clause and filter that the cursor request
	    // received.
	    sql = sc == null ?
		metaData.getResultSetSQL(2, whereClause, columnFilter) :
		null;
	    // sc is null exactly when the SQL was requested, so the statement gets either the cursor
	    // or the query text.
	    return stmt.executeWithContext(sql, columnList, 2, whereClause, columnFilter, sc);
	}
    }

    public ResultSet getColumnPrivileges(String catalog, String schema,
					 String tableName, 
					 String columnNamePattern) throws SQLException
    {
	// Result kind 9.
	synchronized (connection) {
	    checkConnection();
	    // Only a call with all four arguments null is refused, with error 6002 naming the method;
	    // any one non-null argument is enough to pass.
	    if (catalog == null && tableName == null && schema == null && columnNamePattern == null)
		throw errors.createException(6002, new String[] {"getColumnPrivileges"});

	    int columnIndexes[] = {1, 2, 3, 4};
	    Object values[] = {catalog, schema, tableName, columnNamePattern};
	    // Schema and table are exact here, unlike getTables, and only the column name is a
	    // pattern.
	    boolean patterns[] = {false,  false, false, true};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // Positions 4 and 7 are COLUMN_NAME and PRIVILEGE.
	    int columnFilterIndexes[] = {4, 7};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(9, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "COLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "GRANTOR";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "GRANTEE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PRIVILEGE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "IS_GRANTABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // Kind 9 again, with the same where clause and filter.
	    return stmt.executeWithContext(sql, columnList, 9, whereClause, columnFilter, null);
	}
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
					String tableNamePattern) throws SQLException
    {
	// Result kind 16; no argument check, so all-null arguments go straight into the where clause.
	synchronized (connection) {
	    checkConnection();
	    int columnIndexes[] = {1, 2, 3};
	    Object values[] = {catalog, schemaPattern, tableNamePattern};
	    boolean patterns[] = {false,  true, true};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // Positions 2, 3 and 6 are TABLE_SCHEM, TABLE_NAME and PRIVILEGE.
	    int columnFilterIndexes[] = {2, 3, 6};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(16, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "GRANTOR";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "GRANTEE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PRIVILEGE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "IS_GRANTABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // Kind 16 again, matching the SQL.
	    return stmt.executeWithContext(sql, columnList, 16, whereClause, columnFilter, null);
	}
    }

    public ResultSet getBestRowIdentifier(String catalog,
					  String schema,
					  String table,
					  int scope,
					  boolean nullable) throws SQLException
    {
	// Result kind 7; scope and nullable join the names in the where clause.
	synchronized (connection) {
	    checkConnection();
	    // scope must be one of the three bestRow constants and table must be non-null, otherwise
	    // error 6002. Example: scope 3 or a null table both fail, while scope 2 with a table
	    // passes.
	    if (!((scope == DatabaseMetaData.bestRowTemporary) ||
		  (scope == DatabaseMetaData.bestRowTransaction) ||
		  (scope == DatabaseMetaData.bestRowSession))
		|| (table == null))
		throw errors.createException(6002, new String[] {"getBestRowIdentifier"});

	    // 9, 10, 11 and 12 point at the extra columns appended below for a non-standard clause,
	    // and 1 at SCOPE; the table name, for example, restricts position 11, TABLE_NAME.
	    int columnIndexes[] = {9, 10, 11, 1, 12};
	    // Boxed so the Object array can hold them; each call creates new Integer and Boolean
	    // objects.
	    Object values[] = {catalog, schema, table, new Integer(scope), new Boolean(nullable)};
	    boolean patterns[] = {false,  false, false, false, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // Position 1 is SCOPE.
	    int columnFilterIndexes[] = {1};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(7, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "SCOPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "COLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "DATA_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TYPE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "COLUMN_SIZE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "BUFFER_LENGTH";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "DECIMAL_DIGITS";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "PSEUDO_COLUMN";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    // The four extra columns exist only when isStandardOnly is false and take positions 9 to
	    // 12, the indexes the where clause names; a standard-only clause leaves the eight standard
	    // columns.
	    if (!whereClause.isStandardOnly()) {
		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		// NULLABLE is BIT here, so applyColumnDefaults marks it unsigned.
		columnInfo = new ColumnDescriptor(Types.BIT);
		columnInfo.columnLabel = "NULLABLE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }

	    BaseStatement stmt = (BaseStatement) connection.createStatement();	
	    // Kind 7 again, with the column list that may include the extra columns.
	    return stmt.executeWithContext(sql, columnList, 7, whereClause, columnFilter, null);
	}
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
	// Result kind 18; no argument is checked and none is a pattern.
	synchronized (connection) {
	    checkConnection();
	    // 9, 10 and 11 refer to TABLE_CAT, TABLE_SCHEM and TABLE_NAME, which exist only in the
	    // non-standard column list below.
	    int columnIndexes[] = {9, 10, 11};
	    Object values[] = {catalog, schema, table};
	    boolean patterns[] = {false,  false, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // An empty array: no column positions are given for this result.
	    int columnFilterIndexes[] = {};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(18, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "SCOPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "COLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "DATA_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TYPE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "COLUMN_SIZE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "BUFFER_LENGTH";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "DECIMAL_DIGITS";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "PSEUDO_COLUMN";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    // Appended columns take positions 9 to 11, after the eight standard ones.
	    if (!whereClause.isStandardOnly()) {
		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }

	    BaseStatement stmt = (BaseStatement) connection.createStatement();	
	    // Kind 18 again, matching the SQL.
	    return stmt.executeWithContext(sql, columnList, 18, whereClause, columnFilter, null);
	}
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
	// Result kind 14.
	synchronized (connection) {
	    checkConnection();
	    // Refuses only the all-null call with 6002; a call naming just a catalog passes.
	    if (catalog == null && table == null && schema == null)
		throw errors.createException(6002, new String[] {"getPrimaryKeys"});

	    int columnIndexes[] = {1, 2, 3};
	    Object values[] = {catalog, schema, table};
	    // No argument is a pattern for primary keys.
	    boolean patterns[] = {false,  false, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // Position 4 is COLUMN_NAME.
	    int columnFilterIndexes[] = {4};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(14, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "COLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    // KEY_SEQ is SMALLINT, signed after the defaults.
	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "KEY_SEQ";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PK_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();	
	    // Kind 14 again, matching the SQL.
	    return stmt.executeWithContext(sql, columnList, 14, whereClause, columnFilter, null);
	}
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
	// Result kind 12.
	synchronized (connection) {
	    checkConnection();
	    // A null table alone is refused with 6002; catalog and schema may both be null.
	    if (table == null)
		throw errors.createException(6002, new String[] {"getImportedKeys"});
	    // The arguments restrict the foreign-key side, positions 5, 6 and 7: FKTABLE_CAT,
	    // FKTABLE_SCHEM and FKTABLE_NAME.
	    int columnIndexes[] = {5, 6, 7};
	    Object values[] = {catalog, schema, table};
	    boolean patterns[] = {false, false, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // 1, 2, 3 and 9 are PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME and KEY_SEQ.
	    int columnFilterIndexes[] = {1, 2, 3, 9};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(12, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKCOLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKCOLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "KEY_SEQ";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "UPDATE_RULE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "DELETE_RULE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FK_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PK_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "DEFERRABILITY";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();	
	    // Kind 12 again, with the same fourteen-column layout as the other key methods.
	    return stmt.executeWithContext(sql, columnList, 12, whereClause, columnFilter, null);
	}
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    { 
	// Result kind 11, the mirror of getImportedKeys.
	synchronized (connection) {
	    checkConnection();
	    // Unlike getImportedKeys, a null table is accepted as long as catalog or schema is set.
	    if (catalog == null && table == null && schema == null)
		throw errors.createException(6002, new String[] {"getExportedKeys"});
	    // Here the arguments restrict the primary-key side, positions 1 to 3.
	    int columnIndexes[] = {1, 2, 3};
	    Object values[] = {catalog, schema, table};
	    boolean patterns[] = {false,  false, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // 5, 6, 7 and 9 are FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME and KEY_SEQ.
	    int columnFilterIndexes[] = {5, 6, 7, 9};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(11, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKCOLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKCOLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "KEY_SEQ";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "UPDATE_RULE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "DELETE_RULE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FK_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PK_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "DEFERRABILITY";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();	
	    // Kind 11 again, matching the SQL.
	    return stmt.executeWithContext(sql, columnList, 11, whereClause, columnFilter, null);
	}
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema,
				       String parentTable,
				       String foreignCatalog, String foreignSchema,
				       String foreignTable) throws SQLException
    {
	// Result kind 10.
	synchronized (connection) {
	    checkConnection();
	    // Both table names are required, otherwise 6002; catalogs and schemas may be null.
	    if (parentTable == null || foreignTable == null)
		throw errors.createException(6002, new String[] {"getCrossReference"});
	    // Parent values go to positions 1 to 3, the PKTABLE columns, and foreign values to 5 to 7,
	    // the FKTABLE columns; position 4, PKCOLUMN_NAME, is not restricted.
	    int columnIndexes[] = {1, 2, 3, 5, 6, 7};
	    Object values[] = {
		parentCatalog, parentSchema, parentTable,
		foreignCatalog, foreignSchema, foreignTable};
	    boolean patterns[] = {false, false, false, false, false, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns, metaData.stripDoubleQuotesFromValues());

	    // The same positions as getExportedKeys: the foreign-key table columns and KEY_SEQ.
	    int columnFilterIndexes[] = {5, 6, 7, 9};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(10, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKTABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PKCOLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKTABLE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FKCOLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "KEY_SEQ";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "UPDATE_RULE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "DELETE_RULE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FK_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "PK_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "DEFERRABILITY";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();	
	    // Kind 10 again, matching the SQL.
	    return stmt.executeWithContext(sql, columnList, 10, whereClause, columnFilter, null);
	}
    }

    public ResultSet getTypeInfo() throws SQLException
    {
	// Result kind 3; like getTableTypes it can be served from a list DatabaseInfo already holds.
	synchronized (connection) {
	    checkConnection();
	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    // Here applyColumnDefaults runs before the label is set, which gives the same descriptor
	    // because it only sets type-derived attributes.
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "TYPE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "DATA_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "PRECISION";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "LITERAL_PREFIX";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "LITERAL_SUFFIX";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "CREATE_PARAMS";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "NULLABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    // BIT columns such as CASE_SENSITIVE come out unsigned from the defaults.
	    columnInfo = new ColumnDescriptor(Types.BIT);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "CASE_SENSITIVE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "SEARCHABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.BIT);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "UNSIGNED_ATTRIBUTE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.BIT);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "FIXED_PREC_SCALE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.BIT);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "AUTO_INCREMENT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "LOCAL_TYPE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "MINIMUM_SCALE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "MAXIMUM_SCALE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "SQL_DATA_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "SQL_DATETIME_SUB";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    applyColumnDefaults(columnInfo);
	    columnInfo.columnLabel = "NUM_PREC_RADIX";
	    columnInfo.columnName = columnInfo.columnLabel;
	    columnList.add(columnInfo);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();	
	    // A non-null ColumnMetaDataList supplies the rows, and no query is built.
	    ColumnMetaDataList columnMetaDataList = this.metaData.getTypeInfoSource();
	    String sql = columnMetaDataList != null ? null :
		metaData.getResultSetSQL(3, null, null);
	    // The list, or null, goes in the last argument; type info uses no where clause and no
	    // filter.
	    return stmt.executeWithContext(sql, columnList, 3, null, null, columnMetaDataList);
	}
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table,
				  boolean unique, boolean approximate) throws SQLException
    {
	// Result kind 13.
	synchronized (connection) {
	    checkConnection();
	    // A null table is refused with error 6045 rather than the 6002 the other methods use.
	    if (table == null)
		throw errors.createException(6045);
	    // unique goes to position 4, NON_UNIQUE, and approximate to 14, the APPROXIMATE column
	    // added only in the non-standard layout.
	    int columnIndexes[] = {1, 2, 3, 4, 14};
	    // Both flags are boxed as Boolean so they can sit in the Object array.
	    Object values[] = {
		catalog, schema, table,
		new Boolean(unique), new Boolean(approximate)};
	    boolean patterns[] = {false, false, false, false, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns, metaData.stripDoubleQuotesFromValues());

	    // 4, 7, 6, 8 pick NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, in that order.
	    int columnFilterIndexes[] = {4, 7, 6, 8};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);
	    String sql = metaData.getResultSetSQL(13, whereClause, columnFilter);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();
	    {
		ColumnDescriptor columnInfo;

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TABLE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.BIT);
		columnInfo.columnLabel = "NON_UNIQUE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "INDEX_QUALIFIER";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "INDEX_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.SMALLINT);
		columnInfo.columnLabel = "TYPE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.SMALLINT);
		columnInfo.columnLabel = "ORDINAL_POSITION";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "COLUMN_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "ASC_OR_DESC";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "CARDINALITY";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "PAGES";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "FILTER_CONDITION";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);

		// APPROXIMATE becomes column 14 only here; with a standard-only clause the result ends at
		// FILTER_CONDITION, column 13.
		if (!whereClause.isStandardOnly()) {
		    columnInfo = new ColumnDescriptor(Types.BIT);
		    columnInfo.columnLabel = "APPROXIMATE";
		    columnInfo.columnName = columnInfo.columnLabel;
		    applyColumnDefaults(columnInfo);
		    columnList.add(columnInfo);
		}
	    }


	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    return stmt.executeWithContext(sql, columnList,
					  13, whereClause,
					  columnFilter, null);
	}
    }

    /**
     * Forward-only and scroll-insensitive are always true; scroll-sensitive needs the cached flag
     * or row id support; any other value raises 6002.
     */
    public boolean supportsResultSetType(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
		retVal = true;
		break;
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
		retVal = true;
		break;
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		// Selector 116 fills the scroll-sensitive flag that the visibility and detection methods
		// below share.
		if (metaData.cachedSupportsResultSetTypeScrollSensitive == null)
		    metaData.initializeNonResultSetMetaData(116);
		retVal = metaData.cachedSupportsResultSetTypeScrollSensitive.booleanValue();

		// row id support of the implementation connection also allows it
		if (!retVal && connection.implConnection.supportsRowId())
		    retVal = true;
		break;
	    default:
		// Example: 0 matches none of the ResultSet type constants 1003, 1004 and 1005 and ends
		// here.
		throw errors.createException(6002, new String[] {"supportsResultSetType"});
	    }
	    return retVal;
	}
    }

    /**
     * Validates both arguments, then answers from supportsResultSetType alone, so read-only and
     * updatable get the same answer for a given type.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		switch (concurrency) {
		case ResultSet.CONCUR_READ_ONLY:
		case ResultSet.CONCUR_UPDATABLE:
		    // The nested call locks the same monitor again, which Java allows, and repeats
		    // checkConnection.
		    return supportsResultSetType(type);
		default:
		    // Any concurrency other than CONCUR_READ_ONLY or CONCUR_UPDATABLE raises 6002, even
		    // with a valid type.
		    throw errors.createException(6002, new String[] {"supportsResultSetConcurrency"});
		}
	    default:
		throw errors.createException(6002, new String[] {"supportsResultSetConcurrency"});
	    }
	}
    }

    /**
     * False for forward-only and scroll-insensitive; for scroll-sensitive the answer comes from
     * selector 119 when scrolling is supported, otherwise from row id support of the
     * implementation.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    // Starts false so the first two types need no work.
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
		break;
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollSensitive == null)
		    metaData.initializeNonResultSetMetaData(116);
		// The visibility flag is loaded only after scroll-sensitive support is confirmed; when
		// support is false, selector 119 is never requested.
		if (metaData.cachedSupportsResultSetTypeScrollSensitive.booleanValue()) {
		    if (metaData.cachedOwnUpdatesAreVisibleScrollSensitive == null)
			metaData.initializeNonResultSetMetaData(119);
		    retVal = metaData.cachedOwnUpdatesAreVisibleScrollSensitive.booleanValue();
		}
		else if (connection.implConnection.supportsRowId())
		    retVal = true;
		break;
	    default:
		throw errors.createException(6002, new String[] {"ownUpdatesAreVisible"});
	    }
	    return retVal;
	}
    }

    /**
     * Same shape as ownUpdatesAreVisible, with selector 122 for the scroll-sensitive flag.
     */
    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
		break;
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollSensitive == null)
		    metaData.initializeNonResultSetMetaData(116);
		if (metaData.cachedSupportsResultSetTypeScrollSensitive.booleanValue()) {
		    if (metaData.cachedOwnDeletesAreVisibleScrollSensitive == null)
			metaData.initializeNonResultSetMetaData(122);
		    retVal = metaData.cachedOwnDeletesAreVisibleScrollSensitive.booleanValue();
		}
		else if (connection.implConnection.supportsRowId())
		    retVal = true;
		break;
	    default:
		throw errors.createException(6002, new String[] {"ownDeletesAreVisible"});
	    }
	    return retVal;
	}
    }

    /**
     * Same shape with selector 125, but without the row id fallback, so unsupported
     * scroll-sensitive gives false.
     */
    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
		break;
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollSensitive == null)
		    metaData.initializeNonResultSetMetaData(116);
		if (metaData.cachedSupportsResultSetTypeScrollSensitive.booleanValue()) {
		    if (metaData.cachedOwnInsertsAreVisibleScrollSensitive == null)
			metaData.initializeNonResultSetMetaData(125);
		    retVal = metaData.cachedOwnInsertsAreVisibleScrollSensitive.booleanValue();
		}
		// No supportsRowId check on this path.
		break;
	    default:
		throw errors.createException(6002, new String[] {"ownInsertsAreVisible"});
	    }
	    return retVal;
	}
    }

    /**
     * Each type has its own flag: forward-only on 126, scroll-insensitive on 127 when selector 115
     * says the type is supported, scroll-sensitive on 128 when 116 says so, with the row id
     * fallback.
     */
    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
		if (metaData.cachedOthersUpdatesAreVisibleForwardOnly == null)
		    metaData.initializeNonResultSetMetaData(126);
		retVal = metaData.cachedOthersUpdatesAreVisibleForwardOnly.booleanValue();
		break;
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollInsensitive == null)
		    metaData.initializeNonResultSetMetaData(115);
		if (metaData.cachedSupportsResultSetTypeScrollInsensitive.booleanValue()) {
		    if (metaData.cachedOthersUpdatesAreVisibleScrollInsensitive == null)
			metaData.initializeNonResultSetMetaData(127);
		    retVal = metaData.cachedOthersUpdatesAreVisibleScrollInsensitive.booleanValue();
		}
		else { // same answer as forward only
		    // The recursive call locks the same monitor again and runs the forward-only branch,
		    // loading selector 126 if needed.
		    retVal = othersUpdatesAreVisible(ResultSet.TYPE_FORWARD_ONLY);
		}
		break;
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollSensitive == null)
		    metaData.initializeNonResultSetMetaData(116);
		if (metaData.cachedSupportsResultSetTypeScrollSensitive.booleanValue()) {
		    if (metaData.cachedOthersUpdatesAreVisibleScrollSensitive == null)
			metaData.initializeNonResultSetMetaData(128);
		    retVal = metaData.cachedOthersUpdatesAreVisibleScrollSensitive.booleanValue();
		}
		else if (connection.implConnection.supportsRowId())
		    retVal = true;
		break;
	    default:
		throw errors.createException(6002, new String[] {"othersUpdatesAreVisible"});
	    }
	    return retVal;
	}
    }

    /**
     * Same layout as othersUpdatesAreVisible with selectors 129, 130 and 131.
     */
    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
		if (metaData.cachedOthersDeletesAreVisibleForwardOnly == null)
		    metaData.initializeNonResultSetMetaData(129);
		retVal = metaData.cachedOthersDeletesAreVisibleForwardOnly.booleanValue();
		break;
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollInsensitive == null)
		    metaData.initializeNonResultSetMetaData(115);
		if (metaData.cachedSupportsResultSetTypeScrollInsensitive.booleanValue()) {
		    if (metaData.cachedOthersDeletesAreVisibleScrollInsensitive == null)
			metaData.initializeNonResultSetMetaData(130);
		    retVal = metaData.cachedOthersDeletesAreVisibleScrollInsensitive.booleanValue();
		}
		else { // same answer as forward only
		    retVal = othersDeletesAreVisible(ResultSet.TYPE_FORWARD_ONLY);
		}
		break;
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollSensitive == null)
		    metaData.initializeNonResultSetMetaData(116);
		if (metaData.cachedSupportsResultSetTypeScrollSensitive.booleanValue()) {
		    if (metaData.cachedOthersDeletesAreVisibleScrollSensitive == null)
			metaData.initializeNonResultSetMetaData(131);
		    retVal = metaData.cachedOthersDeletesAreVisibleScrollSensitive.booleanValue();
		}
		else if (connection.implConnection.supportsRowId())
		    retVal = true;
		break;
	    default:
		throw errors.createException(6002, new String[] {"othersDeletesAreVisible"});
	    }
	    return retVal;
	}
    }

    /**
     * Same layout with selectors 132, 133 and 134, and no row id fallback for scroll-sensitive.
     */
    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
		if (metaData.cachedOthersInsertsAreVisibleForwardOnly == null)
		    metaData.initializeNonResultSetMetaData(132);
		retVal = metaData.cachedOthersInsertsAreVisibleForwardOnly.booleanValue();
		break;
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollInsensitive == null)
		    metaData.initializeNonResultSetMetaData(115);
		if (metaData.cachedSupportsResultSetTypeScrollInsensitive.booleanValue()) {
		    if (metaData.cachedOthersInsertsAreVisibleScrollInsensitive == null)
			metaData.initializeNonResultSetMetaData(133);
		    retVal = metaData.cachedOthersInsertsAreVisibleScrollInsensitive.booleanValue();
		}
		else { // same answer as forward only
		    retVal = othersInsertsAreVisible(ResultSet.TYPE_FORWARD_ONLY);
		}
		break;
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollSensitive == null)
		    metaData.initializeNonResultSetMetaData(116);
		if (metaData.cachedSupportsResultSetTypeScrollSensitive.booleanValue()) {
		    if (metaData.cachedOthersInsertsAreVisibleScrollSensitive == null)
			metaData.initializeNonResultSetMetaData(134);
		    retVal = metaData.cachedOthersInsertsAreVisibleScrollSensitive.booleanValue();
		}
		break;
	    default:
		throw errors.createException(6002, new String[] {"othersInsertsAreVisible"});
	    }
	    return retVal;
	}
    }

    /**
     * False for all three valid types; only the type check, raising 6002, does any work.
     */
    public boolean updatesAreDetected(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		break;
	    default:
		throw errors.createException(6002, new String[] {"updatesAreDetected"});
	    }
	    return retVal;
	}
    }

    /**
     * Only scroll-sensitive can be true, through selector 140 when scrolling is supported or
     * through row id support otherwise.
     */
    public boolean deletesAreDetected(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
		break;
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		if (metaData.cachedSupportsResultSetTypeScrollSensitive == null)
		    metaData.initializeNonResultSetMetaData(116);
		if (metaData.cachedSupportsResultSetTypeScrollSensitive.booleanValue()) {
		    if (metaData.cachedDeletesAreDetectedScrollSensitive == null)
			metaData.initializeNonResultSetMetaData(140);
		    retVal = metaData.cachedDeletesAreDetectedScrollSensitive.booleanValue();
		}
		else if (connection.implConnection.supportsRowId())
		    retVal = true;
		break;
	    default:
		throw errors.createException(6002, new String[] {"deletesAreDetected"});
	    }
	    return retVal;
	}
    }

    /**
     * Same as updatesAreDetected: false for valid types, 6002 otherwise.
     */
    public boolean insertsAreDetected(int type) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    boolean retVal = false;

	    switch (type) {
	    case ResultSet.TYPE_FORWARD_ONLY:
	    case ResultSet.TYPE_SCROLL_INSENSITIVE:
	    case ResultSet.TYPE_SCROLL_SENSITIVE:
		break;
	    default:
		throw errors.createException(6002, new String[] {"insertsAreDetected"});
	    }
	    return retVal;
	}
    }

    /**
     * Constant true, but still refused with 6009 once the connection is dropped.
     */
    public boolean supportsBatchUpdates() throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    return true;
	}
    }

    /**
     * Result kind 17 runs with no SQL, no where clause, no filter and no row source; this method
     * fixes only the six described columns.
     */
    public ResultSet getUDTs(String catalog,
			     String schemaPattern,
			     String typeNamePattern,
			     int[] types) throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    ColumnDescriptorList returnedColumns = new ColumnDescriptorList();
	    {
		ColumnDescriptor columnInfo;

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TYPE_CAT";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		returnedColumns.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TYPE_SCHEM";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		returnedColumns.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "TYPE_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		returnedColumns.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "CLASS_NAME";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		returnedColumns.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.INTEGER);
		columnInfo.columnLabel = "DATA_TYPE";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		returnedColumns.add(columnInfo);

		columnInfo = new ColumnDescriptor(Types.VARCHAR);
		columnInfo.columnLabel = "REMARKS";
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		returnedColumns.add(columnInfo);
	    }

	    BaseStatement stmt = (BaseStatement) connection.createStatement();	
	    // null for the SQL and every source, with kind 17 as the only selector.
	    return stmt.executeWithContext(null, returnedColumns, 17, null, null, null);
	}
    }

    /**
     * Returns the BaseConnection this object was bound to, after the same check as the other
     * calls.
     */
    public Connection getConnection() throws SQLException {
	synchronized (connection) {
	    checkConnection();
	    return connection;
	}
    }


    /**
     * Sets the attributes every descriptor here shares: VARCHAR gets length 254 and unsigned,
     * INTEGER and SMALLINT signed, anything else, such as BIT, unsigned. It never touches label or
     * name, but for a VARCHAR it replaces any length set before the call.
     */
    private final void applyColumnDefaults(ColumnDescriptor colInfo) {
	if (colInfo.sqlType == Types.VARCHAR) {
	    colInfo.length = 254;
	    colInfo.signed = false;
	}
	else if (colInfo.sqlType == Types.INTEGER || colInfo.sqlType == Types.SMALLINT) {
	    colInfo.signed = true;
	}
	else {
	    colInfo.signed = false;
	}
	colInfo.caseSensitive = false;
	colInfo.autoIncrement = false;
	colInfo.searchable = true;
	// 1 equals ResultSetMetaData.columnNullable, so every described column reports itself
	// nullable.
	colInfo.nullable = 1;
    }

    /**
     * Selector 145; unlike most getters, a field still null after the load yields true.
     */
    public boolean locatorsUpdateCopy() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedLocatorsUpdateCopy == null) {
		metaData.initializeNonResultSetMetaData(145);
		if (metaData.cachedLocatorsUpdateCopy == null) {
		    // The default is returned but not stored, so each later call tries the load again
		    // while the field stays null.
		    return true;
		}
	    }
	    return metaData.cachedLocatorsUpdateCopy.booleanValue();
	}
    }

    /**
     * Selector 146; false when the load leaves no value, again without storing the default.
     */
    public boolean supportsSavepoints() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsSavepoints == null) {
		metaData.initializeNonResultSetMetaData(146);
		if (metaData.cachedSupportsSavepoints == null) {
		    return false;
		}
	    }
	    return metaData.cachedSupportsSavepoints.booleanValue();
	}
    }

    /**
     * Selector 147; false when the load leaves no value, not stored.
     */
    public boolean supportsNamedParameters() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsNamedParameters == null) {
		metaData.initializeNonResultSetMetaData(147);
		if (metaData.cachedSupportsNamedParameters == null) {
		    return false;
		}
	    }
	    return metaData.cachedSupportsNamedParameters.booleanValue();
	}
    }

    /**
     * Selector 148; false when the load leaves no value, not stored.
     */
    public boolean supportsMultipleOpenResults() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsMultipleOpenResults == null) {
		metaData.initializeNonResultSetMetaData(148);
		if (metaData.cachedSupportsMultipleOpenResults == null) {
		    return false;
		}
	    }
	    return metaData.cachedSupportsMultipleOpenResults.booleanValue();
	}
    }

    /**
     * Selector 149; false when the load leaves no value, which also makes
     * generatedKeyAlwaysReturned false.
     */
    public boolean supportsGetGeneratedKeys() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsGetGeneratedKeys == null) {
		metaData.initializeNonResultSetMetaData(149);
		if (metaData.cachedSupportsGetGeneratedKeys == null) {
		    return false;
		}
	    }
	    return metaData.cachedSupportsGetGeneratedKeys.booleanValue();
	}
    }

    /**
     * Result kind 19 with six described columns and no query or row source; checkConnection runs
     * without the connection lock.
     */
    public ResultSet getSuperTypes(String catalog, String schemaPattern,
				   String typeNamePattern) throws SQLException {
	checkConnection();
	ColumnDescriptorList columnList = new ColumnDescriptorList();

	ColumnDescriptor columnInfo;

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TYPE_CAT";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TYPE_SCHEM";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TYPE_NAME";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SUPERTYPE_CAT";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SUPERTYPE_SCHEM";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SUPERTYPE_NAME";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	// The statement is cast and used in one expression and is not kept.
	return ((BaseStatement) connection.createStatement()).executeWithContext(null, columnList, 19, null, null, null);
    }

    /**
     * Result kind 20 with four described columns and no query or row source; checkConnection runs
     * without the lock.
     */
    public ResultSet getSuperTables(String catalog, String schemaPattern,
				    String tableNamePattern) throws SQLException {
	checkConnection();
	ColumnDescriptorList columnList = new ColumnDescriptorList();

	ColumnDescriptor columnInfo;

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TABLE_CAT";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TABLE_SCHEM";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TABLE_NAME";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SUPERTABLE_NAME ";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	return ((BaseStatement) connection.createStatement()).executeWithContext(null, columnList, 20, null, null, null);
    }

    /**
     * Describes twenty-one columns and runs result kind 21 with no query or row source.
     */
    public ResultSet getAttributes(String catalog, String schemaPattern,
				   String typeNamePattern,
				   String attributeNamePattern) throws SQLException {
	ColumnDescriptorList columnList = new ColumnDescriptorList();

	ColumnDescriptor columnInfo;

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TYPE_CAT";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TYPE_SCHEM";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "TYPE_NAME";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "ATTR_NAME";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	// DATA_TYPE is the one INTEGER column and so the one marked signed; the others are VARCHAR of
	// length 254.
	columnInfo = new ColumnDescriptor(Types.INTEGER);
	columnInfo.columnLabel = "DATA_TYPE";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "ATTR_TYPE_NAME";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "ATTR_SIZE";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "DECIMAL_DIGITS";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "NUM_PREC_RADIX";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "NULLABLE";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "REMARKS";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "ATTR_DEF";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SQL_DATA_TYPE";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SQL_DATETIME_SUB";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "CHAR_OCTET_LENGTH";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "ORDINAL_POSITION";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "IS_NULLABLE";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SCOPE_CATALOG";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SCOPE_SCHEMA";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SCOPE_TABLE";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "SOURCE_DATA_TYPE";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	columnList.add(columnInfo);

	return ((BaseStatement) connection.createStatement()).executeWithContext(null, columnList, 21, null, null, null);
    }

    /**
     * True only for the single holdability the database reports; for example, if it reports
     * HOLD_CURSORS_OVER_COMMIT (1), asking for CLOSE_CURSORS_AT_COMMIT (2) gives false.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    // Nested lock on the same monitor; getResultSetHoldability checks the connection again.
	    if (getResultSetHoldability() == holdability) {
		return true;
	    }
	    return false;
	}
    }

    /**
     * Selector 151 fills cachedResultSetHoldability, returned as an int and also used by
     * supportsOpenCursorsAcrossCommit.
     */
    public int getResultSetHoldability() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedResultSetHoldability == null) {
		metaData.initializeNonResultSetMetaData(151);
	    }
	    return metaData.cachedResultSetHoldability.intValue();
	}
    }

    /**
     * Selector 152 fills cachedDatabaseMajorVersion, returned unchanged.
     */
    public int getDatabaseMajorVersion() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedDatabaseMajorVersion == null) {
		metaData.initializeNonResultSetMetaData(152);
	    }
	    return metaData.cachedDatabaseMajorVersion.intValue();
	}
    }

    /**
     * Selector 153 fills cachedDatabaseMinorVersion, returned unchanged.
     */
    public int getDatabaseMinorVersion() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedDatabaseMinorVersion == null) {
		metaData.initializeNonResultSetMetaData(153);
	    }
	    return metaData.cachedDatabaseMinorVersion.intValue();
	}
    }

    /**
     * Fixed at 4 here and 0 in the minor version below, without consulting the connection.
     */
    public int getJDBCMajorVersion() throws SQLException {
	return 4;
    }

    public int getJDBCMinorVersion() throws SQLException {
	return 0;
    }

    /**
     * Loads selector 154 while cachedSqlStateType is null, then returns the constant 1, the value
     * of DatabaseMetaData.sqlStateXOpen, outside the lock.
     */
    public int getSQLStateType() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSqlStateType == null) {
		metaData.initializeNonResultSetMetaData(154);
	    }
	}
	return 1;
    }

    /**
     * Constant true, without a connection check.
     */
    public boolean supportsStatementPooling() throws SQLException {
	return true;
    }
    
    /**
     * Selector 161; -1 when the load gives nothing, which getClientInfoProperties takes as a
     * property to leave out.
     */
    public int getClientActionLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedClientActionLength == null) {
		metaData.initializeNonResultSetMetaData(161);
	    }
	    if (metaData.cachedClientActionLength == null) {
		return -1;
	    } else {
		return metaData.cachedClientActionLength.intValue();
	    }
	}
    }

    /**
     * Selector 162; -1 when nothing is loaded, so ClientID can be left out of the client info
     * rows.
     */
    public int getClientIdLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedClientIdLength == null) {
		metaData.initializeNonResultSetMetaData(162);
	    }
	    if (metaData.cachedClientIdLength == null) {
		return -1;
	    } else {
		return metaData.cachedClientIdLength.intValue();
	    }
	}
    }

    /**
     * Selector 163; -1 when nothing is loaded, so Module can be left out.
     */
    public int getClientModuleLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedClientModuleLength == null) {
		metaData.initializeNonResultSetMetaData(163);
	    }
	    if (metaData.cachedClientModuleLength == null) {
		return -1;
	    } else {
		return metaData.cachedClientModuleLength.intValue();
	    }
	}
    }

    /**
     * Selector 164; defaults to 0 rather than -1, so ProgramID stays in the client info rows even
     * when nothing is loaded.
     */
    public int getClientProgramIdLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedClientProgramIdLength == null) {
		metaData.initializeNonResultSetMetaData(164);
	    }
	    if (metaData.cachedClientProgramIdLength == null) {
		return 0;
	    } else {
		return metaData.cachedClientProgramIdLength.intValue();
	    }
	}
    }

    /**
     * Selector 155; defaults to 0, so ApplicationName is listed even without a loaded value.
     */
    public int getClientApplicationNameLength()  throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedClientApplicationNameLength == null) {
		metaData.initializeNonResultSetMetaData(155);
	    }
	    if (metaData.cachedClientApplicationNameLength == null) {
		return 0;
	    } else {
		return metaData.cachedClientApplicationNameLength.intValue();
	    }
	}
    }

    /**
     * Selector 156; defaults to 0, so ClientHostName is listed even without a loaded value.
     */
    public int getClientHostNameLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedClientHostNameLength == null) {
		metaData.initializeNonResultSetMetaData(156);
	    }
	    if (metaData.cachedClientHostNameLength == null) {
		return 0;
	    } else {
		return metaData.cachedClientHostNameLength.intValue();
	    }
	}
    }

    /**
     * Selector 157; defaults to 0, so ClientUser is listed even without a loaded value.
     */
    public int getClientUserLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedClientUserLength == null) {
		metaData.initializeNonResultSetMetaData(157);
	    }
	    if (metaData.cachedClientUserLength == null) {
		return 0;
	    } else {
		return metaData.cachedClientUserLength.intValue();
	    }
	}
    }

    /**
     * Selector 158; defaults to 0, so AccountingInfo is listed even without a loaded value.
     */
    public int getClientAccountingInfoLength() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedClientAccountingInfoLength == null) {
		metaData.initializeNonResultSetMetaData(158);
	    }
	    if (metaData.cachedClientAccountingInfoLength == null) {
		return 0;
	    } else {
		return metaData.cachedClientAccountingInfoLength.intValue();
	    }
	}
    }

    /**
     * Builds the client info rows in memory as result kind 22: one row for each property whose
     * length getter does not return -1.
     */
    public ResultSet getClientInfoProperties() throws SQLException {
	ColumnDescriptorList colList = new ColumnDescriptorList();

	ColumnDescriptor columnInfo;

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "NAME";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	colList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.INTEGER);
	columnInfo.columnLabel = "MAX_LEN";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	colList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "DEFAULT_VALUE";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	colList.add(columnInfo);

	columnInfo = new ColumnDescriptor(Types.VARCHAR);
	columnInfo.columnLabel = "DESCRIPTION";
	columnInfo.columnName = columnInfo.columnLabel;
	applyColumnDefaults(columnInfo);
	colList.add(columnInfo);

	// The statement is created before any length is read; each length getter then locks and checks
	// the connection on its own.
	BaseStatement stmt = (BaseStatement)connection.createStatement();

	// Rows are added in alphabetical order of name, AccountingInfo through ProgramID. Example:
	// with nothing loaded, Action, ClientID and Module give -1 and are skipped, while the other
	// five are listed with length 0.
	RowList rowList = new RowList();
	int maxLen;

	//AccountingInfo property
	maxLen = getClientAccountingInfoLength();
	if (maxLen != -1) { // only provide support if present
	    // The length goes into the ordinal field, the description from DatabaseInfo into remarks,
	    // and typeName is set to an empty string.
	    ResultRow nameRow = new ResultRow();
	    nameRow.name = "AccountingInfo";
	    nameRow.ordinal = new Integer(maxLen);
	    nameRow.typeName = "";
	    nameRow.remarks = metaData.getClientInfoDescription(nameRow.name);
	    rowList.addRow(nameRow);
	}

	//Action property
	maxLen = getClientActionLength();
	if (maxLen != -1) { // only provide support if present
	    ResultRow nameRow = new ResultRow();
	    nameRow.name = "Action";
	    nameRow.ordinal = new Integer(maxLen);
	    nameRow.typeName = "";
	    nameRow.remarks = metaData.getClientInfoDescription(nameRow.name);
	    rowList.addRow(nameRow);
	}

	//ApplicationName property
	maxLen = getClientApplicationNameLength();
	if (maxLen != -1) { // only provide support if present
	    ResultRow nameRow = new ResultRow();
	    nameRow.name = "ApplicationName";
	    nameRow.ordinal = new Integer(maxLen);
	    nameRow.typeName = "";
	    nameRow.remarks = metaData.getClientInfoDescription(nameRow.name);
	    rowList.addRow(nameRow);
	}

	//ClientHostname property
	maxLen = getClientHostNameLength();
	if (maxLen != -1) { // only provide support if present
	    ResultRow nameRow = new ResultRow();
	    nameRow.name = "ClientHostName";
	    nameRow.ordinal = new Integer(maxLen);
	    nameRow.typeName = "";
	    nameRow.remarks = metaData.getClientInfoDescription(nameRow.name);
	    rowList.addRow(nameRow);
	}

	//ClientId property
	maxLen = getClientIdLength();
	if (maxLen != -1) { // only provide support if present
	    ResultRow nameRow = new ResultRow();
	    nameRow.name = "ClientID";
	    nameRow.ordinal = new Integer(maxLen);
	    nameRow.typeName = "";
	    nameRow.remarks = metaData.getClientInfoDescription(nameRow.name);
	    rowList.addRow(nameRow);
	}

	//ClientUser property
	maxLen = getClientUserLength();
	if (maxLen != -1) { // only provide support if present
	    ResultRow nameRow = new ResultRow();
	    nameRow.name = "ClientUser";
	    nameRow.ordinal = new Integer(maxLen);
	    nameRow.typeName = "";
	    nameRow.remarks = metaData.getClientInfoDescription(nameRow.name);
	    rowList.addRow(nameRow);
	}

	//Module property
	maxLen = getClientModuleLength();
	if (maxLen != -1) { // only provide support if present
	    ResultRow nameRow = new ResultRow();
	    nameRow.name = "Module";
	    nameRow.ordinal = new Integer(maxLen);
	    nameRow.typeName = "";
	    nameRow.remarks = metaData.getClientInfoDescription(nameRow.name);
	    rowList.addRow(nameRow);
	}

	//ProgramID property
	maxLen = getClientProgramIdLength();
	if (maxLen != -1) { // only provide support if present
	    ResultRow nameRow = new ResultRow();
	    nameRow.name = "ProgramID";
	    nameRow.ordinal = new Integer(maxLen);
	    nameRow.typeName = "";
	    nameRow.remarks = metaData.getClientInfoDescription(nameRow.name);
	    rowList.addRow(nameRow);
	}
	// The RowList is the row source, so no SQL, where clause or filter is used.
	return stmt.executeWithContext(null, colList, 22, null, null, rowList);
    }

    /**
     * Selector 160; false when nothing is loaded, without storing the default.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedAutoCommitFailureClosesAllResultSets == null) {
		metaData.initializeNonResultSetMetaData(160);
	    }
	    if (metaData.cachedAutoCommitFailureClosesAllResultSets == null) {
		return false;
	    } else {
		return metaData.cachedAutoCommitFailureClosesAllResultSets.booleanValue();
	    }
	}
    }

    /**
     * Result kind 23; the rows come from a scroll cursor, a query or, when DatabaseInfo offers
     * neither, an empty row buffer, so the six columns are always described.
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
	throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    // Catalog exact; schema and function name are patterns, on positions 1 to 3.
	    int columnIndexes[] = {1, 2, 3};
	    Object values[] = {catalog, schemaPattern, functionNamePattern};
	    boolean patterns[] = {false,  true, true};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // 1, 2, 3 and 6 are FUNCTION_CAT, FUNCTION_SCHEM, FUNCTION_NAME and SPECIFIC_NAME.
	    int columnFilterIndexes[] = {1, 2, 3, 6};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);

	    ColumnDescriptorList colList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FUNCTION_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FUNCTION_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FUNCTION_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "REMARKS";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "FUNCTION_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "SPECIFIC_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    // The cursor is asked for first, with the same kind, where clause and filter the SQL
	    // request would use.
	    AbstractScrollCursor sc = metaData.getScrollCursor(23, whereClause, columnFilter);
	    // getResultSetSQL is asked only when there is no cursor, and may itself return null.
	    String sql = sc != null ?
		null :
		metaData.getResultSetSQL(23, whereClause, columnFilter);

	    BaseStatement stmt = (BaseStatement)connection.createStatement();
	    // neither a cursor nor a query: return an empty result
	    if (sc == null && sql == null) {
		sc = new EmptyRowBuffer();
	    }
	    // Kind 23 again, with either the SQL or a cursor, never both.
	    return stmt.executeWithContext(sql, colList, 23, whereClause, columnFilter, sc);
	}
    }

    /**
     * Result kind 24; the same cursor, query and empty-buffer chain as getFunctions, over
     * seventeen columns.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern,
					String functionNamePattern,
					String columnNamePattern)
	throws SQLException
    {
	synchronized (connection) {
	    checkConnection();
	    // Adds columnNamePattern on position 4, COLUMN_NAME.
	    int columnIndexes[] = {1, 2, 3, 4};
	    Object values[] = {catalog, schemaPattern, functionNamePattern, columnNamePattern};
	    boolean patterns[] = {false,  true, true, true};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // 17 is SPECIFIC_NAME, the last column below, after FUNCTION_CAT, FUNCTION_SCHEM and
	    // FUNCTION_NAME.
	    int columnFilterIndexes[] = {1, 2, 3, 17};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);

	    ColumnDescriptorList colList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FUNCTION_CAT";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FUNCTION_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "FUNCTION_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "COLUMN_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "COLUMN_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "DATA_TYPE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TYPE_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "PRECISION";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "LENGTH";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "SCALE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    // RADIX is SMALLINT here, while getProcedureColumns describes it as INTEGER.
	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "RADIX";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.SMALLINT);
	    columnInfo.columnLabel = "NULLABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "REMARKS";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "CHAR_OCTET_LENGTH";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.INTEGER);
	    columnInfo.columnLabel = "ORDINAL_POSITION";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "IS_NULLABLE";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "SPECIFIC_NAME";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    colList.add(columnInfo);

	    AbstractScrollCursor sc = metaData.getScrollCursor(24, whereClause, columnFilter);
	    String sql = sc != null ?
		null :
		metaData.getResultSetSQL(24, whereClause, columnFilter);

	    BaseStatement stmt = (BaseStatement)connection.createStatement();
	    // neither a cursor nor a query: return an empty result
	    if (sc == null && sql == null) {
		sc = new EmptyRowBuffer();
	    }
	    // Kind 24 again, with either the SQL or a cursor.
	    return stmt.executeWithContext(sql, colList, 24, whereClause, columnFilter, sc);
	}
    }

    /**
     * Result kind 15 with a where clause; the value order puts the schema pattern first because
     * TABLE_SCHEM is column 1 and TABLE_CATALOG column 2.
     */
    public ResultSet getSchemas(String catalog,
				String schemaPattern) throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    int[] columnIndexes = new int[] {1, 2};
	    Object[] values = new Object[] {schemaPattern, catalog};
	    // The schema pattern is a pattern; the catalog is matched exactly.
	    boolean[] patterns = new boolean[] {true, false};
	    WhereClause whereClause = new WhereClause(columnIndexes, values, patterns,
					  metaData.stripDoubleQuotesFromValues());

	    // 2 then 1: TABLE_CATALOG before TABLE_SCHEM.
	    int[] columnFilterIndexes = {2, 1};
	    ColumnFilter columnFilter = new ColumnFilter(columnFilterIndexes);

	    ColumnDescriptorList columnList = new ColumnDescriptorList();

	    ColumnDescriptor columnInfo;

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_SCHEM";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    columnInfo = new ColumnDescriptor(Types.VARCHAR);
	    columnInfo.columnLabel = "TABLE_CATALOG";
	    columnInfo.columnName = columnInfo.columnLabel;
	    applyColumnDefaults(columnInfo);
	    columnList.add(columnInfo);

	    // Unlike getFunctions there is no empty-buffer step: if both the cursor and the SQL are
	    // null, both nulls are passed on.
	    AbstractScrollCursor sc =  metaData.getScrollCursor(15, whereClause, columnFilter);
	    String sql = sc != null ?
		null :
		metaData.getResultSetSQL(15, whereClause, columnFilter);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    return stmt.executeWithContext(sql, columnList, 15, 
			  whereClause, columnFilter, sc);
	}
    }

    /**
     * Selector 159; true when nothing is loaded, without storing the default.
     */
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    if (metaData.cachedSupportsStoredFunctionsUsingCallSyntax == null) {
		metaData.initializeNonResultSetMetaData(159);
	    }
	    if (metaData.cachedSupportsStoredFunctionsUsingCallSyntax == null) {
		return true;
	    } else {
		return metaData.cachedSupportsStoredFunctionsUsingCallSyntax.booleanValue();
	    }
	}
    }

    /**
     * The driver offers no pseudo columns, so the result has the JDBC columns and no rows.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern,
				      String tableNamePattern,
				      String columnNamePattern) throws SQLException {
	synchronized(connection) {
	    checkConnection();
	    // Twelve labels pair by index with the twelve types below; the two arrays must stay the
	    // same length, as the loop reads types[i] for each label.
	    String[] labels = {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
			       "COLUMN_SIZE", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "COLUMN_USAGE",
			       "REMARKS", "CHAR_OCTET_LENGTH", "IS_NULLABLE"};
	    int[] types = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER,
			   Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR,
			   Types.VARCHAR, Types.INTEGER, Types.VARCHAR};
	    ColumnDescriptorList columnList = new ColumnDescriptorList();
	    for (int i = 0; i < labels.length; i++) {
		ColumnDescriptor columnInfo = new ColumnDescriptor(types[i]);
		columnInfo.columnLabel = labels[i];
		columnInfo.columnName = columnInfo.columnLabel;
		applyColumnDefaults(columnInfo);
		columnList.add(columnInfo);
	    }
	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // Result kind 25 with an EmptyRowBuffer as the row source, so no query is built.
	    return stmt.executeWithContext(null, columnList, 25, null, null, new EmptyRowBuffer());
	}
    }

    /**
     * Keys come back for the columns asked for only on the path that prepareStatement(String,
     * int[]) and prepareStatement(String, String[]) take, which needs bit 1 of workarounds.
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException {
	// Example: workarounds 5 has the low bit set and gives true when generated keys are supported;
	// workarounds 4 gives false. The workarounds field is read outside the connection lock.
	return supportsGetGeneratedKeys() && (connection.workarounds & 1) > 0;
    }

    /**
     * The driver hands out no java.sql.RowId values.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException {
	// Checks the connection without the lock before returning the constant.
	checkConnection();
	return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    /**
     * Delegates to WrapperHelper with this object as the candidate.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
	return WrapperHelper.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
	// castOrNull gives null when this object cannot serve as iface, and that becomes an
	// SQLException naming the requested class.
	Object retVal = WrapperHelper.castOrNull(iface, this);
	if (retVal == null) {
	    throw new SQLException("Cannot unwrap object to class "
				   + iface.getCanonicalName());
	}
	// The cast is unchecked at run time because of generic erasure.
	return (T) retVal;
    }

}
