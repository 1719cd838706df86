/*
 * Wraps an SQLException as a BatchUpdateException, copying its message, SQLState and error code
 * and keeping the update counts array that was passed in.
 */
package com.talbemex.jdbc.oabase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

/**
 * Class to enable chaining using the getNextException method.
 *
 */
public final class ChainedBatchUpdateException extends BatchUpdateException {

    SQLException firstNextException, lastNextException;    
    private int[] updateCounts;

    public ChainedBatchUpdateException(SQLException ex, int [] updateCounts ) {
        super( ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), updateCounts );
        this.updateCounts = updateCounts;
    }

    @Override
    public void setNextException(SQLException ex) {
        // The first exception becomes the head that getNextException returns, and each later one
        // is linked onto the previous last, so repeated calls build one chain in call order.
        if ( this.firstNextException == null ) {
            this.firstNextException = ex;
        }

        if ( lastNextException != null ) {
            lastNextException.setNextException(ex);
        }

        this.lastNextException = ex;
    }
    

    @Override
    public int[] getUpdateCounts() {
        return this.updateCounts;
    }
    
    @Override
    public SQLException  getNextException() {
       return firstNextException;
    }

}
