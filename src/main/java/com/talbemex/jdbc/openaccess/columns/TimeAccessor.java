/*
 * Stores TIME column values for a block of rows as packed ints and turns them into text, a Time or
 * a timestamp on fetch. readValue and clearValue each add one entry and record the null flag,
 * keeping rows indexed in step. reset empties both before the next block. Text output reuses the
 * inherited buffer and writePaddedInt.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.oabase.TimestampValue;
import com.talbemex.jdbc.openaccess.utilities.IntList;
import com.talbemex.jdbc.openaccess.utilities.NullIndicators;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;

public class TimeAccessor extends AbstractFormattedAccessor {
  private IntList timeValues;
  private NullIndicators nullIndicators;

  public TimeAccessor(StatementImpl c, ColumnInfo i, int p) throws SQLException {
    super(c, i, p, 12);

    // 19 chars is more than the 8 that formatTime writes.
    super.buffer = new char[19];

    this.timeValues = new IntList();
    this.nullIndicators = new NullIndicators();
  }

  @Override
  protected void configure() {
    this.writeType = 8;
    this.size = 3;
  }

  @Override
  protected void readValue(ValueReader m) throws IOException, UtilException {
    // packed as hour << 12 | minute << 6 | second
    int time = m.readByte();
    // Each field gets 6 bits. For example, bytes 13, 45 and 30 give (13 << 6 | 45) << 6 | 30 =
    // 56158.
    time <<= 6;

    time |= m.readByte();
    time <<= 6;

    time |= m.readByte();

    this.timeValues.add(time);

    this.nullIndicators.set(false);
  }

  @Override
  protected void clearValue() {
    // The 0 placeholder keeps rowIndex aligned; the null flag marks the row as NULL.
    this.timeValues.add(0);

    this.nullIndicators.set(true);
  }

  @Override
  public void reset() {
    this.timeValues.clear();
    this.nullIndicators.clear();
  }

  @Override
  public ColumnValue fetchValue(
    int type,
    int rowIndex,
    WarningHolder warnings
  ) throws SQLException {
    if (this.nullIndicators.isNull(rowIndex)) {
      this.value.setNull(this.dataType);
    } else {
      int time = this.timeValues.get(rowIndex);
      // Unpacking 56158 gives sec 56158 & 63 = 30, then 877 & 63 = 45 for minutes, and 877 >> 6 =
      // 13 for hours.
      int sec = time & 0x3F;
      int minHr = time >> 6;
      int min = minHr & 0x3F;
      int hr = minHr >> 6;

      // Type 10 gives hh:mm:ss text. Type 12 and any unlisted type get a java.sql.Time. Type 13
      // gets a TimestampValue with the fixed date fields 70, 0 and 1 and zero fraction. Placing
      // default before case 13 does not change matching.
      switch (type) {
        case 10: {
          String s = this.formatTime(hr, min, sec);
          this.value.setString(s);
          break;
        }

        case 12: {
          Time t = new Time(hr, min, sec);
          this.value.setTime(t);
          break;
        }

        default: {
          Time t = new Time(hr, min, sec);
          this.value.setTime(t);

          break;
        }

        case 13: {
          TimestampValue timestamp = new TimestampValue(70, 0, 1, hr, min, sec, 0, null);
          this.value.setTimestamp(timestamp);

          break;
        }
      }
    }

    return this.value;
  }

  /**
   * Each field is padded to two digits, so 13, 45, 30 becomes "13:45:30" and 0, 5, 0 becomes
   * "00:05:00".
   */
  private final String formatTime(int h, int m, int s) throws SQLException {
    this.position = 0;

    this.writePaddedInt(h, 2);
    this.buffer[this.position++] = ':';

    this.writePaddedInt(m, 2);
    this.buffer[this.position++] = ':';

    this.writePaddedInt(s, 2);

    return new String(this.buffer, 0, this.position);
  }
}
