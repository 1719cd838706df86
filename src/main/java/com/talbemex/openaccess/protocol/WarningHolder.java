/*
 * Collects SQL warnings built from server errors into one chain. getInstance returns a shared
 * holder whose addWarning discards everything, so its getWarning stays null.
 */
package com.talbemex.openaccess.protocol;

import java.sql.SQLWarning;

public class WarningHolder {
	SQLWarning head;

	private static WarningHolder NONE = new WarningHolder() {
		@Override
		public void addWarning(ServerError error) {
		}
	};

	public static WarningHolder getInstance() {
		return NONE;
	}

	public SQLWarning getWarning() {
		return this.head;
	}

	public void addWarning(ServerError error) {
		SQLWarning sqlWarning = error.toSqlWarning();
		if (this.head != null) {
			// setNextWarning appends to the end of the existing chain, so warnings keep their
			// arrival order.
			this.head.setNextWarning(sqlWarning);
		} else {
			this.head = sqlWarning;
		}
	}

	public void clear() {
		this.head = null;
	}
}
