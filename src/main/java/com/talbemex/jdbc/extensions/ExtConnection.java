/*
 * Declares connection extras: getter and setter pairs for five client-information strings, abort
 * and reauthentication calls, access to an ExtStatementPoolMonitor, attributes stored as Objects
 * under string keys, and factories that build Struct and Array values from a type name and an
 * Object array.
 */
package com.talbemex.jdbc.extensions;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Struct;

public interface ExtConnection {
   public void setClientApplicationName(String name) throws SQLException;
   public String getClientApplicationName() throws SQLException;
   public void setClientHostName(String name)  throws SQLException;
   public String getClientHostName()  throws SQLException;
   public void setClientUser(String name)  throws SQLException;
   public String getClientUser()  throws SQLException;
   public void setClientAccountingInfo(String info)  throws SQLException;
   public String getClientAccountingInfo()  throws SQLException;
   public void setClientProgramID(String id)  throws SQLException;
   public String getClientProgramID()  throws SQLException;
   public void abortConnection() throws SQLException;
   public boolean supportsReauthentication() throws SQLException;
   public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException;
   public void setAttribute(String key, Object value) throws SQLException;
   public Object getAttribute(String key) throws SQLException;
   public Struct createStruct(String typeName, Object[] attributes) throws SQLException;
   public Array createArray(String typeName, Object[] elements) throws SQLException;
}
