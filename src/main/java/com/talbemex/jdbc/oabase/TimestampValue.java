/*
 * Stores a timestamp as separate calendar fields, with month counted from 0 to 11, plus
 * nanoseconds, and caches epoch milliseconds in millis, where -1 means not yet computed. The parse
 * methods split text into a date part and a time part, fill defaults for a missing part and build
 * the value through the unchecked field constructor. getMillis, toTimestamp, formatTimestamp and
 * formatTime compute millis from the fields in the default time zone while it is still -1. The
 * constructors that set fields on a Calendar clone it first, so the caller's calendar keeps its
 * values. rebase reads the same wall-clock fields in another calendar.
 */
package com.talbemex.jdbc.oabase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds the broken-down fields of a timestamp and formats and parses them.
 */
public class TimestampValue
{
    int year;				// E.g. 1996
    int month;				// 0 - 11
    int day;				// AKA date
    int hour;				// 0 - 23
    int minute;				// 0 - 59
    int second;				// 0 - 59
    long millis = -1;			// from 1970, -1 means unknown
    int nanos;				// nanoseconds
    /**
     * validate passes this field as the message of each exception it throws.
     */
    static String errorMessage = null;

    // Construct a TimestampValue from a java.sql.Timestamp
    TimestampValue(Timestamp timeStamp, Calendar localCal)
    {
        Calendar cal;
        // Without a calendar, the fields come out in the default time zone. With one, a clone
        // takes the setTime call, so the caller's calendar is left as it was and the fields are
        // read in its zone.
        if (localCal == null)
            cal = new GregorianCalendar();
        else
            cal = (Calendar) localCal.clone();
        cal.setTime(timeStamp);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        millis = ((java.util.Date) cal.getTime()).getTime();
        nanos = timeStamp.getNanos();
    }

    // Construct a TimestampValue from a Calendar.
    TimestampValue(Calendar cal, int nanos)
    {
        // Reads the given calendar directly without cloning it; its zone decides the field values,
        // and its current instant gives millis.
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        millis = ((java.util.Date) cal.getTime()).getTime();
        this.nanos = nanos;
    }

    public static void validate(int year, int month, int day,
        int hour, int minute, int second, int nanos)
        throws SQLException
    {
        // Each field is checked on its own range only: day 31 passes with any month, so month 1
        // with day 31 is accepted. Year and nanos have only a lower bound.
        if ((year < 0))
            throw new SQLException(errorMessage, "HY000");
        if ((month < 0) || (month > 11))
            throw new SQLException(errorMessage, "HY000");
        if ((day < 1) || (day > 31))
            throw new SQLException(errorMessage, "HY000");
        if ((hour < 0) || (hour > 23))
            throw new SQLException(errorMessage, "HY000");
        if ((minute < 0) || (minute > 59))
            throw new SQLException(errorMessage, "HY000");
        if ((second < 0) || (second > 59))
            throw new SQLException(errorMessage, "HY000");
        if ((nanos < 0))
            throw new SQLException(errorMessage, "HY000");
    }

    /**
     * Construct a TimeStampValue with the given values after validating them.
     */
    public TimestampValue(int year, int month, int day,
        int hour, int minute, int second, int nanos)
        throws SQLException
    {
        // Only this public constructor validates its fields; the other constructors and
        // parseTimestampParts store fields unchecked. millis stays -1 here.
        validate(year, month, day, hour, minute, second, nanos);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.nanos = nanos;
    }

    public TimestampValue(int year, int month, int day,
        int hour, int minute, int second, int nanos,
        Calendar localCal)
    {
        // With no calendar, the fields are stored raw and millis stays -1, so a value such as
        // minute 75 remains until formatTimestamp or formatTime normalizes it. With a calendar,
        // which is lenient by default, overflow rolls forward: month 12 becomes month 0 of the
        // next year, and millis is fixed in that calendar's zone.
        if (localCal == null)
        {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }
        else
        {
            Calendar cal = (Calendar) localCal.clone();
            // clear drops every field, including milliseconds, so nothing of the clone's earlier
            // time survives set, which sets fields only down to seconds.
            cal.clear();
            cal.set(year, month, day, hour, minute, second);
            this.year = cal.get(Calendar.YEAR);
            this.month = cal.get(Calendar.MONTH);
            this.day = cal.get(Calendar.DAY_OF_MONTH);
            this.hour = cal.get(Calendar.HOUR_OF_DAY);
            this.minute = cal.get(Calendar.MINUTE);
            this.second = cal.get(Calendar.SECOND);
            millis = ((java.util.Date) cal.getTime()).getTime();
        }
        this.nanos = nanos;
    }

