/*
 * Wraps the bulk load object that a base connection creates and traces every call to it through a
 * SpyLogger. Each method has the same shape: it prints a heading that names this object and the
 * method signature, prints each argument as name = value, forwards the call between enter and
 * leave, and then prints OK, with the result in parentheses for getters. The instance number,
 * taken from a static counter in the constructor, names the object in every heading, so the traces
 * of several bulk loads can be told apart.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.extensions.DDBulkLoad;
import com.talbemex.jdbc.oabase.BaseConnection;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * Logging proxy for the bulk load object of a connection. Every call writes the method name and
 * each argument, runs the delegate call between logger.enter() and logger.leave(), then writes
 * "OK" with any result. Any Throwable from the delegate is passed through logger.sqlException and
 * rethrown from that call.
 */
public class SpyBulkLoad implements DDBulkLoad {

    /**
     * The wrapped object that every method forwards to; it is set once in the constructor.
     */
    protected DDBulkLoad bulkLoad;
    /**
     * Receives every heading, argument line, result and exception report of this object.
     */
    protected SpyLogger logger;
    /**
     * Fixed for each object and shown by toString in every heading line.
     */
    private int instanceNumber;
    /**
     * Shared by all instances and only ever incremented.
     */
    private static int instanceCount = 0;

    /**
     * The bulk load object is the base connection's. A spy connection over a driver that is not a
     * BulkLoadConnection has no base connection, and gets a SQLException.
     */
    public SpyBulkLoad(BaseConnection baseConnection, SpyLogger spyLogger) throws SQLException {
        if (baseConnection == null)
            throw new SQLException("This method cannot be called on this driver");
        // The bulk load object is created once here and used for the whole life of this spy.
        bulkLoad = baseConnection.createBulkLoadObject();
        logger = spyLogger;
        // Pre-increment makes the first object number 1. The number is taken only after
        // createBulkLoadObject returns, so a failed creation uses none.
        instanceNumber = ++instanceCount;
    }

