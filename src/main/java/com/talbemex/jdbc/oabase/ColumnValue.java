/*
 * Holds one column or parameter value as an object plus an integer type code, and converts it on
 * demand. Setters store the object with its code. getValueClass maps the stored code to the class
 * the object is read as, and every getter switches on that class. Numeric getters funnel through
 * getLong, getDouble or getBigDecimal, so range checks live in one place. Stream and LOB getters
 * read to the end or to maxLength. Static helpers map java.sql.Types and Java objects to type
 * codes, move dates between calendars and compare values for sorting.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDataConversions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * A value of a column or a parameter, held with its internal type, and converted on request.
 * The internal types are: 1 Byte, 2 byte[], 3 Short, 4 Integer, 5 Long, 6 Float, 7 Double,
 * 8 BigDecimal, 9 Boolean, 10 String, 11 java.sql.Date, 12 java.sql.Time, 13 TimestampValue,
 * 14 binary InputStream, 15 ascii InputStream, 16 and 17 unicode streams, 18 Reader, 19 BaseBlob,
 * 20 BaseClob, 21 fixed point (BigDecimal); 101 to 199 raw bytes (110 sized, 111 scaled) and above
 * 200 text that keeps its type code. A null value keeps the type it was set with.
 * Conversions that cannot be done raise 6006 (no conversion between the two types) or 6007 (the
 * value does not convert; 22003 when it is out of range).
 */
public class ColumnValue {
    /**
     * Bytes and characters of ascii streams map one to one.
     */
    static final String ASCII = "ISO-8859-1";

    /**
     * Kept after setNull so that a null still reports its type; getValueClass reads it for every
     * conversion.
     */
    protected int type;
    protected Object value;
    /**
     * Passed to timestamp parsing and to the stream, reader and LOB wrappers that the conversions
     * build.
     */
    protected BaseConnection connection;

    /**
     * Attributes of raw byte values: size and signedness for type 110, precision and scale for
     * type 111. Length and offset are only stored and returned here.
     */
    private int valueSize;
    private boolean valueSigned;
    private int valuePrecision;
    private int valueScale;
    private int valueLength;
    private int valueOffset;

    public ColumnValue(BaseConnection connection) {
        this.connection = connection;
    }

    /**
     * A null value of the given type.
     */
    public ColumnValue(Integer type, BaseConnection connection) {
        // Unboxes the type, so a null Integer throws NullPointerException.
        this.type = type.intValue();
        this.connection = connection;
    }

    public ColumnValue(int type, Object value, BaseConnection connection) {
        this.type = type;
        this.value = value;
        this.connection = connection;
    }

    //----------------------------------------------------------------------------
    // State
    //----------------------------------------------------------------------------

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public Object getObject() {
        return value;
    }

    public Object getRawValue() {
        return value;
    }

    public Object getStreamValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    /**
     * True when the value can be copied as it is: a null, or a value that is neither a stream, a
     * LOB nor raw bytes.
     */
    public boolean isFixed() {
        // Type 21 counts as fixed alongside 1 to 13. Codes 14 to 20 and those above 100 do not,
        // unless the value is null.
        return value == null || (type >= 1 && type <= 13) || type == 21;
    }

    /**
     * The type the held object is read as: fixed point reads as 8, raw bytes as 2, and the typed
     * texts and streams by the object they hold.
     */
    public int getValueClass() {
        if (type == 21) {
            return 8;
        }
        // A type 16 value holding a Reader reads as 18. A null raw or typed value reads as 10, so
        // text conversions apply to it. An object that typeOfObject does not know gives 0 and
        // falls to the getters' default branches.
        if (type > 100 || type == 16 || type == 17) {
            return value == null ? 10 : typeOfObject(value);
        }
        return type;
    }

    public int getSize() {
        return valueSize;
    }

    public boolean isSigned() {
        return valueSigned;
    }

    public int getPrecision() {
        return valuePrecision;
    }

    public void setPrecision(int precision) {
        valuePrecision = precision;
    }

