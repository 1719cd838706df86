/*
 * Moves rows between a table and delimited text. load turns each file record (through
 * RecordReader) or each result set row into an Object[] via RowSource, and insert binds those rows
 * to one prepared INSERT, running the batch through execute every batchSize rows; bind converts
 * text to each column's type. Rows that fail to bind or execute go to reject, and statement
 * warnings go to countWarnings; both write to the log and discard writers that insert opens around
 * each load, and both end the load once past their tolerance. export reads values with read and
 * writes them with writeRecord, whose quoting RecordReader undoes. The column list comes from the
 * table's metadata, optionally narrowed by a configuration file that readConfig and writeConfig
 * handle.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.jdbc.extensions.DDBulkLoad;
import com.talbemex.oautil.UtilDataConversions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.BatchUpdateException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The DDBulkLoad of a connection. It loads delimited text files or result sets into tableName
 * through a parameterized INSERT run in batches, and exports a table or a result set to a
 * delimited text file. It uses only the public java.sql API of its connection.
 * <p/>
 * File format: fields are separated by the field delimiter and records end with the record
 * delimiter. A field holding a delimiter, a double quote, or nothing at all is enclosed in double
 * quotes, with inner quotes doubled; an empty field without quotes is NULL. Binary values are
 * written in hexadecimal, dates, times and timestamps in their JDBC escape forms.
 * <p/>
 * Configuration file: a properties file with "columns" (the count) and, for each column i from 1,
 * "column.i.name", "column.i.type" (java.sql.Types), "column.i.typeName", "column.i.precision",
 * "column.i.scale" and "column.i.nullable".
 */
public class BulkLoadObject implements DDBulkLoad {

    /**
     * Source of the statements for load, export and the metadata queries; checkOpen refuses work
     * once it reports closed.
     */
    private BaseConnection connection;
    private ErrorMessages exceptions;

    private String tableName;
    /**
     * Seconds passed to setQueryTimeout on the INSERT and on the export query, after a cast to
     * int; 0 or less sets no timeout.
     */
    private long timeout = 0;
    /**
     * Character and binary values longer than these are bound as streams; -1 never does.
     */
    private long characterThreshold = -1;
    private long binaryThreshold = -1;
    /**
     * Failed rows and warnings allowed before a load stops; -1 allows any number.
     */
    private long errorTolerance = -1;
    private long warningTolerance = -1;
    /**
     * Charset of the data file and of the log and discard files; setCodePage accepts only names
     * the JVM supports.
     */
    private String codePage = "UTF-8";
    /**
     * Character buffer size of the reader over the data file in load(File), so it must fit an int.
     */
    private long readBufferSize = 65536;
    /**
     * Rows collected before execute runs the batch; always above 0.
     */
    private long batchSize;
    /**
     * Records skipped at the start of a load, and the most records loaded after them (-1: all).
     */
    private long startPosition = 0;
    private long numRows = -1;
    private String logFile;
    private String discardFile;
    private String configFile;
    /**
     * Delimiters may be longer than one character; their setters reject a double quote because the
     * quote encloses fields.
     */
    private String fieldDelimiter = ",";
    private String recordDelimiter = "\n";

    /**
     * Copies of the statement warnings seen by loads, chained in order; clearWarnings drops them.
     */
    private SQLWarning warnings;
    /**
     * Set by close. Nothing is released, but checkOpen then refuses further loads, exports and
     * validation.
     */
    private boolean closed;

    // State of the load that is running
    private PrintWriter log;
    /**
     * Opened by insert for one load and nulled again in its finally; reject and countWarnings skip
     * them when they are null.
     */
    private Writer discard;
    /**
     * Counters of the current load, reset at the start of insert; loaded is what insert returns.
     */
    private long errorCount;
    private long warningCount;
    private long loaded;

    public BulkLoadObject(BaseConnection connection) {
        this.connection = connection;
        this.exceptions = connection.exceptionFactory;
        // The connection's bulkLoadBatchSize is 0 when the property was not given; 1000 is the
        // default that getPropertyInfo lists.
        batchSize = connection.getBulkLoadBatchSize() > 0 ? connection.getBulkLoadBatchSize() : 1000;
    }

    // Properties --------------------------------------------------------------

    public void close() {
        // Only sets the flag: no file or statement stays open between calls, so there is nothing
        // else to close.
        closed = true;
    }

    public long getTimeout() throws SQLException { return timeout; }
    public void setTimeout(long timeout) throws SQLException { this.timeout = timeout; }
    public String getTableName() throws SQLException { return tableName; }
    public void setTableName(String tableName) throws SQLException { this.tableName = tableName; }
    public long getCharacterThreshold() throws SQLException { return characterThreshold; }
    public void setCharacterThreshold(long characterThreshold) throws SQLException { this.characterThreshold = characterThreshold; }
    public long getBinaryThreshold() throws SQLException { return binaryThreshold; }
    public void setBinaryThreshold(long binaryThreshold) throws SQLException { this.binaryThreshold = binaryThreshold; }
    public long getErrorTolerance() throws SQLException { return errorTolerance; }
    public void setErrorTolerance(long errorTolerance) throws SQLException { this.errorTolerance = errorTolerance; }
    public long getWarningTolerance() throws SQLException { return warningTolerance; }
    public void setWarningTolerance(long warningTolerance) throws SQLException { this.warningTolerance = warningTolerance; }
    public String getCodePage() throws SQLException { return codePage; }

