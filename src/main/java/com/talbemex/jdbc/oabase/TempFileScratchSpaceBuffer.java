package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilPagedTempBuffer;
import com.talbemex.oautil.UtilTempFile;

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

/**
 * The TempFileScratchSpaceBuffer is a scrollable resultset cache that copies
 * the rows read from the cursor into a scratch space, field by field.
 *
 * The columns of the current row are held in an array of ColumnValue
 * objects, which carry the value together with its type code.
 *
 * The scratch space consists of an index buffer and a data buffer. The
 * index buffer stores the position (from the start of the data buffer)
 * of each row. The data buffer stores the type code of each column value
 * (an int), followed by the length and the stored value. A length of -1
 * marks a NULL value. Stream, BLOB and CLOB values are copied to a
 * temporary file; the data buffer keeps their offsets in that file.
 */
public final class TempFileScratchSpaceBuffer extends BufferedCursor {
    /**
     * The size of the scratch byte array.
     */
    static int BUFFER_SIZE = 1024;
    private RandomAccessFile randomAccess;
    protected java.io.File tempFile;
    int pageSize;
    private int fetchSize;
    BaseConnection connection;

    UtilPagedTempBuffer dataBuffer;
    UtilPagedTempBuffer indexBuffer;

    private int rowsLoaded = 0;//how many rows we have loaded so far
    private ColumnValue[] columns;//the holders of the columns for the current row of data
    private boolean exhausted = false;//has the buffer been exhausted (has the cursor been fully loaded)
    byte[] buffer;

    boolean opened = false;
    private int rowsBefore;

    /**
     * Construct the TempFileScratchSpaceBuffer with a logical pageSize of
     * 2048 bytes.
     */
    public TempFileScratchSpaceBuffer(BaseConnection connection) {
        this(2048, connection);
    }

    /**
     * Construct the TempFileScratchSpaceBuffer with the specified logical page
     * size. If pageSize is given as 0, then a default of 2MB will be used.
     */
    public TempFileScratchSpaceBuffer(int pageSize, BaseConnection connection) {
        // A page size of 0 selects 2048 << 10 = 2,097,152 bytes.
        if (pageSize == 0)
            pageSize = 2048 << 10;
        this.pageSize = pageSize;
        this.connection = connection;
        // state is set from the connection so it is available before setContext is called.
        super.state = connection.implConnection;
        dataBuffer = new UtilPagedTempBuffer(pageSize);
        // The index buffer holds one 8-byte data-buffer offset per row.
        indexBuffer = new UtilPagedTempBuffer(16);
        buffer = new byte[BUFFER_SIZE];
    }

    /**
     * Initialize this buffer to point to the first row in the resultset.
     *
     * @throws SQLException if something goes wrong
     */
    @Override
    public void initialize() throws SQLException {
        // Clearing opened makes the next stream or LOB write create a new temp file. Loading row 1
        // also loads row 2, so the count of an empty or one-row result is already known here.
        opened = false;
        super.initialize();
        fetchRow(1);
    }

    @Override
    final void setFetchSize(int size) {
        this.fetchSize = size;
    }

    /**
     * Takes the number of rows the result set read from the cursor before this buffer took the
     * rest over, the row the cursor is on included. Row numbers continue from there: that row,
     * buffered as row 1, keeps its number.
     */
    void setRows(int rows) {
        this.rowsBefore = rows;
    }

    @Override
    protected int getRow() throws SQLException {
        int row = super.getRow();
        return (row == 0 || rowsBefore == 0) ? row : row + rowsBefore - 1;
    }

