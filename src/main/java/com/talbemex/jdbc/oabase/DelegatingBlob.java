/*
 * Forwards each BaseBlob operation, including the search and read-ahead queries, unchanged to a
 * wrapped BaseBlob. Decorators such as CachingBlob and ChunkedBlob override only the calls they
 * change and inherit the rest, so several layers can be stacked over one underlying blob.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.sql.SQLException;

/** DelegatingBlob: Simple decorator base class.
 *
 */
public class DelegatingBlob extends BaseBlob {

    /**
     * Set in the constructor, where it is checked to be non-null; subclasses call it directly to
     * reach the next blob in the chain.
     */
    protected BaseBlob delegate;

    public DelegatingBlob(BaseBlob delegate, ErrorMessages exceptionFactory) {
        super(exceptionFactory);
        UtilDebug.trace ( "Must supply the Blob to chain to", delegate != null);
        this.delegate = delegate;
    }

    @Override
    public long length() throws SQLException {
        return delegate.length();
    }

    @Override
    public int readBytes(byte[] b, int offsetInSlot, 
            long blobOffset, int number) throws SQLException {
        return delegate.readBytes(b, offsetInSlot, blobOffset, number);
    }

    @Override
    public int writeBytes(long blobOffset, byte[] b, 
            int offsetInSlot, int number) throws SQLException {
        return delegate.writeBytes(blobOffset, b, offsetInSlot, number);
    }

    @Override
    public void truncate(long len) throws SQLException {
        delegate.truncate(len);
    }

    @Override
    public void free() throws SQLException {
        delegate.free();
    }

    @Override
    public boolean isSearchable() {
        return delegate.isSearchable();
    }

    @Override
    public long position(byte[] pattern, long blobOffset) throws SQLException {
        return delegate.position(pattern, blobOffset);
    }

    @Override
    public long getReadAhead() {
        return delegate.getReadAhead();
    }

    final BaseBlob getDelegate() {
        return delegate;
    }

    /**
     * Replaces BaseBlob's constant false with the wrapped blob's answer, so this layer reports
     * whatever the blob beneath it reports.
     */
    @Override
    public boolean isFree() {
        return delegate.isFree();
    }

}
