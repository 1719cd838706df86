package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

/**
 * Builds every object with its constructor, so constructor exceptions reach the caller and no
 * method returns null.
 */
public class DirectObjectFactory implements ObjectFactory2 {

	private static String revision = "$Revision: #2 $";

	// Connection Support Methods
    public BaseConnection newConnection() {
		return new BaseConnection();
	}

	public LegacyCallableStatement newStatement(BaseConnection conn, String sess, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
		throws SQLException {
    	// Constructor arguments mirror the initialize calls made by the reflective factory, so
    	// signature changes must be kept in step.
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
    public BaseResultSet newCursor(BaseStatement s, ColumnDescriptorList df, AbstractScrollCursor ror) throws SQLException {
    	return new BaseResultSet(s, df, ror);
    }
    public DataHandle newDataHandle (Object obj, ErrorMessages messages) {
    	return new DataHandle(obj, messages);
    }
    public BaseStatement newCallable (BaseConnection conn, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    	// The reflective factory passes an extra false to initialize; this constructor takes only
    	// the four arguments.
    	return new BaseStatement (conn, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

	// Error Messaging Methods
	public ErrorMessages newMessages(String locale)   throws SQLException {
        // The constructor's SQLException propagates; unlike the reflective path, a failure never
        // turns into null.
        return new ErrorMessages(locale);
	}

	public ErrorMessages newMessagesFrom(BaseMessages parent, boolean isProperties5) throws SQLException {
        return new ErrorMessages(parent, isProperties5);
	}

}
