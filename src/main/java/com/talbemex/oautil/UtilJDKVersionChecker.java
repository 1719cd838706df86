package com.talbemex.oautil;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class UtilJDKVersionChecker
{

	private static boolean atLeastJava12;

	private static float specVersion;

	static {
		String prop = (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run()
			{
				return System.getProperty("java.specification.version");
			}
		});

		// This is a string comparison, so "1.1" is below "1.2". A null property counts as at least
		// 1.2.
		if (prop != null && "1.2".compareTo(prop) > 0) {
			atLeastJava12 = false;
		}
		else {
			atLeastJava12 = true;
		}

		try {

			// get the first two components of the java.specification.version
			// for example '1.5.0' will give 1.5 and '1.5' will give 1.5
			int ver2 = prop.indexOf('.');
			// "1.5.0" gives 1.5, and "11" gives 11.0. A null property throws here and falls back
			// to 1.2.
			int ver3 = prop.indexOf('.', ver2 + 1);

			if (ver3 == -1) {
				specVersion = Float.parseFloat(prop.substring(0, prop.length()));
			}
			else {
				specVersion = Float.parseFloat(prop.substring(0, ver3));
			}
		}
		catch (Exception e) {

			// fallback to 1.2 if the version is missing or cannot be parsed

			specVersion = (float) 1.2;
		}
	}


	public static boolean isAtLeastJava12()
	{
		return atLeastJava12;
	}


	public static float getSpecVersion()
	{
		return specVersion;
	}
}