    final Timestamp toTimestamp()
    {
        // getMillis may first fill millis from the fields in the default zone; setNanos then
        // replaces the Timestamp's fractional second with the stored nanos.
        Timestamp cal = new Timestamp(getMillis());
        cal.setNanos(nanos);
        return cal;
    }

    public long getMillis()
    {
        // Computes millis once from the fields with a default-zone GregorianCalendar and caches
        // it; unlike formatTimestamp, this method does not write normalized fields back.
        if (millis == -1)
            millis = new GregorianCalendar(
                year, month, day, hour, minute, second).getTime().getTime();
        return millis;
    }

    public int getYear()
    {
        return year;
    }

    public int getYearOffset()
    {
        // Gives the year counted from 1900, the form java.util.Date's year getters use; year 2000
        // gives 100.
        return year - 1900;
    }

    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public int getSecond()
    {
        return second;
    }

    public int getNanos()
    {
        return nanos;
    }

    @Override
    public String toString()
    {
        return formatTimestamp(new char[30], -1);
    }

    public String formatWithNanos(int minLen)
    {
        return formatTimestamp(new char[30], minLen);
    }

    // Formats as yyyy-mm-dd hh:mm:ss.f with trailing zeros of the nanos dropped.
    public String formatTimestamp(char[] timeStringBuf, int normalizeNanos)
    {
        // While millis is unset, the fields pass through a lenient default-zone calendar and are
        // written back, so second 60 prints as the next minute. Once millis is set, later calls
        // format the fields as they are.
        if (millis == -1)
        {
            // Normalize the fields through a calendar on first use.
            Calendar cal = new GregorianCalendar(
                year, month, day, hour, minute, second);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            second = cal.get(Calendar.SECOND);
            millis = cal.getTime().getTime();
        }
        int yr = year;
        // month is stored from 0 and printed plus one, so a stored 0 prints as 01.
        int mon = month + 1;
        int dy = day;
        int hr = hour;
        int min = minute;
        int sec = second;

        final String nineZeros = "000000000";
        final String fourZeros = "0000";
        String yrS;
        // Years below 1000 are left-padded to four digits: year 42 prints as 0042.
        if (yr < 1000)
        {
            String yrS1 = yr + "";
            yrS = fourZeros.substring(0, 4 - yrS1.length()) + yrS1;
        }
        else
            yrS = yr + "";
        String monS;
        if (mon < 10)
            monS = "0" + mon;
        else
            monS = Integer.toString(mon);
        String dyS;
        if (dy < 10)
            dyS = "0" + dy;
        else
            dyS = Integer.toString(dy);
        String hrS;
        if (hr < 10)
            hrS = "0" + hr;
        else
            hrS = Integer.toString(hr);
        String minS;
        if (min < 10)
            minS = "0" + min;
        else
            minS = Integer.toString(min);
        String secS;
        if (sec < 10)
            secS = "0" + sec;
        else
            secS = Integer.toString(sec);

        String nanosS;
        int i = getNanos();
        // A zero fraction prints as a single 0, so the text always ends with a dot and at least
        // one digit, as in 10:20:30.0.
        if (i == 0)
            nanosS = "0";
        else
        {
            String s = Integer.toString(i);
            // The digits are left-padded to nine so they read as a decimal fraction, and then
            // trailing zeros are cut: 120000000 gives 12, and 5 gives 000000005.
            s = nineZeros.substring(0, 9 - s.length()) + s;
            char[] chs = new char[s.length()];
            s.getChars(0, s.length(), chs, 0);
            // Deal with trailing 0's
            int j = 8;
            // The scan stops at the last nonzero digit, which exists because i is not 0 in this
            // branch.
            for (;chs[j] == '0'; j--)
            {
                ;
            }
            nanosS = new String(chs, 0, j + 1);
        }

        StringBuffer sb = new StringBuffer();

        sb.append(yrS);
        sb.append("-");
        sb.append(monS);
        sb.append("-");
        sb.append(dyS);
        sb.append(" ");
        sb.append(hrS);
        sb.append(":");
        sb.append(minS);
        sb.append(":");
        sb.append(secS);
        sb.append(".");

        sb.append(nanosS);

        return sb.toString();
    }