    /**
     * DDBulkLoad.close throws nothing checked; a runtime failure is logged and rethrown as it is.
     */
    public final void close() {
        // Heading lines start with a line break, so each call begins a new block in the log; this
        // prints as BulkLoad[n] through toString.
        logger.println("\n" + this + ".close()");
        logger.enter();
        try {
            bulkLoad.close();
        } catch (RuntimeException t) {
            // Only runtime exceptions are caught, as close declares nothing checked; they are
            // printed as a stack trace and rethrown unchanged rather than wrapped.
            logger.leave();
            logger.printStackTraceOfException(t);
            throw t;
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getTimeout() throws SQLException {
        logger.println("\n" + this + ".getTimeout()");
        // Declared before the try and assigned inside it; because the catch always ends in a
        // throw, the compiler can see that retVal is set when the OK line reads it.
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getTimeout();
        } catch (Throwable t) {
            // leave runs on both paths, so every enter is matched by exactly one leave, whether
            // the wrapped call returns or throws.
            logger.leave();
            // The result of sqlException is thrown here, so after a failure this method never
            // returns normally and prints no OK line.
            throw logger.sqlException(t);
        }
        logger.leave();
        // Example: a timeout of 30 from the wrapped object logs OK (30) and returns 30 unchanged.
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setTimeout(long timeout) throws SQLException {
        logger.println("\n" + this + ".setTimeout(long timeout)");
        // Arguments are logged before the call, so a failing call still leaves its input in the
        // log.
        logger.println("timeout = " + timeout);
        logger.enter();
        try {
            bulkLoad.setTimeout(timeout);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final String getTableName() throws SQLException {
        logger.println("\n" + this + ".getTableName()");
        String retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getTableName();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // A null table name is concatenated as the text null, giving OK (null).
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setTableName(String tableName) throws SQLException {
        logger.println("\n" + this + ".setTableName(String tableName)");
        // Example: setTableName with ORDERS on the object numbered 3 logs
        // BulkLoad[3].setTableName(String tableName), then tableName = ORDERS, then OK.
        logger.println("tableName = " + tableName);
        logger.enter();
        try {
            bulkLoad.setTableName(tableName);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getCharacterThreshold() throws SQLException {
        logger.println("\n" + this + ".getCharacterThreshold()");
        long retVal;
        logger.enter();
        try {
            // The value is read from the wrapped object on every call; nothing is cached in this
            // class.
            retVal = bulkLoad.getCharacterThreshold();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setCharacterThreshold(long characterThreshold) throws SQLException {
        // The threshold is logged and passed on as a long, with no unit attached in the log.
        logger.println("\n" + this + ".setCharacterThreshold(long characterThreshold)");
        logger.println("characterThreshold = " + characterThreshold);
        logger.enter();
        try {
            // The spy checks nothing about the value itself and passes it through as given.
            bulkLoad.setCharacterThreshold(characterThreshold);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getBinaryThreshold() throws SQLException {
        logger.println("\n" + this + ".getBinaryThreshold()");
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getBinaryThreshold();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // Longs print in decimal, so -1 logs as OK (-1).
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setBinaryThreshold(long binaryThreshold) throws SQLException {
        logger.println("\n" + this + ".setBinaryThreshold(long binaryThreshold)");
        // The heading shows the declared parameter type and name, not the value; the value follows
        // on its own line.
        logger.println("binaryThreshold = " + binaryThreshold);
        logger.enter();
        try {
            bulkLoad.setBinaryThreshold(binaryThreshold);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getErrorTolerance() throws SQLException {
        logger.println("\n" + this + ".getErrorTolerance()");
        long retVal;
        logger.enter();
        // Whatever the wrapped object returns, including 0 or a negative number, is logged and
        // returned without change.
        try {
            retVal = bulkLoad.getErrorTolerance();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setErrorTolerance(long errorTolerance) throws SQLException {
        logger.println("\n" + this + ".setErrorTolerance(long errorTolerance)");
        logger.println("errorTolerance = " + errorTolerance);
        logger.enter();
        try {
            // Anything thrown here, Errors included, is caught as Throwable, unlike close, which
            // catches only runtime exceptions.
            bulkLoad.setErrorTolerance(errorTolerance);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getWarningTolerance() throws SQLException {
        logger.println("\n" + this + ".getWarningTolerance()");
        long retVal;
        logger.enter();
        // No default is supplied here; a tolerance that was never set is whatever the wrapped
        // object reports.
        try {
            retVal = bulkLoad.getWarningTolerance();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setWarningTolerance(long warningTolerance) throws SQLException {
        logger.println("\n" + this + ".setWarningTolerance(long warningTolerance)");
        // Example: setWarningTolerance(0) logs warningTolerance = 0 before the call is made.
        logger.println("warningTolerance = " + warningTolerance);
        logger.enter();
        try {
            bulkLoad.setWarningTolerance(warningTolerance);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final String getCodePage() throws SQLException {
        logger.println("\n" + this + ".getCodePage()");
        String retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getCodePage();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The code page string is logged exactly as returned, null included.
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setCodePage(String codePage) throws SQLException {
        logger.println("\n" + this + ".setCodePage(String codePage)");
        // The name is neither checked nor changed here; the wrapped object receives the same
        // String reference.
        logger.println("codePage = " + codePage);
        logger.enter();
        try {
            bulkLoad.setCodePage(codePage);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getReadBufferSize() throws SQLException {
        logger.println("\n" + this + ".getReadBufferSize()");
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getReadBufferSize();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setReadBufferSize(long readBufferSize) throws SQLException {
        logger.println("\n" + this + ".setReadBufferSize(long readBufferSize)");
        // Example: setReadBufferSize(2048) logs readBufferSize = 2048, then OK once the wrapped
        // object accepts it.
        logger.println("readBufferSize = " + readBufferSize);
        logger.enter();
        try {
            bulkLoad.setReadBufferSize(readBufferSize);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getBatchSize() throws SQLException {
        // The spy keeps no copy of what setBatchSize passed, so the value logged here is whatever
        // the wrapped object reports.
        logger.println("\n" + this + ".getBatchSize()");
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getBatchSize();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setBatchSize(long batchSize) throws SQLException {
        logger.println("\n" + this + ".setBatchSize(long batchSize)");
        logger.println("batchSize = " + batchSize);
        logger.enter();
        try {
            // Example: setBatchSize(1000) logs batchSize = 1000; if the wrapped call throws, the
            // log shows that line but no OK.
            bulkLoad.setBatchSize(batchSize);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getStartPosition() throws SQLException {
        logger.println("\n" + this + ".getStartPosition()");
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getStartPosition();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setStartPosition(long skipRows) throws SQLException {
        // The heading and the argument line use the parameter name skipRows rather than the
        // property name, so search the log for skipRows = to find the value.
        logger.println("\n" + this + ".setStartPosition(long skipRows)");
        logger.println("skipRows = " + skipRows);
        logger.enter();
        try {
            bulkLoad.setStartPosition(skipRows);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long getNumRows() throws SQLException {
        logger.println("\n" + this + ".getNumRows()");
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getNumRows();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setNumRows(long numRows) throws SQLException {
        logger.println("\n" + this + ".setNumRows(long numRows)");
        logger.println("numRows = " + numRows);
        logger.enter();
        try {
            // A row count that the wrapped object rejects is reported through sqlException after
            // leave, with the numRows line already in the log.
            bulkLoad.setNumRows(numRows);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final String getLogFile() throws SQLException {
        logger.println("\n" + this + ".getLogFile()");
        String retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getLogFile();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setLogFile(String logFile) throws SQLException {
        logger.println("\n" + this + ".setLogFile(String logFile)");
        // Example: a log file named load.log logs logFile = load.log with no quotes, so leading or
        // trailing spaces in the name are hard to see.
        logger.println("logFile = " + logFile);
        logger.enter();
        try {
            bulkLoad.setLogFile(logFile);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final String getDiscardFile() throws SQLException {
        logger.println("\n" + this + ".getDiscardFile()");
        String retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getDiscardFile();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setDiscardFile(String discardFile) throws SQLException {
        logger.println("\n" + this + ".setDiscardFile(String discardFile)");
        logger.println("discardFile = " + discardFile);
        logger.enter();
        try {
            // The discard file name goes to the wrapped object as passed, null included.
            bulkLoad.setDiscardFile(discardFile);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final String getConfigFile() throws SQLException {
        logger.println("\n" + this + ".getConfigFile()");
        String retVal;
        logger.enter();
        try {
            // getConfigFile only reports the name; the spy never opens or reads the file.
            retVal = bulkLoad.getConfigFile();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setConfigFile(String configFile) throws SQLException {
        logger.println("\n" + this + ".setConfigFile(String configFile)");
        logger.println("configFile = " + configFile);
        logger.enter();
        try {
            bulkLoad.setConfigFile(configFile);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final Properties getProperties() throws SQLException {
        logger.println("\n" + this + ".getProperties()");
        Properties retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getProperties();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The Properties object is printed through its Hashtable toString, in the form
        // {key=value}; the same object is returned, not a copy.
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setProperties(Properties p) throws SQLException {
        logger.println("\n" + this + ".setProperties(Properties p)");
        // The whole Properties object goes into one log line, so every key and value it holds
        // appears in the log.
        logger.println("p = " + p);
        logger.enter();
        try {
            bulkLoad.setProperties(p);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final long load(String path) throws SQLException {
        // Each overload logs its own signature in the heading, so the log shows which of the three
        // load forms ran.
        logger.println("\n" + this + ".load(String path)");
        logger.println("path = " + path);
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.load(path);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final long load(File path) throws SQLException {
        logger.println("\n" + this + ".load(File path)");
        // A File prints through File.toString, which gives its path as it was built, relative or
        // absolute.
        logger.println("path = " + path);
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.load(path);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final long load(ResultSet rs) throws SQLException {
        logger.println("\n" + this + ".load(ResultSet rs)");
        // The result set is logged only through its toString and is handed to the wrapped object
        // without being read here.
        logger.println("rs = " + rs);
        long retVal;
        logger.enter();
        // Exceptions raised while the wrapped object reads rs surface here and are reported after
        // leave, like any other failure.
        try {
            retVal = bulkLoad.load(rs);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final long export(String path) throws SQLException {
        logger.println("\n" + this + ".export(String path)");
        logger.println("path = " + path);
        long retVal;
        logger.enter();
        try {
            // export(String) and export(File) log the path the same way, so only the signature in
            // the heading tells them apart.
            retVal = bulkLoad.export(path);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final long export(ResultSet rs, File path) throws SQLException {
        logger.println("\n" + this + ".export(ResultSet rs, File path)");
        // Both arguments are logged in parameter order, the result set first, before the export
        // starts.
        logger.println("rs = " + rs);
        logger.println("path = " + path);
        long retVal;
        logger.enter();
        try {
            retVal = bulkLoad.export(rs, path);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final long export(File path) throws SQLException {
        logger.println("\n" + this + ".export(File path)");
        logger.println("path = " + path);
        long retVal;
        logger.enter();
        try {
            // Example: a return of 0 still logs OK (0); the spy draws no conclusion from the
            // count.
            retVal = bulkLoad.export(path);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final Properties validateTableFromFile() throws SQLException {
        logger.println("\n" + this + ".validateTableFromFile()");
        Properties retVal;
        logger.enter();
        try {
            // Nothing is passed in; the Properties result is logged whole and returned as
            // received.
            retVal = bulkLoad.validateTableFromFile();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Returns the wrapped object's warning chain as received; the spy neither copies nor clears
     * it.
     */
    public final SQLWarning getWarnings() throws SQLException {
        logger.println("\n" + this + ".getWarnings()");
        SQLWarning retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getWarnings();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // Warnings go to printSqlWarning rather than into the OK line, and it receives the result
        // even when that is null.
        logger.printSqlWarning(retVal);
        logger.println("OK");
        return retVal;
    }

    public final void clearWarnings() throws SQLException {
        logger.println("\n" + this + ".clearWarnings()");
        logger.enter();
        try {
            // Clearing is forwarded without reading the warnings first, so warnings cleared here
            // reach the log only if getWarnings ran before.
            bulkLoad.clearWarnings();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final void setBulkLoadFieldDelimiter(String separator) throws SQLException {
        logger.println("\n" + this + ".setBulkLoadFieldDelimiter(String separator)");
        // The delimiter is logged as given, so a tab or another control character goes into the
        // log line unescaped.
        logger.println("separator = " + separator);
        logger.enter();
        try {
            bulkLoad.setBulkLoadFieldDelimiter(separator);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final String getBulkLoadFieldDelimiter() throws SQLException {
        logger.println("\n" + this + ".getBulkLoadFieldDelimiter()");
        String retVal;
        logger.enter();
        try {
            // Both delimiter getters return the wrapped object's String as it is, logged in the OK
            // line without escaping.
            retVal = bulkLoad.getBulkLoadFieldDelimiter();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setBulkLoadRecordDelimiter(String separator) throws SQLException {
        logger.println("\n" + this + ".setBulkLoadRecordDelimiter(String separator)");
        // The record delimiter is also logged raw, so a line-break delimiter splits its own log
        // line.
        logger.println("separator = " + separator);
        logger.enter();
        try {
            bulkLoad.setBulkLoadRecordDelimiter(separator);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final String getBulkLoadRecordDelimiter() throws SQLException {
        logger.println("\n" + this + ".getBulkLoadRecordDelimiter()");
        String retVal;
        logger.enter();
        try {
            retVal = bulkLoad.getBulkLoadRecordDelimiter();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    @Override
    public String toString() {
        // Only the instance number is shown, so the heading lines read BulkLoad[1], BulkLoad[2]
        // and so on.
        return "BulkLoad[" + instanceNumber + "]";
    }
}
