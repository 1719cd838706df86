/*
 * Abstract base for an XA transaction resource bound to a driver connection. Subclasses supply the
 * XA operations (start, end, prepare, commit, rollback, recover, forget, timeout) and a resource
 * id. The base class supplies reset, cleanup and validity hooks that do nothing or return true
 * unless a subclass overrides them. Two instances count as the same resource manager when their
 * resource ids are equal.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.oabase.ErrorMessages;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public abstract class BaseXAResource 
{
	protected BaseConnection connection;
	protected BaseXAConnection xaConnection;
	protected ErrorMessages session;
	protected int state = 2;

	public BaseXAResource()
	{
		super();
	}

   /*
 	if something goes wrong with the underlying connection, reset state appropriately
 	*/
	protected void resetOnError(int connectionErrorCode) throws SQLException
	{
		// The error code is ignored here, so any connection error leads to a full reset, which
		// does nothing unless a subclass overrides reset.
		reset();
	}

	protected void reset() throws SQLException
	{
	}

	protected void clearState() throws SQLException
	{
	}

	protected void closeResources() throws SQLException
	{
	}

	protected boolean isValid()
	{
		return true;
	}

	protected abstract void commit(Xid xid, boolean onePhase) throws XAException;

	protected abstract void start(Xid xid, int flags) throws XAException;

	protected abstract void forget(Xid xid) throws XAException;

	protected abstract int getTimeout() throws XAException;

	protected abstract int prepare(Xid xid) throws XAException;

	protected abstract Xid[] recover(int flag) throws XAException;

	protected abstract void rollback(Xid xid) throws XAException;

	protected abstract boolean isActive(int flags) throws XAException;

	protected abstract void end(Xid xid, int flags) throws XAException;

	protected abstract String getResourceId() throws XAException;

	/**
	 * Compares resource ids by string equality, so resources on different connections count as one
	 * resource manager when their ids match.
	 */
	protected boolean isSameRm(BaseXAResource other) throws XAException 
	{
		return getResourceId().equals(other.getResourceId());
	}
}