    public void setCodePage(String codePage) throws SQLException {
        try {
            // Charset.isSupported throws IllegalCharsetNameException, an IllegalArgumentException,
            // for a malformed name. That case, an unsupported name and a null all end in the 6069
            // error below, leaving the code page unchanged.
            if (codePage != null && Charset.isSupported(codePage)) {
                this.codePage = codePage;
                return;
            }
        } catch (IllegalArgumentException e) {
            // an illegal charset name
        }
        throw exceptions.createException(6069, new String[] {"setCodePage"});
    }

    public long getReadBufferSize() throws SQLException { return readBufferSize; }

    public void setReadBufferSize(long readBufferSize) throws SQLException {
        // The upper bound exists because load(File) casts the size to int for the BufferedReader.
        if (readBufferSize <= 0 || readBufferSize > Integer.MAX_VALUE)
            throw exceptions.createException(6069, new String[] {"setReadBufferSize"});
        this.readBufferSize = readBufferSize;
    }

    public long getBatchSize() throws SQLException { return batchSize; }

    public void setBatchSize(long batchSize) throws SQLException {
        if (batchSize <= 0)
            throw exceptions.createException(6069, new String[] {"setBatchSize"});
        this.batchSize = batchSize;
    }

    public long getStartPosition() throws SQLException { return startPosition; }
    public void setStartPosition(long skipRows) throws SQLException { this.startPosition = skipRows; }
    public long getNumRows() throws SQLException { return numRows; }
    public void setNumRows(long numRows) throws SQLException { this.numRows = numRows; }
    public String getLogFile() throws SQLException { return logFile; }
    public void setLogFile(String logFile) throws SQLException { this.logFile = logFile; }
    public String getDiscardFile() throws SQLException { return discardFile; }
    public void setDiscardFile(String discardFile) throws SQLException { this.discardFile = discardFile; }
    public String getConfigFile() throws SQLException { return configFile; }
    public void setConfigFile(String configFile) throws SQLException { this.configFile = configFile; }

    public void setBulkLoadFieldDelimiter(String separator) throws SQLException {
        // An empty delimiter would match after every char, and a quote would clash with the field
        // quoting in writeRecord and RecordReader.
        if (separator == null || separator.length() == 0 || separator.indexOf('"') >= 0)
            throw exceptions.createException(6069, new String[] {"setBulkLoadFieldDelimiter"});
        fieldDelimiter = separator;
    }

    public String getBulkLoadFieldDelimiter() throws SQLException { return fieldDelimiter; }

    public void setBulkLoadRecordDelimiter(String separator) throws SQLException {
        if (separator == null || separator.length() == 0 || separator.indexOf('"') >= 0)
            throw exceptions.createException(6069, new String[] {"setBulkLoadRecordDelimiter"});
        recordDelimiter = separator;
    }

    public String getBulkLoadRecordDelimiter() throws SQLException { return recordDelimiter; }

    /**
     * Every setting under the name of its setter, without "set" and with a lower case first letter.
     */
    public Properties getProperties() throws SQLException {
        // put leaves out fields that are null, since Properties cannot hold a null value; numbers
        // are stored as their decimal text, e.g. a timeout of 30 becomes "30".
        Properties p = new Properties();
        put(p, "tableName", tableName);
        put(p, "timeout", timeout);
        put(p, "characterThreshold", characterThreshold);
        put(p, "binaryThreshold", binaryThreshold);
        put(p, "errorTolerance", errorTolerance);
        put(p, "warningTolerance", warningTolerance);
        put(p, "codePage", codePage);
        put(p, "readBufferSize", readBufferSize);
        put(p, "batchSize", batchSize);
        put(p, "startPosition", startPosition);
        put(p, "numRows", numRows);
        put(p, "logFile", logFile);
        put(p, "discardFile", discardFile);
        put(p, "configFile", configFile);
        put(p, "bulkLoadFieldDelimiter", fieldDelimiter);
        put(p, "bulkLoadRecordDelimiter", recordDelimiter);
        return p;
    }

