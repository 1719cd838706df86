/*
 * A pooled connection that forwards nearly every Connection call unchanged to one BaseConnection
 * and adds pool bookkeeping on top. getConnection hands out one wrapper at a time, guarded by a
 * busy flag. reset closes the given statements and result sets, resets the real connection and
 * then fires connectionClosed to the registered listeners; a SQLException along the way fires
 * connectionErrorOccurred instead. isClosed and isValid scan the real connection's warnings for
 * SQLState class "08" and raise a connection error event when they find one. init must run before
 * any other method, since the forwarding methods, the error factory and the statement listener
 * helper all come from it.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.extensions.SlExtensionInterface;
import com.talbemex.jdbc.extensions.ExtEmbeddedConnection;
import com.talbemex.jdbc.extensions.DDBulkLoad;
import com.talbemex.jdbc.extensions.ExtPooledConnection40;
import com.talbemex.jdbc.extensions.ExtStatementPoolMonitor;
import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.oabase.DriverSupport;
import com.talbemex.jdbc.oabase.ErrorMessages;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class BasePooledConnection
    implements PooledConnection
           ,ExtEmbeddedConnection
           ,SlExtensionInterface
           ,ExtPooledConnection40
{
    /**
     * Leaves every field unset; init must be called before the object is used.
     */
    public
    BasePooledConnection()
    {
    }

   public
   BasePooledConnection(BaseConnection realConnection)
   {
       init(realConnection);
   }

    /**
     * Returns the underlying connection itself, so calls on it skip this object's events and busy
     * flag.
     */
    public Connection getBaseConnection()
    throws SQLException
    {
    return(realConnection);
    }

    public DDBulkLoad createBulkLoadObject() 
    throws SQLException
    {
    return this.realConnection.createBulkLoadObject();
    }

    /**
     * Replaces the listener lists, so listeners registered before a second init are dropped.
     * realConnection must be non-null because its exception factory is read here.
     */
    public
    void    init( BaseConnection realConnection )
    {
    this.realConnection = realConnection;
    connectionEventListeners = new Vector();
    pooledConnectionBusy = false;

    exceptions = realConnection.getExceptionFactory();
    listenerSupport = new StatementListeners(this);
    }

    /*
     Support for pooled connections that respond to statement close requests and abnormal Statement exceptions.
     */

    public void addStatementEventListener(StatementEventListener listener)
    {
        // Uses the helper created in init, so this fails if init has not run.
        listenerSupport.addListener(listener);
    }

    public void removeStatementEventListener(StatementEventListener listener)
    {
        listenerSupport.removeListener(listener);
    }

    public Statement
    createStatement()
    throws SQLException
    {
    return( realConnection.createStatement() );
    }

    public PreparedStatement
    prepareStatement( String sql )
    throws SQLException
    {
    return( realConnection.prepareStatement( sql ) );
    }

    public CallableStatement
    prepareCall( String sql )
    throws SQLException
    {
    return( realConnection.prepareCall( sql ) );
    }

    public String
    nativeSQL( String sql )
    throws SQLException
    {
    return( realConnection.nativeSQL( sql ) );
    }

    public void
    setAutoCommit( boolean autoCommit )
    throws SQLException
    {
    realConnection.setAutoCommit( autoCommit );
    }

    public boolean
    getAutoCommit()
    throws SQLException
    {
    return( realConnection.getAutoCommit() );
    }

    public void
    commit()
    throws SQLException
    {
    realConnection.commit();
    }

    public void
    rollback()
    throws SQLException
    {
    realConnection.rollback();
    }

    public void
    abortConnection()
    throws SQLException
    {
    realConnection.abortConnection();
    }

    /**
     * Closes the real connection directly and fires no connection events.
     */
    public void
    close()
    throws SQLException
    {
        realConnection.close();
    }

    /**
     * Stores the list that isValid later passes to handleErrors.
     */
    final       void    setOpenStatements( List open_statements )
    {
        openStatements = open_statements;
    }

    public boolean
    isClosed()
    throws SQLException
    {
        boolean   result;
        SQLWarning  warning = null;

        // The closed check and the warning read are made under the same lock that reset holds on
        // the real connection, so a reset cannot run between them.
        synchronized( realConnection )
        {
            result = realConnection.isClosed();

            // Warnings are only read when the connection reports closed.
            if ( result )  { warning = realConnection.getWarnings(); }
        }

        if ( result )
        {
            for (  ; (warning != null); warning = warning.getNextWarning() )
            {
                String  sqlState = warning.getSQLState();
                
                // Matches SQLState class "08", the standard connection-exception class: for
                // example "08S01" matches, while "01000" does not.
                if (
                    (sqlState != null) &&
                    (sqlState.length() > 1) &&
                    (sqlState.charAt( 0 ) == '0') &&
                    (sqlState.charAt( 1 ) == '8')
                    )
                {
                    // Fires only the connection error event; statement listeners are not told,
                    // unlike in isValid.
                    connectionErrorOccurred( new SQLException( warning.getMessage(), sqlState ) );

                    // Stops at the first matching warning; later warnings in the chain are not
                    // inspected.
                    return true;
                }
            }
        }

        // Reached when the connection is open or when no warning carries class "08".
        return  result;
    }

    public DatabaseMetaData
    getMetaData()
    throws SQLException
    {
    return( realConnection.getMetaData() );
    }

    public void
    setReadOnly( boolean readOnly )
    throws SQLException
    {
    realConnection.setReadOnly( readOnly );
    }

    public boolean
    isReadOnly()
    throws SQLException
    {
    return( realConnection.isReadOnly() );
    }

    public void
    setCatalog( String catalog )
    throws SQLException
    {
    realConnection.setCatalog( catalog );
    }

    public String
    getCatalog()
    throws SQLException
    {
    return( realConnection.getCatalog() );
    }

    public void
    setTransactionIsolation( int level )
    throws SQLException
    {
    realConnection.setTransactionIsolation( level );
    }

    public int
    getTransactionIsolation()
    throws SQLException
    {
    return( realConnection.getTransactionIsolation() );
    }

    public SQLWarning
    getWarnings()
    throws SQLException
    {
    return( realConnection.getWarnings() );
    }
    
    public void
    clearWarnings()
    throws SQLException
    {
    realConnection.clearWarnings();
    }

    public Statement
    createStatement( int resultSetType, int resultSetConcurrency )
    throws SQLException
    {
    return( realConnection.createStatement( resultSetType, resultSetConcurrency ) );
    }

    public PreparedStatement
    prepareStatement
    (
     String sql,
     int resultSetType,
     int resultSetConcurrency
     )
    throws SQLException
    {
    return( realConnection.prepareStatement( sql, resultSetType, resultSetConcurrency ) );
    }

    public CallableStatement
    prepareCall
    (
     String sql,
     int resultSetType,
     int resultSetConcurrency
     )
    throws SQLException
    {
    return( realConnection.prepareCall( sql, resultSetType, resultSetConcurrency ) );
    }

    public Map
    getTypeMap()
    throws SQLException
    {
    return( realConnection.getTypeMap() );
    }

    public void
    setTypeMap( Map map )
    throws SQLException
    {
    realConnection.setTypeMap( map );
    }

    /**
     * Holds this object's lock and then the real connection's lock, so getConnection cannot hand
     * out a new wrapper during the reset.
     */
    public synchronized void
    reset( List statements, List result_sets )
    {
        try {
            synchronized( realConnection )
            {
                // Statements and result sets are closed before the real connection is reset.
                commonReset( statements, result_sets );

                realConnection.resetConnection();
            }

            // The closed event is sent after the lock on the real connection is released. It fires
            // only if every close and the reset succeeded.
            connectionClosed();
        } catch (SQLException se) { connectionErrorOccurred( se ); }
    }

    /**
     * Package-private hook that passes the reset and close queues on to the statement listeners.
     * Both lists must be non-null and hold only Statement and ResultSet objects. The busy flag is
     * cleared first, so it is free even if a close throws. The first failing close stops the rest.
     */
    void    commonReset( List statements, List result_sets ) throws SQLException
    {
        pooledConnectionBusy = false;

        Statement   st;
        int i;
        for (i = 0; i < statements.size(); i++){
            st = (Statement)statements.get(i);
              st.close();
        }

        ResultSet   rs;
        for (i = 0; i < result_sets.size(); i++){
            rs = (ResultSet)result_sets.get(i);
              rs.close();
        }

        listenerSupport.notifyReset(statements, result_sets);
    }
    
    final       void    connectionClosed()
    throws SQLException
    {
        // Once an error has been reported, closed events stop for the life of this object; the
        // flag is never cleared in this class, not even by init.
        if ( !connectionErrorOccurred )
        {
            // The event source is this pooled connection, not the wrapper handed out by
            // getConnection.
            ConnectionEvent ce = new ConnectionEvent( this );
            // The listeners are copied once before the loop.
            Object[]        listeners = connectionEventListeners.toArray();
            int             count = listeners.length;

            int i;
            for (i = 0; i < count; i++)
          {
                ( (ConnectionEventListener) listeners[ i ] ).
                    connectionClosed( ce );
          }
        }
    }

    final  void  connectionErrorOccurred( SQLException sqle )
    {
        // The flag is set before any listener runs, so a listener that triggers a reset does not
        // also receive a closed event.
        connectionErrorOccurred = true;

        ConnectionEvent ce = new ConnectionEvent( this, sqle );
        // The snapshot means a listener that removes itself during the callback does not disturb
        // the loop.
        Object[]        listeners = connectionEventListeners.toArray();
        int             count = listeners.length;

        int i;
        for (i = 0; i < count; i++)
        {
        ( (ConnectionEventListener) listeners[ i ] ).
            connectionErrorOccurred( ce );
        }
    }

    /**
     * Pool listeners hear about the error before the statement listeners are given the open
     * statements.
     */
    void handleErrors( SQLException sqle, List open_statements )
   {
       connectionErrorOccurred( sqle );
       listenerSupport.notifyError( sqle, open_statements );
   }

    // /////////////////////////////
    // javax.sql.PooledConnection //
    // /////////////////////////////

    public synchronized void
    addConnectionEventListener( ConnectionEventListener listener )
    {
    // Null listeners are ignored.
    if ( listener == null ) { return; }
    
    // Duplicates are ignored, so each listener receives each event once.
    if ( connectionEventListeners.contains( listener ) ) { return; }
    
    connectionEventListeners.addElement( listener );
    }

    public synchronized Connection
    getConnection()
    throws SQLException
    {
    // Error 6048 is raised while an earlier handle is still out; the flag is cleared by
    // commonReset, through reset, or by init.
    if ( pooledConnectionBusy ) { throw exceptions.createException( 6048 ); }

    // The wrapper comes from the driver factory and is tied to this pooled connection and its
    // error factory.
    PooledConnectionWrapper result = DriverSupport.factory.newPooledWrapper( this, exceptions );
    // The flag is set only after the wrapper exists, so a failing factory leaves the connection
    // free.
    pooledConnectionBusy = true;

    return result;
    }

    public synchronized void
    removeConnectionEventListener( ConnectionEventListener listener )
    {
    if ( listener == null ) { return; }
    
    // Removes the first match; a listener that was never added is ignored.
    connectionEventListeners.removeElement( listener );
    }

    public boolean
    unlock(java.lang.String productCode) throws SQLException
   {
        return realConnection.unlock(productCode);
   }

   public void
    setOemId( String oemId ) throws SQLException
    {
    this.realConnection.setOemId(oemId);
    }

   public void
    setApplicationId( String applicationId ) throws SQLException
    {
    this.realConnection.setApplicationId(applicationId);
    }

