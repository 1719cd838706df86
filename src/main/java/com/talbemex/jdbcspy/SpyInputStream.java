/*
 * Wraps a driver-side InputStream so that each read, skip, availability check, close, mark and
 * reset is written to the shared SpyLogger before and after it is delegated. Every delegated call
 * runs between logger.enter() and logger.leave(), and each catch block calls leave() itself before
 * logging and rethrowing, so the pair stays balanced when a call fails.
 * SpyLogger.loggedInputObject creates these wrappers when its logIS flag is set. toString supplies
 * the "InputStream[n]" name that starts every header line, which ties read lines back to the
 * getter that handed the stream out.
 */
package com.talbemex.jdbcspy;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logs the reads on a stream handed to or by the driver, with what they return. Single-byte
 * reads are logged only when the logger's logSingleRead is set. An IOException is logged with its
 * stack trace and rethrown as it is.
 */
class SpyInputStream extends InputStream {
    private InputStream in;
    private SpyLogger logger;
    /**
     * Taken from the shared counter at construction, so the first wrapper made is InputStream[1];
     * toString is the only reader of it.
     */
    private int instanceNumber;
    /**
     * Shared by all instances and only ever incremented.
     */
    private static int instanceCount = 0;

    SpyInputStream(InputStream in, SpyLogger logger) {
        this.in = in;
        this.logger = logger;
        instanceNumber = ++instanceCount;
    }

    public int read() throws IOException {
        // With logSingleRead off, a caller reading a large value byte by byte produces no lines
        // here, instead of a header and an OK line for every byte.
        if (logger.logSingleRead)
            logger.println("\n" + this + ".read()");
        int ret;
        logger.enter();
        try {
            ret = in.read();
        } catch (IOException e) {
            // leave() runs before the stack trace is logged, closing the bracket opened by enter()
            // on the failure path as well.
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
     * The bytes read are logged in hex after the count.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        logger.println("\n" + this + ".read(byte[] b, int off, int len)");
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
        // Both -1 (end of stream) and 0 skip the dump. Example: off = 4 and ret = 3 copy b[4..6]
        // into a three-byte array that is logged as six hex digits; the bytes of b past ret are
        // left out of the log.
        if (ret > 0) {
            byte[] data = new byte[ret];
            System.arraycopy(b, off, data, 0, ret);
            logger.println("b = " + logger.bytesToString(data));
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

    public int available() throws IOException {
        logger.println("\n" + this + ".available()");
        int ret;
        logger.enter();
        try {
            ret = in.available();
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
     * InputStream.mark declares no IOException, so there is no catch and no enter/leave bracket
     * here, unlike reset below.
     */
    public synchronized void mark(int readlimit) {
        logger.println("\n" + this + ".mark(int readlimit)");
        logger.println("readlimit = " + readlimit);
        in.mark(readlimit);
        logger.println("OK");
    }

    public synchronized void reset() throws IOException {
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

    public String toString() {
        return "InputStream[" + instanceNumber + "]";
    }
}
