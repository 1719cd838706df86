/*
 * Extends ColumnValue with the JDBC type a value is read as (a java.sql.Types code), a scale, and
 * text, calendar and transliterator settings. The plain accessors cast the stored value directly,
 * while getTime, getDate and getTimestamp first handle date, time and timestamp values held under
 * a DATE, TIME or TIMESTAMP jdbcType and hand everything else to ColumnValue. getTimestamp also
 * parses string values whatever the jdbcType. The transliterator is looked up lazily from its name
 * when no instance is set.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilTransliterator;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Calendar;

public class TypedValue extends ColumnValue {

    /**
     * Integer.MAX_VALUE means no JDBC type has been set; it matches none of the Types constants
     * tested below.
     */
    public int jdbcType = Integer.MAX_VALUE;
    /**
     * -1 means no scale was given.
     */
    public int scale = -1;

    public String text;
    public Calendar calendar;

    public int charLength;

    /**
     * A ready transliterator takes precedence over transliteratorName in getTransliterator.
     */
    public UtilTransliterator transliterator;
    public String transliteratorName;

    public TypedValue(BaseConnection conn) {
        super(conn);
        return;
    }

    public TypedValue(TypedValue src, BaseConnection conn) {
        super(conn);
        copyFrom(src, conn);
        return;
    }

    public TypedValue(int jdbcType, int type, Object val, BaseConnection conn) {
        super(type, val, conn);
        this.jdbcType = jdbcType;
        return;
    }

    public TypedValue(int jdbcType, int type, Object val, int scale, BaseConnection conn) {
        super(type, val, conn);
        this.jdbcType = jdbcType;
        this.scale = scale;
        return;
    }

    /**
     * The internal type of the value (ColumnValue's type codes).
     */
    public int getTypeCode() {
        return getType();
    }

    public int getInternalType() {
        return getType();
    }

    /**
     * Stores text as the given kind of value.
     */
    public void setText(int type, String text) {
        // Delegates to setObject, so the text field itself is left unchanged.
        setObject(type, text);
    }

    public InputStream getBinaryStream() {
        // A value that is not an InputStream, null included, gives null rather than an exception.
        return value instanceof InputStream ? (InputStream) value : null;
    }

    public InputStream getInputStream() {
        return getBinaryStream();
    }

    public Reader getCharacterStream() {
        return value instanceof Reader ? (Reader) value : null;
    }

    // The accessors below read a value that has already been converted to the type asked for.

    public String stringValue() {
        return (String) value;
    }

    public byte[] bytesValue() {
        return (byte[]) value;
    }

    /**
     * Any Number is narrowed by its own intValue, so a Long of 4,294,967,297 gives 1; a null value
     * throws NullPointerException and a non-Number ClassCastException.
     */
    public int intValue() {
        return ((Number) value).intValue();
    }

    public long longValue() {
        return ((Number) value).longValue();
    }

    public float floatValue() {
        return ((Number) value).floatValue();
    }

    public double doubleValue() {
        return ((Number) value).doubleValue();
    }

    public boolean booleanValue() {
        return ((Boolean) value).booleanValue();
    }

    public BigDecimal bigDecimalValue() {
        return (BigDecimal) value;
    }

    public Date dateValue() {
        return (Date) value;
    }

    public Time timeValue() {
        return (Time) value;
    }

    public TimestampValue timestampValue() {
        return (TimestampValue) value;
    }

    public Blob blobValue() {
        return (Blob) value;
    }

    public Clob clobValue() {
        return (Clob) value;
    }

    /**
     * The calendar reference is shared with src rather than cloned; charLength and the
     * transliterator fields are not copied.
     */
    public void copyFrom(TypedValue src, BaseConnection conn) {
        super.copyValue(src);
        this.jdbcType = src.jdbcType;
        this.scale = src.scale;
        this.calendar = src.calendar;
        this.text = src.text;
        return;
    }

    @Override
    public java.sql.Time getTime(ErrorMessages exceptionFactory) throws SQLException {
        // Keep only the time portion of time and timestamp values
        if (!isNull()) {
            switch (getValueClass()) {
            case 12: // time value
                // Only DATE, TIME and TIMESTAMP jdbcTypes take this path; any other jdbcType falls
                // through to ColumnValue.
                if (jdbcType == Types.TIMESTAMP || jdbcType == Types.TIME || jdbcType == Types.DATE) {
                    Time t = (Time) super.value;
                    // The deprecated Time(h, m, s) constructor drops milliseconds and puts the
                    // time on the epoch day, so 10:15:30.250 comes back as 10:15:30.
                    return new Time(t.getHours(), t.getMinutes(), t.getSeconds());
                }
                break;

            case 13: // timestamp value
                if (jdbcType == Types.TIMESTAMP || jdbcType == Types.TIME || jdbcType == Types.DATE) {
                    TimestampValue val = (TimestampValue) super.value;
                    // Hour, minute and second only; the timestamp's date and nanos are dropped.
                    return new Time(val.getHour(), val.getMinute(), val.getSecond());
                }
                break;

            default:
                break;
            }
        }
        // If we didn't handle the special case, call back to the parent
        return super.getTime(exceptionFactory);
    }

    @Override
    public java.sql.Date getDate(ErrorMessages exceptionFactory) throws SQLException {
        // Keep only the date portion of date and timestamp values
        if (!isNull()) {
            switch (getValueClass()) {
            case 11: // date value
                if (jdbcType == Types.TIMESTAMP || jdbcType == Types.TIME || jdbcType == Types.DATE) {
                    java.sql.Date d = (java.sql.Date) super.value;
                    // The deprecated Date constructor takes years since 1900 and a 0-based month,
                    // which getYear and getMonth supply; rebuilding clears the time of day.
                    return new java.sql.Date(d.getYear(), d.getMonth(), d.getDate());
                }
                break;

            case 13: // timestamp value
                if (jdbcType == Types.TIMESTAMP || jdbcType == Types.TIME || jdbcType == Types.DATE) {
                    TimestampValue val = (TimestampValue) super.value;
                    // getYearOffset, getMonth and getDay are passed where that constructor expects
                    // years since 1900, a 0-based month and the day of month.
                    return new java.sql.Date(val.getYearOffset(), val.getMonth(), val.getDay());
                }
                break;

            default:
                break;
            }
        }
        // If we didn't handle the special case, call back to the parent
        return super.getDate(exceptionFactory);
    }

    @Override
    public TimestampValue getTimestamp(ErrorMessages exceptionFactory) throws SQLException {
        // Convert string, date, time and timestamp values into a TimestampValue
        if (!isNull()) {
            switch (getValueClass()) {
            case 10: // string value
                // Convert a date or timestamp formatted java.lang.String into
                // into a TimestampValue
                return TimestampValue.parseTimestampWithConnection((String) super.value, super.connection);

            case 11: // date value
                if (jdbcType == Types.TIMESTAMP || jdbcType == Types.TIME || jdbcType == Types.DATE) {
                    java.sql.Date date = (java.sql.Date) super.value;
                    // A date becomes midnight of that day in the default time zone, with zero
                    // nanos.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    return new TimestampValue(cal, 0);
                }
                break;

            case 12: // time value
                // Place the time on the current date or on 1970-01-01
                if (jdbcType == Types.TIMESTAMP || jdbcType == Types.TIME || jdbcType == Types.DATE) {
                    java.sql.Time time = (java.sql.Time) super.value;
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(time);
                    // Behaviour 2 puts the time on today's date, any other value on the epoch day;
                    // Date.getYear counts years since 1900, hence the + 1900.
                    if (super.connection.getDateTimeBehavior() == 2) {
                        Date today = new Date(System.currentTimeMillis());
                        cal.set(Calendar.YEAR, today.getYear() + 1900);
                        cal.set(Calendar.MONTH, today.getMonth());
                        cal.set(Calendar.DATE, today.getDate());
                    } else {
                        cal.set(Calendar.YEAR, 1970);
                        cal.set(Calendar.MONTH, 0);
                        cal.set(Calendar.DATE, 1);
                    }
                    return new TimestampValue(cal, 0);
                }
                break;

            case 13: // timestamp value
                // Read as DATE a timestamp keeps only its date; read as TIME it keeps the clock
                // time, nanos included, on today or the epoch day as above; a TIMESTAMP jdbcType
                // goes to the parent.
                if (jdbcType == Types.DATE) {
                    TimestampValue val = (TimestampValue) super.value;
                    return new TimestampValue(val.getYear(), val.getMonth(), val.getDay(), 0, 0, 0, 0, null);
                } else if (jdbcType == Types.TIME) {
                    TimestampValue timestampValue = (TimestampValue) super.value;
                    if (super.connection.getDateTimeBehavior() == 2) {
                        Date today = new Date(System.currentTimeMillis());
                        return new TimestampValue(today.getYear() + 1900, today.getMonth(), today.getDate(),
                                timestampValue.getHour(), timestampValue.getMinute(), timestampValue.getSecond(),
                                timestampValue.getNanos(), null);
                    } else {
                        return new TimestampValue(1970, 0, 1, timestampValue.getHour(),
                               timestampValue.getMinute(), timestampValue.getSecond(),
                               timestampValue.getNanos(), null);
                    }
                }
                break;
            }
        }
        // If we didn't handle the special case, call back to the parent
        return super.getTimestamp(exceptionFactory);
    }

    /**
     * Builds a default transliterator from the name on every call without storing it; no name, or
     * a UtilException while creating it, gives null.
     */
    public UtilTransliterator getTransliterator() {
        UtilTransliterator myTransliterator = null;
        if (transliterator != null) {
            myTransliterator = transliterator;
        } else if (transliteratorName != null) {
            try {
                myTransliterator = UtilTransliterator.createDefault(transliteratorName);
            } catch (UtilException e) {
            }
        }
        return myTransliterator;
    }

}
