/*
 * Wraps a driver-side Reader so that each read, skip, ready check, close, mark and reset is logged
 * through the shared SpyLogger around a delegated call. Each call runs between logger.enter() and
 * logger.leave(), and the catch blocks call leave() before logging the stack trace and rethrowing,
 * which keeps the pair balanced on failure. SpyLogger.loggedInputObject creates these wrappers
 * when logIS is set. toString gives the "Reader[n]" name used in every header line, which is
 * separate from the InputStream numbering.
 */
package com.talbemex.jdbcspy;

import java.io.IOException;
import java.io.Reader;

/**
 * Logs the reads on a reader handed to or by the driver, with what they return. Single-character
 * reads are logged only when the logger's logSingleRead is set. An IOException is logged with its
 * stack trace and rethrown as it is.
 */
class SpyReader extends Reader {
    private Reader in;
    private SpyLogger logger;
    /**
     * Taken from this class's own counter, so readers and input streams are numbered
     * independently; the first reader made is Reader[1].
     */
    private int instanceNumber;
    /**
     * Shared by all instances and only ever incremented.
     */
    private static int instanceCount = 0;

    SpyReader(Reader in, SpyLogger logger) {
        this.in = in;
        this.logger = logger;
        instanceNumber = ++instanceCount;
    }

    public int read() throws IOException {
        // With logSingleRead off, reading a value one character at a time produces no lines here,
        // rather than two lines per character.
        if (logger.logSingleRead)
            logger.println("\n" + this + ".read()");
        int ret;
        logger.enter();
        try {
            ret = in.read();
        } catch (IOException e) {
            // Closes the bracket opened by enter() before the trace is written, so a failing read
            // does not leave it open.
            logger.leave();
            logger.printStackTraceOfException(e);
            throw e;
        }
        logger.leave();
        if (logger.logSingleRead)
            logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The characters read are logged after the count.
     */
    public int read(char[] b, int off, int len) throws IOException {
        logger.println("\n" + this + ".read(char[] b, int off, int len)");
        logger.println("off = " + off);
        logger.println("len = " + len);
        int ret;
        logger.enter();
        try {
            ret = in.read(b, off, len);
        } catch (IOException e) {
            logger.leave();
            logger.printStackTraceOfException(e);
            throw e;
        }
        logger.leave();
        logger.println("OK (" + ret + ")");
        // The characters are logged as text, not in hex. println splits on newlines, so a chunk
        // holding "a\nb" becomes two log lines, each prefixed and cut to linelimit separately; -1
        // and 0 log nothing.
        if (ret > 0) {
            logger.println("b = " + new String(b, off, ret));
        }
        return ret;
    }

    public long skip(long n) throws IOException {
        logger.println("\n" + this + ".skip(long n)");
        logger.println("n = " + n);
        long ret;
        logger.enter();
        try {
            ret = in.skip(n);
        } catch (IOException e) {
            logger.leave();
            logger.printStackTraceOfException(e);
            throw e;
        }
        logger.leave();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The boolean result is logged as "OK (true)" or "OK (false)".
     */
    public boolean ready() throws IOException {
        logger.println("\n" + this + ".ready()");
        boolean ret;
        logger.enter();
        try {
            ret = in.ready();
        } catch (IOException e) {
            logger.leave();
            logger.printStackTraceOfException(e);
            throw e;
        }
        logger.leave();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    public void close() throws IOException {
        logger.println("\n" + this + ".close()");
        logger.enter();
        try {
            in.close();
        } catch (IOException e) {
            logger.leave();
            logger.printStackTraceOfException(e);
            throw e;
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Answered straight from the delegate, with no log line and no enter/leave bracket.
     */
    public boolean markSupported() {
        return in.markSupported();
    }

    /**
     * Reader.mark declares IOException, so unlike SpyInputStream.mark this call is bracketed and a
     * failure is logged. Neither mark nor reset in this class is synchronized.
     */
    public void mark(int readlimit) throws IOException {
        logger.println("\n" + this + ".mark(int readlimit)");
        logger.println("readlimit = " + readlimit);
        logger.enter();
        try {
            in.mark(readlimit);
        } catch (IOException e) {
            logger.leave();
            logger.printStackTraceOfException(e);
            throw e;
        }
        logger.leave();
        logger.println("OK");
    }

    public void reset() throws IOException {
        logger.println("\n" + this + ".reset()");
        logger.enter();
        try {
            in.reset();
        } catch (IOException e) {
            logger.leave();
            logger.printStackTraceOfException(e);
            throw e;
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Gives the name that heads each of this reader's log lines, for example
     * "Reader[2].read(char[] b, int off, int len)".
     */
    public String toString() {
        return "Reader[" + instanceNumber + "]";
    }
}
