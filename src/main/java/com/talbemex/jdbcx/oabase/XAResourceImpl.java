/*
 * Adapts a BaseXAResource to the XAResource interface for one BaseXAConnection. Every method runs
 * while holding the connection's monitor, checks the Xid where one is given, and turns any
 * SQLException into an XAException that carries only its message. Around the calls, the
 * connection's global-transaction flag and its forced auto-commit mode are switched according to
 * the resource's state value: start() and end() for any state above 0, the other calls only when
 * the state is 2. recover() also keeps a per-instance flag so that a scan is reported at most once
 * between start-scan calls.
 */
package com.talbemex.jdbcx.oabase;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Implements a XA Resource
 */
public class XAResourceImpl implements XAResource {
    /**
     * The resource that does the transaction work and whose state field picks the auto-commit
     * handling in each method.
     */
    private BaseXAResource xar_;
    protected BaseXAConnection connection;
    /**
     * True once the current recovery scan has returned its result; a start-scan call clears it.
     */
    private boolean recovering;

    XAResourceImpl(BaseXAConnection connection_, BaseXAResource xar) {
        connection = connection_;
        xar_ = xar;
        recovering = false;
    }

    public void start(Xid xid, int flags) throws XAException {
        synchronized (connection) {
            try {
                checkXid(xid);
                try {
                    // Auto-commit is forced before the global transaction flag is set, and both
                    // are undone in reverse order if start fails.
                    if (xar_.state > 0)
                        connection.forceAutoCommitMode();
                    connection.setGlobalTransaction(true);
                } catch (SQLException sqle) {
                    throw new XAException(sqle.getMessage());
                }
                xar_.start(xid, flags);
            } catch (XAException xae) {
                // Runs for any XAException, including one from checkXid, so the connection is set
                // back to non-global whenever start fails; SQLExceptions while undoing are dropped
                // so the original error is the one thrown.
                try {
                    connection.setGlobalTransaction(false);
                    if (xar_.state > 0)
                        connection.unforceAutoCommitMode();
                } catch (SQLException sqle) {
                    // ignore exception
                }
                throw xae;
            }
        }
    }

    public void end(Xid xid, int flags) throws XAException {
        synchronized (connection) {
            checkXid(xid);
            // The resource ends the branch first; only then is the connection taken out of global
            // mode.
            xar_.end(xid, flags);
            try {
                connection.setGlobalTransaction(false);
                if (xar_.state > 0)
                    connection.unforceAutoCommitMode();
            } catch (SQLException sqle) {
                throw new XAException(sqle.getMessage());
            }
        }
    }

    public int prepare(Xid xid) throws XAException {
        synchronized (connection) {
            checkXid(xid);
            int rc;
            try {
                // Forced auto-commit is switched on just around the resource call, and only when
                // the state is 2; commit, rollback and forget repeat this shape.
                if (xar_.state == 2)
                    connection.forceAutoCommitMode();
                rc = xar_.prepare(xid);
                if (xar_.state == 2)
                    connection.unforceAutoCommitMode();
            } catch (SQLException sqle) {
                throw new XAException(sqle.getMessage());
            }
            return rc;
        }
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        synchronized (connection) {
            checkXid(xid);
            try {
                if (xar_.state == 2)
                    connection.forceAutoCommitMode();
                xar_.commit(xid, onePhase);
                if (xar_.state == 2)
                    connection.unforceAutoCommitMode();
            } catch (SQLException sqle) {
                throw new XAException(sqle.getMessage());
            }
        }
    }

    public void rollback(Xid xid) throws XAException {
        synchronized (connection) {
            checkXid(xid);
            try {
                if (xar_.state == 2)
                    connection.forceAutoCommitMode();
                xar_.rollback(xid);
                if (xar_.state == 2)
                    connection.unforceAutoCommitMode();
            } catch (SQLException sqle) {
                throw new XAException(sqle.getMessage());
            }
        }
    }

    public void forget(Xid xid) throws XAException {
        synchronized (connection) {
            checkXid(xid);
            try {
                if (xar_.state == 2)
                    connection.forceAutoCommitMode();
                xar_.forget(xid);
                if (xar_.state == 2)
                    connection.unforceAutoCommitMode();
            } catch (SQLException sqle) {
                throw new XAException(sqle.getMessage());
            }
        }
    }