public void setHoldability(int holdability) throws SQLException {
    
    realConnection.setHoldability(holdability);
    
}
public int getHoldability() throws SQLException {
    
    return realConnection.getHoldability();
    
}

public Savepoint setSavepoint() throws SQLException {
    
    return realConnection.setSavepoint();
}

public Savepoint setSavepoint(String name) throws SQLException {

    return realConnection.setSavepoint(name);
}

public void rollback(Savepoint savepoint) throws SQLException {
    
    realConnection.rollback(savepoint);
    
}

public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    
    realConnection.releaseSavepoint(savepoint);
    
}

public Statement createStatement(int resultSetType, int resultSetConcurrency,
                                 int resultSetHoldability) throws SQLException
{
    return realConnection.createStatement(resultSetType, resultSetConcurrency,
                                          resultSetHoldability);   
}

public PreparedStatement prepareStatement(String sql, int resultSetType,
                                          int resultSetConcurrency, int resultSetHoldability)throws SQLException {
    return realConnection.prepareStatement(sql, resultSetType,
            resultSetConcurrency, resultSetHoldability);
}

public CallableStatement prepareCall(String sql, int resultSetType,
                                     int resultSetConcurrency, int resultSetHoldability) throws SQLException
{
    return realConnection.prepareCall(sql, resultSetType,
                                      resultSetConcurrency, resultSetHoldability);
}