    /**
     * Open a temporary file as the underlying backing store.
     *
     * @throws SQLException if something goes wrong
     */
    private final void openTempFile() throws SQLException {
        // The temp file is created lazily, on the first stored stream or LOB, and only once while
        // opened stays true.
        if (opened)
            return;

        try {
            tempFile = UtilTempFile.create("scb_");
            try {
                // Created inside doPrivileged so that, under a security manager, opening the file
                // is checked against this code's permissions rather than every caller's.
                randomAccess = (RandomAccessFile) AccessController.doPrivileged(
                    new PrivilegedExceptionAction() {
                        public Object run() throws IOException {
                            return new RandomAccessFile(tempFile, "rw");

                        }
                    }
                );
            } catch (PrivilegedActionException e) {
                // run() declares only IOException as a checked exception, so the unwrapped cause
                // is always one.
                throw (IOException) e.getException();
            }
            opened = true;
        } catch (IOException e) {
            // Failures surface as a chained SQLException with code 6038 and state TMPDIR.
            SQLException outException = ((ImplStatement) context).connection.exceptionFactory.convertException(e);
            throw ((ImplStatement) context).connection.exceptionFactory.chainException(outException, 6038, "TMPDIR");
        }
    }

    /**
     * Release all resources associated with this object, including the
     * data buffers and temporary file.
     *
     * @throws SQLException if something goes wrong
     */
    @Override
    public void release() throws SQLException {
        // The superclass reset and hand-back run first, so they happen even if freeing the scratch
        // space fails.
        super.release();

        // All exceptions are ignored. When no stream or LOB was stored, randomAccess is null, so
        // the close throws and the file delete is skipped.
        try {
            dataBuffer.release();
            indexBuffer.release();
            randomAccess.close();
            AccessController.doPrivileged(
                new PrivilegedAction() {
                    public Object run() {
                        tempFile.delete();
                        return null;
                    }
                }
            );
        } catch (Exception ex) {
        }
    }

