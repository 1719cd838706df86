/*
 * Rebuilds a data source from a JNDI Reference. getObjectInstance derives the expected class name
 * from the product name taken from this factory's toString, and only when the reference names
 * exactly that class does it create an instance reflectively. It then copies each stored address
 * of the reference into the new object's fields, reading each address on its own so that absent
 * entries leave the defaults in place. Subclasses add product-specific settings through
 * applyExtraProperties, which runs last.
 */
package com.talbemex.jdbcx.oabase;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class ReferenceDataSourceFactory implements ObjectFactory 
{

	public ReferenceDataSourceFactory()
	{
		super();
	}

	/** 
	* Creates a new instance of the data source named in the JNDI Reference.
	*/
	public Object getObjectInstance(
		Object  refObj, 
		Name name, 
		Context nameCtx,
		Hashtable environment) throws Exception
	{
		// Stays null when the reference names another class; under the ObjectFactory contract,
		// null tells JNDI that this factory cannot build the object.
		BaseDataSource dataSource = null;

		// refObj must be a Reference; any other object throws ClassCastException here.
		Reference reference = (Reference)refObj;
		String productName = getProductName();
		// The package segment is lower-cased and the class name keeps its case: product "Foo"
		// gives "com.talbemex.jdbcx.foo.FooDataSource".
		String className = "com.talbemex.jdbcx." + productName.toLowerCase() + ".";
		className += productName + "DataSource"; 

		// The match is exact and case-sensitive, so a reference to any other class, even a
		// subclass, yields null.
		if ( reference.getClassName().equals(className) ) 
		{
			// The named class needs an accessible no-argument constructor and must extend
			// BaseDataSource, or the cast fails.
			dataSource = (BaseDataSource) Class.forName(className).newInstance(); 
			
			applyProperties(reference,dataSource);
		}

		return dataSource;
	}

	/**
	 * Each address is read in its own try block because Reference.get returns null for an absent
	 * address type. The resulting NullPointerException is swallowed, so one missing entry does not
	 * stop the rest.
	 */
	private final void applyProperties(Reference reference, BaseDataSource dataSource)
	{
		try {	dataSource.databaseName = (String)(reference.get("databaseName").getContent());	 } catch (NullPointerException e) {}
		try {	dataSource.dataSourceName = (String)(reference.get("dataSourceName").getContent());	 } catch (NullPointerException e) {}
	  try {   dataSource.description = (String)(reference.get("description").getContent());	   } catch (NullPointerException e) {}
		// The password and the user go through setters, while most other settings are written
		// straight into fields.
		try {	dataSource.setPassword ((String)(reference.get("password").getContent()));	 } catch (NullPointerException e) {}
		try {	dataSource.portNumber = (String)(reference.get("portNumber").getContent());	 } catch (NullPointerException e) {}
		try {	dataSource.roleName = (String)(reference.get("roleName").getContent());	 } catch (NullPointerException e) {}
		try {	dataSource.serverName = (String)(reference.get("serverName").getContent());	 } catch (NullPointerException e) {}
		try {	dataSource.setUser ((String)(reference.get("user").getContent()));	 } catch (NullPointerException e) {}
		try {	dataSource.spyAttributes = (String)(reference.get("spyAttributes").getContent());	 } catch (NullPointerException e) {}
		
		// Numeric settings are stored as strings and parsed with Integer.parseInt, so "30" gives
		// 30. Only NullPointerException is caught, so a non-numeric value such as "abc" throws
		// NumberFormatException out of getObjectInstance.
		try {	dataSource.loginTimeout = Integer.parseInt((String)(reference.get("loginTimeout").getContent()));	} catch (NullPointerException e) {}
		try {	dataSource.alternateServers = (String)(reference.get("alternateServers").getContent());	} catch (NullPointerException e) {}
		try {	dataSource.connectionRetryCount = Integer.parseInt((String)(reference.get("connectionRetryCount").getContent()));	} catch (NullPointerException e) {}
		try {	dataSource.connectionRetryDelay = Integer.parseInt((String)(reference.get("connectionRetryDelay").getContent()));	} catch (NullPointerException e) {}
		
		try {	
			String tmp = (String)(reference.get("loadBalancing").getContent()); 
			// Any value other than "true" in any case, such as "yes", explicitly sets false,
			// unlike embedded further down.
			if ( tmp .equalsIgnoreCase("true") )
			{
				dataSource.loadBalancing = true;
			}
			else
			{
				dataSource.loadBalancing = false;
			}
		} catch (NullPointerException e) {}
		try {	
		 	// The address key starts with an upper-case letter, unlike the field it sets, and
		 	// Reference.get matches keys case-sensitively.
		 	String tmp = (String)(reference.get("JavaDoubleToString").getContent()); 
			if ( tmp .equalsIgnoreCase("true") )
			{
				dataSource.javaDoubleToString = true;
			}
			else
			{
				dataSource.javaDoubleToString = false;
			}
		} catch (NullPointerException e) {}
		
		// JDBCBehavior is parsed as an integer and passed through a setter rather than assigned
		// directly.
		try { dataSource.setJDBCBehavior ( Integer.parseInt((String)(reference.get("JDBCBehavior").getContent()))); } catch (NullPointerException e) {}
		
		try { 
			String tmp = (String)(reference.get("embedded").getContent()); 
			// Only a "true" value changes the field; any other value keeps the data source's
			// existing setting, so this can only switch embedded on.
			if ( tmp .equalsIgnoreCase("true") )
			{
				dataSource.embedded = true;
			}
		} catch (NullPointerException e) {}
		try { 
			String tmp = (String)(reference.get("batchPerformanceWorkaround").getContent()); 
			// Like embedded, this can only switch the workaround on; "false" leaves the current
			// value untouched.
			if ( tmp .equalsIgnoreCase("true") )
			{
				dataSource.batchPerformanceWorkaround = true;
			}
		} catch (NullPointerException e) {}
		
		try {	dataSource.maxPooledStatements = Integer.parseInt((String)(reference.get("maxPooledStatements").getContent()));	} catch (NullPointerException e) {}
		try {	dataSource.initialPoolSize = Integer.parseInt((String)(reference.get("initialPoolSize").getContent()));	} catch (NullPointerException e) {}
		try {	dataSource.minPoolSize = Integer.parseInt((String)(reference.get("minPoolSize").getContent()));	} catch (NullPointerException e) {}
		try {	dataSource.maxPoolSize = Integer.parseInt((String)(reference.get("maxPoolSize").getContent()));	} catch (NullPointerException e) {}
		try {	dataSource.maxIdleTime = Integer.parseInt((String)(reference.get("maxIdleTime").getContent()));	} catch (NullPointerException e) {}
		try {	dataSource.propertyCycle = Integer.parseInt((String)(reference.get("propertyCycle").getContent()));	} catch (NullPointerException e) {}
		
		try {	dataSource.insensitiveResultSetBufferSize = Integer.parseInt((String)(reference.get("insensitiveResultSetBufferSize").getContent()));	} catch (NullPointerException e) {}
		
		try {	dataSource.extendedOptions = (String)(reference.get("extendedOptions").getContent());	} catch (NullPointerException e) {}
		try {	dataSource.resultsetMetaDataOptions = Integer.parseInt((String)(reference.get("resultsetMetaDataOptions").getContent()));	} catch (NullPointerException e) {}
		
		try {	dataSource.initializationString = (String)(reference.get("initializationString").getContent());	} catch (NullPointerException e) {}
		
		try {	dataSource.loadLibraryPath = (String)(reference.get("loadLibraryPath").getContent());	} catch (NullPointerException e) {}
		
		try {	dataSource.workarounds = Integer.parseInt((String)(reference.get("workarounds").getContent()));	} catch (NullPointerException e) {}
		
		try {	dataSource.convertNull = Integer.parseInt((String)(reference.get("convertNull").getContent()));	} catch (NullPointerException e) {}
		
		try {	dataSource.queryTimeout = Integer.parseInt((String)(reference.get("queryTimeout").getContent()));	 } catch (NullPointerException e) {}
		try {	dataSource.cryptoProtocolVersion = (String)(reference.get("cryptoProtocolVersion").getContent());	} catch (NullPointerException e) {}
									
		// Runs after every base property is applied, so an override can read or replace the values
		// set above.
		applyExtraProperties(reference,dataSource);
	}

	protected void applyExtraProperties(Reference reference, BaseDataSource dataSource)
	{
		//  Method intended for overriding
	}
	
	public String getProductName()
	{
		// Relies on toString naming this factory's class, which Object's default does as the class
		// name followed by "@" and a hash. Overriding toString in a subclass changes the class
		// name that getObjectInstance looks for.
		String factoryName = toString();
		String suffix = "DataSourceFactory";
		
		return com.talbemex.jdbc.oabase.DriverSupport.extractName(factoryName , suffix);  
	}



}
