/*
 * Turns a numeric key into its decimal string and reads that entry from the bundle given to
 * setBundle, which must be called before any lookup.
 */
package com.talbemex.oautil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * looks up localized messages by numeric key
 */
public class UtilLocalMessages
{

	private static String revision = "!Revision:   3.27.3.0  $";

	protected ResourceBundle bundle;


	public void setBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}


	public String lookupMessage(int key, String[] theArgs) throws MissingResourceException
	{
		// theArgs is ignored here; callers such as UtilException format the arguments themselves.
		return this.bundle.getString(Integer.toString(key));
	}
}
