/*
 * Lets bulk load code work with either a driver connection or a wrapper, getting its DDBulkLoad
 * and the Connection underneath through this interface alone.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.jdbc.extensions.DDBulkLoad;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection that can create bulk load objects. DDBulkLoadFactory creates them through this
 * type; a wrapping connection hands out the driver connection it wraps.
 */
public interface BulkLoadConnection {
    public DDBulkLoad createBulkLoadObject() throws SQLException;

    public Connection getBaseConnection() throws SQLException;
}
