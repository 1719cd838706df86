/*
 * Holds one server error, linked to the next one through next, and turns it into a JDBC exception
 * or a chain of warnings. A leading bracketed five-character state in the message becomes the SQL
 * state; otherwise the state is HY000. Exceptions also get a fixed vendor prefix and an origin
 * prefix, but warnings do not. The static helpers build generic internal errors with state HY000
 * and the given code.
 */
package com.talbemex.openaccess.protocol;

import java.sql.SQLException;
import java.sql.SQLWarning;

public class ServerError {
	ServerError next;
	String message;
	int errorCode;
	int origin;
	int severity;
	int position;
	int detailLength;
	int detailOffset;
	String sqlState;
	
	public static SQLException toSqlException(int code) {
		String msg = "[ExampleCorp][Example Data Bridge]" + ErrorMessages.INSTANCE.getMessage("err.core.int");
		return new SQLException(msg, "HY000", code);
	}

	public static SQLException toSqlException(int code, com.talbemex.jdbc.oabase.ErrorMessages messages) {
		String msg = "[ExampleCorp][Example Data Bridge]" + ErrorMessages.INSTANCE.getMessage("err.core.int");
		return messages.createException(null, 1, 6001, new String[] { msg }, "HY000", code);
	}
	
	public static SQLException toSqlException(int code, String serverMessage, com.talbemex.jdbc.oabase.ErrorMessages messages) {
		String msg = "[ExampleCorp][Example Data Bridge]" + ErrorMessages.INSTANCE.getMessage("err.core.int");
		SQLException e = messages.createException(null, 1, 6001, new String[] { msg }, "HY000", code);
		// The server's own message is chained after the generic internal error.
		return ErrorMessages.INSTANCE.chainExceptionFrom(e, serverMessage, messages);
	}

	ServerError() {
	}

	public SQLException toSqlException(com.talbemex.jdbc.oabase.ErrorMessages messages) {
		// Only this error is converted; next is not chained onto the exception. prepareMessage
		// rewrites message in place.
		prepareMessage(true);
		return messages.createException(null, 1, 6001, new String[] { this.message }, this.sqlState, this.errorCode);
	}

	public SQLWarning toSqlWarning() {
		prepareMessage(false);
		SQLWarning result = new SQLWarning(this.message, this.sqlState, this.errorCode);
		if (this.next != null) {
			// Recurses down next, so the warnings come out in list order.
			result.setNextWarning(this.next.toSqlWarning());
		}
		return result;
	}

	// Splits a leading "[XXXXX]" SQL state off the message and, if requested, adds the origin prefix
	private final void prepareMessage(boolean isFinal) {
		this.sqlState = "HY000";

		// For example, "[42S02]No table\n" gives state 42S02 and message "No table" once the
		// trailing newline is dropped below.
		if ((this.message.length() >= 7) && (this.message.charAt(0) == '[') && (this.message.charAt(6) == ']')) {
			this.sqlState = this.message.substring(1, 6);

			this.message = this.message.substring(7);
		}
		if (this.message.endsWith("\n")) {
			this.message = this.message.substring(0, this.message.length() - 1);
		}

		String prefix = "[???]";
		// Origin 6 adds nothing, origins 3 to 5 add the service tag, and any other origin adds
		// "[???]".
		switch (this.origin) {
		case 6:
			prefix = "";
			break;
		case 3:
		case 4:
		case 5:
			prefix = "[OpenAccess Service]";
		}

		if (isFinal) {
			this.message = "[ExampleCorp][Example Data Bridge]" + prefix + this.message;
		}
	}
}
