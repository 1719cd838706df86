/*
 * Shared base for accessors that print values as fixed-width text. A subclass allocates buffer,
 * resets position to 0, then calls writePaddedInt once per field and writes its own separators
 * between calls. The result is the String taken from buffer[0, position).
 */
package com.talbemex.jdbc.openaccess.columns;

import com.talbemex.openaccess.ctxt.stmt.StatementImpl;

import java.sql.SQLException;

abstract class AbstractFormattedAccessor extends AbstractColumn {
  static final char[] digits = {
    '0',
    '1',
    '2',
    '3',
    '4',
    '5',
    '6',
    '7',
    '8',
    '9'
  };

  protected char[] digitBuffer;
  protected char[] buffer;
  protected int position;

  AbstractFormattedAccessor(StatementImpl c, ColumnInfo i, int p, int t) throws SQLException {
    super(c, i, p, t);
    this.digitBuffer = new char[9];
  }

  /**
   * Writes currentValue zero-padded to a width of remaining chars, starting at position. Digits
   * are gathered least significant first into digitBuffer, then copied back in reverse. For
   * example, 7 with width 2 gives "07", and 0 gives all zeros because the digit loop never runs.
   */
  final void writePaddedInt(int currentValue, int remaining) {
    int length = 0;

    while (currentValue > 0) {
      int currentDigit = currentValue % 10;
      currentValue /= 10;

      this.digitBuffer[length++] = digits[currentDigit];
    }

    int padding = remaining - length;

    while (padding > 0) {
      this.buffer[this.position++] = '0';
      --padding;
      --remaining;
    }

    while (remaining-- > 0) {
      this.buffer[this.position++] = this.digitBuffer[--length];
    }
  }
}
