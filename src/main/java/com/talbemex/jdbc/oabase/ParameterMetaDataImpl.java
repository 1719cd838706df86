/*
 * Answers each ParameterMetaData question in up to three steps: the ParamRecord at
 * columnMetadata[param - 1] when there is one, else the TypedValue bound to the parameter, else a
 * fixed default. record checks the index first, so every per-parameter accessor throws for an
 * index outside 1..count. source must be set through the constructor or initialize before any
 * call. The mode comes only from which value slots are filled, never from the records.
 */
package com.talbemex.jdbc.oabase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * ParameterMetaData over the ParamRecords of a parameter set. A parameter without a record is
 * described by the value bound to it, and as VARCHAR when it has none.
 */
public class ParameterMetaDataImpl implements ParameterMetaData {
    ObjectSource source;

    public ParameterMetaDataImpl() {
    }

    public ParameterMetaDataImpl(ObjectSource source) {
        this.source = source;
    }

    public void initialize(ObjectSource source) {
        this.source = source;
    }

    /**
     * The parameter metadata the driver's factory creates for source.
     */
    public static ParameterMetaData create(ObjectSource source) {
        // Goes through the factory so the driver can return its own subclass, such as
        // ObjectHolder.
        return DriverSupport.factory.newValueHolder(source);
    }

    private final ParamRecord record(int param) throws SQLException {
        source.checkIndex(param);
        // A missing array and a null slot both give null, which sends callers to their fallbacks.
        return source.columnMetadata == null ? null : source.columnMetadata[param - 1];
    }

    private final TypedValue boundValue(int param) {
        // The input value is preferred and the output registration is used only when no input is
        // set, so an INOUT parameter is described by its input.
        TypedValue value = source.getValue(param, 1);
        if (value == null) {
            value = source.getValue(param, 2);
        }
        // A value whose jdbcType is Integer.MAX_VALUE is treated as unbound, like a missing one.
        return (value == null || value.jdbcType == Integer.MAX_VALUE) ? null : value;
    }

    public int getParameterCount() throws SQLException {
        return source.getParamCount();
    }

    public int isNullable(int param) throws SQLException {
        ParamRecord r = record(param);
        return r == null ? parameterNullableUnknown : r.nullable;
    }

    public boolean isSigned(int param) throws SQLException {
        ParamRecord r = record(param);
        if (r != null) {
            return r.signed;
        }
        // Without a record, signedness follows the reported type: the listed numeric types are
        // signed, everything else, including the VARCHAR default, is not.
        switch (getParameterType(param)) {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            return true;
        default:
            return false;
        }
    }

    public int getPrecision(int param) throws SQLException {
        ParamRecord r = record(param);
        // No fallback to the bound value: precision is 0 unless a record supplies it.
        return r == null ? 0 : r.precision;
    }

    public int getScale(int param) throws SQLException {
        ParamRecord r = record(param);
        if (r != null) {
            return r.scale;
        }
        TypedValue value = boundValue(param);
        // A negative scale on the bound value is reported as 0.
        return value == null || value.scale < 0 ? 0 : value.scale;
    }

    public int getParameterType(int param) throws SQLException {
        ParamRecord r = record(param);
        if (r != null) {
            return r.sqlType;
        }
        TypedValue value = boundValue(param);
        // A parameter with neither a record nor a usable value reports VARCHAR, e.g. an unset
        // parameter of a statement that was never described.
        return value == null ? Types.VARCHAR : value.jdbcType;
    }

    public String getParameterTypeName(int param) throws SQLException {
        ParamRecord r = record(param);
        return r == null ? null : r.typeName;
    }

    public String getParameterClassName(int param) throws SQLException {
        ParamRecord r = record(param);
        // A record without a className falls through to the bound value, unlike the other
        // record-based accessors.
        if (r != null && r.className != null) {
            return r.className;
        }
        TypedValue value = boundValue(param);
        // The class of the held object is reported as it is, e.g. java.lang.Integer for a value
        // holding an Integer; no value or a null object gives java.lang.String.
        return value == null || value.getValue() == null ? "java.lang.String" : value.getValue().getClass().getName();
    }

    /**
     * IN for an input value only, OUT for an output registration only, INOUT for both.
     */
    public int getParameterMode(int param) throws SQLException {
        // The index is checked here directly because this method never goes through record.
        source.checkIndex(param);
        boolean in = source.getValue(param, 1) != null;
        boolean out = source.getValue(param, 2) != null;
        if (in && out) {
            return parameterModeInOut;
        }
        if (out) {
            return parameterModeOut;
        }
        // An output registration alone is OUT; neither slot set gives parameterModeUnknown.
        return in ? parameterModeIn : parameterModeUnknown;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperHelper.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null from castOrNull is taken to mean this object cannot be unwrapped to iface, and is
        // reported as a plain SQLException.
        Object retVal = WrapperHelper.castOrNull(iface, this);
        if (retVal == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return iface.cast(retVal);
    }
}