    public int getScale() {
        return valueScale;
    }

    public void setScale(int scale) {
        valueScale = scale;
    }

    public int getLength() {
        return valueLength;
    }

    public void setLength(int length) {
        valueLength = length;
    }

    public int getOffset() {
        return valueOffset;
    }

    public void setOffset(int offset) {
        valueOffset = offset;
    }

    //----------------------------------------------------------------------------
    // Setters: each one sets the value and its type
    //----------------------------------------------------------------------------

    public void setNull(int type) {
        this.type = type;
        this.value = null;
    }

    public void setObject(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public void setValue(int type, Object value) {
        setObject(type, value);
    }

    /**
     * The type follows the object, as sqlTypeOf finds it.
     */
    public void setValue(Object value) {
        // A null keeps the current type. A non-null object of an unknown class sets type 0.
        setObject(value == null ? type : typeOfObject(value), value);
    }

    public void setValue(String value) {
        setObject(10, value);
    }

    public void setValue(long value) {
        setObject(5, Long.valueOf(value));
    }

    public void setValue(boolean value) {
        setObject(9, Boolean.valueOf(value));
    }

    public void setValue(byte[] value) {
        setObject(2, value);
    }

    public void setValue(BigDecimal value) {
        setObject(8, value);
    }

    public void setValue(BaseBlob value) {
        setObject(19, value);
    }

    public void setValue(BaseClob value) {
        setObject(20, value);
    }

    public void setBoolean(boolean value) {
        setObject(9, Boolean.valueOf(value));
    }

    public void setByte(byte value) {
        setObject(1, Byte.valueOf(value));
    }

    public void setShort(short value) {
        setObject(3, Short.valueOf(value));
    }

    public void setInt(int value) {
        setObject(4, Integer.valueOf(value));
    }

    public void setType4Value(int value) {
        setInt(value);
    }

    public void setLong(long value) {
        setObject(5, Long.valueOf(value));
    }

    public void setFloat(float value) {
        setObject(6, Float.valueOf(value));
    }

    public void setDouble(double value) {
        setObject(7, Double.valueOf(value));
    }

    public void setBigDecimal(BigDecimal value) {
        setObject(8, value);
    }

    public void setString(String value) {
        setObject(10, value);
    }

    public void setTypedString(String value, int type) {
        setObject(type, value);
    }

    public void setBytes(byte[] value) {
        setObject(2, value);
    }

    public void setTypedBytes(byte[] value, int length, int type) {
        // Only the first length bytes are copied, so the caller may reuse its buffer. A length
        // above value.length throws IndexOutOfBoundsException.
        setObject(type, copyOf(value, length));
    }

    public void setSizedBytes(byte[] value, int length, int size, boolean signed) {
        // Type 110 marks raw bytes whose size and signedness are kept beside them; setScaledBytes
        // does the same for type 111 with precision and scale.
        setObject(110, copyOf(value, length));
        valueSize = size;
        valueSigned = signed;
    }

    public void setScaledBytes(byte[] value, int length, int precision, int scale) {
        setObject(111, copyOf(value, length));
        valuePrecision = precision;
        valueScale = scale;
    }

    public void setDate(Date value) {
        setObject(11, value);
    }

    public void setTime(Time value) {
        setObject(12, value);
    }

    public void setTimestamp(TimestampValue value) {
        setObject(13, value);
    }

    public void setBinaryStream(InputStream value) {
        setObject(14, value);
    }

    public void setAsciiStream(InputStream value) {
        setObject(15, value);
    }

    public void setCharacterStream(Reader value) {
        setObject(18, value);
    }

    public void setBlob(BaseBlob value) {
        setObject(19, value);
    }

    public void setClob(BaseClob value) {
        setObject(20, value);
    }

    /**
     * Takes over the type, the value and the raw value attributes of another value.
     */
    public void assign(ColumnValue source) {
        type = source.type;
        // The held object is shared, not copied, so a stream or reader ends up with two holders
        // reading the same source.
        value = source.value;
        valueSize = source.valueSize;
        valueSigned = source.valueSigned;
        valuePrecision = source.valuePrecision;
        valueScale = source.valueScale;
        valueLength = source.valueLength;
        valueOffset = source.valueOffset;
    }

    public void copyValue(ColumnValue source) {
        assign(source);
    }

    //----------------------------------------------------------------------------
    // Conversions
    //----------------------------------------------------------------------------

    /**
     * Any value reads as text: binary values as hex digits, streams and LOBs read to their end.
     *
     * @param maxLength the most characters returned; 0 or less for all.
     */
    public String getString(int maxLength, ErrorMessages errors) throws SQLException {
        if (value == null) {
            return null;
        }
        String s;
        // Binary values become two hex digits per byte, so a binary stream or BLOB reads
        // (maxLength + 1) / 2 bytes. With maxLength 5 it reads 3 bytes, giving 6 hex digits, which
        // are cut to 5 below.
        switch (getValueClass()) {
        case 2:
            s = toHex((byte[]) value);
            break;
        case 8:
            s = ((BigDecimal) value).toPlainString();
            break;
        case 14:
            s = toHex(readBytes((InputStream) value, maxLength > 0 ? (maxLength + 1) / 2 : 0, errors));
            break;
        case 15:
            // The ascii stream is decoded as ISO-8859-1, one char per byte.
            s = readChars(toReader(ASCII, errors), maxLength, errors);
            break;
        case 18:
            s = readChars((Reader) value, maxLength, errors);
            break;
        case 19:
            s = toHex(getBytes(maxLength > 0 ? (maxLength + 1) / 2 : 0, errors));
            break;
        case 20:
            s = readChars(clobReader(errors), maxLength, errors);
            break;
        default:
            s = value.toString();
            break;
        }
        // This cut also limits text that was not limited while it was produced, such as toString
        // results and the hex of a whole byte array.
        if (maxLength > 0 && s.length() > maxLength) {
            s = s.substring(0, maxLength);
        }
        return s;
    }

    public boolean getBoolean(ErrorMessages errors) throws SQLException {
        if (value == null) {
            return false;
        }
        switch (getValueClass()) {
        case 9:
            return ((Boolean) value).booleanValue();
        case 10: {
            // Text other than true or false is read as a number: "0" gives false, "2.5" gives
            // true, and "yes" raises 6007 with 22018 through getBigDecimal.
            String s = ((String) value).trim();
            if (s.equalsIgnoreCase("true")) {
                return true;
            }
            if (s.equalsIgnoreCase("false")) {
                return false;
            }
            return getBigDecimal(errors).signum() != 0;
        }
        default:
            return getBigDecimal(errors).signum() != 0;
        }
    }

    public byte getByte(ErrorMessages errors) throws SQLException {
        long n = getLong(errors);
        // The range check works on the long from getLong, so 300 raises 6007 with 22003 instead of
        // wrapping to 44.
        if (n < Byte.MIN_VALUE || n > Byte.MAX_VALUE) {
            throw errors.createException(6007, "22003");
        }
        return (byte) n;
    }

    public short getShort(ErrorMessages errors) throws SQLException {
        long n = getLong(errors);
        if (n < Short.MIN_VALUE || n > Short.MAX_VALUE) {
            throw errors.createException(6007, "22003");
        }
        return (short) n;
    }

    public int getInt(ErrorMessages errors) throws SQLException {
        long n = getLong(errors);
        if (n < Integer.MIN_VALUE || n > Integer.MAX_VALUE) {
            throw errors.createException(6007, "22003");
        }
        return (int) n;
    }

    /**
     * A fraction is dropped. A value outside the range of long raises 6007 with 22003.
     */
    public long getLong(ErrorMessages errors) throws SQLException {
        if (value == null) {
            // A null reads as 0, as JDBC getters return for SQL NULL; getBoolean likewise gives
            // false.
            return 0;
        }
        switch (getValueClass()) {
        case 1:
        case 3:
        case 4:
        case 5:
            return ((Number) value).longValue();
        case 6:
        case 7: {
            double d = ((Number) value).doubleValue();
            // The bounds are -2^63 and 2^63 as doubles. The upper bound is excluded because 2^63
            // itself does not fit in a long. NaN is rejected too, since the cast would turn it
            // into 0.
            if (Double.isNaN(d) || d < -9.223372036854775808E18 || d >= 9.223372036854775808E18) {
                throw errors.createException(6007, "22003");
            }
            return (long) d;
        }
        default: {
            BigDecimal n = getBigDecimal(errors);
            try {
                // DOWN truncates toward zero, so 12.9 gives 12 and -12.9 gives -12. longValueExact
                // then throws for values beyond the long range, and that is reported as 22003.
                return n.setScale(0, RoundingMode.DOWN).longValueExact();
            } catch (ArithmeticException e) {
                throw errors.createException(6007, "22003");
            }
        }
        }
    }

    public float getFloat(ErrorMessages errors) throws SQLException {
        double d = getDouble(errors);
        // Infinities pass through as float infinities. A finite double beyond Float.MAX_VALUE,
        // such as 1e39, is out of range.
        if (!Double.isInfinite(d) && Math.abs(d) > Float.MAX_VALUE) {
            throw errors.createException(6007, "22003");
        }
        return (float) d;
    }

    public double getDouble(ErrorMessages errors) throws SQLException {
        if (value == null) {
            return 0;
        }
        switch (getValueClass()) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            return ((Number) value).doubleValue();
        case 10:
            try {
                // The text is parsed directly as a double, so forms such as "NaN" and "Infinity"
                // are accepted here even though getBigDecimal rejects them.
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                throw errors.createException(6007, "22018");
            }
        default:
            // Every other class goes through getBigDecimal, so bytes, streams, LOBs and dates
            // raise 6006.
            return getBigDecimal(errors).doubleValue();
        }
    }

