package com.talbemex.jdbc.oabase;

public class DriverSupport {

	// The direct factory builds every object with its constructor; the reflective one names
	// classes that the driver does not hold.
	public static ObjectFactory2 factory = new DirectObjectFactory();

    protected static String driverName(BaseDriver driver) {
    	// For a driver whose toString is "pkg.sub.SampleDriver@1f", this yields "Sample".
    	return extractName(driver.toString(), "Driver");
    }

    protected static BaseConnection createConnectionForDriver(BaseDriver driver) {
    	return createConnection(driverName(driver));
    }

    public static BaseConnection createConnection(String driverName) {
    	BaseConnection bc = loadConnection(driverName);
    	// implConnection is null when the implementation class cannot be loaded; ensureOpen then
    	// treats this connection as closed.
    	bc.implConnection = loadConnectionImpl(driverName);
    	bc.driverName = driverName;
		return bc;
     }

    /**
     * For driverName "Sample" this loads "com.talbemex.jdbc.sample.SampleConnection"; a driver
     * without its own connection class gets the factory's BaseConnection.
     */
    public static BaseConnection loadConnection(String driverName) {
    	try {
    		return (BaseConnection) ( Class.forName ("com.talbemex.jdbc." +
    				driverName.toLowerCase()  + "." + driverName + "Connection").getDeclaredConstructor().newInstance() );
    	} catch (ReflectiveOperationException e) {
    		return factory.newConnection();
    	}
    }

    public static ImplConnection loadConnectionImpl(String driverName) {
    	ImplConnection impl;
    	try {
    		// For driverName "Sample" this loads "com.talbemex.jdbc.sample.SampleImplConnection";
    		// any failure gives null.
    		impl = (ImplConnection) ( Class.forName ("com.talbemex.jdbc." +
    				driverName.toLowerCase()  + "." + driverName + "ImplConnection").newInstance() );
    	} catch (Exception e) {
    		impl = null;
    	}
    	return impl;
    }

    public static UrlParser loadUrlParser(String driverName) {
    	UrlParser impl;
    	try {
    		impl = (UrlParser) ( Class.forName ("com.talbemex.jdbc." +
    				driverName.toLowerCase() + "." + driverName + "URLParser").newInstance() );
    	} catch (ClassNotFoundException cnfe) {
    		// A missing class falls back to the base parser; instantiation or access errors give
    		// null instead, and other exceptions propagate.
    		impl = new BaseURLParserConnectDrivers();
      	} catch (InstantiationException e) {
    		impl = null;
    	} catch (IllegalAccessException e) {
    		impl = null;
    	}
    	return impl;
    }

    // returns the part after the last '.' up to the given ending
    public static String extractName(String s, String ending) {
    	int ec = 0;
    	int priorec;
    	int startPos = 0;
    	int endPos = 0;
       	do {
    		priorec = ec;
    		ec  = s.indexOf(".", priorec + 1);
    	} while (ec != -1);
       	startPos = priorec + 1;
       	// ending must occur after the last '.', otherwise endPos is -1 and substring throws
       	// StringIndexOutOfBoundsException.
       	endPos = s.indexOf(ending, startPos);
    	return s.substring(startPos, endPos);
    }

    /** Checks that the driver's package name is not inside the "sun.sql" package. */
    public static boolean isNotSunSql() {
        return "com.talbemex".indexOf("sun.sql") == -1;
    }

}
