/*
 * Decides once, at class load, whether the runtime is at least 1.2. It reads the
 * com.talbemex.javaversion property first, then java.specification.version, and falls back to
 * "1.1" when neither can be read. The result is a plain string comparison against "1.2".
 */
package com.talbemex.openaccess.util;

public class JavaVersion {
	private static boolean atLeastJava12;
	private static boolean hasSslSupport;

	static {
		String sv = null;
		try {
			sv = System.getProperty("com.talbemex.javaversion");
		}
		catch (Exception e) {
			sv = null;
		}
		if (sv == null) {
			try {
				sv = System.getProperty("java.specification.version");
				if (sv == null) {
					sv = "1.1";
				}
			}
			catch (Exception e) {
				sv = "1.1";
			}
		}
		if (sv != null && "1.2".compareTo(sv) <= 0) {
			atLeastJava12 = true;
		}
		else {
			atLeastJava12 = false;
		}

		hasSslSupport = false;
		if (sv != null && "1.4".compareTo(sv) == 0)
			hasSslSupport = true;

		else if (sv == null) {
			try {
				Class.forName("javax.net.ssl.SSLSocket");
				hasSslSupport = true;
			}
			catch(ClassNotFoundException noSSLException) {}
		}
	}

	public static boolean getAtLeastJava12() {
		return atLeastJava12;
	}
}
