package com.talbemex.jdbcspy;

import com.talbemex.oautil.UtilJDKVersionChecker;

import java.sql.Connection;

/**
 * Picks the spy class creator that matches the running JDK's spec version.
 */
public class SpyClassUtility {
	public static SpyClassCreator classCreator = null;

	static {
		// Decided once, when this class is loaded. Spec version 1.6 and above gets the JDBC 4.0
		// wrappers.
		if (UtilJDKVersionChecker.getSpecVersion() < 1.6)
			classCreator = new SpyClassCreatorForPreJDBC40();
		else
			classCreator = new SpyClassCreatorForJDBC40();
	}

	public static SpyConnection createConnection(Connection delegate, SpyLogger logger) {
		return classCreator.createConnection(delegate, logger);
	}
}