    // Formats the time part as hh:mm:ss.
    public String formatTime()
    {
        // Normalizes the fields the same way formatTimestamp does, then prints only hours, minutes
        // and seconds, each padded to two digits and with no fraction: hour 7, minute 5 and second
        // 0 give 07:05:00.
        if (millis == -1)
        {
            // Normalize the fields through a calendar on first use.
            Calendar cal = new GregorianCalendar(
                year, month, day, hour, minute, second);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            second = cal.get(Calendar.SECOND);
            millis = cal.getTime().getTime();
        }
        int yr = year;
        int mon = month + 1;
        int dy = day;
        int hr = hour;
        int min = minute;
        int sec = second;

        final String nineZeros = "000000000";
        final String fourZeros = "0000";
        String hrS;
        if (hr < 10)
            hrS = "0" + hr;
        else
            hrS = Integer.toString(hr);
        String minS;
        if (min < 10)
            minS = "0" + min;
        else
            minS = Integer.toString(min);
        String secS;
        if (sec < 10)
            secS = "0" + sec;
        else
            secS = Integer.toString(sec);

        StringBuffer sb = new StringBuffer();

        sb.append(hrS);
        sb.append(":");
        sb.append(minS);
        sb.append(":");
        sb.append(secS);

        return sb.toString();
    }

    public static TimestampValue parseTimestamp(String ts)
    {
        // Splits the text at the first space, which must not be the first character, and does not
        // trim it. Behavior 0 is passed, but a date part is always present here, so the date
        // defaults never apply.
        int spacePos = ts.indexOf(' ');
        if (spacePos > 0)
            return parseTimestampParts(ts.substring(0, spacePos),
            ts.substring(spacePos + 1), 0);
        else
            throw new IllegalArgumentException(
                "Timestamp format must be yyyy-mm-dd hh:mm:ss.fffffffff");
    }

    /**
     * Converts a String description of a Timestamp into a TimestampValue,
     * using the connection's date/time behavior when no date is given (the default one when
     * there is no connection).
     */
    public static TimestampValue parseTimestampWithConnection(String ts, BaseConnection conn)
    {
        // After trimming, the first space splits date and time. Otherwise a '-' marks text that is
        // only a date, and a ':' marks text that is only a time, so 10:20:30 yields a time with a
        // defaulted date.
        ts = ts.trim();
		String date, time;

        int spacePos = ts.indexOf(' ');
		if (spacePos > 0)
        {
			date = ts.substring(0, spacePos);
			time = ts.substring(spacePos + 1);
        }
		else if (ts.indexOf('-') != -1)
        {
			date = ts;
			time = null;
        }
		else if (ts.indexOf(':') != -1)
        {
			date = null;
			time = ts;
        }
		else
        {
			throw new IllegalArgumentException(
                "Timestamp format must be one of the following: yyyy-mm-dd hh:mm:ss.fffffffff, yyyy-mm-dd, or hh:mm:ss.fffffffff");
        }

		// A null connection uses behavior 0, which gives time-only text the default date of year
		// 1970, month 0, day 1.
		return parseTimestampParts(date, time, conn == null ? 0 : conn.getDateTimeBehavior());
    }

