/*
 * Buffers a date-time result column across many rows. readValue packs each row's fields into one
 * long, keeps the int fraction only when precision is not 19, and records a null flag; clearValue
 * appends placeholders instead. fetchValue unpacks the long for a row and returns a formatted
 * string, a Date, a Time or a timestamp, depending on the target type. The three lists grow in
 * step, so a row index means the same row in each until reset clears them together.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.oabase.TimestampValue;
import com.talbemex.jdbc.openaccess.utilities.BooleanList;
import com.talbemex.jdbc.openaccess.utilities.IntList;
import com.talbemex.jdbc.openaccess.utilities.LongList;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class DateTimeColumn extends AbstractFormattedAccessor
{
  /**
   * Year, month and day sit in the high 32 bits; hour, minute and second sit in the low 32 bits.
   */
  private LongList packedValue;
  /**
   * Null when precision is 19, the length of the text without a fractional part, so each use of
   * the list is guarded by a null check.
   */
  private IntList fraction;
  private BooleanList nullFlags;

  public DateTimeColumn(StatementImpl statement, ColumnInfo columnInfo, int columnIndex) throws SQLException
  {
    super(statement, columnInfo, columnIndex, 13);
    // 29 chars hold "yyyy-MM-dd HH:mm:ss" (19) plus a dot and nine fraction digits.
    this.buffer = new char[29];

    packedValue = new LongList();

    if (precision == 19)
      fraction = null;
    else
      fraction = new IntList();

    nullFlags = new BooleanList();
  }

  @Override
  protected void configure()
  {
    writeType = 10;
    size = 11;
  }

  @Override
  protected void readValue(ValueReader reader) throws IOException, UtilException
  {
    // year, month and day go into the high word; hour, minute and second into the low word
    long time = (long)((reader.readShort() << 4 | reader.readByte() - 1) << 5 | reader.readByte()) << 32
        | ((reader.readByte() << 6 | reader.readByte()) << 6 | reader.readByte());

    // The month is packed zero-based: a wire month of 7 is stored as 6. formatTimestamp adds the 1
    // back, and java.sql.Date takes it as is.
    packedValue.add(time);

    // The fraction int is always read so the reader moves past it, even when the column does not
    // keep it.
    int portion = reader.readInt();

    if (fraction != null)
      fraction.add(portion);

    nullFlags.add(false);
  }
  
  @Override
  protected void clearValue()
  {
    // Placeholders keep the three lists the same length; the true flag makes fetchValue return a
    // typed null for this row.
    packedValue.add(0L);

    if (fraction != null)
      fraction.add(0);

    nullFlags.add(true);
  }

  @Override
  public void reset()
  {
    packedValue.clear();

    if (fraction != null)
      fraction.clear();

    nullFlags.clear();
  }

  private final String formatTimestamp(int year, int month, int day, int hour, int minute, int second, int fraction) throws SQLException
  {
    // The fraction parameter shadows the field. The check below uses this.fraction, the list, to
    // decide whether to append a fraction at all.
    position = 0;

    writePaddedInt(year, 4);

    buffer[position++] = '-';
    writePaddedInt(month + 1, 2);
    buffer[position++] = '-';
    writePaddedInt(day, 2);
    buffer[position++] = ' ';
    writePaddedInt(hour, 2);
    buffer[position++] = ':';
    writePaddedInt(minute, 2);
    buffer[position++] = ':';
    writePaddedInt(second, 2);

    if (this.fraction == null)
    {
      return new String(buffer, 0, position);
    }

    buffer[position++] = '.';

    writePaddedInt(fraction, 9);

    int length;

    // With a fraction the text is 29 chars, and precision cuts it. Precision 23 keeps three
    // fraction digits; any precision above 29 keeps all 29.
    if (precision > position)
      length = position;
    else
      length = precision;

    return new String(buffer, 0, length);
  }

  @Override
  public ColumnValue fetchValue(int targetType, int rowIndex, WarningHolder warningHolder) throws SQLException
  {
    if (nullFlags.get(rowIndex))
    {
      value.setNull(valueType);
      return value;
    }

    long time = packedValue.get(rowIndex);

    int lowWord = (int)time;
    int highWord = (int)(time >> 32);
    // Field widths mirror the packing in readValue: 6 bits each for second and minute, 5 for day,
    // 4 for month, and the rest of each word for hour and year.
    int second = lowWord & 0x3f;
    int hourMinute = lowWord >> 6;
    int minute = hourMinute & 0x3f;
    int hour = hourMinute >> 6;
    int day = highWord & 0x1f;
    int yearMonth = highWord >> 5;
    int month = yearMonth & 0xf;
    int year = yearMonth >> 4;

    switch (targetType)
    {
      case 10:
      {
        String s = formatTimestamp(year, month, day, hour, minute, second, (fraction == null) ? 0 : fraction.get(rowIndex));
        value.setString(s);
        break;
      }
      case 11:
      {
        // The deprecated Date and Time constructors take years since 1900 and a zero-based month.
        // That is why 1900 is subtracted and the unpacked month is passed unchanged.
        Date date = new Date(year - 1900, month, day);
        value.setDate(date);
        break;
      }
      case 12:
      {
        Time t = new Time(hour, minute, second);
        value.setTime(t);
        break;
      }
      case 13:
      {
        TimestampValue t = new TimestampValue(year, month, day, hour, minute, second, (fraction == null) ? 0 : fraction.get(rowIndex), null);
        value.setTimestamp(t);
        break;
      }
      // Any other target type gets the same timestamp as type 13.
      default:
      {
        TimestampValue t = new TimestampValue(year, month, day, hour, minute, second, (fraction == null) ? 0 : fraction.get(rowIndex), null);
        value.setTimestamp(t);
        break;
      }
    }
    return value;
  }
}
