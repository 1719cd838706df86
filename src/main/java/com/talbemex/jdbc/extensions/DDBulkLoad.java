/*
 * Declares what a bulk loader object offers: paired getters and setters for its settings (table,
 * timeout, character and binary thresholds, error and warning tolerances, code page, buffer and
 * batch sizes, start position and row count, log, discard and config files, field and record
 * delimiters), plus load and export overloads that take a path string, a File or a ResultSet and
 * each return a long. Instances come from DDBulkLoadFactory, which gets them from a
 * BulkLoadConnection.
 */
package com.talbemex.jdbc.extensions;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * Every method except close declares SQLException, so callers must handle it on each getter and
 * setter as well as on load and export.
 */
public interface DDBulkLoad {
   public void close();
   public long getTimeout() throws SQLException;
   public void setTimeout(long timeout) throws SQLException;
   public String getTableName() throws SQLException;
   public void setTableName(String tableName) throws SQLException;
   public long getCharacterThreshold() throws SQLException;
   public void setCharacterThreshold(long characterThreshold) throws SQLException;
   public long getBinaryThreshold() throws SQLException;
   public void setBinaryThreshold(long binaryThreshold) throws SQLException;
   public long getErrorTolerance() throws SQLException;
   public void setErrorTolerance(long errorTolerance) throws SQLException;
   public long getWarningTolerance() throws SQLException;
   public void setWarningTolerance(long warningTolerance) throws SQLException;
   public String getCodePage() throws SQLException;
   public void setCodePage(String codePage) throws SQLException;
   public long getReadBufferSize() throws SQLException;
   public void setReadBufferSize(long readBufferSize) throws SQLException;
   public long getBatchSize() throws SQLException;
   public void setBatchSize(long batchSize) throws SQLException;
   public long getStartPosition() throws SQLException;
   public void setStartPosition(long skipRows) throws SQLException;
   public long getNumRows() throws SQLException;
   public void setNumRows(long numRows) throws SQLException;
   public String getLogFile() throws SQLException;
   public void setLogFile(String logFile) throws SQLException;
   public String getDiscardFile() throws SQLException;
   public void setDiscardFile(String discardFile) throws SQLException;
   public String getConfigFile() throws SQLException;
   public void setConfigFile(String configFile) throws SQLException;
   public Properties getProperties() throws SQLException;
   public void setProperties(Properties p) throws SQLException;
   /**
    * The three load overloads differ only in the type of source; export(ResultSet, File) is the
    * one overload that takes both a ResultSet and a File.
    */
   public long load(String path) throws SQLException;
   public long load(File path) throws SQLException;
   public long load(ResultSet rs) throws SQLException;
   public long export(String path) throws SQLException;
   public long export(ResultSet rs, File path) throws SQLException;
   public long export(File path) throws SQLException;
   public Properties validateTableFromFile() throws SQLException;
   public SQLWarning getWarnings() throws SQLException;
   public void clearWarnings() throws SQLException;
   public void setBulkLoadFieldDelimiter(String separator) throws SQLException;
   public String getBulkLoadFieldDelimiter() throws SQLException;
   public void setBulkLoadRecordDelimiter(String separator) throws SQLException;
   public String getBulkLoadRecordDelimiter() throws SQLException;
}
