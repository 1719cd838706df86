package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.oabase.ErrorMessages;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the connection pooling wrappers with their constructors, so constructor exceptions
 * reach the caller and no method returns null. The driver's own objects come from
 * DriverSupport.factory.
 */
public class PoolingFactory {

    // Connection Pooling Methods
    public static WrappingCallableStatement newCallableWrapper(PooledConnectionWrapper connection, CallableStatement statement) {
    	return new WrappingCallableStatement(connection, statement);
    }
	public static PooledConnectionWrapper newPooledWrapper(BasePooledConnection connection, ErrorMessages messages) {
		return new PooledConnectionWrapper(connection, messages);
	}
	public static BaseResource newMetaDataWrapper(DatabaseMetaData metadata, PooledConnectionWrapper conn) {
		return new BaseResource(metadata, conn);
	}
	public static BasePooledConnection newPooledConnection(BaseConnection conn) {
		return new BasePooledConnection(conn);
	}
	public static PreparedStatementWrapper newPreparedWrapper(PooledConnectionWrapper connection, PreparedStatement statement) {
		return new PreparedStatementWrapper(connection, statement);
	}
	public static ResultSetHandle newResultSetWrapper(StatementWrapper statementWrapper, ResultSet rs, PooledConnectionWrapper pc) throws SQLException {
		return new ResultSetHandle (statementWrapper, rs, pc);
	}
	public static StatementWrapper newStatementWrapper(PooledConnectionWrapper wrapper, Statement s) {
		return new StatementWrapper(wrapper, s);
	}
}
