/*
 * Holds DECIMAL column values for a block of rows as BigDecimal entries, with null entries marking
 * SQL NULLs, and hands them out on fetch. For string requests (type 10) it lays out the digits
 * itself in plain notation. Every other request gets the stored BigDecimal directly. reset clears
 * the list before the next block.
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.jdbc.oabase.ColumnValue;
import com.talbemex.jdbc.openaccess.utilities.DecimalList;
import com.talbemex.oautil.UtilException;
import com.talbemex.openaccess.ctxt.stmt.StatementImpl;
import com.talbemex.openaccess.protocol.ValueReader;
import com.talbemex.openaccess.protocol.WarningHolder;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class DecimalAccessor extends AbstractColumn {
  private DecimalList decimalValues;

  public DecimalAccessor(StatementImpl c, ColumnInfo i, int p) throws SQLException {
    super(c, i, p, 8);
    this.decimalValues = new DecimalList();
  }

  @Override
  protected void configure() {
    this.writeType = 11;
    this.size = this.precision;
  }

  @Override
  protected void readValue(ValueReader m) throws IOException, UtilException {
    // Decoded with this column's declared scale.
    BigDecimal bigDecimal = m.readDecimal(this.scale);
    this.decimalValues.add(bigDecimal);
  }

  @Override
  protected void clearValue() {
    // null stands in for the row so indexes stay aligned; this accessor keeps no separate
    // null-indicator list.
    this.decimalValues.add(null);
  }

  /**
   * Places the decimal point in the unsigned digit string. With "12345", scale 2 gives offset 3
   * and "123.45", scale 5 gives "0.12345", and scale 7 gives offset -2 and "0.0012345". A negative
   * signum prefixes "-". The capacity 3 - offset + length covers "-0.", the leading zeros and the
   * digits.
   */
  private final String formatDecimal(int signum, String unscaled, int scale) {
    String p = null;

    int offset = unscaled.length() - scale;

    if (offset == 0) {
      if (signum < 0) {
        p = "-0." + unscaled;
      } else {
        p = "0." + unscaled;
      }
    } else if (offset > 0) {
      StringBuffer buffer = new StringBuffer(unscaled);
      buffer.insert(offset, '.');

      if (signum < 0) {
        buffer.insert(0, '-');
      }

      p = buffer.toString();
    } else {
      StringBuffer buffer = new StringBuffer(3 - offset + unscaled.length());

      if (signum < 0) {
        buffer.append("-0.");
      } else {
        buffer.append("0.");
      }

      for (int i = 0; i < -offset; ++i) {
        buffer.append('0');
      }

      buffer.append(unscaled);
      p = buffer.toString();
    }

    return p;
  }

  @Override
  public ColumnValue fetchValue(
    int type,
    int rowIndex,
    WarningHolder warnings
  ) throws SQLException {
    BigDecimal p = (BigDecimal) this.decimalValues.get(rowIndex);

    if (p != null && type == 10) {
      BigInteger unscaledNumber = p.unscaledValue();
      String res;

      // Scale 0 needs no point, and BigInteger.toString already carries the sign.
      if (p.scale() == 0) {
        res = unscaledNumber.toString();
      } else {
        res =
          this.formatDecimal(
            p.signum(),
            unscaledNumber.abs().toString(),
            p.scale()
          );
      }

      this.value.setString(res);
    } else {
      // Null rows and non-string requests both land here; a null row passes null through.
      this.value.setBigDecimal((BigDecimal) this.decimalValues.get(rowIndex));
    }

    return this.value;
  }

  @Override
  public void reset() {
    this.decimalValues.clear();
  }
}
