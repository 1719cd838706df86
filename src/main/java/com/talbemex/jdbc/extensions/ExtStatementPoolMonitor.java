/*
 * Abstract base for the MBean; it adds only a public static footprint string.
 */
package com.talbemex.jdbc.extensions;

public abstract class ExtStatementPoolMonitor implements ExtStatementPoolMonitorMBean {

   public static String footprint = "$Revision: #1 $";

}
