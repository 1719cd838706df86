/*
 * Maps each ResultSetMetaData call to a field of the ColumnDescriptor for that column, with
 * fallbacks where a field is missing: label to name, display size to length, precision to digits
 * to length, server type name to the JDBC name. Every per-column call goes through column, which
 * bounds the index by the visible column count getColumnCount(1) and throws error 6004 with state
 * 07009 outside 1..count. A null column list is replaced by an empty one, so every index is then
 * out of range.
 */
package com.talbemex.jdbc.oabase;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * ResultSetMetaData over the column descriptions of a result. Only the visible columns are
 * reported.
 */
public class ResultSetMetaDataImpl implements ResultSetMetaData {
    private ColumnDescriptorList columns;
    private ErrorMessages errors;

    public ResultSetMetaDataImpl(ColumnDescriptorList columns, ErrorMessages errors) {
        this.columns = columns != null ? columns : new ColumnDescriptorList();
        this.errors = errors;
    }

    private ColumnDescriptor column(int column) throws SQLException {
        if (column < 1 || column > columns.getColumnCount(1)) {
            throw errors.createException(6004, new String[] {Integer.toString(column)}, "07009");
        }
        return columns.getColumn(column);
    }

    public int getColumnCount() throws SQLException {
        return columns.getColumnCount(1);
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return column(column).autoIncrement;
    }

    /**
     * The auto-increment attribute as the prepared statement copies it into a parameter record.
     */
    public boolean autoIncrementFlag(int column) throws SQLException {
        // Same answer as isAutoIncrement, including the index check.
        return isAutoIncrement(column);
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return column(column).caseSensitive;
    }

    public boolean isSearchable(int column) throws SQLException {
        return column(column).searchable;
    }

    public boolean isCurrency(int column) throws SQLException {
        return column(column).currency;
    }

    public int isNullable(int column) throws SQLException {
        return column(column).nullable;
    }

    public boolean isSigned(int column) throws SQLException {
        return column(column).signed;
    }

    /**
     * The display size, or for columns that only know their length, the length.
     */
    public int getColumnDisplaySize(int column) throws SQLException {
        ColumnDescriptor c = column(column);
        // 0 counts as unknown, e.g. a descriptor with displaySize 0 and length 30 reports 30.
        return c.displaySize != 0 ? c.displaySize : c.length;
    }

    /**
     * The label, or the column's name when it has none.
     */
    public String getColumnLabel(int column) throws SQLException {
        ColumnDescriptor c = column(column);
        // An empty label counts as none, so the column name is returned instead.
        return c.columnLabel != null && c.columnLabel.length() > 0 ? c.columnLabel : getColumnName(column);
    }

    public String getColumnName(int column) throws SQLException {
        ColumnDescriptor c = column(column);
        // columnName is preferred over name; with neither the result is the empty string, never
        // null.
        if (c.columnName != null) {
            return c.columnName;
        }
        return c.name != null ? c.name : "";
    }

    public String getSchemaName(int column) throws SQLException {
        String s = column(column).baseSchemaName;
        // A missing name becomes the empty string, here and in getTableName and getCatalogName.
        return s != null ? s : "";
    }

    /**
     * The precision, or the digits or length the column was described with.
     */
    public int getPrecision(int column) throws SQLException {
        ColumnDescriptor c = column(column);
        // Example: precision 0, decimalDigits 0 and length 12 give 12; decimalDigits is used
        // before length when it is set.
        if (c.precision != 0) {
            return c.precision;
        }
        return c.decimalDigits != 0 ? c.decimalDigits : c.length;
    }

    public int getScale(int column) throws SQLException {
        return column(column).scale;
    }

    public String getTableName(int column) throws SQLException {
        String s = column(column).tableName;
        return s != null ? s : "";
    }

    public String getCatalogName(int column) throws SQLException {
        String s = column(column).catalogName;
        return s != null ? s : "";
    }

    public int getColumnType(int column) throws SQLException {
        return column(column).getDataType();
    }

    /**
     * The server's type name, or the JDBC name of the type.
     */
    public String getColumnTypeName(int column) throws SQLException {
        ColumnDescriptor c = column(column);
        if (c.typeName != null) {
            return c.typeName;
        }
        try {
            // Without a server name the type code is looked up in JDBCType; a code it does not
            // know, such as a vendor type, throws IllegalArgumentException and gives the empty
            // string.
            return JDBCType.valueOf(c.getDataType()).getName();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public boolean isReadOnly(int column) throws SQLException {
        ColumnDescriptor c = column(column);
        // Either read-only flag makes the column read-only.
        return c.readOnly || c.definitelyReadOnly;
    }

    public boolean isWritable(int column) throws SQLException {
        return column(column).writable;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        ColumnDescriptor c = column(column);
        // Definitely writable needs writable and neither read-only flag, so a column that is both
        // writable and read-only is never definitely writable.
        return c.writable && !c.readOnly && !c.definitelyReadOnly;
    }

    /**
     * The class getObject returns for the column's type.
     */
    public String getColumnClassName(int column) throws SQLException {
        // The class follows getDataType alone: TINYINT and SMALLINT map to Integer, FLOAT to
        // Double, NCLOB to Clob, and every type not listed, character types included, falls to
        // String.
        switch (column(column).getDataType()) {
        case Types.BIT:
        case Types.BOOLEAN:
            return "java.lang.Boolean";
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return "java.lang.Integer";
        case Types.BIGINT:
            return "java.lang.Long";
        case Types.REAL:
            return "java.lang.Float";
        case Types.FLOAT:
        case Types.DOUBLE:
            return "java.lang.Double";
        case Types.NUMERIC:
        case Types.DECIMAL:
            return "java.math.BigDecimal";
        case Types.DATE:
            return "java.sql.Date";
        case Types.TIME:
            return "java.sql.Time";
        case Types.TIMESTAMP:
            return "java.sql.Timestamp";
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            // [B is the JVM's class name of byte[].
            return "[B";
        case Types.BLOB:
            return "java.sql.Blob";
        case Types.CLOB:
        case Types.NCLOB:
            return "java.sql.Clob";
        default:
            return "java.lang.String";
        }
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        // Only this object itself can be unwrapped; any interface it does not implement throws
        // error 6003.
        throw errors.createException(6003, new String[] {"ResultSetMetaData.unwrap"});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
