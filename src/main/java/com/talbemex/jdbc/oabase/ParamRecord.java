/*
 * Plain holder for the parameter description that ParameterMetaDataImpl reports; every field is
 * public and set directly by whoever builds the record.
 */
package com.talbemex.jdbc.oabase;

/**
 * Description of one statement parameter, from the server's parameter description or from the
 * columns the parameter is written to.
 */
public class ParamRecord {
    public int sqlType;
    public String typeName;
    /**
     * Fully qualified name of the Java class of the parameter's values.
     */
    public String className;
    public int precision;
    public int scale;
    /**
     * One of ParameterMetaData.parameterNoNulls, parameterNullable, parameterNullableUnknown.
     */
    public int nullable = 2;
    public boolean signed;
    public boolean autoIncrement;
    public int flags;
    public int displaySize;
}
