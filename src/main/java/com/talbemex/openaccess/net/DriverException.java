/*
 * Carries a message, SQLState and vendor error code, links further DriverExceptions into a singly
 * linked chain, and converts the whole chain into a java.sql.SQLException chain; toString renders
 * each link on its own line.
 */
package com.talbemex.openaccess.net;

import java.sql.SQLException;

/**
 * Chainable driver exception that can be converted to an SQLException.
 */
public class DriverException extends Exception {
	private int errorCode;
	private String sqlState;

	private DriverException next;
	/**
	 * Tail of the chain, kept on the exception setNext is called on, so appending needs no walk
	 * through the list.
	 */
	private DriverException last;
	
	public DriverException(String reason, String state, int code) {
		super(reason);
		sqlState = state;
		errorCode = code;
	}
	
	public DriverException(String reason) {
		this(reason, "HY000", 0);
	}

	public int getErrorCode() {
		return errorCode;
	}
	
	public String getSqlState() {
		return sqlState;
	}
	
	public DriverException getNext() {
		return next;
	}

	public synchronized void setNext(DriverException ex) {
		if (last == null)
			last = this;

		last.next = ex;
		last = ex;
	}
	
	@Override
	public String toString() {
		DriverException ex = this;
		StringBuffer buffer = new StringBuffer();
		
		do {
			String name = ex.getClass().getName();
			String message = ex.getMessage();

			if (message != null)
				message = name + ": " + message;
			else
				message = name;

			buffer.append(message);
			ex = ex.getNext();

			if (ex != null)
				buffer.append(System.getProperty("line.separator"));

		} while (ex != null);

		return buffer.toString();
	}
	
	public SQLException toSqlException() {
		// Only the head gets the fixed bracketed prefix; linked exceptions keep their plain
		// messages.
		SQLException chain = new SQLException("[Acme][Acme Reporting JDBC Driver]" + getMessage(),
											  sqlState, errorCode);
		DriverException ex = next;

		while (ex != null) {
			SQLException next = new SQLException(ex.getMessage(),
					ex.getSqlState(), ex.getErrorCode());
			
			// SQLException.setNextException appends at the end of its chain, so the link order is
			// kept.
			chain.setNextException(next);
			ex = ex.getNext();
		} 
		
		return chain;
	}
}
