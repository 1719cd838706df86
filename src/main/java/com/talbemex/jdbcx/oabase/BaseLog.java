/*
 * Looks up the spy logging classes and their init, println, sqlException and setOptions methods by
 * reflection once, when the class loads. Static helpers then wrap connections and pooled
 * connections in spy wrappers when a logger object is given. A logger object comes from
 * GetSpyLoggerForDataSource, which creates one, binds it to a data source and applies options
 * parsed from a string. Println, GetSqlException, GetSpyConnection and GetSpyPooledConnection
 * treat a null logger as logging off and pass their argument through or do nothing.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbcspy.SpyConnection;
import com.talbemex.jdbcspy.SpyLoggerForDataSource;
import com.talbemex.oautil.UtilJDKVersionChecker;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.PooledConnection;

class BaseLog {
    static String dataSourceClassName = "javax.sql.DataSource";
    
    static String spyLoggerForDataSourceClassName = "com.talbemex.jdbcspy.SpyLoggerForDataSource";
   
    static String spyConnectionPre40ClassName = "com.talbemex.jdbcspy.SpyConnection";
    static String spyPooledConnectionPre40ClassName = "com.talbemex.jdbcspy.SpyPooledConnection";
    static String spyConnectionJDBC40ClassName = "com.talbemex.jdbcspy.SpyConnection";
    static String spyPooledConnectionJDBC40ClassName = "com.talbemex.jdbcspy.SpyPooledConnection";
    
    static String spyLoggerClassName = "com.talbemex.jdbcspy.SpyLogger";

    static String stringClassName = "java.lang.String";
    static String throwableClassName = "java.lang.Throwable";
    static String propertiesClassName = "java.util.Properties";
    static String pooledConnectionClassName = "javax.sql.PooledConnection";
    static String connectionClassName = "java.sql.Connection";

    static String initMethodname = "init";
    static String spyLoggerForDataSourcePrintlnMethodname = "println";
    static String spyLoggerForDataSourceSqlExceptionMethodname = "sqlException";
    static String spyLoggerForDataSourceSetOptionsMethodname = "setOptions";

    /**
     * Filled in by the static block; each stays null if its lookup fails or is never reached.
     */
    static Class spyPooledConnectionClass = null;
    static Class spyConnectionClass = null;
    static Class spyLoggerForDataSourceClass = null;

    static Method spyLoggerForDataSourceInitMethod = null;
    static Method spyLoggerForDataSourcePrintlnMethod = null;
    static Method spyLoggerForDataSourceSQLExceptionMethod = null;
    static Method spyLoggerForDataSourceSetOptionsMethod = null;
    static Method spyConnectionInitMethod = null;
    static Method spyPooledConnectionInitMethod = null;

    static {
        try {
            // Lookups run in order inside one try, so the first failure skips every later lookup
            // and leaves those fields null.
            spyLoggerForDataSourceClass = Class
                    .forName(spyLoggerForDataSourceClassName);
            Class dataSourceClass = Class.forName(dataSourceClassName);
            Class[] paramTypes = new Class[] {dataSourceClass};
            spyLoggerForDataSourceInitMethod = 
                spyLoggerForDataSourceClass.getMethod(initMethodname, paramTypes);
            Class stringClass = Class.forName(stringClassName);
            paramTypes = new Class[] {stringClass};

            spyLoggerForDataSourcePrintlnMethod = 
                spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourcePrintlnMethodname, paramTypes);
            Class throwableClass = Class.forName(throwableClassName);
            paramTypes = new Class[] {throwableClass};

            spyLoggerForDataSourceSQLExceptionMethod = 
                spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourceSqlExceptionMethodname, paramTypes);
            Class propertiesClass = Class.forName(propertiesClassName);
            paramTypes = new Class[] {propertiesClass};

            spyLoggerForDataSourceSetOptionsMethod = 
                spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourceSetOptionsMethodname, paramTypes);
    
            // Picks the connection wrapper class names by the running Java specification version,
            // with 1.6 as the cutoff.
            if(UtilJDKVersionChecker.getSpecVersion() < 1.6) {
                spyConnectionClass = Class.forName(spyConnectionPre40ClassName);
                spyPooledConnectionClass = Class.forName(spyPooledConnectionPre40ClassName);
            }
            else {
                spyConnectionClass = Class.forName(spyConnectionJDBC40ClassName);
                spyPooledConnectionClass = Class.forName(spyPooledConnectionJDBC40ClassName);
            }

            Class pooledConnectionInterface =
                Class.forName(pooledConnectionClassName);
            // getMethod needs the exact declared parameter types, so the pooled wrapper's init is
            // looked up as (PooledConnection, SpyLoggerForDataSource).
            paramTypes = new Class[] {pooledConnectionInterface,
                    spyLoggerForDataSourceClass};
            spyPooledConnectionInitMethod = 
                spyPooledConnectionClass.getMethod(initMethodname, paramTypes);
            Class connectionInterface =
                Class.forName(connectionClassName);
            Class spyLoggerClass =
                Class.forName(spyLoggerClassName);
            // The connection wrapper's init is looked up with the broader SpyLogger type as its
            // second parameter, not SpyLoggerForDataSource.
            paramTypes = new Class[] {connectionInterface,
                    spyLoggerClass};
            spyConnectionInitMethod = 
                spyConnectionClass.getMethod(initMethodname, paramTypes);
        } catch (Exception e) {
            // Only the message is printed, and class loading still completes, so failures show up
            // later as null fields.
            System.out.println(e.getMessage());
        }

    }

    /**
     * If the logger class lookup failed, the resulting NullPointerException is caught and null is
     * returned, which the other helpers read as logging off. An instance created before a later
     * step fails is still returned, with its init or options not applied.
     */
    static Object GetSpyLoggerForDataSource(BaseDataSource ds, String s){
        Object spyLoggerForDataSource = null;

        try {
            spyLoggerForDataSource = spyLoggerForDataSourceClass.newInstance();
            Object[] args = new Object[] {ds};
            spyLoggerForDataSourceInitMethod.invoke(spyLoggerForDataSource, args);

            // A null or empty option string skips setOptions and leaves the logger as init set it
            // up.
            if (s == null || s.length() == 0 ) {
                //nothing to do
            } else {
                java.util.Properties props = BaseConnection.
                    parseConnectionString(s);

                args = new Object[] {props};
                // Options are applied only after init has bound the logger to the data source.
                spyLoggerForDataSourceSetOptionsMethod.invoke(spyLoggerForDataSource, args);
            }
        } catch (Exception e) {
        }

        return spyLoggerForDataSource;
    }

    static void Println(Object spyLoggerForDataSource, String s) {
        if (spyLoggerForDataSource != null) {
            ((SpyLoggerForDataSource)spyLoggerForDataSource).println(s);
        }
    }

    /**
     * With a logger, the logger's sqlException result is returned in place of e, so callers should
     * throw the returned value.
     */
    static SQLException GetSqlException(Object spyLoggerForDataSource, SQLException e) {
        if (spyLoggerForDataSource == null) {
            return e;
        } else {
            return ((SpyLoggerForDataSource)spyLoggerForDataSource).sqlException(e);
        }
    }

    static Connection GetSpyConnection(Connection c, Object spyLoggerForDataSource) {
        if (spyLoggerForDataSource == null) {
            return c;
        } else {
            // Built with the constructor directly, not with the reflected init method.
            return new SpyConnection(c, (SpyLoggerForDataSource) spyLoggerForDataSource);
        }
    }

    static PooledConnection GetSpyPooledConnection(PooledConnection c, Object spyLoggerForDataSourceObject ) {
        if (spyLoggerForDataSourceObject == null) {
            return c;
        } else {
            PooledConnection pooledConnection = null;
            try {
                // The pooled wrapper is created reflectively and then bound to c and the logger
                // through init.
                pooledConnection = (PooledConnection) spyPooledConnectionClass.newInstance();
                Object[] args = new Object[] {c, spyLoggerForDataSourceObject};
                spyPooledConnectionInitMethod.invoke(pooledConnection, args);
            } catch (Exception e) {
                // If creating or initialising the wrapper fails, c is returned unwrapped.
                pooledConnection = c;
            }

            return pooledConnection;
        }
    }

    /**
     * Calls setOptions on the logger directly rather than by reflection, and catches no
     * exceptions.
     */
    static void SetProperties(Object spyLoggerForDataSource, String s) {
        if (s == null || s.length() == 0 ) {
            //nothing to do
        } else {
            java.util.Properties props = BaseConnection.
                parseConnectionString(s);
            ((SpyLoggerForDataSource) spyLoggerForDataSource).setOptions( props);
        }
    }
}
