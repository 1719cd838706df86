/*
 * Holds the public attributes of one result column; other code reads and writes the fields
 * directly. The type-setting paths keep sqlType and dataType in step: the int constructor sets
 * sqlType, dataType and typeCode from one value, and setSqlType sets sqlType and then dataType
 * through setDataType. setDataType on its own changes only dataType.
 */
package com.talbemex.jdbc.oabase;

/**
 * Describes one column of a result: its names, its JDBC type and the attributes that
 * ResultSetMetaData reports. The metadata result sets fill one by hand; the driver's column
 * classes extend it and fill it from the server's description.
 */
public class ColumnDescriptor {
    /**
     * The label the column is known by in the result, and the name of the column itself.
     */
    public String columnLabel;
    public String columnName;
    public String name;
    public String typeName;
    public String tableName;
    public String catalogName;
    public String baseSchemaName;
    public String baseColumnName;

    /**
     * The JDBC type (java.sql.Types). The metadata result sets set sqlType, the driver's columns
     * set dataType; the constructor that takes a type sets both, and getDataType reads dataType.
     */
    public int sqlType;
    public int dataType;

    /**
     * The internal value type the column holds (ColumnValue's type codes), and the type a NULL of
     * the column takes.
     */
    public int valueType;

    /**
     * The internal type a cursor is asked for when the column is read (0: the column's own type).
     */
    public int cType;
    public int typeCode;
    public int kind;

    public int displaySize;
    public int decimalDigits;
    public int scale;
    public int precision;
    public int radix;
    public int length;

    /**
     * One of ResultSetMetaData.columnNoNulls, columnNullable or columnNullableUnknown.
     */
    public int nullable = 2;

    public boolean caseSensitive;
    public boolean currency;
    public boolean autoIncrement;
    public boolean definitelyReadOnly;
    public boolean readOnly;
    public boolean writable;
    public boolean signed;
    public boolean searchable;

    public ColumnDescriptor() {
    }

    /**
     * typeCode takes the same java.sql.Types value here; the no-argument constructor leaves every
     * int at 0.
     */
    public ColumnDescriptor(int sqlType) {
        this.sqlType = sqlType;
        this.dataType = sqlType;
        this.typeCode = sqlType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int type) {
        dataType = type;
    }

    /**
     * Sets the JDBC type the column reports.
     */
    public void setSqlType(int type) {
        sqlType = type;
        // Going through setDataType lets a subclass that overrides it see the new type as well.
        setDataType(type);
    }
}
