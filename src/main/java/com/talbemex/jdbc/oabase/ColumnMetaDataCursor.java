/*
 * Presents a ColumnMetaDataList as scrollable rows, one row per ColumnMetaData, using the position
 * and rowCount2 fields inherited from AbstractScrollCursor. getValue reads the entry at the
 * current row and maps a 1-based column number to one of that entry's fields, wrapping the value
 * in a ColumnValue.
 */
package com.talbemex.jdbc.oabase;

import java.sql.SQLException;

public class ColumnMetaDataCursor extends AbstractScrollCursor
{
    private ColumnMetaDataList columns;

    public ColumnMetaDataCursor(ColumnMetaDataList cts)
    {
        columns = cts;
        // position starts at 0, before the first row, and rowCount2 is the list size, so an empty
        // list gives a cursor with a row count of 0.
        position = 0;
        rowCount2 = cts.size();
    }

    @Override
    public void release()
        throws SQLException
    {
    }

    @Override
    public int getLockMode()
    {
        return 2;
    }

    @Override
    public ColumnValue getValue(int col, int cType)
        throws SQLException
    {
        // position counts rows from 1 while the list counts from 0, so position 1 reads entry 0;
        // with position still 0 the index asked for would be -1.
        final int posOffsetted = position - 1;
        ColumnValue retval = null;

        ColumnMetaData rtc = (ColumnMetaData) columns.getColumn(posOffsetted);

        // The first ColumnValue argument follows the field's Java type: 10 for String, 3 for
        // Short, 4 for Integer and 9 for Boolean. A column number outside 1 to 18 matches no case
        // and returns null.
        switch (col)
        {
            case 1:	
                retval = new ColumnValue(10, rtc.columnName, null);
                break;

            case 2:	
                retval = new ColumnValue(3, rtc.dataType, null); 
                break; 

            case 3:
                retval = new ColumnValue(4, rtc.columnSize, null);
                break;

            case 4:
                retval = new ColumnValue(10, rtc.tableName, null); 
                break;
            case 5: 
                retval = new ColumnValue(10, rtc.schemaName, null); 
                break;
			case 6:	
                retval = new ColumnValue(10, rtc.catalogName, null); 
                break; 

            case 7: 
                retval = new ColumnValue(3, rtc.decimalDigits, null); 
                break;

            case 8: 
                retval = new ColumnValue(9, rtc.signed, null); 
                break;
            case 9:
                retval = new ColumnValue(3, rtc.radix, null); 
                break;
            case 10: 
                retval = new ColumnValue(9, rtc.autoIncrement, null); 
                break;
            case 11: 
                retval = new ColumnValue(9, rtc.caseSensitive, null); 
                break;
            case 12: 
                retval = new ColumnValue(9, rtc.currency, null);
                break;
            case 13: 
                retval = new ColumnValue(10, rtc.literalPrefix, null); 
                break;
            case 14: 
                retval = new ColumnValue(3, rtc.nullable, null); 
                break;
            case 15: 
                retval = new ColumnValue(3, rtc.sqlDataType, null); 
                break;
            case 16:
            // Columns 16 and 17 read no field and always give a null value with code 4.
            case 17: 
                retval = new ColumnValue(4, null, null); 
                break;
            case 18:
                retval = new ColumnValue(4, rtc.charOctetLength, null);
                break;
        } // end switch

        return retval;
    }
}
