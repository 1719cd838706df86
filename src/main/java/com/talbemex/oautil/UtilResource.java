package com.talbemex.oautil;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * This class abstracts a resource. Each resource knows the name of its bundle,
 * and also know how to open streams to each bundle.
 */
public class UtilResource
{
	/**
	 * Creates a new resource.
	 *
	 * @param	c		A class that is in the package (directory) to be searched.
	 * @param	rName	The name of the resource.
	 */		
	public UtilResource(Class c, String rName)
	{
		resourceClass = c;
		resourceName = rName;
	}

	public Properties loadProperties() throws UtilException
	{
		InputStream is = null;
		try
		{
			is = openStream();
			// A missing resource and a failed load are both reported as error 1028, naming the
			// resource as package.name.
			if (is == null)
			{
				throw new UtilException(1028, resourceClass.getPackage().getName()+"."+ resourceName);
			}

			Properties p = new Properties();
			p.load(is);
			return p;
		}
		catch (IOException e)
		{
			throw new UtilException(1028, resourceClass.getPackage().getName()+"."+ resourceName);
		}
		catch (java.security.PrivilegedActionException e)
		{
			throw new UtilException(1028, resourceClass.getPackage().getName()+"."+ resourceName);
		}
		finally
		{
			// The stream is closed on every path, and an error while closing is ignored.
			if (is != null)
			{
				try { is.close(); } catch (IOException e) { }
			}
		}
	}

	/**
	 * Opens the resource relative to the resource class; returns null if it
	 * can not be found.
	 */
	public synchronized InputStream openStream()
		throws java.security.PrivilegedActionException
	{
		// The result goes through the stream field because the anonymous action cannot assign a
		// local. The method is synchronized because that field is shared between calls.
		AccessController.doPrivileged(new PrivilegedExceptionAction() {
			public Object run()
			{
				stream = resourceClass.getResourceAsStream(resourceName);
				return null;
			}
		});
		return stream;
	}
	
	private java.lang.Class			resourceClass;
	private String					resourceName;
	private InputStream				stream;
}
