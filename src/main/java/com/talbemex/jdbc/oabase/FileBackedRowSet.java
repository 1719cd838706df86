/*
 * Copies each row of an underlying forward cursor into memory as the cursor advances, so rows can
 * later be revisited in any order. fetchRow advances the cursor through fetchRows and keeps one
 * row ahead. readRowBlock stores each row as a ColumnValue array in blockCache. Stream, text, blob
 * and clob columns are written instead to a temporary file opened on first need; an Entry records
 * where each one lies and its cell is left null. getValue reads the cached array at the inherited
 * position and rebuilds any null cell from its Entry, and release closes and deletes the file.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilTempFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public final class FileBackedRowSet extends BufferedCursor {

    /**
     * Created by openTempFile; release deletes it.
     */
    protected File tempFile;
    /**
     * Null until the first value is spilled; every writer seeks to its end before appending.
     */
    private RandomAccessFile dataFile;
    /**
     * Guards openTempFile so that one file serves the whole result; initialize resets it.
     */
    boolean opened = false;
        
    /**
     * Entry records in the order the values were spilled; the list is created together with the
     * file, so it stays null while nothing has been spilled.
     */
    private ArrayList entries;
    /**
     * One ColumnValue array per row read so far; index k holds row k + 1.
     */
    private ArrayList blockCache = new ArrayList();
    /**
     * Number of rows read from the cursor so far, which is also the 1-based number of the row that
     * readRowBlock is storing.
     */
    private int rowCount = 0;
    /**
     * Set once the cursor reports no more rows; after that, fetchRows never calls advance again.
     */
    private boolean exhausted = false;
    /**
     * The array being built by readRowBlock, and later the row last looked up by getValue.
     */
    private ColumnValue[] currentRow;
    /**
     * Zero means no limit; otherwise it caps the bytes (binary) or characters (text) copied from
     * each spilled stream and sets the size of the copy buffer.
     */
    private int fetchSize;
    private BaseConnection connection;
   

    @Override
    public void initialize() throws SQLException {
        // Makes the next spill open a new temporary file for this result.
        opened = false;
        super.initialize(); 
        // Reads row 1 and, through the look-ahead in fetchRow, row 2. An empty or single-row
        // result is therefore known to be exhausted right after initialize.
        fetchRow(1);
    }

    
    @Override
    final void setFetchSize(int count) {
        fetchSize = count;
    }

    /**
     * Opens the temporary file on first use only; later calls return at once. The RandomAccessFile
     * is opened read-write inside a privileged action, and an I/O failure becomes an SQLException
     * chained with code 6038 and the argument TMPDIR.
     */
    private final void openTempFile() throws SQLException {
        if (opened) {
            return;
        }

        try {
            tempFile = UtilTempFile.create("scb_");
            try {
                dataFile = (RandomAccessFile) AccessController.doPrivileged(
                        new PrivilegedExceptionAction() {
                            public Object run() throws IOException {
                                return new RandomAccessFile(
                                        tempFile, "rw");
                            }
                        });
            } catch (PrivilegedActionException e) {
                // run declares only IOException, so the wrapped exception is rethrown as that
                // type.
                throw (IOException) e.getException();
            }
            // Set only after the open succeeds, so a failed attempt is tried again on the next
            // spill.
            opened = true;
            entries = new ArrayList();
        } catch (IOException converted) {
            SQLException wrapped = errors.convertException(converted);
            throw errors.chainException(wrapped, 6038,
                                                            "TMPDIR");
        }
    }
    

    @Override
    public void release() throws SQLException {
        super.release();
        // When nothing was spilled dataFile is null, and the resulting exception is swallowed
        // along with any close or delete failure, so cleanup never makes release fail.
        try {
            dataFile.close();
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    tempFile.delete();
                    return null;
                }
            });
            blockCache = null;
        } catch (Exception e) {}
    }


    public FileBackedRowSet() {}


    @Override
    public int getType() {
        // Rows are copies held in memory and in the file, so later changes to the source are not
        // seen.
        return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }


    @Override
    public int getLockMode() {
        return 2;
    }


    /**
     * Reads forward until the requested row is held, then reads one more, so rowCount2 is already
     * set when that row is the last. Example: with rowCount 0, fetchRow(3) reads rows 1 to 3 and
     * then tries row 4; if there is none, exhausted is set and rowCount2 becomes 3. Returns false
     * only when the requested row itself could not be read.
     */
    @Override
    public boolean fetchRow(int row) throws SQLException {
        boolean ok = true;

        if (row > rowCount) {
            ok = fetchRows(row - rowCount);
        }

        if (ok && row + 1 > rowCount) {
            // read one row ahead
            fetchRows(1);
        }

        return ok;
    }


    /**
     * Advances the cursor up to count times and stores each row. It stops at the first failure,
     * which marks the result exhausted and publishes rowCount as rowCount2. Returns whether all
     * count rows were read.
     */
    final boolean fetchRows(int count) throws SQLException {
        boolean ok = true;

        for (int i = 0; ok && i < count; i++) {
            if (exhausted) {
                ok = false;
            } else {
                ok = cursor.advance();
            }

            if (ok) {
                rowCount++;
                // Must follow the increment, because readRowBlock tags spilled values with
                // rowCount as their row number.
                readRowBlock();
            } else {
                exhausted = true;
                rowCount2 = rowCount;
            }
        }
        return ok;
    }

    
    /**
     * Copies every column of the cursor's current row into a new array so the values survive the
     * cursor moving on. Fixed, 101-199 and over-200 types are copied through getValue, getRawValue
     * or getStreamValue; type 110 also keeps scale and precision, and type 111 keeps length and
     * offset. I/O errors while spilling are chained with code 6039 and TMPDIR.
     */
    final void readRowBlock() throws SQLException {
        try {
            int cols = resultMeta.getColumnCount(0);
            currentRow = new ColumnValue[cols];
            
            for (int i = 0; i < cols; i++) {
                ColumnDescriptor info = resultMeta.getColumn(i + 1);
                ColumnValue value = cursor.getValue(i + 1, info.cType);
                // Takes the connection from the first value seen; it is then passed to every
                // ColumnValue built here and in the read methods.
                if ( connection == null ) {
                    connection = value.connection;
                }

                if (value.isFixed()) {
                     currentRow[i] = new ColumnValue(value.getType(), value.getValue(), connection);
                } else if (value.getType() > 100 && value.getType() < 200) {
                    currentRow[i] = new ColumnValue(value.getType(), value.getRawValue(), connection);
                     
                    if ( value.getType() == 110 ) {
                        currentRow[i].setScale(value.getScale());
                        currentRow[i].setPrecision(value.getPrecision());
                    } else if ( value.getType() == 111 ) {
                        currentRow[i].setLength(value.getLength());
                        currentRow[i].setOffset(value.getOffset());
                    }
                } else if (value.getType() > 200 ) {
                    currentRow[i] = new ColumnValue(value.getType(), value.getStreamValue(), connection);
                } else {
                    // Streams and LOBs are consumed here, while the row is still current on the
                    // cursor.
                    switch (value.getType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 21:
                            currentRow[i] = new ColumnValue(value.getType(), value.getValue(), connection);
                            break;
                        case 14:
                        case 15:
                            {
                                // Null marks the cell as spilled; getValue then searches entries
                                // for it.
                                currentRow[i] = null;
                                writeBinary(rowCount, i, value.getType(),
                                            (InputStream) value.getValue());
                            }
                            break;
                        case 18:
                            {
                                currentRow[i] = null;
                                writeText(rowCount, i, 18,
                                          (Reader) value.getValue());
                            }
                            break;
                        case 19:
                            {
                                currentRow[i] = null;
                                writeBlob(rowCount, i, (BaseBlob) value.getValue());
                            }
                            break;
                        case 20:
                            {
                                currentRow[i] = null;
                                writeClob(rowCount, i, (BaseClob) value.getValue());
                            }
                            break;
                    }
                }
            }
            // Stored at index rowCount - 1, which matches position - 1 in getValue.
            blockCache.add(currentRow);   
        } catch (SQLException se) {
            throw se;
        } catch (IOException converted) {
            SQLException wrapped = errors.convertException(converted);
            throw errors.chainException(wrapped, 6039,
                                                            "TMPDIR");
        }
    }

        
    /**
     * Appends the stream's bytes at the end of the file and records an Entry with the start offset
     * and the byte count. With fetchSize 0 it copies in 1024-byte chunks until the end of the
     * stream. Otherwise it takes at most fetchSize bytes: with fetchSize 100, a first read of 60
     * leaves a chunk of 40, and a read that fills those 40 ends the loop with total 100.
     */
    private final void writeBinary(int row, int col, int type, InputStream data)
        throws IOException, SQLException {
        
        openTempFile();
        
        Entry e = new Entry();
        e.row = row;
        e.column = col;
        // Taken before anything is written, so the offset is where this value starts.
        e.offset = dataFile.length();

        int count = 0;
        long total = 0;
        
        dataFile.seek(dataFile.length());

        int chunk = fetchSize != 0 
                             ? fetchSize 
                             : 1 * 1024; // 1k units
        byte[] buffer = new byte[chunk];

        count = data.read(buffer, 0, chunk);
        while (count != -1) {
            dataFile.write(buffer, 0, count);

            total += count;

            // with a size limit, stop once the remaining amount has been read
            if ( fetchSize != 0 ) {
                // A full chunk means the limit has been reached; after a short read, only the
                // remaining amount is requested.
                if ( count >= chunk )  
                    break;
                
                chunk = fetchSize - ((int) total);
            }

            count = data.read(buffer, 0, chunk);
        }

        e.length = total;
        e.type = type;

        entries.add(e);
    }


    /**
     * Works like writeBinary but for characters, each written as two bytes by writeChar. The
     * length is stored in bytes, while fetchSize caps characters. Example: with fetchSize 50, a
     * first read of 20 characters gives a total of 40 bytes and a next chunk of 50 - 40/2 = 30
     * characters.
     */
    private final void writeText(int row, int col, int type, Reader data)
        throws IOException, SQLException {
        
        openTempFile();

        Entry e = new Entry();

        e.row = row;
        e.column = col;
        e.offset = dataFile.length();

        long total = 0;

        dataFile.seek(dataFile.length());

        int chunk = fetchSize != 0 
                               ? fetchSize 
                               : 1 * 1024; // 1k units
        
        char[] buffer = new char[chunk];
        int count = data.read(buffer, 0, chunk);
        
        while (count != -1) {
            for (int i = 0; i < count; i++)
                dataFile.writeChar(buffer[i]);

            total += (count << 1);
            if ( fetchSize != 0 ) {
                if ( count >= chunk )  
                    break;
                
                chunk = fetchSize - ((int) (total / 2));
            }
                        
            count = data.read(buffer, 0, chunk);
        }

        e.length = total;
        // Always 18, whatever type is passed in; getValue uses it to choose readText.
        e.type = 18;

        entries.add(e);
    }
    
        
    /**
     * No length is recorded; readBlob seeks to the offset and leaves it to cursor.readBlob to read
     * back what cursor.writeBlob wrote.
     */
    private final void writeBlob(int row, int col, BaseBlob data)
        throws SQLException, IOException {

        openTempFile();
        
        Entry e = new Entry();

        e.row = row;
        e.column = col;
        e.offset = dataFile.length();
        e.type = 19;

        dataFile.seek(dataFile.length());
        dataFile.seek(dataFile.length());

        cursor.writeBlob(dataFile, data);

        entries.add(e);
    }


    /**
     * Like writeBlob, the cursor writes the clob at the end of the file and no length is kept, so
     * readClob relies on cursor.readClob to find the end.
     */
    private final void writeClob(int row, int col, BaseClob data)
        throws SQLException, IOException {
        
        openTempFile();
        
        Entry e = new Entry();

        e.row = row;
        e.column = col;
        e.offset = dataFile.length();
        e.type = 20;

        dataFile.seek(dataFile.length());        
        cursor.writeClob(dataFile, data);

        entries.add(e);
    }

  
    /**
     * Wraps the stored byte range in a stream over the shared file rather than loading it into
     * memory; any failure becomes an SQLException.
     */
    private final ColumnValue readBinary(Entry e) throws SQLException {
        try {
            FileSegmentInputStream fileSegment = new FileSegmentInputStream(dataFile,
                                                         e.offset, e.length);
            return new ColumnValue(e.type, fileSegment, connection);
        } catch (Exception converted) {
            throw errors.convertException(converted);
        }
    }


    /**
     * The segment length is in bytes, as writeText stored it.
     */
    private final ColumnValue readText(Entry e) throws SQLException {
        try {
            FileSegmentReader fsReader = new FileSegmentReader(dataFile, e.offset,
                                                 e.length);
            return new ColumnValue(18, fsReader, connection);
        } catch (Exception converted) {
            throw errors.convertException(converted);
        }
    }


    private final ColumnValue readBlob(Entry e) throws SQLException {
        try {
            // Seeks first, because cursor.readBlob reads from wherever the shared file pointer
            // currently stands.
            dataFile.seek(e.offset);

            return new ColumnValue(19, cursor.readBlob(dataFile), connection);
        } catch (Exception converted) {
            throw errors.convertException(converted);
        }
    }


    private final ColumnValue readClob(Entry e) throws SQLException {
        try {
            dataFile.seek(e.offset);

            return new ColumnValue(20, cursor.readClob(dataFile), connection);
        } catch (Exception converted) {
            throw errors.convertException(converted);
        }
    }



    //----------------------------------------------------------------------------
    // Retrieval
    //----------------------------------------------------------------------------

    @Override
    public ColumnValue getValue(int column, int cType) throws SQLException {
        
        // Rows are addressed by the inherited 1-based position, and that row must already have
        // been fetched. cType is unused because values were converted when they were stored.
        currentRow = (ColumnValue[]) blockCache.get(position - 1);
        ColumnValue value = currentRow[column - 1];
        // A null cell was spilled. The matching Entry is found by a linear scan in which row is
        // 1-based and Entry.column is 0-based, hence column + 1. Each call builds a new
        // ColumnValue.
        if (value == null) {
            Entry entry = null;

            int k = 0;
            while (entry == null) {
                entry = (Entry) entries.get(k++);
                if (position != entry.row || column != entry.column + 1) {
                    entry = null;
                }
            }

            switch (entry.type) {
                case 14:
                case 15:
                    value = readBinary(entry);
                    break;
                case 18:
                    value = readText(entry);
                    break;
                case 19:
                    value = readBlob(entry);
                    break;
                case 20:
                    value = readClob(entry);
                    break;
            }
        }

        return value;
    }

    @Override
    protected boolean loadAll(int fetchDirection) throws SQLException {
        // Integer.MAX_VALUE only serves as an unbounded count: fetchRows stops at the first row it
        // cannot read, setting exhausted and rowCount2.
        fetchRows(Integer.MAX_VALUE);

        return true;
    }


    /**
     * Location of one spilled value: row is 1-based, column is 0-based, offset and length are in
     * bytes (length stays 0 for blob and clob), and type selects the reader in getValue.
     */
    class Entry {
        public int row;
        public int column;
        public long offset;
        public long length;
        public int type;
    }
}
