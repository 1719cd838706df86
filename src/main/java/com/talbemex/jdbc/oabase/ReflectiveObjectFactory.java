/*
 * Creates each driver object by loading a class whose fully qualified name is held in a static
 * string, calling its no-argument constructor through Class.newInstance, casting it to the
 * declared return type and then calling an initialize or init method with the arguments. Any
 * exception from loading, instantiating or casting is caught and the method returns null, so a
 * missing or mismatched class shows up later as a null result rather than as an error. Methods
 * differ in whether that setup call sits inside the try, as noted below; none keeps state between
 * calls.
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

public class ReflectiveObjectFactory implements ObjectFactory2 {

	private static String revision = "$Revision: #3 $";
	/**
	 * Each name must denote a class with an accessible no-argument constructor that is assignable
	 * to the cast target of the method that uses it; names sharing a last segment, such as the two
	 * ending in oan or oal, are still distinct because their packages differ.
	 */
	private static String statementWrapperClass = "com.talbemex.jdbcx.oabase.oas";
	private static String statementClass = "com.talbemex.jdbc.oabase.oaj";
	private static String resultSetClass  = "com.talbemex.jdbc.oabase.oal";
	private static String connectionBaseClass = "com.talbemex.jdbc.oabase.oan";
	private static String connectionClass = "com.talbemex.jdbc.oabase.oaad";
	private static String metaDataClass = "com.talbemex.jdbc.oabase.oaat";
	private static String objectHolderClass = "com.talbemex.jdbc.oabase.oab1";
	private static String preparedStatementClass = "com.talbemex.jdbc.oabase.oab5";
	private static String xaConnectionClass = "com.talbemex.jdbcx.oabase.BaseXAConnection40";
	private static String preparedWrapperClass = "com.talbemex.jdbcx.oabase.oan";
	private static String resultSetWrapperClass = "com.talbemex.jdbcx.oabase.oap";
	private static String pooledConnectionClass = "com.talbemex.jdbcx.oabase.oal";
	private static String metaDataWrapperClass  = "com.talbemex.jdbcx.oabase.oah";
	private static String pooledWrapperClass = "com.talbemex.jdbcx.oabase.oae";
	private static String callableWrapperClass = "com.talbemex.jdbcx.oabase.oab";
	private static String parameterListClass = "com.talbemex.jdbc.oabase.oac6";
	private static String dataHandleClass = "com.talbemex.jdbc.oabase.oace";
	private static String cursorClass = "com.talbemex.jdbc.oabase.oacb";
	private static String preparedResultClass = "com.talbemex.jdbc.oabase.oab7";
	/**
	 * Both newMessages and newMessagesFrom load this one class and differ only in the initialize
	 * overload they call.
	 */
	private static String messagesClass = "com.talbemex.jdbc.oabase.oaa0";
	private static String statementFailoverClass = "com.talbemex.jdbc.oabase.BaseStatement40ForFailover";
	private static String preparedFailoverClass = "com.talbemex.jdbc.oabase.BasePreparedStatement40ForFailover";
	private static String resultSetFailoverClass = "com.talbemex.jdbc.oabase.BaseResultSet40ForFailover";

		// Connection Support Methods
	    public BaseConnection newConnection() {
	    	BaseConnection result = null;
	    	try {
				// No initialize step follows, so the connection comes back bare, or null if the
				// load or cast fails.
				result = (BaseConnection) ( Class.forName (connectionClass).newInstance ());
			} catch (Exception e) { /* do Nothing */ }
			return result;
		}
		public LegacyCallableStatement newStatement(BaseConnection conn, String sess, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {

			LegacyCallableStatement result = null;
	    	try {
				// Only the load sits inside the try; initialize runs outside it, so a SQLException
				// from initialize reaches the caller while a load failure still yields null.
				result = (LegacyCallableStatement) ( Class.forName (statementClass).newInstance ());
			} catch (Exception e) { /* do Nothing */ }
			if (result != null) {
				result.initialize(conn, sess, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			return result;

		}
		public ModernCallableStatement newResultSet(LegacyCallableStatement stmt, StatementCache cache) {
			ModernCallableStatement result = null;
	    	try {
				// This method has no throws clause, so initialize cannot throw a checked exception
				// here; an unchecked one from it is not caught.
				result = (ModernCallableStatement) ( Class.forName (resultSetClass).newInstance ());
			} catch (Exception e) { /* do Nothing */ }
			if (result != null) {
				result.initialize(stmt, cache);
			}
			return result;
		}
	    public BaseDatabaseMetaData newMetaData(BaseConnection conn, DatabaseInfo info) {
	    	BaseDatabaseMetaData result = null;
	    	try {
				result = (BaseDatabaseMetaData)  ( Class.forName (metaDataClass).newInstance ());
				// Here initialize is inside the try: if it throws, the exception is dropped and
				// the already assigned instance is still returned, not null.
				result.initialize(conn, info);
			} catch (Exception e) { /* do Nothing */ }

	    	return result;
	    }
	    public ObjectHolder newValueHolder(ObjectSource source) {
		    ObjectHolder result = null;
	    	try {
				result = (ObjectHolder) ( Class.forName (objectHolderClass).newInstance ());
				result.initialize(source);
			} catch (Exception e) { /* do Nothing */ }
			return result;
	    }
	    public PreparedStatementImpl newPreparedStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, 
	    		boolean finalizeOK, ColumnDescriptorList parameterList, String[] outputParameterNames) throws SQLException  {
	    	PreparedStatementImpl result = null;
	    	try {
				result = (PreparedStatementImpl) (Class.forName(preparedStatementClass).newInstance());
			} catch (Exception e) { /* do Nothing */ }
	    	if ( result != null) {
	    		// The arguments go to initialize in the order of this method's parameters;
	    		// parameterList is the list the direct factory names df.
	    		result.initialize(conn, sql, resultSetType, resultSetConcurrency, resultSetHoldability, finalizeOK, parameterList, outputParameterNames);
	    	}
	    	return result;
	    }
	    public PreparedResultSetImpl newPreparedResult(PreparedStatementImpl prepStmt, StatementCache cache) {
	    	PreparedResultSetImpl result = null;
	    	try {
				result = (PreparedResultSetImpl) (Class.forName(preparedResultClass).newInstance());
				result.initialize(prepStmt, cache);
			} catch (Exception e) { /* do Nothing */ }
			return result;
	    }
	    public BaseResultSet newCursor(BaseStatement s, ColumnDescriptorList df, AbstractScrollCursor ror) throws SQLException {
	    	BaseResultSet result = null;
	    	try {
				result = (BaseResultSet)  (Class.forName (cursorClass).newInstance());
			} catch (Exception e) { /* do Nothing */ }
			if (result != null) {
				// ror is the cursor that feeds rows to the result set, for instance a ListCursor.
				result.initialize(s, df, ror);
			}
			return result;
	    }
	    public DataHandle newDataHandle(Object obj, ErrorMessages messages) {
	    	DataHandle result = null;
	    	try {
	    		result = (DataHandle)  (Class.forName (dataHandleClass).newInstance());
	    		result.initialize(obj, messages);
	    	} catch (Exception e) { /* do Nothing */ }
			return result;
	    }
	    public BaseStatement newCallable (BaseConnection conn, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
	    	BaseStatement result = null;
	    	try {
	    		// The class named by parameterListClass is cast to BaseStatement, and initialize
	    		// then receives an extra false after the three result set settings.
	    		result = (BaseStatement) (Class.forName(parameterListClass).newInstance());
	    	} catch (Exception e) {}
	    	if ( result != null) {
	    		result.initialize(conn, resultSetType, resultSetConcurrency, resultSetHoldability, false);
	    	}
	    	return result;
	    }

	    // Connection Pooling Methods
	    public WrappingCallableStatement newCallableWrapper(PooledConnectionWrapper connection, CallableStatement statement) {
	    	WrappingCallableStatement result = null;
	    	try {
	    		result = (WrappingCallableStatement) (Class.forName(callableWrapperClass).newInstance());
	    		// The pooling methods from here down call init or initialize inside the try, so no
	    		// failure reaches the caller; if that call throws, the instance is returned
	    		// without its setup having finished.
	    		result.init(connection, statement);
	    	} catch (Exception e) {}
	    	return result;
	    }
		public PooledConnectionWrapper newPooledWrapper(BasePooledConnection connection, ErrorMessages messages) {
			PooledConnectionWrapper result = null;
			try {
				result = (PooledConnectionWrapper)  (Class.forName(pooledWrapperClass).newInstance());
				result.initialize(connection, messages);
			} catch (Exception e) { /* do Nothing */ }
			return result;
		}
		public BaseResource newMetaDataWrapper(DatabaseMetaData metadata, PooledConnectionWrapper conn) {
			BaseResource result = null;
			try {
				result = (BaseResource)  (Class.forName(metaDataWrapperClass).newInstance());
				result.initialize(metadata, conn);
			} catch (Exception e) { /* do Nothing */ }
			return result;
		}
		public BasePooledConnection newPooledConnection(BaseConnection conn) {
			BasePooledConnection result = null;
			try {
				result = (BasePooledConnection)  (Class.forName(pooledConnectionClass).newInstance());
				result.init(conn);
			} catch (Exception e) { /* do Nothing */ }
			return result;
		}
		public PreparedStatementWrapper newPreparedWrapper(PooledConnectionWrapper connection, 
				PreparedStatement statement) {
			PreparedStatementWrapper result = null;
			try {
				result = (PreparedStatementWrapper)  (Class.forName(preparedWrapperClass).newInstance());
				result.initialize(connection, statement);
			} catch (Exception e) { /* do Nothing */ }
			return result;
		}
		public ResultSetHandle newResultSetWrapper(StatementWrapper statementWrapper, ResultSet rs, PooledConnectionWrapper pc) throws SQLException {
			ResultSetHandle result = null;
			try {
				result = (ResultSetHandle)  (Class.forName(resultSetWrapperClass).newInstance());
				// The declared SQLException never leaves this method, because the try catches
				// every Exception, including one thrown by initialize.
				result.initialize(statementWrapper, rs, pc);
			} catch (Exception e) { /* do Nothing */ }
			return result;
		}
		public StatementWrapper newStatementWrapper(PooledConnectionWrapper wrapper, Statement s) {
			StatementWrapper result = null;
			try {
				result = (StatementWrapper) (Class.forName(statementWrapperClass).newInstance());
				result.initialize(wrapper, s);
			} catch (Exception e) { /* do Nothing */ }
			return result;
			
		}

		public ErrorMessages newMessages(String locale)  throws SQLException {
	    	ErrorMessages result = null;
			try {
				result = (ErrorMessages) (Class.forName(messagesClass).newInstance());

			} catch (Exception e) { /* do Nothing */ }
  	    	// Unlike newMessagesFrom, initialize runs only after a successful load and outside the
  	    	// try, so an exception from it reaches the caller.
  	    	if ( result != null) {
	    		result.initialize(locale);
	    	}
            return result;
		}
		public ErrorMessages newMessagesFrom(BaseMessages parent, boolean isProperties5) {
	    	ErrorMessages result = null;
			try {
				result = (ErrorMessages) (Class.forName(messagesClass).newInstance());
	    		// A failure here gives null, or an instance whose initialize threw, with no
	    		// message, since every exception is caught inside this method.
	    		result.initialize(parent, isProperties5);
			} catch (Exception e) { /* do Nothing */ }
            return result;
		}

}