    /**
     * Applies the settings that p names, as getProperties names them; the others keep their values.
     */
    public void setProperties(Properties p) throws SQLException {
        String v;
        try {
            // Settings are applied one by one in this order, so a value that its setter rejects
            // throws after the earlier ones have already taken effect.
            if ((v = p.getProperty("tableName")) != null) setTableName(v);
            if ((v = p.getProperty("timeout")) != null) setTimeout(Long.parseLong(v));
            if ((v = p.getProperty("characterThreshold")) != null) setCharacterThreshold(Long.parseLong(v));
            if ((v = p.getProperty("binaryThreshold")) != null) setBinaryThreshold(Long.parseLong(v));
            if ((v = p.getProperty("errorTolerance")) != null) setErrorTolerance(Long.parseLong(v));
            if ((v = p.getProperty("warningTolerance")) != null) setWarningTolerance(Long.parseLong(v));
            if ((v = p.getProperty("codePage")) != null) setCodePage(v);
            if ((v = p.getProperty("readBufferSize")) != null) setReadBufferSize(Long.parseLong(v));
            if ((v = p.getProperty("batchSize")) != null) setBatchSize(Long.parseLong(v));
            if ((v = p.getProperty("startPosition")) != null) setStartPosition(Long.parseLong(v));
            if ((v = p.getProperty("numRows")) != null) setNumRows(Long.parseLong(v));
            if ((v = p.getProperty("logFile")) != null) setLogFile(v);
            if ((v = p.getProperty("discardFile")) != null) setDiscardFile(v);
            if ((v = p.getProperty("configFile")) != null) setConfigFile(v);
            if ((v = p.getProperty("bulkLoadFieldDelimiter")) != null) setBulkLoadFieldDelimiter(v);
            if ((v = p.getProperty("bulkLoadRecordDelimiter")) != null) setBulkLoadRecordDelimiter(v);
        } catch (NumberFormatException e) {
            // A number that does not parse, e.g. a timeout of "ten", becomes the 6069 error named
            // for setProperties, again after any earlier settings were applied.
            throw exceptions.createException(6069, new String[] {"setProperties"});
        }
    }

    private static void put(Properties p, String key, Object value) {
        if (value != null)
            p.setProperty(key, value.toString());
    }

    public SQLWarning getWarnings() throws SQLException { return warnings; }
    public void clearWarnings() throws SQLException { warnings = null; }

    // Load ---------------------------------------------------------------------

    public long load(String path) throws SQLException {
        return load(new File(path));
    }

