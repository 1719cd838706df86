/*
 * Derives a name from the data source's string form, using the marker "DataSource", and opens a
 * BaseConnection for that name through the inherited connection factory.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.BaseConnection;

class BaseDataSourceHelper 
    extends com.talbemex.jdbc.oabase.DriverSupport
{
    protected static String getSourceName(BaseDataSource source) {
        return extractName( source.toString(), "DataSource" );
    }

    protected static BaseConnection connect(BaseDataSource source)
    {
        BaseConnection conn = createConnection(getSourceName(source));

        return conn;
    }
}