    public javax.transaction.xa.Xid[] recover(int flag) throws XAException {
        synchronized (connection) {
            try {
                if (xar_.state == 2)
                    connection.forceAutoCommitMode();
                if (xar_.isValid()) {
                    // Start-scan, alone or together with end-scan, always asks the resource; with
                    // end-scan included the scan is marked finished right away.
                    if (flag == TMSTARTRSCAN || flag == (TMSTARTRSCAN | TMENDRSCAN)) {
                        recovering = false;
                        Xid[] in = xar_.recover(flag);
                        // For example, TMSTARTRSCAN alone leaves recovering false, so one
                        // following TMNOFLAGS or TMENDRSCAN call returns an empty array.
                        if ((flag & TMENDRSCAN) != 0)
                            recovering = true;
                        if (xar_.state == 2)
                            connection.unforceAutoCommitMode();
                        return in;
                    }
                    if (flag == TMENDRSCAN || flag == TMNOFLAGS) {
                        // For example, after TMSTARTRSCAN | TMENDRSCAN, or after one TMNOFLAGS
                        // call, a further TMNOFLAGS or TMENDRSCAN fails with XAER_INVAL until the
                        // next start-scan.
                        if (recovering)
                            throw new XAException(XAException.XAER_INVAL);
                        // The full list was already returned by the start-scan call, so
                        // continuation calls get an empty array rather than the same Xids again.
                        Xid[] eis = new Xid[0];
                        recovering = true;
                        if (xar_.state == 2)
                            connection.unforceAutoCommitMode();
                        return eis;
                    }
                } else {
                    // When the resource is not valid, the four accepted flag values go straight to
                    // the resource without tracking the scan.
                    if (flag == (TMSTARTRSCAN | TMENDRSCAN) || flag == TMNOFLAGS || flag == TMENDRSCAN || flag == TMSTARTRSCAN) {
                        Xid[] in = xar_.recover(flag);
                        if (xar_.state == 2)
                            connection.unforceAutoCommitMode();
                        return in;
                    }
                }
                if (xar_.state == 2)
                    connection.unforceAutoCommitMode();
            } catch (SQLException sqle) {
                throw new XAException(sqle.getMessage());
            }
            // Reached for any other flag value, such as TMSUCCESS.
            throw new XAException(XAException.XAER_INVAL);
        }
    }

    public boolean setTransactionTimeout(int seconds) throws XAException {
        synchronized (connection) {
            // Returns what the resource reports for the given number of seconds; the connection
            // keeps no timeout of its own.
            return xar_.isActive(seconds);
        }
    }

    public int getTransactionTimeout() throws XAException {
        synchronized (connection) {
            return xar_.getTimeout();
        }
    }

    public boolean isSameRM(javax.transaction.xa.XAResource xares) throws XAException {
        synchronized (connection) {
            try {
                // Compares the underlying resources, so two wrappers over resources the
                // BaseXAResource treats as the same count as one resource manager.
                return xar_.isSameRm(((XAResourceImpl) xares).xar_);
            } catch (ClassCastException cce) {
                // Any XAResource that is not an XAResourceImpl is treated as a different resource
                // manager rather than an error.
                return false;
            }
        }
    }

    private final void checkXid(Xid xid) throws XAException {
        // Rejects a null Xid before it reaches the resource.
        if (xid == null) throw new XAException(XAException.XAER_INVAL);
        byte[] txId = xid.getGlobalTransactionId();
        // The global transaction id must have 1 to Xid.MAXGTRIDSIZE bytes, which is 64; for
        // example, an empty or a 65-byte id gives XAER_INVAL.
        if (txId == null || txId.length == 0 || txId.length > Xid.MAXGTRIDSIZE)
            throw new XAException(XAException.XAER_INVAL);
        byte[] branch = xid.getBranchQualifier();
        // The branch qualifier has the same rule with Xid.MAXBQUALSIZE, also 64 bytes.
        if (branch == null || branch.length == 0 || branch.length > Xid.MAXBQUALSIZE)
            throw new XAException(XAException.XAER_INVAL);
    }
}
