/*
 * Two setters that pass an application id and an OEM id to the implementer; either may throw
 * SQLException.
 */
package com.talbemex.jdbc.extensions;

import java.sql.SQLException;

/**
 * Identifies the application and the OEM that use the connection.
 */
public interface SlExtensionInterface {
   public void setApplicationId(String applicationId) throws SQLException;
   public void setOemId(String oemId) throws SQLException;
}
