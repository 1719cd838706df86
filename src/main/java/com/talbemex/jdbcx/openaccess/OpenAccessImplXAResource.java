/*
 * Connects the standard XA interface to the OpenAccess connection. Each transaction-branch call
 * turns the caller's Xid into an OpenAccessXid and forwards it to the matching xa_ method on the
 * connection's implementation object. Any ErrorCodeException becomes an XAException with the same
 * code. reset and clearState open and close the XA session, and recover turns server Xids back
 * into standard ones.
 */
package com.talbemex.jdbcx.openaccess;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.openaccess.OpenAccessConnection;
import com.talbemex.jdbc.openaccess.OpenAccessImplConnection;
import com.talbemex.jdbcx.oabase.BaseXAResource;
import com.talbemex.openaccess.protocol.OpenAccessXid;
import com.talbemex.openaccess.util.ErrorCodeException;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class OpenAccessImplXAResource extends BaseXAResource {
	/**
	 * Holds the element being converted in recover. The field initializers of each returned
	 * Xid read it at construction time.
	 */
	private OpenAccessXid recoveredXid;

	/**
	 * Stores the connection in the inherited field that implConnection() reads later. Nothing is
	 * checked here, so a connection of the wrong type fails only on its first XA call.
	 */
	public OpenAccessImplXAResource(BaseConnection con) {
		super.connection = con;
	}

	@Override
	protected void reset() throws SQLException {
		this.implConnection().xa_open();
	}

	@Override
	protected void clearState() throws SQLException {
		this.implConnection().xa_close();
	}

	@Override
	protected void start(javax.transaction.xa.Xid xid, int flags) throws XAException {
		// The format id, global transaction id and branch qualifier are passed on just as the
		// caller's Xid returns them. start, end, prepare, commit, rollback and forget all build
		// the server Xid this way.
		OpenAccessXid serverXid = new OpenAccessXid(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());

		try {
			this.implConnection().xa_start(serverXid, flags);
		} catch (ErrorCodeException ex) {
			// The server's error code becomes the XAException error code unchanged, so the
			// transaction manager sees the server's own value.
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected void end(javax.transaction.xa.Xid xid, int flags) throws XAException {
		OpenAccessXid serverXid = new OpenAccessXid(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());

		try {
			this.implConnection().xa_end(serverXid, flags);
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected int prepare(javax.transaction.xa.Xid xid) throws XAException {
		OpenAccessXid serverXid = new OpenAccessXid(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());

		try {
			return (this.implConnection().xa_prepare(serverXid));
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected void commit(javax.transaction.xa.Xid xid, boolean onePhase) throws XAException {
		OpenAccessXid serverXid = new OpenAccessXid(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());

		try {
			this.implConnection().xa_commit(serverXid, onePhase);
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected void rollback(javax.transaction.xa.Xid xid) throws XAException {
		OpenAccessXid serverXid = new OpenAccessXid(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());

		try {
			this.implConnection().xa_rollback(serverXid);
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected synchronized javax.transaction.xa.Xid[] recover(int flags) throws XAException {
		try {
			OpenAccessXid[] serverXids = this.implConnection().xa_recover(flags);
			javax.transaction.xa.Xid[] xids;

			xids = new javax.transaction.xa.Xid[serverXids.length];

			for (int i = 0; i < serverXids.length; i++) {
				recoveredXid = serverXids[i];

				// Copy the recovered values so each returned Xid keeps its own.
				xids[i] = new javax.transaction.xa.Xid() {
					int formatId = recoveredXid.getFormatId();
					byte[] globalTransactionId = recoveredXid.getGlobalTransactionId();
					byte[] branchQualifier = recoveredXid.getBranchQualifier();

					public int getFormatId() {
						return formatId;
					}

					public byte[] getGlobalTransactionId() {
						return globalTransactionId;
					}

					public byte[] getBranchQualifier() {
						return branchQualifier;
					}
				};
			}

			return xids;
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected void forget(javax.transaction.xa.Xid xid) throws XAException {
		OpenAccessXid serverXid = new OpenAccessXid(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());

		try {
			this.implConnection().xa_forget(serverXid);
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected int getTimeout() throws XAException {
		try {
			return this.implConnection().getXaTransactionTimeout();
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected boolean isActive(int timeout) throws XAException {
		try {
			// Passes the timeout to the server and returns the server's boolean result. getTimeout
			// reads the value back through getXaTransactionTimeout.
			return this.implConnection().setXATransactionTimeout(timeout);
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	@Override
	protected String getResourceId() throws XAException {
		try {
			return this.implConnection().getRmIdentification();
		} catch (ErrorCodeException ex) {
			throw new XAException(ex.getCode());
		}
	}

	/**
	 * Every XA call goes through this cast, so a connection that is not an OpenAccessConnection
	 * throws ClassCastException here.
	 */
	private final OpenAccessImplConnection implConnection() {
		return ((OpenAccessConnection) this.connection).getImplConnection();
	}
}
