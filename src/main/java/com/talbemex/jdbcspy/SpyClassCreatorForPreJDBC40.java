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
 * Builds the spy classes with ordinary constructors. It is selected when the JDK spec version is
 * below 1.6.
 */
public class SpyClassCreatorForPreJDBC40 implements SpyClassCreator {

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createCallableStatement(java.sql.CallableStatement, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyCallableStatement createCallableStatement(CallableStatement delegate, SpyLogger logger, SpyConnection connection) {
		return new SpyCallableStatement(delegate, logger, connection);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createConnection(java.sql.Connection, com.talbemex.jdbcspy.SpyLogger)
	 */
	@Override
	public SpyConnection createConnection(Connection delegate, SpyLogger logger) {
		return new SpyConnection(delegate, logger);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createDatabaseMetaData(java.sql.DatabaseMetaData, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData delegate, SpyLogger logger, SpyConnection connection) {
		return new SpyDatabaseMetaData(delegate, logger, connection);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createParameterMetaData(java.sql.ParameterMetaData, com.talbemex.jdbcspy.SpyLogger)
	 */
	@Override
	public SpyParameterMetaData createParameterMetaData(ParameterMetaData data, SpyLogger logger) {
		return new SpyParameterMetaData(data, logger);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createPreparedStatement(java.sql.PreparedStatement, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyPreparedStatement createPreparedStatement(PreparedStatement delegate, SpyLogger logger, SpyConnection connection) {
		return new SpyPreparedStatement(delegate, logger, connection);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createResultSet(java.sql.ResultSet, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyResultSet createResultSet(ResultSet delegate, SpyLogger logger, SpyConnection connection) throws SQLException {
		// An SQLException thrown by the constructor propagates to the caller. The JDBC 4.0
		// creator rethrows a failure to load or instantiate the class as an SQLException.
		return new SpyResultSet(delegate, logger, connection);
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
		// Keeps the producing spy statement together with the result set.
		return new SpyResultSet(spyStatement, delegate, logger, connection);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createResultSetMetaData(java.sql.ResultSetMetaData, com.talbemex.jdbcspy.SpyLogger)
	 */
	@Override
	public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData data, SpyLogger logger) {
		return new SpyResultSetMetaData(data, logger);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.jdbcspy.SpyClassCreator#createStatement(java.sql.Statement, com.talbemex.jdbcspy.SpyLogger, com.talbemex.jdbcspy.SpyConnection)
	 */
	@Override
	public SpyStatement createStatement(Statement delegate, SpyLogger logger, SpyConnection connection) {
		return new SpyStatement(delegate, logger, connection);
	}
}
