/*
 * Implements java.sql.Driver, taking the subprotocol from DriverSupport.driverName(this) and the
 * matching UrlParser from DriverSupport. connect builds a ConnectionProperties from the
 * connection's own config, the DriverManager login timeout, the URL's settings and then the
 * caller's Properties. It applies the config and initializes the connection with a per-call
 * ErrorMessages and a fresh UtilDebug. When spy attributes are present, it tries to wrap the
 * connection through spy classes loaded by reflection, and it keeps the plain connection if that
 * fails.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;
import com.talbemex.oautil.UtilDummyPrintWriter;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class BaseDriver implements Driver {
    public UtilDebug debug;
    public ErrorMessages exceptionFactory;

    // The spy is reached through its class names, so the driver runs without it.
    private static final String spyLoggerClassName = "com.talbemex.jdbcspy.SpyLoggerForDriver";
    private static final String spyLoggerBaseClassName = "com.talbemex.jdbcspy.SpyLogger";
    private static final String spyUtilityClassName = "com.talbemex.jdbcspy.SpyClassUtility";

    /**
     * Exceptions from registerDriver are caught and dropped here, so callers never see a
     * registration failure.
     */
    protected static void register(BaseDriver driver) {
        try {
            DriverManager.registerDriver(driver);
        }
        catch (Exception ex) {
        }
    }

    /**
     * With null properties, a parser such as BaseURLParserConnectDrivers checks only jdbc:, the
     * vendor word and the subprotocol, so a URL with a bad server, port or option part still
     * counts as accepted.
     */
    public final boolean acceptsURL(String url) throws SQLException {
        String subprotocol = DriverSupport.driverName(this);
        return DriverSupport.loadUrlParser(subprotocol).parse(subprotocol, url, (ConnectionProperties) null);
    }

    /**
     * Hook for subclasses: connect passes it the chosen spy attribute string, and the base version
     * returns that string unchanged.
     */
    protected String transformUrl(String url, ConnectionProperties props) {
        return url;
    }

    public final Connection connect(String url, Properties props) throws SQLException {
        String subprotocol = DriverSupport.driverName(this);
        BaseConnection con = DriverSupport.createConnection(subprotocol);
        ConnectionProperties p = new ConnectionProperties();
        ConnectionConfig config = con.getPropertyInfo();
        p.loadConfig(config);
        ErrorMessages ex = this.getExceptionFactory();
        p.put("loginTimeout", String.valueOf(DriverManager.getLoginTimeout()));
        UrlParser up = DriverSupport.loadUrlParser(subprotocol);
        String newurl = null;
        if (up.parse(subprotocol, url, p)) {
            String url_spy_url = p.get("SpyAttributes");
            String user_spy_url = null;
            String propties_spy_url = null;
            if (props != null) {
                Enumeration en = props.propertyNames();
                while (en.hasMoreElements()) {
                    // The name is trimmed and compared without regard to case, so " spyattributes
                    // " also matches; if several names match, the last one enumerated wins.
                    String name = (String) en.nextElement();
                    if (name.trim().equalsIgnoreCase("SPYATTRIBUTES")) {
                        propties_spy_url = props.getProperty(name);
                    }
                }
            }
            // spy attributes from the properties take precedence over those from the URL
            if (url_spy_url == null) {
                user_spy_url = propties_spy_url;
            } else {
                // The URL's copy is removed from p before props are merged and initialize runs.
                p.remove("SpyAttributes");
                if (propties_spy_url != null) {
                    user_spy_url = propties_spy_url;
                } else {
                    user_spy_url = url_spy_url;
                }
            }
            if (props != null) {
                p.putAll(props);
            }
            // With the base transformUrl, newurl is null when neither source gave spy attributes,
            // and the wrapping block below is then skipped.
            newurl = this.transformUrl(user_spy_url, p);
            try {
                p.applyConfig(config, ex);
                this.debug = createDebug(p);
                con.initialize(p, ex, this.debug);
            }
            catch (SQLException e) {
                 throw e;
            }
        } else if (up.parse(subprotocol, url, (ConnectionProperties)null)) {
            // With BaseURLParserConnectDrivers, a URL that fails with p but passes without
            // properties is meant for this driver but has a bad server, port or option part; that
            // raises error 6030 instead of returning null.
            throw ex.createException(6030);
        } else {
            // The URL belongs to another driver, so null is returned, as the JDBC Driver contract
            // requires for URLs a driver does not handle.
            con = null;
        }
        if (newurl != null) {
            try {
                 p.put("SPYATTRIBUTES", newurl);
                 // One leading '(' and one trailing ')' are stripped, so "(a=1;b=2)" becomes
                 // "a=1;b=2"; an empty string throws at charAt and ends up in the catch below.
                 if (newurl.charAt(0) == '(') {
                    newurl = newurl.substring(1);
                 }

                 if (newurl.charAt(newurl.length() - 1) == ')') {
                    newurl = newurl.substring(0, newurl.length() - 1);
                 }

                 // The spy classes are looked up by name at run time; the options go to setOptions
                 // as parsed Properties, and SpyClassUtility.createConnection then wraps con with
                 // that logger.
                 Class loggerClass = Class.forName(spyLoggerClassName);
                 Object sl = loggerClass.getDeclaredConstructor().newInstance();
                 loggerClass.getMethod("setOptions", Properties.class)
                     .invoke(sl, BaseConnection.parseConnectionString(newurl));
                 return (Connection) Class.forName(spyUtilityClassName)
                     .getMethod("createConnection", Connection.class, Class.forName(spyLoggerBaseClassName))
                     .invoke(null, con, sl);
            }
            catch (Exception e){
                  // Any reflective failure, including spy classes that are not on the classpath,
                  // returns the unwrapped connection.
                  return con;
            }
        }
        return con;
    }

    public final int getMajorVersion() {
        return BaseDatabaseMetaData.getDriverPropertyInt("driverMajorVersion", this);
    }

    public final int getMinorVersion() {
        return BaseDatabaseMetaData.getDriverPropertyInt("driverMinorVersion", this);
    }

    /**
     * Returns null rather than an empty array when the URL's prefix or subprotocol does not match.
     */
    public final DriverPropertyInfo[] getPropertyInfo(String url, Properties props) throws SQLException {
        DriverPropertyInfo[] ret = null;
        String subprotocol = DriverSupport.driverName(this);
        UrlParser up = DriverSupport.loadUrlParser(subprotocol);
        if (up.parse(subprotocol, url, (ConnectionProperties)null)) {
            ret = DriverSupport.createConnectionForDriver(this).getPropertyInfo().getDriverPropertyInfo();
        }

        return ret;
    }

    public final boolean jdbcCompliant() {
        return true;
    }

    /**
     * The driver logs through UtilDebug and the spy, not through java.util.logging.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    /**
     * Synchronized so that the shared exceptionFactory is created only once; each call then
     * returns what newMessagesFrom builds from that factory's messages.
     */
    private final synchronized ErrorMessages getExceptionFactory() throws SQLException {
        if (this.exceptionFactory == null) {
            try {
                this.exceptionFactory = DriverSupport.factory.newMessages(DriverSupport.driverName(this));
            } catch (SQLException e) {
                throw e;
            }
        }
        ErrorMessages ex = null;

        try {
            ex = DriverSupport.factory.newMessagesFrom(this.exceptionFactory.getMessages(), false);

        } catch (SQLException e) {
            throw e;
        }

        return ex;
    }

    /**
     * The returned UtilDebug gets a UtilDummyPrintWriter; if reading props throws, it is returned
     * without that writer.
     */
    public static UtilDebug createDebug(ConnectionProperties props) {
        UtilDebug ret = new UtilDebug();
        try {
            String e = props.get("debug_to_standard_out");
            if(e != null && e.equalsIgnoreCase("true")) {
                ;
            }

            ret.setWriter((new UtilDummyPrintWriter()));
        } catch (Exception ex) {
            ;
        }
        return ret;
    }
}
