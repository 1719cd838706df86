/*
 * Stores DATE column values for a block of rows as packed ints and turns them into a string, a
 * Date or a timestamp on fetch. readValue and clearValue each add one entry to packedValues and
 * record the row's null flag, so rowIndex addresses both in step. reset empties both before the
 * next block. Text output reuses the inherited buffer and writePaddedInt.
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
import java.sql.Date;
import java.sql.SQLException;

public class DateAccessor extends AbstractFormattedAccessor {
  private IntList packedValues;
  private NullIndicators nullIndicators;

  public DateAccessor(StatementImpl c, ColumnInfo i, int p) throws SQLException {
    super(c, i, p, 11);

    // 19 chars is more than the 10 that formatDate writes.
    super.buffer = new char[19];

    this.packedValues = new IntList();
    this.nullIndicators = new NullIndicators();
  }

  @Override
  protected void configure() {
    this.writeType = 9;
    this.size = 4;

  }

  @Override
  protected void readValue(ValueReader m) throws IOException, UtilException {
    // packed as (year - 1900) << 9 | (month - 1) << 5 | day
    int date = m.readShort();
    // Worked value: a short of 2000 and bytes 12 and 31 pack to ((100 << 4) | 11) << 5 | 31 =
    // 51583. The month is stored minus 1, so it fits the 4 bits between year and day.
    date -= 1900;
    date <<= 4;

    date |= m.readByte() - 1;
    date <<= 5;

    date |= m.readByte();

    this.packedValues.add(date);

    this.nullIndicators.set(false);
  }

  @Override
  protected void clearValue() {
    // The 0 placeholder keeps rowIndex aligned; fetchValue checks the null flag, not this value.
    this.packedValues.add(0);

    this.nullIndicators.set(true);
  }

  @Override
  public void reset() {
    this.packedValues.clear();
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
      int date = this.packedValues.get(rowIndex);

      // Unpacking 51583 gives day 51583 & 31 = 31, then 1611 >> 0 & 15 = 11 for the month, and
      // 1611 >> 4 = 100 for the year offset.
      int day = date & 0x1F;
      int monthYear = date >> 5;
      int month = monthYear & 0xF;
      int year = monthYear >> 4;

      // Type 10 gives yyyy-mm-dd text. Type 11 and any unlisted type get a java.sql.Date built
      // from the 1900-based year and zero-based month exactly as unpacked. Type 13 gets a
      // TimestampValue with the full year and a zero time. Placing default before case 13 does not
      // change which case matches.
      switch (type) {
        case 10: {
          String s = this.formatDate(year, month, day);
          this.value.setString(s);

          break;
        }

        case 11: {
          Date d = new Date(year, month, day);
          this.value.setDate(d);

          break;
        }

        default: {
          Date d = new Date(year, month, day);
          this.value.setDate(d);

          break;
        }

        case 13: {
          TimestampValue ts = new TimestampValue(year + 1900, month, day, 0, 0, 0, 0, null);
          this.value.setTimestamp(ts);

          break;
        }
      }
    }

    return this.value;
  }

  /**
   * Adds back 1900 to the year and 1 to the month for display, so 100, 11, 31 is written as 2000,
   * 12 and 31, each padded to width 4, 2 and 2.
   */
  private final String formatDate(int y, int m, int d) throws SQLException {
    this.position = 0;

    this.writePaddedInt(y + 1900, 4);
    this.buffer[this.position++] = '-';

    this.writePaddedInt(m + 1, 2);
    this.buffer[this.position++] = '-';

    this.writePaddedInt(d, 2);

    return new String(this.buffer, 0, this.position);
  }
}