	public static TimestampValue parseTimestampParts(String date, String time, int dateTimeBehavior)
	{

		// Default values for our components if they were not provided.
		int year = 1970;
		int month = 0;
		int day = 1;
		int hour = 0;
		int minute = 0;
		int second = 0;
		int nanos = 0;

		String errorMessage = "Timestamp format must be one of the following: yyyy-mm-dd hh:mm:ss.fffffffff, yyyy-mm-dd, or hh:mm:ss.fffffffff";
		String nineZeros = "000000000";
		// With no date, behavior 2 takes today's date from the system clock through
		// java.sql.Date's deprecated getters, whose year counts from 1900 and whose month counts
		// from 0. Any other behavior keeps the defaults.
		if (date == null)
        {
			// Behavior 2 uses the current date.
			if (dateTimeBehavior == 2)
            {
				Date currentDate = new Date(System.currentTimeMillis());
				year = currentDate.getYear() + 1900;
				month = currentDate.getMonth();
				day = currentDate.getDate();
			}
			else
            {
				year = 1970;
				month = 0;
				day = 1;
			}
		}
		else
        {
			// We have some date information, parse it.
			int minus1Pos = date.indexOf('-');
			int minus2Pos = date.indexOf('-', minus1Pos + 1);
			// The date needs two dashes, with text before the first and after the second. The
			// middle number is shifted to count from 0, so 3 is stored as 2. A piece that is not
			// numeric, including a day with an extra dash, makes Integer.parseInt throw
			// NumberFormatException, which is an IllegalArgumentException.
			if ((minus1Pos > 0) & (minus2Pos > 0) & (minus2Pos < date.length() - 1))
            {
				year = Integer.parseInt(date.substring(0, minus1Pos));
				month = Integer.parseInt(date.substring(minus1Pos + 1, minus2Pos)) - 1;
				day = Integer.parseInt(date.substring(minus2Pos + 1));
			}
			else
            {
				throw new IllegalArgumentException(errorMessage);
            }
		}

		if (time != null)
        {
			int colon1Pos = time.indexOf(':');
			int colon2Pos = time.indexOf(':', colon1Pos + 1);
			int periodPos = time.indexOf('.', colon2Pos + 1);
			// The time needs two colons with text after the second one; a fractional part is
			// looked for only after the second colon.
			if ((colon1Pos > 0) & (colon2Pos > 0) & (colon2Pos < time.length() - 1))
            {
				hour = Integer.parseInt(time.substring(0, colon1Pos));
				minute = Integer.parseInt(time.substring(colon1Pos + 1, colon2Pos));
				// A period that ends the text, as in 10:20:30., is rejected; with no period,
				// everything after the second colon is the seconds.
				if ((periodPos > 0) & (periodPos < time
					.length() - 1))
                {
					second = Integer.parseInt(time.substring(colon2Pos + 1,
						periodPos));
					String nanoPart = time.substring(periodPos + 1);
					// A fraction with more than nine digits, or one starting with a non-digit such
					// as a sign, is rejected. The rest is right-padded to nine digits, so .5 gives
					// 500000000 nanos and .05 gives 50000000.
					if (nanoPart.length() > 9)
						throw new IllegalArgumentException(errorMessage);
					if (!Character.isDigit(nanoPart.charAt(0)))
						throw new IllegalArgumentException(errorMessage);
					nanos = Integer.parseInt(nanoPart
						+ nineZeros.substring(0, 9 - nanoPart.length()));
				}
				else if (periodPos > 0)
					throw new IllegalArgumentException(errorMessage);
				else
					second = Integer.parseInt(time.substring(colon2Pos + 1));
			}
			else
				throw new IllegalArgumentException();
		}

		// The value is built with the unchecked constructor and no calendar, so a parsed value
		// such as hour 25 is kept as given, and millis stays -1 until it is needed.
		return new TimestampValue(year, month, day, hour, minute, second,
			nanos, null);
	}

	/**
	 * Keeps the wall-clock fields but sets them on a cleared clone of cal, so the same fields
	 * yield millis in cal's time zone; a lenient cal also normalizes fields that are out of range.
	 */
	static TimestampValue rebase(TimestampValue tv, Calendar cal)
	{
		cal = (Calendar) cal.clone();
		int year = tv.getYear();
		int month = tv.getMonth();
		int day = tv.getDay();
		int hour = tv.getHour();
		int minute = tv.getMinute();
		int second = tv.getSecond();
		int nanos = tv.getNanos();
		cal.clear();
		cal.set(year, month, day, hour, minute, second);
		return new TimestampValue(cal, nanos);
	}

}
