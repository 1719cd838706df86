package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.sql.SQLException;

/**
 * A Clob that forwards every operation to another Clob.
 * <p/>
 */

public class DelegatingClob extends BaseClob {

    /**
     * Every operation, including search support and read-ahead, is forwarded here; subclasses
     * override only what they change.
     */
    protected BaseClob delegate;

    /**
     * Creates a Clob chained to the given Clob.
     *
     * @param clobIn      the Clob to forward to
     * @param aeFactoryIn the error messages to use
     *                    for this instance's error messages
     */

    public DelegatingClob(BaseClob clobIn, ErrorMessages aeFactoryIn) {
        super(aeFactoryIn);
        // The clob must not be null, since every method dereferences delegate.
        UtilDebug.trace("Must supply the Clob to chain to", (clobIn != null));
        delegate = clobIn;
    }

    @Override
    public int writeChars(long positionIn, char[] charsIn, int offsetIn, int lengthIn)
            throws SQLException {
        return delegate.writeChars(positionIn, charsIn, offsetIn, lengthIn);
    }

    @Override
    public void truncate(long lengthIn) throws SQLException {
        delegate.truncate(lengthIn);
    }

    @Override
    public long length() throws SQLException {
        return delegate.length();
    }

    @Override
    public void free() throws SQLException {
        delegate.free();
    }

    @Override
    public int readChars(char[] destinationIn, int destOffsetIn, long positionIn, int lengthIn)
            throws SQLException {
        return delegate.readChars(destinationIn, destOffsetIn, positionIn, lengthIn);
    }

    @Override
    public boolean isSearchable() {
        return delegate.isSearchable();
    }

    @Override
    public long position(String substringIn, long startIn)
            throws SQLException {
        return delegate.position(substringIn, startIn);
    }

    @Override
    public long getReadAhead() {
        return delegate.getReadAhead();
    }

    /**
     * Package-private, so only this package can reach the wrapped Clob.
     */
    final BaseClob getDelegate() {
        return delegate;
    }
}
