/*
 * Declares one creation method for each driver object, so callers obtain connections, statements,
 * result sets, metadata, pooling wrappers and error messages without naming concrete classes.
 * DirectObjectFactory fills each method with a constructor call, while ReflectiveObjectFactory
 * loads a class by name and initializes it, returning null when loading fails. Code that calls
 * through this interface, such as users of DriverSupport.factory, must therefore allow for a null
 * result unless it knows which implementation it holds.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.jdbcx.oabase.BasePooledConnection;
import com.talbemex.jdbcx.oabase.BaseResource;
import com.talbemex.jdbcx.oabase.PooledConnectionWrapper;
import com.talbemex.jdbcx.oabase.PreparedStatementWrapper;
import com.talbemex.jdbcx.oabase.ResultSetHandle;
import com.talbemex.jdbcx.oabase.StatementWrapper;
import com.talbemex.jdbcx.oabase.WrappingCallableStatement;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public interface ObjectFactory2 {

	// Connection Support Methods
    public BaseConnection newConnection();
    /**
     * Both implementations pass sess on untouched to the LegacyCallableStatement they build.
     */
    public LegacyCallableStatement newStatement (BaseConnection conn, String sess, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;
	public ModernCallableStatement newResultSet (LegacyCallableStatement stmt, StatementCache cache);
    public BaseDatabaseMetaData newMetaData (BaseConnection conn, DatabaseInfo info) throws SQLException;
    public ObjectHolder newValueHolder(ObjectSource source);
    /**
     * finalizeOK, the column descriptor list and outputParameterNames are forwarded as given; the
     * reflective implementation hands them to initialize in the same order.
     */
    public PreparedStatementImpl newPreparedStatement(BaseConnection conn, String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability, boolean finalizeOK, ColumnDescriptorList df, String[] outputParameterNames) throws SQLException;
    public PreparedResultSetImpl newPreparedResult (PreparedStatementImpl conn, StatementCache cache);
    public BaseResultSet newCursor(BaseStatement s, ColumnDescriptorList df, AbstractScrollCursor ror) throws SQLException;
    public DataHandle newDataHandle (Object obj, ErrorMessages messages);
    public BaseStatement newCallable (BaseConnection conn, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;

    // Connection Pooling Methods
    public WrappingCallableStatement newCallableWrapper (PooledConnectionWrapper connection, CallableStatement statement);
	public PooledConnectionWrapper newPooledWrapper (BasePooledConnection connection, ErrorMessages messages);
	public BaseResource newMetaDataWrapper  (DatabaseMetaData metadata, PooledConnectionWrapper conn);
	public BasePooledConnection newPooledConnection(BaseConnection conn);
	public PreparedStatementWrapper newPreparedWrapper(PooledConnectionWrapper connection,
			PreparedStatement statement);
	public ResultSetHandle newResultSetWrapper(StatementWrapper statementWrapper, ResultSet rs, PooledConnectionWrapper pc) throws SQLException;
	public StatementWrapper newStatementWrapper (PooledConnectionWrapper wrapper, Statement s);

	// Error Messaging Methods
	public ErrorMessages newMessages(String locale)   throws SQLException;
	/**
	 * The parent messages and the isProperties5 flag are forwarded; the reflective version loads
	 * the same class here as for newMessages.
	 */
	public ErrorMessages newMessagesFrom(BaseMessages parent, boolean isProperties5) throws SQLException;
}
