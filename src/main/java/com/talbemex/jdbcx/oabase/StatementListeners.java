/*
 * Keeps the statement event listeners registered on one pooled connection and fans out closed and
 * error events to them. Registration and snapshot synchronize on this object. notifyReset and
 * notifyError take one snapshot per call and then deliver outside the lock. Each builds one event
 * per prepared statement, in list order, and hands it to every listener in registration order.
 */
package com.talbemex.jdbcx.oabase;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

/**
 * The statement event listeners of one pooled connection. Events name the pooled connection as
 * their source and carry the driver's prepared statement; statements of other kinds raise none.
 */
class StatementListeners
{
	/**
	 * Source of every event raised here; fixed at construction.
	 */
	private final PooledConnection pooledConnection;

	/**
	 * Holds each listener at most once, in registration order; read only through snapshot.
	 */
	private final Vector listeners = new Vector();

	StatementListeners(PooledConnection pooledConnection)
	{
		this.pooledConnection = pooledConnection;
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener gets each event once.
	 */
	synchronized void addListener(StatementEventListener listener)
	{
		if (listener == null || listeners.contains(listener))
			return;
		listeners.addElement(listener);
	}

	synchronized void removeListener(StatementEventListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Called once the statements and result sets of a logical connection are closed: each prepared
	 * statement is reported closed. Result sets raise no statement events.
	 */
	void notifyReset(List statements, List resultSets)
	{
		// One snapshot serves the whole call, so every statement in the list goes to the same set
		// of listeners.
		StatementEventListener[] targets = snapshot();
		for (int i = 0; i < statements.size(); i++)
		{
			Object statement = statements.get(i);
			if (!(statement instanceof PreparedStatement))
				continue;
			StatementEvent event = new StatementEvent(pooledConnection, (PreparedStatement) statement);
			for (int j = 0; j < targets.length; j++)
				targets[j].statementClosed(event);
		}
	}

	/**
	 * Called when a connection error leaves the open statements unusable: each prepared statement
	 * is reported with the error.
	 */
	void notifyError(SQLException e, List statements)
	{
		StatementEventListener[] targets = snapshot();
		for (int i = 0; i < statements.size(); i++)
		{
			Object statement = statements.get(i);
			if (!(statement instanceof PreparedStatement))
				continue;
			// Same event shape as in notifyReset with the connection error added, so every
			// listener sees one shared exception.
			StatementEvent event = new StatementEvent(pooledConnection, (PreparedStatement) statement, e);
			for (int j = 0; j < targets.length; j++)
				targets[j].statementErrorOccurred(event);
		}
	}

	/**
	 * Listeners may add or remove listeners while an event is delivered; they take effect from the
	 * next event.
	 */
	private synchronized StatementEventListener[] snapshot()
	{
		StatementEventListener[] targets = new StatementEventListener[listeners.size()];
		listeners.copyInto(targets);
		return targets;
	}
}
