/*
 * Builds each driver object by calling its constructor directly, one new instance per call, with
 * the arguments passed through unchanged. DriverSupport.factory holds an instance of this class,
 * so DriverSupport.loadConnection uses newConnection when no driver-specific connection class can
 * be loaded. Unlike ReflectiveObjectFactory, no method here returns null: a result is always a
 * fresh object, and any exception a constructor throws, SQLException included, reaches the caller.
 * The methods keep no state and share none, so they can be called in any order.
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

public class DirectObjectFactory implements ObjectFactory2 {

	private static String revision = "$Revision: #2 $";

	// Connection Support Methods
    public BaseConnection newConnection() {
		// The returned connection has no implConnection yet; DriverSupport.createConnection sets
		// implConnection and driverName after this call.
		return new BaseConnection();
	}

	public LegacyCallableStatement newStatement(BaseConnection conn, String sess, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
		throws SQLException {
    	// A constructor failure surfaces here as an exception, whereas the reflective factory
    	// turns a failed class load into a null result.
    	return new LegacyCallableStatement(conn, sess, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	public ModernCallableStatement newResultSet(LegacyCallableStatement stmt, StatementCache cache) {
    	return new ModernCallableStatement(stmt, cache);
	}
    public BaseDatabaseMetaData newMetaData(BaseConnection conn, DatabaseInfo info) throws SQLException {
    	return new BaseDatabaseMetaData(conn, info);
    }
    public ObjectHolder newValueHolder(ObjectSource source) {
		return new ObjectHolder(source);
	}
    public PreparedStatementImpl newPreparedStatement(BaseConnection conn, String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability, boolean finalizeOK, ColumnDescriptorList df, String[] outputParameterNames) throws SQLException {
    	return new PreparedStatementImpl (conn, sql, resultSetType, resultSetConcurrency, resultSetHoldability, 
    			finalizeOK, df, outputParameterNames);
    }
    public PreparedResultSetImpl newPreparedResult(PreparedStatementImpl conn, StatementCache cache) {
    	return new PreparedResultSetImpl (conn, cache);
    }
    /**
     * The cursor argument supplies the rows, so for example a ListCursor over a RowList can be
     * wrapped here as a BaseResultSet.
     */
    public BaseResultSet newCursor(BaseStatement s, ColumnDescriptorList df, AbstractScrollCursor ror) throws SQLException {
    	return new BaseResultSet(s, df, ror);
    }
    public DataHandle newDataHandle (Object obj, ErrorMessages messages) {
    	return new DataHandle(obj, messages);
    }
    /**
     * Builds a BaseStatement from the connection and the three result set settings; the reflective
     * version also passes false to initialize.
     */
    public BaseStatement newCallable (BaseConnection conn, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    	return new BaseStatement (conn, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    // Connection Pooling Methods
    public WrappingCallableStatement newCallableWrapper(PooledConnectionWrapper connection, CallableStatement statement) {
    	return new WrappingCallableStatement(connection, statement);
    }
	public PooledConnectionWrapper newPooledWrapper(BasePooledConnection connection, ErrorMessages messages) {
		return new PooledConnectionWrapper(connection, messages);
	}
	public BaseResource newMetaDataWrapper(DatabaseMetaData metadata, PooledConnectionWrapper conn) {
		return new BaseResource(metadata, conn);
	}
	public BasePooledConnection newPooledConnection(BaseConnection conn) {
		return new BasePooledConnection(conn);
	}
	public PreparedStatementWrapper newPreparedWrapper(PooledConnectionWrapper connection, PreparedStatement statement) {
		return new PreparedStatementWrapper(connection, statement);
	}
	public ResultSetHandle newResultSetWrapper(StatementWrapper statementWrapper, ResultSet rs, PooledConnectionWrapper pc) throws SQLException {
		return new ResultSetHandle (statementWrapper, rs, pc);
	}
	public StatementWrapper newStatementWrapper(PooledConnectionWrapper wrapper, Statement s) {
		return new StatementWrapper(wrapper, s);
	}

	// Error Messaging Methods
	public ErrorMessages newMessages(String locale)   throws SQLException {
        // Each call creates a new ErrorMessages for the given locale, and nothing is cached
        // between calls.
        return new ErrorMessages(locale);
	}

	public ErrorMessages newMessagesFrom(BaseMessages parent, boolean isProperties5) throws SQLException {
        return new ErrorMessages(parent, isProperties5);
	}

}
