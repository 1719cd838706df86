/*
 * Holds one row's four public values, which ListCursor serves as columns one to four.
 */
package com.talbemex.jdbc.oabase;

public class ResultRow {
    private static String revision = "$Revision: #1 $";
	public String name;
    public Integer ordinal;
    public String typeName;
    public String remarks;
}
