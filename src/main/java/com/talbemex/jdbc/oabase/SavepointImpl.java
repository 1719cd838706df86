package com.talbemex.jdbc.oabase;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * A savepoint is either named or numbered; a null name means only the id can be asked for.
 */
public final class SavepointImpl implements Savepoint {

	public int getSavepointId() throws SQLException {
		if (name != null) {
			throw connection.createException(6080);
		}
		return id;
	}

	public String getSavepointName() throws SQLException {
		if (name == null) {
			throw connection.createException(6081);
		}
		return name;
	}

	ErrorMessages connection; // creates the driver's exceptions
	Object owner;

	int id; // a unique ID for this savepoint
	String name; // null if savepoint is not named
	/**
	 * Set when the manager unlinks this savepoint; isValid checks it.
	 */
	boolean released = false;

	// Links to the neighbouring savepoints in creation order
	SavepointImpl previous; // pointer to previous
	SavepointImpl next;
}
