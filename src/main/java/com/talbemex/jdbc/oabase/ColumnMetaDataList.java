/*
 * Holds ColumnMetaData entries in an unsynchronized vector; getColumn casts the element at an
 * index, and ColumnMetaDataCursor uses size as its row count.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilVectorUnsynced;

/**
 * List of column metadata entries.
 */
public class ColumnMetaDataList
{
    UtilVectorUnsynced columns = new UtilVectorUnsynced();
	
	public ColumnMetaData getColumn(int i)
	{
		return (ColumnMetaData) columns.elementAt(i);
	}
	public int size()
	{
		return columns.size();
	}
}