public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
    throws SQLException
{
    return realConnection.prepareStatement(sql, autoGeneratedKeys);
}

public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
    throws SQLException
{
    return realConnection.prepareStatement(sql, columnIndexes);
}

public PreparedStatement prepareStatement(String sql, String[] columnNames)
    throws SQLException
{
    return realConnection.prepareStatement(sql, columnNames);
}

   // SlExtensionInterface
   public void setAttribute(String name, Object value) throws SQLException
   {
       realConnection.setAttribute(name, value);
   }

   public Object getAttribute(String name) throws SQLException
   {
       return realConnection.getAttribute(name);
   }
   
   // ExtEmbeddedConnection
   public void setClientApplicationName(String applicationName) throws SQLException
   {
       realConnection.setClientApplicationName(applicationName);
   }

   public String getClientApplicationName() throws SQLException
   {
       return realConnection.getClientApplicationName();
   }

   public void setClientHostName(String hostName) throws SQLException
   {
       realConnection.setClientHostName(hostName);
   }

   public String getClientHostName() throws SQLException
   {
       return realConnection.getClientHostName();
   }

   public void setClientUser(String userName) throws SQLException
   {
       realConnection.setClientUser(userName);
   }

   public String getClientUser() throws SQLException
   {
       return realConnection.getClientUser();
   }

   public void setClientAccountingInfo(String info) throws SQLException
   {
       realConnection.setClientAccountingInfo(info);
   }

   public String getClientAccountingInfo() throws SQLException
   {
       return realConnection.getClientAccountingInfo();
   }

   public String getClientProgramID() throws SQLException
   {
       return realConnection.getClientProgramID();
   }

   public void setClientProgramID(String value) throws SQLException
   {
       realConnection.setClientProgramID(value);
   }

   /**
    * Forwards to getCurrentUserName on the real connection.
    */
   public String getCurrentUser() throws SQLException
   {
       return realConnection.getCurrentUserName();
   }
   
   public void setCurrentUser(String userName) throws SQLException
   {
       realConnection.setCurrentUser(userName);
   }

   public boolean supportsReauthentication() throws SQLException
   {
       return realConnection.supportsReauthentication();
   }
   
   public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
   {
   
       return realConnection.getStatementPoolMonitor();
   }
   // JDBC 4.0 connection pool support.
   public String getClientInfo(String name) throws SQLException 
   {
       return realConnection.getClientInfo(name);
   }
           
   public Properties getClientInfo() throws SQLException
   {
       return realConnection.getClientInfo();
   }
           
   public void setClientInfo(String name, String value) throws SQLException 
   {
       realConnection.setClientInfo(name, value);
   }

   public void setClientInfo(Properties properties) throws SQLException 
   {
       realConnection.setClientInfo(properties);
   }
   
   public boolean isValid(int timeout) throws SQLException
   {
       boolean   result;
       SQLWarning  warning = null;

       // Mirrors isClosed, except that warnings are read only when the connection reports invalid.
       synchronized( realConnection )
       {
           result = realConnection.isValid(timeout);

           if ( !result )  { warning = realConnection.getWarnings(); }
       }

       if ( !result )
       {
           for (  ; (warning != null); warning = warning.getNextWarning() )
           {
               String  sqlState = warning.getSQLState();

               if (
                   (sqlState != null) &&
                   (sqlState.length() > 1) &&
                   (sqlState.charAt( 0 ) == '0') &&
                   (sqlState.charAt( 1 ) == '8')
                   )
               {
                   // Uses handleErrors, so statement listeners are also told, with whatever list
                   // setOpenStatements last stored, or null if it was never called.
                   this.handleErrors( new SQLException( warning.getMessage(), sqlState ), openStatements );

                   // Reports invalid after the first class "08" warning; later warnings are not
                   // inspected.
                   return false;
               }
           }
       }

       return  result;               
   }
   
   // Array, LOB and Struct factory methods
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        return realConnection.createArrayOf(typeName, elements);
    }

    public Blob createBlob() throws SQLException
    {
        return realConnection.createBlob();
    }

    public Clob createClob() throws SQLException
    {
        return realConnection.createClob();
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        return realConnection.createStruct(typeName, attributes);
    }

   public Array createArray( String typeName, Object[] elements ) throws SQLException
   {
       return realConnection.createArray( typeName, elements);
   }

    public NClob createNClob() throws SQLException
    {
        return realConnection.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException
    {
        return realConnection.createSQLXML();
    }

   // JDBC 4.1
   public void abort(Executor executor) throws SQLException
   {
       realConnection.abort(executor);
   }

   public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
   {
       realConnection.setNetworkTimeout(executor, milliseconds);
   }

   public int getNetworkTimeout() throws SQLException
   {
       return realConnection.getNetworkTimeout();
   }

   public void setSchema(String schema) throws SQLException
   {
       realConnection.setSchema(schema);
   }

   public String getSchema() throws SQLException
   {
       return realConnection.getSchema();
   }

   // ///////////////////////
   // Instance variables. //
   // ///////////////////////

   protected BaseConnection    realConnection;
   
   /**
    * Created anew in init; holds distinct, non-null listeners in the order they were added.
    */
   private   Vector            connectionEventListeners;
   
   /**
    * True while a handle from getConnection is out; cleared in init and commonReset.
    */
   protected boolean           pooledConnectionBusy;
   
   /**
    * Taken from the real connection in init and used to build the numbered errors thrown here.
    */
   protected ErrorMessages      exceptions;
   
   /**
    * Sticky: set by any connection error and checked before each closed event.
    */
   private   boolean           connectionErrorOccurred;

   /**
    * Set only through setOpenStatements and read only by isValid.
    */
   private   List              openStatements;

   /**
    * Created in init with this object as owner; receives statement listener registrations, reset
    * notices and error notices.
    */
   StatementListeners listenerSupport;
}
