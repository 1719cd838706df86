/*
 * Declares a boolean logging switch with a setter and a getter.
 */
package com.talbemex.jdbc.extensions;

public interface ExtLogControl {
   public void setEnableLogging(boolean enab);
   public boolean getEnableLogging();
}
