/*
 * Passes the license calls of a JDBC connection down to the OpenAccessImplConnection in implCon,
 * which OpenAccessImplConnection.setupImplConnection fills in. A call that reaches implCon before
 * then fails with NullPointerException. The OEM id is sent only while the inherited oemIdPending
 * flag is set, and the flag is cleared after the first success.
 */
package com.talbemex.jdbc.openaccess;

import com.talbemex.jdbc.extensions.SlExtensionInterface;
import com.talbemex.jdbc.oabase.BaseConnection;

import java.sql.SQLException;

public final class OpenAccessConnection extends BaseConnection 
implements SlExtensionInterface
{
    OpenAccessImplConnection implCon;


    public OpenAccessImplConnection getImplConnection() {
        return implCon; 
    }


    @Override
    protected void doUnlock() throws SQLException {
        implCon.doUnlock();
    }
    /*
     * SLK support.
     */
    @Override
    public void setOemId (String oemId) throws SQLException {
        if (super.oemIdPending) {
            implCon.setOemId (oemId);
            super.oemIdPending = false;
        }
    } 


    @Override
    public void setApplicationId (String appId) throws SQLException {
        implCon.setApplicationId (appId);
    }




    @Override
    public boolean unlock (String licKey) throws SQLException {
        if (super.oemIdPending) {
            try { implCon.setOemId (licKey); }
            catch (SQLException e) {
                // A failed id check is reported as false and leaves oemIdPending set, so a later
                // call sends the id again.
                return false;
            } 
            super.oemIdPending = false;
        }

        return true;
    } /* unlock */


} /* class OpenAccessConnection */
