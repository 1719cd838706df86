/*
 * Wraps an XAResource so that each transaction-branch call is written to a data-source spy logger
 * before it is forwarded. Every spied method follows the same order: it logs a header naming this
 * instance and the method, logs the arguments, calls the delegate, then logs "OK" with any result.
 * Any Throwable from the delegate is handed to the logger, which builds the XAException that is
 * thrown, so "OK" appears only for calls that returned normally. Instances are numbered from a
 * static counter shared by all of them, and that number labels every log line through toString.
 */
package com.talbemex.jdbcspy;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * <B>SpyXAResource</B> is the base spy class for the XAResource interface.  This
 * class takes in a delegate XAResource.  Every method of this class
 * calls the corresponding method of the delegate, but it also logs a
 * text string to the SpyLogger.
 */

public class SpyXAResource implements XAResource {

    // Data

    private XAResource delegate;
    private SpyLoggerForDataSource logger;
    /**
     * Sequence number taken from counter in the constructor: the first instance gets 1, the second
     * 2, and so on, so log entries from different resources can be told apart.
     */
    private int id;
    private static int counter = 0;

    // Constructor

    public SpyXAResource(XAResource delegate, SpyLoggerForDataSource logger) {
        this.delegate = delegate;
        this.logger = logger;
        this.id = ++counter;
    }

    // Spied methods

    public void commit(Xid xid, boolean onePhase) throws XAException {
        logger.println("\n" + this + ".commit(Xid xid, boolean onePhase)");
        // The Xid is formatted by the logger's xidToString rather than by the Xid's own toString.
        logger.println("xid = " + logger.xidToString(xid));
        logger.println("onePhase = " + onePhase);
        try {
            delegate.commit(xid, onePhase);
        } catch (Throwable e) {
            // Catching Throwable rather than only XAException means runtime errors from the
            // delegate are also logged and then rethrown as the XAException the logger builds.
            throw logger.xaException(e);
        }
        logger.println("OK");
    }

    public void end(Xid xid, int flags) throws XAException {
        logger.println("\n" + this + ".end(Xid xid, int flags)");
        logger.println("xid = " + logger.xidToString(xid));
        logger.println("flags = " + logger.flagsToString(flags));
        try {
            delegate.end(xid, flags);
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        logger.println("OK");
    }

    public void forget(Xid xid) throws XAException {
        logger.println("\n" + this + ".forget(Xid xid)");
        logger.println("xid = " + logger.xidToString(xid));
        try {
            delegate.forget(xid);
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        logger.println("OK");
    }

    public int getTransactionTimeout() throws XAException {
        logger.println("\n" + this + ".getTransactionTimeout()");
        // Keeps 0 only until the delegate answers; a failed call throws before anything is logged
        // or returned.
        int t = 0;
        try {
            t = delegate.getTransactionTimeout();
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        logger.println("OK (" + t + ")");
        return t;
    }

    public int prepare(Xid xid) throws XAException {
        logger.println("\n" + this + ".prepare(Xid xid)");
        logger.println("xid = " + logger.xidToString(xid));
        int ret = 0;
        try {
            ret = delegate.prepare(xid);
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        // The prepare vote is logged as text through xaRetCodeToString but returned as the
        // unchanged integer the delegate gave.
        logger.println("OK (" + logger.xaRetCodeToString(ret) + ")");
        return ret;
    }

    public Xid[] recover(int flag) throws XAException {
        logger.println("\n" + this + ".recover(int flag)");
        logger.println("flag = " + logger.flagsToString(flag));
        Xid[] xids = null;
        try {
            xids = delegate.recover(flag);
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        // A null array from the delegate is logged and returned as null; an empty array logs no
        // Xid lines, only "OK (Xid[0])".
        if (xids == null) {
            logger.println("OK (null)");
        } else {
            for (int i = 0; i < xids.length; i++) {
                logger.println("==> " + logger.xidToString(xids[i]));
            }
            logger.println("OK (Xid[" + xids.length + "])");
        }
        return xids;
    }

    public void rollback(Xid xid) throws XAException {
        logger.println("\n" + this + ".rollback(Xid xid)");
        logger.println("xid = " + logger.xidToString(xid));
        try {
            delegate.rollback(xid);
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        logger.println("OK");
    }

    public boolean setTransactionTimeout(int seconds) throws XAException {
        logger.println("\n" + this + ".setTransactionTimeout(int seconds)");
        logger.println("seconds = " + seconds);
        boolean b = false;
        try {
            b = delegate.setTransactionTimeout(seconds);
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        logger.println("OK (" + b + ")");
        return b;
    }

    public void start(Xid xid, int flags) throws XAException {
        logger.println("\n" + this + ".start(Xid xid, int flags)");
        logger.println("xid = " + logger.xidToString(xid));
        logger.println("flags = " + logger.flagsToString(flags));
        try {
            delegate.start(xid, flags);
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        logger.println("OK");
    }

    public boolean isSameRM(XAResource xares) throws XAException {
        logger.println("\n"  + this + ".isSameRM(XAResource xares)");
        logger.println("xares = " + xares);
        boolean b = false;
        try {
            // A spied argument is first unwrapped to its delegate, so the underlying resource is
            // compared with another underlying resource rather than with this wrapper class.
            if (xares instanceof SpyXAResource) {
                xares = ((SpyXAResource)xares).delegate;
            }
            b = delegate.isSameRM(xares);
        } catch (Throwable e) {
            throw logger.xaException(e);
        }
        logger.println("OK (" + b + ")");
        return b;
    }

    @Override
    public final String toString() {
        // Used in every log header, so two wrappers print as, for example, XAResource[1] and
        // XAResource[2].
        return ("XAResource[" + id + "]");
    }
}
