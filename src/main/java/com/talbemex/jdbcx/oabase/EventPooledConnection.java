package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.extensions.ExtPooledConnection40;
import com.talbemex.jdbc.oabase.BaseConnection;

import java.sql.SQLException;
import java.util.List;

import javax.sql.StatementEventListener;

/*
 Support for pooled connections that respond to statement close requests and abnormal Statement exceptions.
 */

public class EventPooledConnection extends BasePooledConnection implements ExtPooledConnection40
{

	private static String revision = "$Revision: #1 $";

	StatementListeners listenerSupport;


	public EventPooledConnection()
	{
		super();
	}

	/**
	 * listenerSupport exists only after init, so adding or removing listeners before init throws
	 * NullPointerException.
	 */
	public void init(BaseConnection connection)
	{
		super.init(connection);
		listenerSupport = new StatementListeners(this);
	}

	public void addStatementEventListener(StatementEventListener listener)
	{
		listenerSupport.addListener(listener);
	}

	public void removeStatementEventListener(StatementEventListener listener)
	{
		listenerSupport.removeListener(listener);
	}


	/**
	 * Package-private hook that passes the reset and close queues on to the statement listeners.
	 */
	final void commonReset(List resetQueue, List closeQueue) throws SQLException
	{
		listenerSupport.notifyReset(resetQueue,closeQueue);
	}

	/**
	 * Passes the exception and the affected objects to the listeners and does not rethrow.
	 */
	final void handleErrors(SQLException e, List objects)
	{

		listenerSupport.notifyError(e,objects);
	}

}
