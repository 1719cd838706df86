/*
 * Wraps a Clob so that every call is written to a SpyLogger. Each method prints a header built
 * from toString and the call signature, then one line per argument. It then calls logger.enter,
 * forwards the call to the BaseClob2 delegate, calls logger.leave and prints OK with the result.
 * Any Throwable from the try block also triggers logger.leave before it is rethrown in the form
 * logger.sqlException returns, so enter and leave stay paired on both paths. Character and ASCII
 * streams from the no-argument getters are wrapped in SpyReader or SpyInputStream when the
 * logger's logIS flag is set.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.BaseClob2;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Wrapper for Clob class
 */
class SpyClob implements Clob {
    /**
     * Held as BaseClob2 rather than Clob, so the constructor's cast throws ClassCastException when
     * given any other Clob implementation.
     */
    private BaseClob2 delegate;
    private SpyLogger logger;
    private int instanceId;
    /**
     * Count of SpyClob objects created so far, read and bumped only in the constructor.
     */
    private static int instanceCount = 0;

    SpyClob(Clob b, SpyLogger l) {
        delegate = (BaseClob2)b;
        logger = l;
        // The counter is shared by all instances and pre-incremented, so the first wrapper gets 1
        // and the second gets 2, and toString yields Clob[1], then Clob[2].
        instanceId = ++instanceCount;
    }

    public final long length() throws SQLException {
        long ret = -1;

        logger.println("\n" + this + ".length()");
        logger.enter();
        try {
            ret = delegate.length();
        } catch (final java.lang.Throwable __t) {

            // leave must run before the throw, since nothing after the catch block executes on
            // this path.
            logger.leave();
            // Catching Throwable means unchecked exceptions and errors from the delegate also
            // leave through logger.sqlException.
            throw logger.sqlException(__t);
        }

        logger.leave();
        // Reached only after the delegate returned and leave ran, so a failed call never produces
        // an OK line.
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final String getSubString(long _pos, int _length) throws SQLException {
        String ret = null;

        logger.println("\n" + this + ".getSubString(long pos, int length)");
        // Each argument gets its own line, printed before enter.
        logger.println("pos = " + _pos);
        logger.println("length = " + _length);
        logger.enter();
        try {
            ret = delegate.getSubString(_pos, _length);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        // The whole returned substring is written to the log, and a null result prints as null.
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final Reader getCharacterStream() throws SQLException {
        Reader ret = null;

        logger.println("\n" + this + ".getCharacterStream()");
        logger.enter();
        try {
            ret = delegate.getCharacterStream();
            // Wrapping happens only when logIS is set and the delegate returned a reader. A null
            // reader is returned unchanged, and when wrapping happens the OK line shows the
            // wrapper's toString rather than the driver's reader.
            if (logger.logIS && ret != null) {
                ret = new SpyReader(ret, logger);
            }
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final InputStream getAsciiStream() throws SQLException {
        InputStream ret = null;

        logger.println("\n" + this + ".getAsciiStream()");
        logger.enter();
        try {
            ret = delegate.getAsciiStream();
            // Same rule as getCharacterStream, with SpyInputStream as the wrapper.
            if (logger.logIS && ret != null) {
                ret = new SpyInputStream(ret, logger);
            }
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final long position(String _searchstr, long _start) throws SQLException {
        long ret = 0L;

        logger.println("\n" + this + ".position(String searchstr, long start)");
        logger.println("searchstr = " + _searchstr);
        logger.println("start = " + _start);
        logger.enter();
        try {
            ret = delegate.position(_searchstr, _start);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final long position(Clob _searchstr, long _start) throws SQLException {
        long ret = 0L;

        logger.println("\n" + this + ".position(Clob searchstr, long start)");
        // The search Clob is logged through its toString; if it is a SpyClob, this prints its
        // Clob[n] label.
        logger.println("searchstr = " + _searchstr);
        logger.println("start = " + _start);
        logger.enter();
        try {
            // The argument goes to the delegate as passed, so a SpyClob search value is not
            // unwrapped first.
            ret = delegate.position(_searchstr, _start);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final int setString(long _pos, String _str) throws SQLException {
        int ret = 0;

        logger.println("\n" + this + ".setString(long pos, String str)");
        logger.println("pos = " + _pos);
        logger.println("str = " + _str);
        logger.enter();
        try {
            ret = delegate.setString(_pos, _str);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final int setString(long _pos, String _str, int _offset, int _len) throws SQLException {
        int ret = 0;

        logger.println("\n" + this + ".setString(long pos, String str, int offset, int len)");
        logger.println("pos = " + _pos);
        logger.println("str = " + _str);
        logger.println("offset = " + _offset);
        logger.println("len = " + _len);
        logger.enter();
        try {
            ret = delegate.setString(_pos, _str, _offset, _len);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final OutputStream setAsciiStream(long _pos) throws SQLException {
        OutputStream ret = null;

        logger.println("\n" + this + ".setAsciiStream(long pos)");
        logger.println("pos = " + _pos);
        logger.enter();
        try {
            // Unlike the stream getters, the OutputStream is returned without a logging wrapper
            // even when logIS is set.
            ret = delegate.setAsciiStream(_pos);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final Writer setCharacterStream(long _pos) throws SQLException {
        Writer ret = null;

        logger.println("\n" + this + ".setCharacterStream(long pos)");
        logger.println("pos = " + _pos);
        logger.enter();
        try {
            ret = delegate.setCharacterStream(_pos);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK (" + ret + ")");

        return ret;
    }
    public final void truncate(long _len) throws SQLException {
        logger.println("\n" + this + ".truncate(long len)");
        logger.println("len = " + _len);
        logger.enter();
        try {
            delegate.truncate(_len);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }
    public final String toString() {
        // This label starts every header line, so log entries of different Clob wrappers can be
        // told apart by instanceId.
        return "Clob[" + instanceId + "]";
    }

    public void free() throws SQLException {
        logger.println("\n" + this + ".free()");
        logger.enter();
        try {
            delegate.free();
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * Unlike the other methods, pos and length are not logged, the reader is never wrapped
     * whatever logIS says, and the OK line carries no value.
     */
    public Reader getCharacterStream(final long pos, final long length) throws SQLException {
        Reader ret = null;

        logger.println("\n" + this + ".getCharacterStream(long pos, long length)");
        logger.enter();
        try {
            ret = delegate.getCharacterStream(pos, length);
        } catch (final java.lang.Throwable __t) {

            logger.leave();
            throw logger.sqlException(__t);
        }

        logger.leave();
        logger.println("OK");

        return ret;
    }

}