    /**
     * Loads the records of a delimited file into the table's columns in order, or into the
     * columns the configuration file names when it is set.
     */
    public long load(File path) throws SQLException {
        checkOpen();
        // The target columns are worked out before the file is opened, which queries the table, so
        // a missing table name fails without touching the file.
        Column[] columns = targetColumns();
        Reader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(path), codePage),
                    (int) readBufferSize);
            // The BufferedReader matters to RecordReader, which uses mark and reset to look one
            // char past a quote.
            return insert(columns, new RecordReader(in));
        } catch (IOException e) {
            // A missing or unreadable file, an unknown encoding, or a read or write failure during
            // insert arrives as an IOException and is wrapped into a SQLException.
            throw exceptions.wrapException(e);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Loads the rows of rs into the table, column i of rs into the table's column i.
     */
    public long load(final ResultSet rs) throws SQLException {
        checkOpen();
        // The metadata is read once; its column types decide, in read, how each value is fetched.
        final ResultSetMetaData md = rs.getMetaData();
        final int count = md.getColumnCount();
        Column[] columns = targetColumns();
        // Each call advances rs and returns one value per rs column, so rs is consumed from its
        // current position and left after its last row; null marks the end.
        RowSource rows = new RowSource() {
            public Object[] next() throws SQLException {
                if (!rs.next())
                    return null;
                Object[] row = new Object[count];
                for (int i = 1; i <= count; i++)
                    row[i - 1] = read(rs, i, md.getColumnType(i));
                return row;
            }
        };
        try {
            // RowSource.next may throw IOException, and insert opens the log and discard files, so
            // IOException has to be caught here as well.
            return insert(columns, rows);
        } catch (IOException e) {
            throw exceptions.wrapException(e);
        }
    }

    /**
     * Inserts the rows after the first startPosition ones, and at most numRows of them.
     */
    private long insert(Column[] columns, RowSource rows) throws SQLException, IOException {
        // The counters are reset for each load, while warnings keeps accumulating across loads
        // until clearWarnings.
        errorCount = 0;
        warningCount = 0;
        loaded = 0;
        PreparedStatement ps = null;
        try {
            // Both files are created anew, replacing any existing content, and are written in
            // codePage.
            log = logFile == null ? null : new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(logFile), codePage));
            discard = discardFile == null ? null : new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(discardFile), codePage));

            // For two columns A and B this builds INSERT INTO t (A, B) VALUES (?, ?), in the order
            // of columns, which is also the order in which bind fills the parameters.
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
            for (int i = 0; i < columns.length; i++)
                sql.append(i == 0 ? "" : ", ").append(columns[i].name);
            sql.append(") VALUES (");
            for (int i = 0; i < columns.length; i++)
                sql.append(i == 0 ? "?" : ", ?");
            ps = connection.prepareStatement(sql.append(")").toString());
            // The timeout is set on the INSERT, so it applies to each executeBatch call.
            if (timeout > 0)
                ps.setQueryTimeout((int) timeout);

            // batch and numbers run in parallel: numbers holds the source record number of each
            // row in batch, so that a failure reported by position can be logged against the right
            // record.
            List<Object[]> batch = new ArrayList<Object[]>();
            List<Long> numbers = new ArrayList<Long>();
            long number = 0;
            boolean more = true;
            // Skipped records are still counted in number, so record numbers in the log count from
            // the start of the source. If the source ends while skipping, more becomes false and
            // nothing is loaded.
            while (more && number < startPosition)
                if (more = rows.next() != null)
                    number++;
            // numRows counts records taken after the skip, rejected ones included: with
            // startPosition 2 and numRows 3, records 1 and 2 are skipped and records 3, 4 and 5
            // are tried. A negative numRows takes all records.
            while (more && (numRows < 0 || number - startPosition < numRows)) {
                Object[] row = rows.next();
                if (row == null)
                    break;
                number++;
                try {
                    // A row is added to the batch only after all its parameters bind; a conversion
                    // failure in bind is a SQLException and rejects the row here.
                    bind(ps, columns, row);
                    ps.addBatch();
                } catch (SQLException e) {
                    // bind may have set some parameters before failing; clearing them keeps those
                    // values out of the next row.
                    ps.clearParameters();
                    reject(number, row, e);
                    continue;
                }
                // The row itself is kept alongside the batch so that execute can bind it again or
                // write it to the discard file.
                batch.add(row);
                numbers.add(number);
                // When the batch reaches batchSize it is run at once; for example, 2500 rows with
                // batchSize 1000 run two full batches here and the last 500 rows after the loop.
                if (batch.size() >= batchSize)
                    execute(ps, columns, batch, numbers);
            }
            // Runs what is left; execute does nothing for an empty batch.
            execute(ps, columns, batch, numbers);
            // The summary is written only when the load finishes; a load stopped by reject or
            // countWarnings ends with the exception instead.
            if (log != null)
                log.println(loaded + " rows loaded into " + tableName + ", " + errorCount
                        + " rows rejected, " + warningCount + " warnings");
            return loaded;
        } finally {
            // The statement, log and discard files are closed whether the load ends normally or by
            // an exception, and the log and discard fields are cleared for the next load.
            if (ps != null)
                ps.close();
            closeQuietly(log);
            closeQuietly(discard);
            log = null;
            discard = null;
        }
    }

    /**
     * Runs the batch and empties it. When a row fails, a driver may stop the batch there: the rows
     * after it are then bound and run again.
     */
    private void execute(PreparedStatement ps, Column[] columns, List<Object[]> batch,
            List<Long> numbers) throws SQLException, IOException {
        // Loops because a batch stopped early is rebuilt from the rows after the failing one and
        // run again, until every row has been loaded or rejected.
        while (batch.size() > 0) {
            int done;
            try {
                ps.executeBatch();
                // On success every row counts as loaded; the update counts are not examined.
                loaded += batch.size();
                done = batch.size();
            } catch (BatchUpdateException e) {
                int[] counts = e.getUpdateCounts();
                // counts holds one entry per row the driver ran. A null array is treated as no
                // rows run, so the first row is the one rejected below.
                done = counts == null ? 0 : Math.min(counts.length, batch.size());
                for (int i = 0; i < done; i++) {
                    // Within the counts, only Statement.EXECUTE_FAILED marks a rejected row; any
                    // other count, SUCCESS_NO_INFO included, counts as loaded.
                    if (counts[i] == Statement.EXECUTE_FAILED)
                        reject(numbers.get(i), batch.get(i), e);
                    else
                        loaded++;
                }
                // A short list of counts ends before the row that stopped the batch.
                if (done < batch.size()) {
                    // Example: in a batch of 5 whose third row fails, a driver that stops there
                    // returns 2 counts. Rows 1 and 2 load, row 3 is rejected, done becomes 3, and
                    // rows 4 and 5 are bound again for the next pass. A driver that carries on
                    // returns 5 counts, and nothing is rebound.
                    reject(numbers.get(done), batch.get(done), e);
                    done++;
                }
                // clearBatch drops the rows the driver did not run, so only the rows rebound below
                // are in the next executeBatch.
                ps.clearBatch();
                for (int i = done; i < batch.size(); i++) {
                    bind(ps, columns, batch.get(i));
                    ps.addBatch();
                }
            }
            // The handled rows are removed from the front of both lists, keeping them aligned for
            // the next pass.
            batch.subList(0, done).clear();
            numbers.subList(0, done).clear();
            // Warnings are collected after every pass and then cleared, so each one is counted
            // only once.
            countWarnings(ps.getWarnings());
            ps.clearWarnings();
        }
    }

    /**
     * Writes the row to the discard file and the reason to the log, and stops the load with e when
     * the rejected rows exceed errorTolerance.
     */
    private void reject(long number, Object[] row, SQLException e) throws SQLException, IOException {
        // The count includes this row, so with errorTolerance 2 the third rejected row stops the
        // load; 0 stops it at the first, and a negative tolerance never stops it.
        errorCount++;
        if (log != null)
            log.println("Row " + number + " rejected: [" + e.getSQLState() + "] " + e.getMessage());
        if (discard != null)
            writeRecord(discard, row);
        // The exception rethrown is the row's own, or for a batch the whole BatchUpdateException.
        if (errorTolerance >= 0 && errorCount > errorTolerance)
            throw e;
    }

    private void countWarnings(SQLWarning w) throws SQLException {
        for (; w != null; w = w.getNextWarning()) {
            warningCount++;
            if (log != null)
                log.println("Warning: [" + w.getSQLState() + "] " + w.getMessage());
            // A copy is chained rather than w itself, since w still links to the warnings after
            // it, which this loop visits and appends on its own.
            SQLWarning copy = new SQLWarning(w.getMessage(), w.getSQLState(), w.getErrorCode());
            if (warnings == null)
                warnings = copy;
            else
                warnings.setNextWarning(copy);
            // Works like errorTolerance: with warningTolerance 0 the first warning stops the load,
            // thrown as the copy just recorded.
            if (warningTolerance >= 0 && warningCount > warningTolerance)
                throw copy;
        }
    }

    /**
     * Binds a row to the INSERT. Text is converted to the column's type here, so the server gets
     * typed values.
     */
    private void bind(PreparedStatement ps, Column[] columns, Object[] row) throws SQLException {
        // A row whose width differs from the column list, e.g. a file record with a field missing,
        // fails here and is rejected by the caller like any other bind failure.
        if (row.length != columns.length)
            throw exceptions.createException(6001, new String[] {"The row has " + row.length
                    + " values for " + columns.length + " columns"});
        for (int i = 0; i < row.length; i++) {
            int type = columns[i].type;
            Object v = row[i];
            try {
                // A null value is bound with the column's own type. Values that are not text, such
                // as the dates and byte arrays a result set supplies, are bound unchanged with
                // setObject.
                if (v == null)
                    ps.setNull(i + 1, type);
                else if (!(v instanceof String))
                    ps.setObject(i + 1, v);
                else if (isBinary(type)) {
                    // Binary columns take hexadecimal text, e.g. "0A1f" becomes the bytes 10 and
                    // 31; above binaryThreshold the bytes go in as a stream.
                    byte[] b = fromHex((String) v);
                    if (binaryThreshold >= 0 && b.length > binaryThreshold)
                        ps.setBinaryStream(i + 1, new ByteArrayInputStream(b), b.length);
                    else
                        ps.setBytes(i + 1, b);
                } else {
                    String s = (String) v;
                    switch (type) {
                        case Types.BIT:
                        case Types.BOOLEAN:
                            // Only "1" or "true" in any case, ignoring surrounding spaces, is
                            // true; every other text, "yes" included, binds false.
                            ps.setBoolean(i + 1, s.trim().equals("1") || s.trim().equalsIgnoreCase("true"));
                            break;
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                        case Types.BIGINT:
                            // Parsing through BigDecimal accepts "12.0" as 12, while "12.5" or a
                            // value outside the long range throws ArithmeticException and fails
                            // the row.
                            ps.setLong(i + 1, new BigDecimal(s.trim()).longValueExact());
                            break;
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                            ps.setBigDecimal(i + 1, new BigDecimal(s.trim()));
                            break;
                        case Types.REAL:
                        case Types.FLOAT:
                        case Types.DOUBLE:
                            ps.setDouble(i + 1, Double.parseDouble(s.trim()));
                            break;
                        case Types.DATE:
                            // Dates, times and timestamps must be in the JDBC escape forms that
                            // valueOf parses, which is how export writes them.
                            ps.setDate(i + 1, Date.valueOf(s.trim()));
                            break;
                        case Types.TIME:
                            ps.setTime(i + 1, Time.valueOf(s.trim()));
                            break;
                        case Types.TIMESTAMP:
                            ps.setTimestamp(i + 1, Timestamp.valueOf(s.trim()));
                            break;
                        default:
                            // Any other type, character types included, binds the text; when the
                            // text is longer than characterThreshold it goes in as a character
                            // stream of its length.
                            if (characterThreshold >= 0 && s.length() > characterThreshold)
                                ps.setCharacterStream(i + 1, new StringReader(s), s.length());
                            else
                                ps.setString(i + 1, s);
                    }
                }
            } catch (RuntimeException e) {
                // NumberFormatException, ArithmeticException and the valueOf failures, some of
                // which carry no message, so the column and the exception's class are named.
                SQLException se = exceptions.createException(6001,
                        new String[] {columns[i].name + ": " + e}, "22018");
                // SQLState 22018 is the standard class for an invalid character value in a cast,
                // and the runtime exception is kept as the cause.
                se.initCause(e);
                throw se;
            }
        }
    }

    /**
     * The columns the rows go into: those the configuration file names, when it is set, with the
     * table's types; otherwise all the table's columns.
     */
    private Column[] targetColumns() throws SQLException {
        // The table is queried even when a configuration file is given, since the file supplies
        // only the names and their order.
        Column[] table = tableColumns();
        if (configFile == null)
            return table;
        Column[] named = readConfig();
        for (int i = 0; i < named.length; i++) {
            Column c = find(table, named[i].name);
            if (c == null)
                throw exceptions.createException(6001, new String[] {"Column " + named[i].name
                        + " of " + configFile + " is not in " + tableName});
            // The file's entry is replaced by the table's, so the types bind uses come from the
            // table, not from the configuration file. Names match ignoring case.
            named[i] = c;
        }
        return named;
    }

    private Column[] tableColumns() throws SQLException {
        // Also reached from load, so load needs setTableName before any file is read.
        if (tableName == null)
            throw exceptions.createException(6069, new String[] {"setTableName"});
        Statement st = connection.createStatement();
        try {
            // Only the metadata is used, so at most one row is asked for; closing the statement
            // also closes rs.
            st.setMaxRows(1);
            // tableName is used as SQL text exactly as set, so any qualifier or quoting must
            // already be part of it.
            ResultSet rs = st.executeQuery("SELECT * FROM " + tableName);
            return describe(rs.getMetaData());
        } finally {
            st.close();
        }
    }

    // Export --------------------------------------------------------------------

    public long export(String path) throws SQLException {
        return export(new File(path));
    }

    public long export(File path) throws SQLException {
        checkOpen();
        // Checked here because export(ResultSet, File) itself needs no table name.
        if (tableName == null)
            throw exceptions.createException(6069, new String[] {"setTableName"});
        Statement st = connection.createStatement();
        try {
            if (timeout > 0)
                st.setQueryTimeout((int) timeout);
            // Closing the statement in finally also closes the result set that export has read
            // through.
            return export(st.executeQuery("SELECT * FROM " + tableName), path);
        } finally {
            st.close();
        }
    }

    /**
     * Writes the rows of rs to a delimited file, and its columns to the configuration file when
     * one is set. Returns the number of rows written.
     */
    public long export(ResultSet rs, File path) throws SQLException {
        checkOpen();
        ResultSetMetaData md = rs.getMetaData();
        int count = md.getColumnCount();
        // The configuration file is written before any data and describes the result's columns, in
        // the format that readConfig reads back and load can use.
        if (configFile != null)
            writeConfig(describe(md));
        Writer out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), codePage));
            long rows = 0;
            // One array is reused for every row, since writeRecord is done with it before the next
            // row is read.
            Object[] row = new Object[count];
            while (rs.next()) {
                for (int i = 1; i <= count; i++)
                    row[i - 1] = read(rs, i, md.getColumnType(i));
                writeRecord(out, row);
                rows++;
            }
            // Closed here so that a failure while flushing is reported as an error; out is then
            // nulled so that finally does not close it again.
            out.close();
            out = null;
            return rows;
        } catch (IOException e) {
            throw exceptions.wrapException(e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Compares the configuration file's columns with the table's. Each column that differs is a
     * key, and what differs is its value; an empty result means they match.
     */
    public Properties validateTableFromFile() throws SQLException {
        checkOpen();
        Column[] file = readConfig();
        Column[] table = tableColumns();
        Properties differences = new Properties();
        // Each file column is looked up by name ignoring case, and each attribute that differs
        // adds a clause; e.g. a scale of 2 in the file against 4 in the table stores "scale 2 in
        // file, 4 in table; " under the column name. typeName appears only in the message; the
        // comparison uses type.
        for (int i = 0; i < file.length; i++) {
            Column f = file[i];
            Column t = find(table, f.name);
            StringBuilder d = new StringBuilder();
            if (t == null)
                d.append("not in table ").append(tableName);
            else {
                if (f.type != t.type)
                    d.append("type ").append(f.typeName).append(" in file, ").append(t.typeName)
                            .append(" in table; ");
                if (f.precision != t.precision)
                    d.append("precision ").append(f.precision).append(" in file, ").append(t.precision)
                            .append(" in table; ");
                if (f.scale != t.scale)
                    d.append("scale ").append(f.scale).append(" in file, ").append(t.scale)
                            .append(" in table; ");
                if (f.nullable != t.nullable)
                    d.append("nullable ").append(f.nullable).append(" in file, ").append(t.nullable)
                            .append(" in table; ");
            }
            if (d.length() > 0)
                differences.setProperty(f.name, d.toString());
        }
        // Table columns that the file lacks are listed too, so the result covers differences in
        // both directions.
        for (int i = 0; i < table.length; i++)
            if (find(file, table[i].name) == null)
                differences.setProperty(table[i].name, "not in file " + configFile);
        return differences;
    }

    // Columns and the configuration file -------------------------------------

    private static class Column {
        /**
         * One column as the metadata or the configuration file describes it; nullable holds a
         * ResultSetMetaData nullability constant.
         */
        String name;
        int type;
        String typeName;
        int precision;
        int scale;
        int nullable;
    }

    private interface RowSource {
        /**
         * Returns the next row as one value per target column, or null at the end.
         */
        Object[] next() throws SQLException, IOException;
    }

    /**
     * Columns are taken in result order, with the 1-based metadata indexes mapped to 0-based array
     * slots.
     */
    private static Column[] describe(ResultSetMetaData md) throws SQLException {
        Column[] columns = new Column[md.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            Column c = columns[i] = new Column();
            c.name = md.getColumnName(i + 1);
            c.type = md.getColumnType(i + 1);
            c.typeName = md.getColumnTypeName(i + 1);
            c.precision = md.getPrecision(i + 1);
            c.scale = md.getScale(i + 1);
            c.nullable = md.isNullable(i + 1);
        }
        return columns;
    }

    /**
     * A linear search that returns the first column whose name matches ignoring case, or null.
     */
    private static Column find(Column[] columns, String name) {
        for (int i = 0; i < columns.length; i++)
            if (columns[i].name.equalsIgnoreCase(name))
                return columns[i];
        return null;
    }

    private Column[] readConfig() throws SQLException {
        if (configFile == null)
            throw exceptions.createException(6069, new String[] {"setConfigFile"});
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(configFile);
            p.load(in);
            // A missing "columns" entry makes trim throw NullPointerException, and a non-number
            // throws NumberFormatException; both reach the RuntimeException handler below.
            Column[] columns = new Column[Integer.parseInt(p.getProperty("columns").trim())];
            for (int i = 0; i < columns.length; i++) {
                Column c = columns[i] = new Column();
                String key = "column." + (i + 1) + ".";
                c.name = p.getProperty(key + "name");
                // Absent attributes default to Types.OTHER, precision and scale 0, and nullable 2,
                // which is ResultSetMetaData.columnNullableUnknown.
                c.type = Integer.parseInt(p.getProperty(key + "type", "" + Types.OTHER).trim());
                c.typeName = p.getProperty(key + "typeName", "");
                c.precision = Integer.parseInt(p.getProperty(key + "precision", "0").trim());
                c.scale = Integer.parseInt(p.getProperty(key + "scale", "0").trim());
                c.nullable = Integer.parseInt(p.getProperty(key + "nullable", "2").trim());
                // Every column needs a name; the IOException raised here goes through the same
                // wrapping as a read failure.
                if (c.name == null)
                    throw new IOException(configFile + ": no " + key + "name");
            }
            return columns;
        } catch (IOException e) {
            throw exceptions.wrapException(e);
        } catch (RuntimeException e) {
            // a missing or non-numeric count or number
            throw exceptions.wrapException(e);
        } finally {
            closeQuietly(in);
        }
    }

    private void writeConfig(Column[] columns) throws SQLException {
        Properties p = new Properties();
        // Columns are numbered from 1, as readConfig expects, e.g. column.1.name and
        // column.1.type.
        p.setProperty("columns", "" + columns.length);
        for (int i = 0; i < columns.length; i++) {
            String key = "column." + (i + 1) + ".";
            p.setProperty(key + "name", columns[i].name);
            p.setProperty(key + "type", "" + columns[i].type);
            // typeName is joined to "", so a null type name is stored as the text "null";
            // Properties rejects a null value.
            p.setProperty(key + "typeName", "" + columns[i].typeName);
            p.setProperty(key + "precision", "" + columns[i].precision);
            p.setProperty(key + "scale", "" + columns[i].scale);
            p.setProperty(key + "nullable", "" + columns[i].nullable);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(configFile);
            // The table name becomes the comment line at the top of the file; a null table name
            // writes no comment.
            p.store(out, tableName);
        } catch (IOException e) {
            throw exceptions.wrapException(e);
        } finally {
            closeQuietly(out);
        }
    }

    // Values and records --------------------------------------------------------

    private static boolean isBinary(int type) {
        // These four types hold bytes, which the file carries as hexadecimal text.
        return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY
                || type == Types.BLOB;
    }

    /**
     * Reads a column as the value the file format writes: bytes for binary columns, the JDBC types
     * for dates and times, and text for the rest.
     */
    private static Object read(ResultSet rs, int i, int type) throws SQLException {
        // Binary values come back as byte[] and dates and times as java.sql objects, whose
        // toString gives the escape forms bind parses; every other type is read as a string.
        if (isBinary(type))
            return rs.getBytes(i);
        switch (type) {
            case Types.DATE: return rs.getDate(i);
            case Types.TIME: return rs.getTime(i);
            case Types.TIMESTAMP: return rs.getTimestamp(i);
            default: return rs.getString(i);
        }
    }

    private void writeRecord(Writer out, Object[] row) throws IOException {
        for (int i = 0; i < row.length; i++) {
            if (i > 0)
                out.write(fieldDelimiter);
            Object v = row[i];
            // A null writes nothing between the delimiters, and RecordReader reads that back as
            // null.
            if (v == null)
                continue;
            String s = v instanceof byte[] ? UtilDataConversions.bytesToHex((byte[]) v, ((byte[]) v).length) : v.toString();
            // A field is quoted when it is empty, so it reads back as "" rather than null, or when
            // it holds a quote or either delimiter; e.g. with "," as the field delimiter, the
            // value a,"b" is written as "a,""b""".
            if (s.length() == 0 || s.indexOf('"') >= 0 || s.indexOf(fieldDelimiter) >= 0
                    || s.indexOf(recordDelimiter) >= 0)
                s = '"' + s.replace("\"", "\"\"") + '"';
            out.write(s);
        }
        // Every record, the last included, ends with the record delimiter.
        out.write(recordDelimiter);
    }

    private static byte[] fromHex(String s) {
        s = s.trim();
        // Two digits make one byte, so an odd count fails; bind turns this NumberFormatException
        // into a rejected row.
        if (s.length() % 2 != 0)
            throw new NumberFormatException("odd number of hexadecimal digits: " + s);
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /**
     * Splits a delimited file into records of text fields, null for an empty field without quotes.
     */
    private class RecordReader implements RowSource {
        private Reader in;

        RecordReader(Reader in) {
            this.in = in;
        }

        /**
         * Reads one record per call, char by char, until the record delimiter or the end of input.
         */
        public Object[] next() throws IOException {
            List<String> fields = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            // any tells a record at the end of input apart from no input at all; quoted remembers
            // that the field started with a quote, so an empty quoted field gives "" and not null.
            boolean any = false;
            boolean quoted = false;
            boolean inQuotes = false;
            // Chars up to here came from inside quotes and never end a field.
            int kept = 0;
            int c;
            while ((c = in.read()) != -1) {
                any = true;
                if (inQuotes) {
                    if (c != '"')
                        sb.append((char) c);
                    else {
                        // A quote inside quotes is either the first of a doubled pair, which gives
                        // one quote, or the closing quote; when it closes, mark and reset put back
                        // the char after it.
                        in.mark(1);
                        if (in.read() == '"')
                            sb.append('"');
                        else {
                            in.reset();
                            inQuotes = false;
                            // Delimiter matches must lie after kept, so delimiters inside the
                            // quoted text never split the field.
                            kept = sb.length();
                        }
                    }
                    continue;
                }
                // A quote opens quoting only as the first char of a field; later quotes, and one
                // after a closing quote, are kept as text.
                if (c == '"' && sb.length() == 0 && !quoted) {
                    inQuotes = quoted = true;
                    continue;
                }
                sb.append((char) c);
                // The record delimiter is tested first, so when both delimiters end the buffer,
                // the record ends.
                boolean endOfRecord = endsWith(sb, recordDelimiter, kept);
                if (endOfRecord || endsWith(sb, fieldDelimiter, kept)) {
                    // Example with "," and "\n": the input "a,b",c followed by a newline gives the
                    // fields a,b and c; the closing quote sets kept to 3, so the comma after it is
                    // the first one that can match.
                    sb.setLength(sb.length() - (endOfRecord ? recordDelimiter : fieldDelimiter).length());
                    // An empty field without quotes becomes null, so a,,b yields a, null and b.
                    fields.add(quoted || sb.length() > 0 ? sb.toString() : null);
                    if (endOfRecord)
                        return fields.toArray();
                    sb.setLength(0);
                    quoted = false;
                    kept = 0;
                }
            }
            // No chars read at all means the input is exhausted, and null ends the load.
            if (!any)
                return null;
            // Input that ends without a record delimiter still yields its last record.
            fields.add(quoted || sb.length() > 0 ? sb.toString() : null);
            return fields.toArray();
        }

        private boolean endsWith(StringBuilder sb, String d, int kept) {
            int start = sb.length() - d.length();
            // The match must lie wholly at or after kept: with kept 3 and sb "a,b,", the comma at
            // index 3 counts and the one at index 1 does not.
            return start >= kept && sb.indexOf(d, start) == start;
        }
    }

    // Helpers ---------------------------------------------------------------

    private void checkOpen() throws SQLException {
        // Refuses work after close or once the connection is closed.
        if (closed || connection.isClosed())
            throw exceptions.createException(6009);
    }

    /**
     * Used in finally blocks so that a failure while closing does not replace the exception
     * already in flight.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do with a file that does not close
            }
        }
    }
}
