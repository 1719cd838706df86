package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.sql.SQLException;

/** BaseBlob: Simple decorator interface for Blob access mechanisms
 *
 */
public abstract class BaseBlob {

	 protected ErrorMessages exceptionFactory;

	/**
	 * A base class to hold an exception factory.
	 */
     public BaseBlob(ErrorMessages exceptionFactory) {
        UtilDebug.trace ( "Must supply an exception generator", exceptionFactory != null);
        this.exceptionFactory = exceptionFactory;
    }

    /** isSearchable: Determine if the underlying data can be effecitvely searched.
     */
    public boolean isSearchable() {
        // The default is not searchable. A subclass that overrides position should also return
        // true here, as PagedBufferBlob does.
        return false;
    }

    /** position: Note if this is not supported you will get a "not implemented".
     *
     * @param pattern Binary pattern to search for.
     * @param blobOffset How far into the file the search record.
     * @throws java.sql.SQLException
     * @return Offset at which the first match occured, otherwise -1
     */
    public long position(byte[] pattern, long blobOffset) throws SQLException {
        // 6003 is one of the codes SqlExceptionFactoryImpl.createSqlException turns into
        // SQLFeatureNotSupportedException.
        throw exceptionFactory.createException(6003);
    }

    /**
     * 0 means no read-ahead. DelegatingBlob forwards this value from the wrapped blob.
     */
    public long getReadAhead() { return 0;}

    /** readBytes: Read a series of bytes from the underlying data into the supplied byte array
     *
     * @throws java.sql.SQLException
     */
    public abstract int readBytes(byte[] b, int offsetInSlot, 
            long blobOffset, int number) throws SQLException;

    /** writeBytes: Writes a series of bytes into the underlying data from the suplied byte array
     *
     * @throws java.sql.SQLException
     */
    public abstract int writeBytes(long blobOffset, byte[] b, 
            int offsetInSlot, int number) throws SQLException;

    /** length: Return the length of the underlying data. Return zero if the underlying data is empty
     *
     * @throws java.sql.SQLException
     */
    public abstract long length() throws SQLException;

    /** truncate: Truncate the underlying data.
     *
     * @throws java.sql.SQLException
     */
    public abstract void truncate(long len) throws SQLException;

    /**
     * By default a blob never reports itself freed. Decorators ask their delegate.
     */
    public boolean isFree() { return false;}
    /** 
     * Indicate the underlying mechanism for data access is no longer needed.
     *  Thus any handles can be closed, temp files deleted, etc.
     *  Calls following to {@link #free()} are undefined.
     * @throws java.sql.SQLException
     */
    public abstract void free() throws SQLException;

}