    public BigDecimal getBigDecimal(ErrorMessages errors) throws SQLException {
        if (value == null) {
            return null;
        }
        switch (getValueClass()) {
        case 1:
        case 3:
        case 4:
        case 5:
            // Integer types convert exactly through long.
            return BigDecimal.valueOf(((Number) value).longValue());
        case 6:
        case 7:
        case 10:
            try {
                // Floats and doubles go through their decimal text, so the double 0.1 gives 0.1
                // rather than its binary expansion. NaN and infinity text fail with 22018.
                return new BigDecimal(value.toString().trim());
            } catch (NumberFormatException e) {
                throw errors.createException(6007, "22018");
            }
        case 8:
            return (BigDecimal) value;
        case 9:
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        default:
            throw errors.createException(6006, "22018");
        }
    }

    /**
     * The value as a number with the given scale, rounding half up.
     */
    public Object convertTo(int scale, ErrorMessages errors) throws SQLException {
        BigDecimal n = getBigDecimal(errors);
        // The value 2.345 at scale 2 gives 2.35, and -2.345 gives -2.35, because HALF_UP rounds a
        // tie away from zero.
        return n == null ? null : n.setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * Binary values, binary and ascii streams and BLOBs read as bytes.
     *
     * @param maxLength the most bytes returned; 0 or less for all.
     */
    public byte[] getBytes(int maxLength, ErrorMessages errors) throws SQLException {
        if (value == null) {
            return null;
        }
        switch (getValueClass()) {
        case 2: {
            byte[] b = (byte[]) value;
            // The held array itself is returned when no cut is needed.
            return maxLength > 0 && b.length > maxLength ? copyOf(b, maxLength) : b;
        }
        case 14:
        case 15:
            // Type 15 returns the ascii stream's bytes without decoding them.
            return readBytes((InputStream) value, maxLength, errors);
        case 19: {
            Blob blob = blob(errors);
            long length = blob.length();
            if (maxLength > 0 && length > maxLength) {
                length = maxLength;
            }
            // BLOB positions start at 1. The length is capped by maxLength before it is cast to
            // int.
            return blob.getBytes(1, (int) length);
        }
        default:
            throw errors.createException(6006, "22018");
        }
    }

    public byte[] getBytes() {
        return (byte[]) value;
    }

    public Date getDate(ErrorMessages errors) throws SQLException {
        if (value == null) {
            return null;
        }
        switch (getValueClass()) {
        case 11:
            return (Date) value;
        case 10:
        case 13: {
            TimestampValue t = getTimestamp(errors);
            // Text and timestamps go through getTimestamp and keep only the date part; the time of
            // day is dropped.
            return new Date(t.getYearOffset(), t.getMonth(), t.getDay());
        }
        default:
            throw errors.createException(6006, "22018");
        }
    }

    public Time getTime(ErrorMessages errors) throws SQLException {
        if (value == null) {
            return null;
        }
        switch (getValueClass()) {
        case 12:
            return (Time) value;
        case 10:
        case 13: {
            TimestampValue t = getTimestamp(errors);
            // Only hours, minutes and seconds are kept; fractional seconds are dropped.
            return new Time(t.getHour(), t.getMinute(), t.getSecond());
        }
        default:
            throw errors.createException(6006, "22018");
        }
    }

    /**
     * Text is read as yyyy-mm-dd hh:mm:ss.f, yyyy-mm-dd or hh:mm:ss; a date starts at midnight
     * and a time is placed on 1970-01-01.
     */
    public TimestampValue getTimestamp(ErrorMessages errors) throws SQLException {
        if (value == null) {
            return null;
        }
        switch (getValueClass()) {
        case 13:
            // Type 13 may hold a java.sql.Timestamp set through setObject or setValue, which is
            // wrapped here. setTimestamp stores a TimestampValue, which is returned as is.
            if (value instanceof Timestamp) {
                return new TimestampValue((Timestamp) value, null);
            }
            return (TimestampValue) value;
        case 11: {
            Date d = (Date) value;
            // Date counts years from 1900, hence the +1900. The month stays 0-based, as
            // Date.getMonth returns it, matching the 0 passed for January in the Time branch.
            return new TimestampValue(d.getYear() + 1900, d.getMonth(), d.getDate(), 0, 0, 0, 0, null);
        }
        case 12: {
            Time t = (Time) value;
            return new TimestampValue(1970, 0, 1, t.getHours(), t.getMinutes(), t.getSeconds(), 0, null);
        }
        case 10:
            try {
                // A parse failure surfaces as IllegalArgumentException and is reported as 6007
                // with 22018.
                return TimestampValue.parseTimestampWithConnection((String) value, connection);
            } catch (IllegalArgumentException e) {
                throw errors.createException(6007, "22018");
            }
        default:
            throw errors.createException(6006, "22018");
        }
    }

    /**
     * The asTypeN methods name the getters by internal type code. Types 4, 5 and 9 return
     * primitives; the others return boxed numbers or references.
     */
    public Byte asType1(ErrorMessages errors) throws SQLException {
        return Byte.valueOf(getByte(errors));
    }

    public Short asType3(ErrorMessages errors) throws SQLException {
        return Short.valueOf(getShort(errors));
    }

    public int asType4(ErrorMessages errors) throws SQLException {
        return getInt(errors);
    }

    public long asType5(ErrorMessages errors) throws SQLException {
        return getLong(errors);
    }

    public Float asType6(ErrorMessages errors) throws SQLException {
        return Float.valueOf(getFloat(errors));
    }

    public Double asType7(ErrorMessages errors) throws SQLException {
        return Double.valueOf(getDouble(errors));
    }

    public BigDecimal asType8(ErrorMessages errors) throws SQLException {
        return getBigDecimal(errors);
    }

    public boolean asType9(ErrorMessages errors) throws SQLException {
        return getBoolean(errors);
    }

    public Date asType11(ErrorMessages errors) throws SQLException {
        return getDate(errors);
    }

    public Time asType12(ErrorMessages errors) throws SQLException {
        return getTime(errors);
    }

    public TimestampValue asType13(ErrorMessages errors) throws SQLException {
        return getTimestamp(errors);
    }

    /**
     * The value as a stream of bytes with a known length: binary values and streams as they
     * are, text in the given encoding (ascii when null).
     */
    public InputStream convertToBinaryStream(int maxLength, String encoding, ErrorMessages errors)
        throws SQLException {
        if (value == null) {
            return null;
        }
        byte[] b;
        switch (getValueClass()) {
        case 14:
        case 15:
            // A SizedStream already knows its length, so it is passed on unread when there is no
            // limit. Otherwise the stream is drained into a byte array so that its length is
            // known.
            if (value instanceof SizedStream && maxLength <= 0) {
                return (InputStream) value;
            }
            // falls through: the stream is read into bytes
        case 2:
        case 19:
            b = getBytes(maxLength, errors);
            break;
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 11:
        case 12:
        case 13:
            // Numbers, booleans and dates have no byte form.
            throw errors.createException(6006, "22018");
        default:
            try {
                // The string is cut to maxLength chars before it is encoded, so a multi-byte
                // encoding can yield more bytes than maxLength.
                b = getString(maxLength, errors).getBytes(encoding == null ? ASCII : encoding);
            } catch (UnsupportedEncodingException e) {
                throw errors.wrapException(e);
            }
            break;
        }
        // The returned stream reports b.length as its size.
        return new SizedStream(new ByteArrayInputStream(b), b.length, connection, errors);
    }

    /**
     * The value as a character stream: readers as they are, ascii and binary streams decoded in
     * the given encoding (ascii when null), any other value through its text.
     */
    public Reader convertToCharacterStream(int maxLength, String encoding, ErrorMessages errors)
        throws SQLException {
        if (value == null) {
            return null;
        }
        switch (getValueClass()) {
        case 18:
            if (maxLength <= 0) {
                // Any reader that is not already a ClobReader is wrapped, with -1 in place of a
                // length.
                return value instanceof ClobReader ? (Reader) value
                    : new ClobReader((Reader) value, -1L, connection, errors);
            }
            break;
        case 14:
        case 15:
            if (maxLength <= 0) {
                return new ClobReader(toReader(encoding == null ? ASCII : encoding, errors), -1L,
                    connection, errors);
            }
            break;
        default:
            break;
        }
        // With a limit, or for any other value class, the text is read in full into a string first
        // and wrapped with its exact length.
        String s = getString(maxLength, errors);
        return new ClobReader(new StringReader(s), s.length(), connection, errors);
    }

    //----------------------------------------------------------------------------
    // Type codes
    //----------------------------------------------------------------------------

    /**
     * The internal type of a Java object, or 0 when it has none.
     */
    static int typeOfObject(Object x) {
        if (x instanceof String) return 10;
        if (x instanceof BigDecimal) return 8;
        if (x instanceof Integer) return 4;
        if (x instanceof Long) return 5;
        if (x instanceof Short) return 3;
        if (x instanceof Byte) return 1;
        if (x instanceof Double) return 7;
        if (x instanceof Float) return 6;
        if (x instanceof Boolean) return 9;
        if (x instanceof byte[]) return 2;
        // Both java.sql.Timestamp and TimestampValue map to 13; getTimestamp wraps the former.
        if (x instanceof Timestamp || x instanceof TimestampValue) return 13;
        if (x instanceof Date) return 11;
        if (x instanceof Time) return 12;
        if (x instanceof Blob || x instanceof BaseBlob) return 19;
        if (x instanceof Clob || x instanceof BaseClob) return 20;
        if (x instanceof Reader) return 18;
        // Any InputStream is typed 14, never as an ascii stream.
        if (x instanceof InputStream) return 14;
        return 0;
    }

    /**
     * The internal type a setObject value is bound as: the type of the object, or for a null the
     * type of the target SQL type; 0 when none fits.
     */
    public static int sqlTypeOf(Object x, int targetSqlType) {
        // A non-null object's own class wins over the target type, so a String bound to INTEGER
        // stays 10.
        return x == null ? toCType(targetSqlType) : typeOfObject(x);
    }

    /**
     * The internal type of a null of the given SQL type.
     */
    public static int nullType(int sqlType) {
        int t = toCType(sqlType);
        // A type with no mapping, such as Types.OTHER, makes the null a text null.
        return t == 0 ? 10 : t;
    }

    /**
     * The internal type a value of the given SQL type (java.sql.Types) is held as, or 0.
     */
    public static int toCType(int sqlType) {
        switch (sqlType) {
        case Types.BIT:
        case Types.BOOLEAN:
            return 9;
        case Types.TINYINT:
            return 1;
        case Types.SMALLINT:
            return 3;
        case Types.INTEGER:
            return 4;
        case Types.BIGINT:
            return 5;
        case Types.REAL:
            return 6;
        case Types.FLOAT:
        case Types.DOUBLE:
            return 7;
        case Types.NUMERIC:
        case Types.DECIMAL:
            return 8;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
            return 10;
        // Long texts are held as readers, and LONGVARBINARY as binary streams.
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
            return 18;
        case Types.DATE:
            return 11;
        case Types.TIME:
            return 12;
        case Types.TIMESTAMP:
            return 13;
        case Types.BINARY:
        case Types.VARBINARY:
            return 2;
        case Types.LONGVARBINARY:
            return 14;
        case Types.BLOB:
            return 19;
        case Types.CLOB:
        case Types.NCLOB:
            return 20;
        default:
            return 0;
        }
    }

    /**
     * The internal type of a column's type code.
     */
    public static int typeOf(int typeCode) {
        return toCType(typeCode);
    }

    /**
     * Moves a date between the calendar's zone and the default zone: with toLocal the day the
     * date falls on in the calendar becomes a local date, otherwise the local day becomes a date
     * at midnight in the calendar.
     */
    public static Date toCalendarValue(Date date, Calendar cal, boolean toLocal) {
        if (date == null || cal == null) {
            return date;
        }
        // With toLocal, the fields are read in the calendar's zone and rebuilt in the default
        // zone; otherwise the other way round. Cloning leaves the caller's calendar untouched. For
        // example, midnight UTC read through a UTC calendar with toLocal becomes midnight of the
        // same day in the default zone.
        Calendar from = toLocal ? (Calendar) cal.clone() : Calendar.getInstance();
        Calendar to = toLocal ? Calendar.getInstance() : (Calendar) cal.clone();
        from.setTime(date);
        // clear zeroes the time fields, so the result lands on midnight.
        to.clear();
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        return new Date(to.getTimeInMillis());
    }

    /**
     * The time of day moved as toCalendarValue(Date...) moves the day, placed on 1970-01-01.
     */
    public static Time toCalendarValue(Time time, Calendar cal, boolean toLocal) {
        if (time == null || cal == null) {
            return time;
        }
        Calendar from = toLocal ? (Calendar) cal.clone() : Calendar.getInstance();
        Calendar to = toLocal ? Calendar.getInstance() : (Calendar) cal.clone();
        from.setTime(time);
        to.clear();
        // The date is fixed at 1970-01-01, and the milliseconds are dropped by clear.
        to.set(1970, 0, 1, from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE),
            from.get(Calendar.SECOND));
        return new Time(to.getTimeInMillis());
    }

