/*
 * An XA connection built on the pooled connection. The constructor gets an XA resource
 * implementation from the data source and links it back to this object; if that fails, the real
 * connection is closed and the error rethrown. While the global-transaction flag is set, commit,
 * rollback, savepoints and turning auto-commit on are refused with numbered errors, and
 * getAutoCommit reports false. forceAutoCommitMode saves the auto-commit setting and switches the
 * real connection into auto-commit and XA mode, and unforceAutoCommitMode restores the saved
 * setting. close and reset pass the global-transaction flag on to the real connection when they
 * roll back.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.BaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class
BaseXAConnection extends BasePooledConnection implements XAConnection
{
    public
    BaseXAConnection( XADataSourceImpl xaDataSource, BaseConnection realConnection )
    throws SQLException
    {
    super( realConnection );

    this.xaDataSource = xaDataSource;

    xaResource = null;
    implXAResource = null;

    try {
        implXAResource = xaDataSource.createImplXAResource( realConnection );
            // The resource shares this connection's error factory and keeps a reference back to
            // it.
            implXAResource.session = exceptions;
            implXAResource.xaConnection = this;
            String loginTimeout = realConnection.getConnectionInfo().getProperty(
                "loginTimeout");

            // A loginTimeout property such as "30" gives resetOnError(30); without the property, 0
            // is passed.
            if (loginTimeout != null)
            {
                implXAResource.resetOnError(java.lang.Integer.parseInt(loginTimeout));
            } else {
                implXAResource.resetOnError(0);
            }
        } catch(SQLException e) {
            // Only a SQLException closes the real connection here before being rethrown.
            realConnection.close();
            throw e;
        }
    }

    public synchronized XAResource
    getXAResource()
    throws SQLException
    {
    // isClosed may also fire a connection error event when the real connection's warnings carry
    // class "08".
    if ( isClosed() ) { throw exceptions.createException( 6009 ); }
    
    // Created on first request and reused on later calls.
    if ( xaResource == null ) { xaResource = new XAResourceImpl( this, implXAResource ); }
    
    return xaResource;
    }

    /**
     * Clears pending XA state, then closes the real connection through rollbackAndClose with the
     * global-transaction flag, so work of a global transaction is not rolled back here.
     */
    @Override
    public synchronized void close() throws SQLException
    {
    // Closing an already closed connection does nothing.
    if  ( isClosed() ) { return; }
    
    // back out any dangling work
    try {
        // Errors here are ignored so that rollbackAndClose always runs.
        implXAResource.clearState();
    }
    catch (Throwable t)
    {
    } // eat all errors and exceptions

    realConnection.rollbackAndClose(inGlobalTransaction);
    }

    final   void    forceAutoCommitMode()
    throws SQLException
    {
    // Error 6095 is raised if the real connection holds uncommitted local work.
    if ( realConnection.isDirtyTransaction() ) { throw exceptions.createException( 6095 ); }
    
    // Saved for unforceAutoCommitMode; calling that without a prior force restores the field
    // default, false.
    autoCommitModePriorToXaTxnStart = realConnection.getAutoCommit();
    
    if ( !autoCommitModePriorToXaTxnStart ) { realConnection.setAutoCommit(true); }
    
    // XA mode is only ever switched on in this class.
    if (!realConnection.isXAMode()) {
        realConnection.setXAMode(true);
    }
    }

    final   void    unforceAutoCommitMode() throws SQLException
    {
    realConnection.setAutoCommit( autoCommitModePriorToXaTxnStart );
    }

    public synchronized void
    setGlobalTransaction( boolean  newVal )
    throws SQLException
    {
    inGlobalTransaction = newVal;
    }

    @Override
    public synchronized boolean getAutoCommit() throws SQLException
    {
    // Reports false during a global transaction, whatever the real connection's setting is.
    if ( inGlobalTransaction ) { return false; }

    return super.getAutoCommit();
    }

    @Override
    public synchronized void setAutoCommit( boolean autoCommit ) throws SQLException
    {
    if ( inGlobalTransaction )
    {
        // Turning auto-commit off during a global transaction is accepted without changing the
        // real connection.
        if ( autoCommit ) { throw exceptions.createException( 6072 ); }
    }
    else { super.setAutoCommit( autoCommit ); }
    }

    @Override
    public synchronized void commit() throws SQLException
    {
    if ( inGlobalTransaction ) { throw exceptions.createException( 6073 ); }

    super.commit();
    }

    @Override
    public synchronized void rollback() throws SQLException
    {
    if ( inGlobalTransaction ) { throw exceptions.createException( 6074 ); }

    super.rollback();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException
    {
    if ( inGlobalTransaction ) { throw exceptions.createException( 6086 );}

    return super.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException
    {
    if ( inGlobalTransaction ) { throw exceptions.createException( 6086 );}

    return super.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException
    {
    if ( inGlobalTransaction ) { throw exceptions.createException( 6074 );}
    
    super.rollback(savepoint);
    }
    
    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
    if ( inGlobalTransaction ) { throw exceptions.createException( 6087 );}
    
    super.releaseSavepoint(savepoint);
    }
    

    @Override
    public void
    reset( List statements, List result_sets )
    {
        try {
            synchronized( realConnection )
            {
                commonReset( statements, result_sets );

                // Open statements and result sets are closed first, then work is rolled back and
                // the connection reset, then the XA resource's resources are closed, all under the
                // real connection's lock.
                realConnection.rollbackAndReset( inGlobalTransaction );

                implXAResource.closeResources();
            }

            // The closed event fires only if every earlier step succeeded; a SQLException fires an
            // error event instead.
            connectionClosed();
        } catch (SQLException se) { connectionErrorOccurred( se ); }
    }

    private XADataSourceImpl    xaDataSource;

    /**
     * Stays null until getXAResource first builds it.
     */
    private XAResourceImpl      xaResource;

    /**
     * Shared with the XAResourceImpl built in getXAResource, and cleared or closed by close and
     * reset.
     */
    protected BaseXAResource      implXAResource;
    
    /**
     * Set through setGlobalTransaction; guards every local transaction control call here.
     */
    private   boolean           inGlobalTransaction = false;

    private   boolean           autoCommitModePriorToXaTxnStart;
}
