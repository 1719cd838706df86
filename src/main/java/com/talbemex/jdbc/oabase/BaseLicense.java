/*
 * Returns fixed values: the CPU check always passes, and both version numbers are 0.
 */
package com.talbemex.jdbc.oabase;

public class BaseLicense {
   public boolean doCPUCheck() {
      return true;
   }

   public int getMajorVer() {
      return 0;
   }

   public int getMinorVer() {
      return 0;
   }
}