    /**
     * Return the scroll type of this scratch space buffer.
     *
     * @return ResultSet.TYPE_SCROLL_INSENSITIVE
     */
    @Override
    public int getType() {
        return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    /**
     * Return the lock mode of this buffer.
     *
     * @return 2
     */
    @Override
    public int getLockMode() {
        return 2;
    }

    /**
     * Position the cursor on the 1-based row <code>index</code>. Rows are
     * loaded from the cursor up to one row past <code>index</code>, so that
     * the end of the data can be detected. The row is then read from the
     * scratch space into the column holders (this.columns).
     *
     * @param index is the 1-based row index to be brought into the columns
     * @return true if the read was successful
     * @throws SQLException if something goes wrong
     */
    @Override
    public boolean fetchRow(int index) throws SQLException {
        // Loading one row past index detects the end of data while the cursor is on the last row,
        // so isLast and isAfterLast work without another fetch. The second result is ignored,
        // because failing there only means index is the last row.
        boolean rc = ensureLoaded(index);

        if (rc)
            ensureLoaded(index + 1);

        if (rc) {
            if (index > rowsLoaded) {
                rc = false;
            } else {
                // readRow takes a zero-based index.
                rc = readRow(index - 1);
            }
        }

        return rc;
    }

    /**
     * Makes sure that at least <code>index</code> rows have been loaded.
     *
     * @param index one-based index to check for
     * @return true if successful
     * @throws SQLException if something goes wrong
     */
    private final boolean ensureLoaded(int index) throws SQLException {
        boolean rc = true;
        // Example: rowsLoaded = 3 and index = 5 asks loadRows for 2 more rows.
        if (index > rowsLoaded) {
            rc = loadRows(index - rowsLoaded, false, 0);
        }
        return rc;
    }

    /**
     * Load the specified number of rows from the cursor. if
     * <code>skipFirstRow</code>
     * is true, then the cursor.advance() is not called for the first row. This
     * is needed for position-based conversion (where a row has already been fetched,
     * and so that row can be used). If <code>firstColumn</code> is specified, then
     * columns before that column value are not stored for the first row.
     * <p>
     * When end-of-data is reached, then rowCount is set and the
     * exhausted flag is set. Further data can't be fetched.
     * </p>
     *
     * @param rows          are the number of rows to be fetched
     * @param skipFirstRow  must the first cursor.advance not be called
     * @param firstColumn   first column from which data must be stored
     * @return true if all the requested rows were loaded
     * @throws SQLException if something goes wrong
     */
    final boolean loadRows(int rows, boolean skipFirstRow,
        int firstColumn) throws SQLException {
        boolean rc = true;

        // x is the first column for the first row only, and 0 for every later row. The loop stops
        // at the first row that cannot be loaded.
        for (int x = firstColumn,row = 0;rc && row < rows;row++,x = 0) {
            // Once exhausted, the cursor is never advanced again.
            if (exhausted) {
                rc = false;
            } else {
                // When the advance is skipped, the row the cursor is already on is stored.
                if (!skipFirstRow)
                    rc = cursor.advance();
            }

            if (rc) {
                //get and store the row
                rowsLoaded++;
                writeRow(x);
                skipFirstRow = false;
            } else {
                exhausted = true;
                // Reaching the end fixes the count at the number of rows stored and returns false.
                // A request for Integer.MAX_VALUE rows therefore ends false once the cursor runs
                // out.
                rowCount2 = rowsLoaded;
            }
        }

        return rc;
    }

    /**
     * Store the current row into an internal buffer row.
     * The DataBuffer is the data storage location for this composite buffer.
     * The IndexBuffer will contain the location within the data buffer where
     * each row begins.
     */
    final void writeRow(int index) throws SQLException {
        int colIndex;
        ColumnDescriptor info;
        ColumnValue value;
        byte[] mybuf;
        boolean isNull;

        // The index entry is appended before any column data, so it holds the offset where this
        // row starts.
        try {
            //save the location of the data buffer's absolute position
            indexBuffer.appendLong(dataBuffer.size());
            //run through all columns; add value to data buffer; if null, write
            //-1 as the length
            for (colIndex = index; colIndex < resultMeta.getColumnCount(0); colIndex++) {
                info = resultMeta.getColumn(colIndex + 1);
                value = cursor.getValue(colIndex + 1, info.cType);
                isNull = value.isNull();

                // Each column starts with an int type, then an int length, or -1 for NULL. readRow
                // must decode in exactly this order.
                if (isNull) {
                    dataBuffer.appendInt(value.getType());
                    dataBuffer.appendInt(-1);
                } else if (value.getType() == 2 ||
                           (value.getType() > 100 && value.getType() < 200)) {
                    //write the type, the length and the raw bytes
                    mybuf = value.getBytes();
                    // Binary layout is type, byte length, then raw bytes. Writing at size()
                    // appends.
                    dataBuffer.appendInt(value.getType());
                    dataBuffer.appendInt(mybuf.length);
                    dataBuffer.writeBytes(dataBuffer.size(), mybuf);

                    //need to store some extra information for types 110 and 111
                    if (value.getType() == 110) {
                        // Types 110 and 111 add two ints after the bytes, which readRow reads back
                        // in the same order.
                        dataBuffer.appendInt(value.getSize());
                        dataBuffer.appendInt(value.isSigned() ? 1 : 0);
                    } else if (value.getType() == 111) {
                        dataBuffer.appendInt(value.getPrecision());
                        dataBuffer.appendInt(value.getScale());
                    }
                } else if (value.getType() == 14 ||
                    value.getType() == 15) {
                    // Streams store type, file offset and byte length, with no separate length
                    // int.
                    writeStream(value.getType(),(InputStream)value.getObject());
                } else if (value.getType() == 19) {
                    //BLOBs are copied to the temp file
                    storeBlob((BaseBlob) value.getObject());
                } else if (value.getType() == 16 ||
                    value.getType() == 17 ||
                    value.getType() == 18) {
                    //character streams are copied to the temp file as type 18
                    writeReader(18,(Reader)value.getObject());
                } else if (value.getType() == 20) {
                    //CLOBs are copied to the temp file
                    storeClob((BaseClob) value.getObject());
                } else {
                    //write the type, length, and characters into data buffer for
                    //standard types
                    dataBuffer.appendInt(value.getType());
                    // Other types are stored as text, two bytes per char with the high byte first,
                    // and the length is in bytes. Example: a 3-char string stores length 6 and 6
                    // bytes.
                    String string = value.getString(-1, ((ImplStatement) context).connection.exceptionFactory);
                    int stringLength = string.length();
                    dataBuffer.appendInt(stringLength << 1);
                    for (int i = 0;i < stringLength;) {
                        dataBuffer.writeByte(dataBuffer.size(), (byte) ((string.charAt(i) >>> 8) & 0xFF));
                        dataBuffer.writeByte(dataBuffer.size(), (byte) ((string.charAt(i++)) & 0xFF));
                    }
                }
            }
        } catch (SQLException ex) {
            // SQLExceptions pass through unchanged. Anything else becomes code 6039 with state
            // TMPDIR.
            throw ex;
        } catch (Exception ex) {
            SQLException outException = ((ImplStatement) context).connection.exceptionFactory.convertException(ex);
            throw ((ImplStatement) context).connection.exceptionFactory.chainException(outException, 6039, "TMPDIR");
        }
    }

    /**
     * Copy the stream to the end of the temp file. The data buffer gets the
     * type, the file offset and the number of bytes written.
     */
    private final void writeStream(int type,InputStream stream) throws SQLException,IOException,UtilException {
        // The offset is the file end taken before writing, and the write seeks there because LOB
        // reads move the shared file pointer. The length is appended after the data because it is
        // only known once the stream ends.
        openTempFile();
        dataBuffer.appendInt(type);
        long origin = randomAccess.length();
        dataBuffer.appendLong(origin);
        long finalLength = 0;

        //append the data to the file; the final length is recorded
        //once everything is written out
        randomAccess.seek(randomAccess.length());
        // Without a fetch size, the whole stream is copied in 1024-byte reads. With one, at most
        // fetchSize bytes are copied: each read asks only for the remainder, and a read that fills
        // its request ends the copy. Example: with fetch size 100, reads of 60 then 40 stop at 100
        // bytes.
        int size = (fetchSize == 0) ? 1024 : fetchSize;
        byte[] buffer = new byte[size];
        int bytesRead = stream.read(buffer,0,size);
        while (bytesRead != -1) {
            randomAccess.write(buffer,0,bytesRead);
            finalLength += bytesRead;
            if (fetchSize != 0) {
                if (bytesRead >= size)
                    break;
                size =fetchSize-(int)finalLength;
            }
            bytesRead = stream.read(buffer,0,size);
        }

        dataBuffer.appendLong(finalLength);
    }

    /**
     * Copy the characters of the reader to the end of the temp file. The data
     * buffer gets the type, the file offset and the number of bytes written.
     */
    private final void writeReader(int type,Reader reader) throws SQLException,IOException,UtilException {
        openTempFile();
        dataBuffer.appendInt(type);
        long origin = randomAccess.length();
        dataBuffer.appendLong(origin);
        long finalLength = 0;

        //append the character data to the file; the final length is recorded
        //once everything is written out
        randomAccess.seek(randomAccess.length());
        int size = (fetchSize == 0) ? 1024 : fetchSize;
        char[] buffer = new char[size];
        int charsRead = reader.read(buffer,0,size);
        while (charsRead != -1) {
            for (int x = 0;x < charsRead;x++) {
                // writeChar stores two bytes per char, high byte first, so finalLength counts
                // bytes while the fetch size counts chars. Example: with fetch size 100, a read of
                // 60 chars adds 120 bytes and leaves 40 chars to read.
                randomAccess.writeChar(buffer[x]);
            }
            finalLength += (charsRead << 1);
            if (fetchSize != 0) {
                if (charsRead >= size)
                    break;
                size = fetchSize-(int)(finalLength/2);
            }
            charsRead = reader.read(buffer,0,size);
        }

        dataBuffer.appendLong(finalLength);
    }

    /**
     * Store the data for the BLOB at the end of the temp file.
     * The data buffer keeps the type and the offset in the temp file at
     * which the cursor writes the BLOB.
     *
     * @param binary is the BLOB to be stored
     * @throws SQLException if something goes wrong
     */
    private final void storeBlob(BaseBlob binary) throws SQLException,IOException,UtilException {
        openTempFile();
        // No length is recorded. The cursor decides the stored format, and readBlobAt hands the
        // same offset back to cursor.readBlob.
        dataBuffer.appendInt(19);
        long origin = randomAccess.length();
        dataBuffer.appendLong(origin);

        // The seek is needed because readBlobAt and readClobAt leave the shared file pointer
        // elsewhere.
        randomAccess.seek(randomAccess.length());

        cursor.writeBlob(randomAccess,binary);
    }

    /**
     * Store the data for the CLOB at the end of the temp file.
     * The data buffer keeps the type and the offset in the temp file at
     * which the cursor writes the CLOB.
     *
     * @param clob is the CLOB to be stored
     * @throws SQLException if something goes wrong
     */
    private final void storeClob(BaseClob clob) throws SQLException,IOException,UtilException {
        openTempFile();
        dataBuffer.appendInt(20);
        long origin = randomAccess.length();
        dataBuffer.appendLong(origin);

        // The seek to the end is needed for the same reason as in storeBlob.
        randomAccess.seek(randomAccess.length());

        cursor.writeClob(randomAccess,clob);
    }

    /**
     * Reads in the specified row from the data buffer - starts by reading the index buffer
     * to get the offset for the specified row, and advances to that point in the data buffer.
     * Each column value is pulled off as appropriate and bound onto its column holder.
     * Binary values are bound as bytes, streams and LOBs are bound to their data in the
     * temp file, and for all other types a string is formed from the raw data and then
     * converted according to the type.
     *
     * @param index is the 0-based index of the row to be indexed in
     * @return true if the fetch was successful
     * @throws SQLException for errors
     */
    final boolean readRow(int index) throws SQLException {
        long currentOffset;
        int colIndex;
        boolean rc = true;
        StringBuffer sBuffer;
        char cValue;

        int offsetSecond = 0;
        try {
            //figure out the offset by advancing to the correct row in the
            //index buffer; we have to multiply by 8 because each long
            //value stored is 8 bytes (hence the shift is 3)
            currentOffset = indexBuffer.readLong(index << 3);

            //make sure the columns have been created
            initColumns();

            //reused for decoding character values
            sBuffer = new StringBuffer();

            //jump to the correct point in the data buffer (given by currentOffset)
            for (colIndex = 0;colIndex < resultMeta.getColumnCount(0);colIndex++) {
                // Every entry starts with an int type. For all but stream and LOB entries, the
                // next int is the length, or -1 for NULL.
                int colCode1 = dataBuffer.readInt(currentOffset);
                currentOffset += 4;
                //advance to the data for the column by skipping 4 places (the int
                //read above)
                int dataLen = dataBuffer.readInt(currentOffset);
                currentOffset += 4;

                //null value, nothing extra is needed
                if (dataLen == -1) {
                    // A NULL of any type, streams and LOBs included, is stored as just the type
                    // and -1.
                    columns[colIndex].setNull(colCode1);
                } else {
                    if (colCode1 == 2) {
                        columns[colIndex].setBytes(dataBuffer.readBytes(currentOffset,dataLen));
                        currentOffset += dataLen;
                    } else if (colCode1 > 100 && colCode1 < 200) {
                        byte[] bytes = dataBuffer.readBytes(currentOffset,dataLen);
                        currentOffset += dataLen;
                        if (colCode1 == 110) {
                            // The two extra ints for types 110 and 111 are read in writeRow's
                            // order.
                            int value1 = dataBuffer.readInt(currentOffset);
                            currentOffset += 4;
                            boolean signed1 = (dataBuffer.readInt(currentOffset) == 1);
                            currentOffset += 4;
                            columns[colIndex].setSizedBytes(bytes,bytes.length,value1,signed1);
                        } else if (colCode1 == 111) {
                            int consize = dataBuffer.readInt(currentOffset);
                            currentOffset += 4;
                            int scale1 = dataBuffer.readInt(currentOffset);
                            currentOffset += 4;
                            columns[colIndex].setScaledBytes(bytes,bytes.length,consize,scale1);
                        } else {
                            columns[colIndex].setTypedBytes(bytes,dataLen,colCode1);
                        }
                    } else if (colCode1 == 15 ||
                               colCode1 == 14) {
                        //the file offset and length follow the type directly
                        bindFileRange(colCode1,currentOffset - 4,columns[colIndex]);
                        // For streams and LOBs, the int read as dataLen is the high half of the
                        // stored file offset. That offset is never negative, so it cannot be taken
                        // for NULL. currentOffset - 4 steps back to the start of that long. Stream
                        // entries end 12 bytes further on: the rest of the offset plus the 8-byte
                        // length.
                        currentOffset += 12;
                    } else if (colCode1 == 18) {
                        bindSegment(colCode1,currentOffset - 4,columns[colIndex]);
                        currentOffset += 12;
                    } else if (colCode1 == 19) {
                        long seekPoint = dataBuffer.readLong(currentOffset - 4);
                        readBlobAt(seekPoint,columns[colIndex]);
                        // LOB entries hold only the offset, so 4 bytes remain to skip.
                        currentOffset += 4;
                    } else if (colCode1 == 20) {
                        long seekPoint = dataBuffer.readLong(currentOffset - 4);
                        readClobAt(seekPoint,columns[colIndex]);
                        currentOffset += 4;
                    } else {
                        sBuffer.setLength(0);
                        for (int i = 0;i < dataLen;i += 2) {
                            // Each char is rebuilt from two bytes, high byte first. dataLen is in
                            // bytes, so a length of 6 gives 3 chars.
                            cValue = (char) ((((int) dataBuffer.readByte(currentOffset++) & 0xff) << 8) +
                                             ((int) dataBuffer.readByte(currentOffset++) & 0xff));
                            sBuffer.append(cValue);
                        }

                        // Codes above 200 keep their type on the string. The switch then converts
                        // the listed codes from the text to a typed value, and any other code
                        // keeps only the string.
                        if (colCode1 > 200) {
                            columns[colIndex].setTypedString(sBuffer.toString(),colCode1);
                        } else {
                            columns[colIndex].setString(sBuffer.toString());
                        }
                        switch (colCode1) {
                            case 1 :
                                columns[colIndex].setValue(columns[colIndex].asType1(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 3 :
                                columns[colIndex].setValue(columns[colIndex].asType3(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 4 :
                                columns[colIndex].setType4Value(columns[colIndex].asType4(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 5 :
                                columns[colIndex].setValue(columns[colIndex].asType5(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 6 :
                                columns[colIndex].setValue(columns[colIndex].asType6(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 7 :
                                columns[colIndex].setValue(columns[colIndex].asType7(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 8 :
                            case 21 :
                                columns[colIndex].setValue(columns[colIndex].asType8(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 9 :
                                columns[colIndex].setValue(columns[colIndex].asType9(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 11 :
                                columns[colIndex].setValue(columns[colIndex].asType11(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 12 :
                                columns[colIndex].setValue(columns[colIndex].asType12(((ImplStatement) context).connection.exceptionFactory));
                                break;
                            case 13 :
                                columns[colIndex].setValue(columns[colIndex].asType13(((ImplStatement) context).connection.exceptionFactory));
                                break;
                        }
                    }
                }
            }

            return rc;
        } catch (Exception ex) {
            SQLException outException = ((ImplStatement) context).connection.exceptionFactory.convertException(ex);
            // Any failure, SQLException included, is rechained with code 6040.
            throw ((ImplStatement) context).connection.exceptionFactory.chainCodeException(outException, 6040);
        }
    }

    /**
     * Lookup the current value, and bind a FileSegmentInputStream object onto
     * the column object. The stream is referenced by the
     * specified offset location in the data file.
     */
    private final void bindFileRange(int type,long offset,ColumnValue value) throws IOException,UtilException {
        // offset points at the stored file offset. The byte length follows 8 bytes later.
        long aLong = dataBuffer.readLong(offset);
        long length = dataBuffer.readLong(offset+8);
        value.setObject(type,new FileSegmentInputStream(randomAccess,aLong,length));
    }

    /**
     * Bind a FileSegmentReader over the character data stored at the
     * offset location in the data file onto the column object.
     */
    private final void bindSegment(int type,long offset,ColumnValue value) throws IOException,UtilException {
        long aLong = dataBuffer.readLong(offset);
        long length = dataBuffer.readLong(offset+8);
        value.setObject(type,new FileSegmentReader(randomAccess, aLong, length));
    }

    /**
     * Read the specified BLOB object from <code>seekPoint</code>
     * in the file and store this BLOB object into the specified
     * column.
     */
    private final void readBlobAt(long seekPoint,ColumnValue value) throws SQLException,IOException {
        // Seeking moves the file pointer shared with the append paths, which seek to the end
        // before writing.
        randomAccess.seek(seekPoint);
        value.setBlob(cursor.readBlob(randomAccess));
    }

    /**
     * Read the specified CLOB object from <code>seekPoint</code>
     * in the file and store this CLOB object into the specified
     * column.
     */
    private final void readClobAt(long seekPoint,ColumnValue value) throws SQLException,IOException {
        randomAccess.seek(seekPoint);
        value.setClob(cursor.readClob(randomAccess));
    }

    /**
     * Populate the list of columns from the result meta information.
     */
    private final void initColumns() {
        int i = 0;
        ColumnDescriptor info = null;

        if (columns == null) {
            // Created once from the metadata and reused for every row, so a ColumnValue returned by
            // getValue is overwritten by the next readRow.
            columns = new ColumnValue[resultMeta.getColumnCount(0)];

            for (i = 0;i < resultMeta.getColumnCount(0);i++) {
                info = resultMeta.getColumn(i + 1);
                columns[i] = new ColumnValue(connection);
            }
        }
    }

    /**
     * Return the value at the specified column. If it holds a file backed
     * stream or reader, a fresh one over the same range of the temp file
     * is bound so that it re-reads its value.
     *
     * @param column is the 1-based column to be returned
     * @return the value at the column
     * @throws SQLException if something goes wrong
     */
    @Override
    public ColumnValue getValue(int column, int cType) throws SQLException {
        // A row must have been read first, because columns is created in readRow. cType is
        // not used.
        ColumnValue value = columns[column - 1];

        FileSegmentInputStream input;
        FileSegmentReader input1;

        //bind a fresh stream or reader over the same file range
        Object tempValue = value.getObject();
        // Rebinding gives each call a stream over the full stored range, so reading a value twice
        // does not continue from where an earlier reader stopped.
        if (tempValue instanceof FileSegmentInputStream){
            input = (FileSegmentInputStream) tempValue;
            value.setObject(value.getType(),new FileSegmentInputStream(input.file,input.offset,input.length));
        } else if (tempValue instanceof FileSegmentReader) {
            input1 = (FileSegmentReader)tempValue;
            value.setObject(value.getType(),new FileSegmentReader(input1.file,input1.offset,input1.length));
        }

        return value;
    }

    /**
     * Loads all remaining rows from the cursor. The row the cursor is on is
     * stored from the given column onwards; -1 means no row is to be reused.
     *
     * @param position is the first column of the current cursor row to be stored, or -1
     * @return always true
     * @throws SQLException if anything goes wrong
     */
    @Override
    protected  boolean supportsPosition(int position) throws SQLException {
        // The cursor's current row is reused, and opened cleared, only when no row has been loaded
        // yet. Otherwise every row comes from a fresh advance. A position of -1 never reuses the row.
        boolean reuseCurrentRow = rowsLoaded == 0;
        // Records whether position was -1.
        boolean noPosition = (position == -1);

        if (position == -1)
            position = 0;

        if (reuseCurrentRow) {
            opened = false;
            reuseCurrentRow = !noPosition;
        }

        // position is the first column to store for the reused row. Loading runs to the end of the
        // cursor, and the result is ignored.
        loadRows(Integer.MAX_VALUE,reuseCurrentRow,position);
        if (reuseCurrentRow && !noPosition) {
            // The reused row becomes row 1 of the buffer, and the cursor is placed on it.
            readRow(0);
            this.position = 1;
        }

        return true;
    }
}
