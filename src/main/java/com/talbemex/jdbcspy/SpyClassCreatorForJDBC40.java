/*
 * Builds each spy wrapper by loading its class by name with Class.forName, creating it through
 * newInstance, casting it to the spy type the method returns, and then handing it the delegate,
 * the logger and, for connection-bound objects, the owning SpyConnection. The class names live in
 * the static fields below. The two createResultSet methods turn any failure into an SQLException.
 * createConnection and createDatabaseMetaData print the exception message to standard output, and
 * the remaining methods catch the exception and go on. Outside the two result-set methods, a
 * caller gets null back when the class cannot be loaded, created or cast.
 */
package com.talbemex.jdbcspy;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the spy classes by class name. They are loaded only when a method here runs, and each
 * instance is set up by initialize or init instead of a constructor. The spy classes carry the
 * JDBC 4 methods themselves, so the names are those of the base classes.
 */
public class SpyClassCreatorForJDBC40 implements SpyClassCreator {
	private static String revision = "$Revision: #1 $";

	// 1.6 versions of spy classes
	static String callableStatement40ClassName = "com.talbemex.jdbcspy.SpyCallableStatement";
	/**
	 * Each of these static, non-final, package-private names must denote a class that has an
	 * accessible no-argument constructor and whose instances fit the factory method's return type.
	 * Otherwise newInstance or the cast throws, and the method's catch block decides what the
	 * caller sees. Code in the same package can reassign a name before the next call.
	 */
	static String connection40ClassName = "com.talbemex.jdbcspy.SpyConnection";
	static String databaseMetaData40ClassName = "com.talbemex.jdbcspy.SpyDatabaseMetaData";
	static String pooledConnection40ClassName = "com.talbemex.jdbcspy.SpyPooledConnection";
	static String parameterMetaData40ClassName = "com.talbemex.jdbcspy.SpyParameterMetaData";
	static String preparedStatement40ClassName = "com.talbemex.jdbcspy.SpyPreparedStatement";
	static String resultSet40ClassName = "com.talbemex.jdbcspy.SpyResultSet";
	static String resultSetMetaData40ClassName = "com.talbemex.jdbcspy.SpyResultSetMetaData";
	static String statement40ClassName = "com.talbemex.jdbcspy.SpyStatement";

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createCallableStatement(java.sql.CallableStatement, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyCallableStatement createCallableStatement(CallableStatement delegate,
	                                                    SpyLogger logger,
	                                                    SpyConnection connection) {
		// Starts as null, so when Class.forName, newInstance or the cast fails, null is what gets
		// returned.
		SpyCallableStatement spyCallableStatement = null;
		try {
			spyCallableStatement = (SpyCallableStatement) Class.forName(callableStatement40ClassName).newInstance();
			// Runs only after the cast succeeded; if initialize throws, the exception goes no
			// further and the instance already assigned is returned.
			spyCallableStatement.initialize(delegate, logger, connection);
		} catch (Exception e) {

		}
		return spyCallableStatement;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createConnection(java.sql.Connection, com.talbemex.jdbcspy.SpyLogger)
	 */
	@Override
	public SpyConnection createConnection(Connection delegate, SpyLogger logger) {
		SpyConnection spyConnection = null;
		try {
			spyConnection = (SpyConnection) Class.forName(connection40ClassName).newInstance();
			// Connections take only the delegate and the logger, through init rather than
			// initialize.
			spyConnection.init(delegate, logger);
		} catch (Exception e) {
			// This line on standard output, prefixed with Error:, is the only report of the
			// failure; the caller still gets null or the instance on which init did not finish.
			System.out.println("Error: " + e.getMessage());
		}
		return spyConnection;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createDatabaseMetaData(java.sql.DatabaseMetaData, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData delegate,
	                                                  SpyLogger logger,
	                                                  SpyConnection connection) {
		SpyDatabaseMetaData spyDatabaseMetaData = null;
		try {
			spyDatabaseMetaData = (SpyDatabaseMetaData) Class.forName(databaseMetaData40ClassName).newInstance();
			spyDatabaseMetaData.initialize(delegate, logger, connection);
		} catch (Exception e) {
			// Same reporting as createConnection, but without the Error: prefix.
			System.out.println(e.getMessage());
		}
		return spyDatabaseMetaData;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createParameterMetaData(java.sql.ParameterMetaData, com.talbemex.jdbcspy.SpyLogger)
	 */
	@Override
	public SpyParameterMetaData createParameterMetaData(ParameterMetaData data, SpyLogger logger) {
		SpyParameterMetaData spyParameterMetaData = null;
		try {
			spyParameterMetaData = (SpyParameterMetaData) Class.forName(parameterMetaData40ClassName).newInstance();
			// Metadata wrappers, like connections, use init with just the data and the logger; no
			// connection is passed.
			spyParameterMetaData.init(data, logger);
		} catch (Exception e) {

		}
		return spyParameterMetaData;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createPreparedStatement(java.sql.PreparedStatement, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyPreparedStatement createPreparedStatement(PreparedStatement delegate,
	                                                    SpyLogger logger,
	                                                    SpyConnection connection) {
		SpyPreparedStatement spyPreparedStatement = null;
		try {
			spyPreparedStatement = (SpyPreparedStatement) Class.forName(preparedStatement40ClassName).newInstance();
			spyPreparedStatement.initialize(delegate, logger, connection);
		} catch (Exception e) {

		}
		return spyPreparedStatement;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createResultSet(java.sql.ResultSet, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyResultSet createResultSet(ResultSet delegate,
	                                    SpyLogger logger,
	                                    SpyConnection connection)
			throws SQLException {

		SpyResultSet spyResultSet = null;
		try {
			// Both createResultSet overloads load the same SpyResultSet class and differ only in
			// the initialize call.
			spyResultSet = (SpyResultSet) Class.forName(resultSet40ClassName).newInstance();
			spyResultSet.initialize(delegate, logger, connection);
		} catch (Exception e) {
			// An SQLException raised by initialize reaches the caller unchanged. Anything else,
			// such as ClassNotFoundException, InstantiationException or a ClassCastException from
			// the cast, becomes the cause of a new SQLException.
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw new SQLException(e);

		}
		return spyResultSet;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createResultSet(com.talbemex.jdbcspy.SpyStatement, java.sql.ResultSet, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyResultSet createResultSet(SpyStatement spyStatement,
	                                    ResultSet delegate,
	                                    SpyLogger logger,
	                                    SpyConnection connection)
			throws SQLException {
		SpyResultSet spyResultSet = null;
		try {
			spyResultSet = (SpyResultSet) Class.forName(resultSet40ClassName).newInstance();
			// This overload also hands initialize the SpyStatement that produced the result set,
			// in first position.
			spyResultSet.initialize(spyStatement, delegate, logger, connection);
		} catch (Exception ex) {
			// Same pass-through-or-wrap rule as the other createResultSet.
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			}
			throw new SQLException(ex);

		}
		return spyResultSet;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createResultSetMetaData(java.sql.ResultSetMetaData, com.talbemex.jdbcspy.SpyLogger)
	 */
	@Override
	public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData data, SpyLogger logger) {
		SpyResultSetMetaData spyResultSetMetaData = null;
		try {
			spyResultSetMetaData = (SpyResultSetMetaData) Class.forName(resultSetMetaData40ClassName).newInstance();
			// Uses init with no connection, as createParameterMetaData does.
			spyResultSetMetaData.init(data, logger);
		} catch (Exception e) {
		}
		return spyResultSetMetaData;
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createStatement(java.sql.Statement, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyStatement createStatement(Statement delegate, SpyLogger logger, SpyConnection connection) {
		SpyStatement spyStatement = null;
		try {
			spyStatement = (SpyStatement) Class.forName(statement40ClassName).newInstance();
			// Plain statements use the same three-argument initialize as prepared and callable
			// statements.
			spyStatement.initialize(delegate, logger, connection);
		} catch (Exception e) {

		}
		return spyStatement;
	}
}
