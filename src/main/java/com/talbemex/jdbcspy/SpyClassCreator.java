/*
 * Declares one factory method per wrapped JDBC type, each taking the driver object to delegate to
 * and the SpyLogger that records its calls. The methods for statements, database metadata and
 * result sets also take the SpyConnection they belong to. Only the two createResultSet methods may
 * throw SQLException, and one of them also takes the SpyStatement that produced the result set.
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

public interface SpyClassCreator {
	SpyCallableStatement createCallableStatement(CallableStatement delegate, SpyLogger logger, SpyConnection connection);

	SpyConnection createConnection(Connection delegate, SpyLogger logger);

	SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData delegate, SpyLogger logger, SpyConnection connection);

	SpyParameterMetaData createParameterMetaData(ParameterMetaData data, SpyLogger logger);

	SpyPreparedStatement createPreparedStatement(PreparedStatement delegate, SpyLogger logger, SpyConnection connection);

	SpyResultSet createResultSet(ResultSet delegate, SpyLogger logger, SpyConnection connection) throws SQLException;

	SpyResultSet createResultSet(SpyStatement spyStatement, ResultSet delegate, SpyLogger logger, SpyConnection connection) throws SQLException;

	SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData data, SpyLogger logger);

	SpyStatement createStatement(Statement delegate, SpyLogger logger, SpyConnection connection);

}
