/*
 * Plain record of one column's description; its boxed fields can each be null, and
 * ColumnMetaDataCursor copies each one into a numbered result column, passing null through
 * unchanged.
 */
package com.talbemex.jdbc.oabase;

// Metadata describing one column.
public class ColumnMetaData
{
    public String catalogName;
    public  String schemaName;
    public  String tableName;
    public String columnName;
    public Short dataType;
    public String literalPrefix;
    public Integer columnSize;
    public Short nullable;
    public Short radix;
    public Short decimalDigits;
    public Boolean autoIncrement;
    public Boolean caseSensitive;
    public    Boolean signed;
    public Boolean currency;
    public   Short sqlDataType;
    public   Integer charOctetLength;
}