    /**
     * Compares two values of the given internal type for sorting; a null sorts before any value.
     */
    public static int compareRows(ColumnValue a, ColumnValue b, int type, boolean ignoreCase,
        ErrorMessages errors) throws SQLException {
        if (a.isNull() || b.isNull()) {
            // Nulls count as 0 and values as 1. Two nulls give 0, a null against a value gives -1,
            // and a value against a null gives 1.
            return (a.isNull() ? 0 : 1) - (b.isNull() ? 0 : 1);
        }
        if (type == 0) {
            // Type 0 takes the first value's class, and the second value is converted to match it.
            type = a.getValueClass();
        }
        switch (type) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            // All numbers compare as BigDecimal, so 1 and 1.0 are equal under compareTo.
            return a.getBigDecimal(errors).compareTo(b.getBigDecimal(errors));
        case 9:
            return Boolean.compare(a.getBoolean(errors), b.getBoolean(errors));
        case 11:
        case 12:
        case 13: {
            TimestampValue x = a.getTimestamp(errors);
            TimestampValue y = b.getTimestamp(errors);
            int c = Long.compare(x.getMillis(), y.getMillis());
            // Nanoseconds break ties between equal millisecond values.
            return c != 0 ? c : Integer.compare(x.getNanos(), y.getNanos());
        }
        case 2: {
            byte[] x = a.getBytes(0, errors);
            byte[] y = b.getBytes(0, errors);
            for (int i = 0; i < x.length && i < y.length; i++) {
                if (x[i] != y[i]) {
                    // Bytes compare unsigned, so 0x80 sorts after 0x7F. When one array is a prefix
                    // of the other, the shorter one sorts first.
                    return (x[i] & 0xff) - (y[i] & 0xff);
                }
            }
            return x.length - y.length;
        }
        default: {
            // Everything else compares as text; streams and LOBs are read in full to get it.
            String x = a.getString(0, errors);
            String y = b.getString(0, errors);
            return ignoreCase ? x.compareToIgnoreCase(y) : x.compareTo(y);
        }
        }
    }

    //----------------------------------------------------------------------------
    // Helpers
    //----------------------------------------------------------------------------

    private static byte[] copyOf(byte[] b, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(b, 0, copy, 0, length);
        return copy;
    }

    private static String toHex(byte[] b) {
        // Two hex digits per byte, over the whole array.
        return UtilDataConversions.bytesToHex(b, b.length);
    }

    private Reader toReader(String encoding, ErrorMessages errors) throws SQLException {
        try {
            // This wraps the held stream itself, so reading consumes it, and a second conversion
            // sees only what is left.
            return new InputStreamReader((InputStream) value, encoding);
        } catch (UnsupportedEncodingException e) {
            throw errors.wrapException(e);
        }
    }

    private Blob blob(ErrorMessages errors) throws SQLException {
        // A BaseBlob is wrapped in a BlobOwner to reach the java.sql.Blob calls.
        return value instanceof Blob ? (Blob) value : new BlobOwner((BaseBlob) value, connection, errors);
    }

    private Reader clobReader(ErrorMessages errors) throws SQLException {
        Clob clob = value instanceof Clob ? (Clob) value : new BaseClob2((BaseClob) value, connection, errors);
        // An empty clob reads as an empty reader without asking the clob for its stream.
        return clob.length() == 0 ? new StringReader("") : clob.getCharacterStream();
    }

    private static byte[] readBytes(InputStream in, int maxLength, ErrorMessages errors) throws SQLException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Each read asks only for what is still allowed. With maxLength 5000 it reads up to
            // 4096 bytes, then up to 904, and stops at 5000 even if the stream has more.
            while ((maxLength <= 0 || out.size() < maxLength)
                && (n = in.read(buffer, 0, maxLength <= 0 ? buffer.length
                    : Math.min(buffer.length, maxLength - out.size()))) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw errors.wrapException(e);
        }
    }

    private static String readChars(Reader in, int maxLength, ErrorMessages errors) throws SQLException {
        try {
            StringBuilder out = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            // This is the same loop for chars. The reader is left open and positioned after the
            // last char read.
            while ((maxLength <= 0 || out.length() < maxLength)
                && (n = in.read(buffer, 0, maxLength <= 0 ? buffer.length
                    : Math.min(buffer.length, maxLength - out.length()))) != -1) {
                out.append(buffer, 0, n);
            }
            return out.toString();
        } catch (IOException e) {
            throw errors.wrapException(e);
        }
    }
}
