/*
 * Records one flag per row in a BitSet and reads it back by row index.
 */
package com.talbemex.jdbc.openaccess.utilities;

import java.util.BitSet;

/**
 * One null flag per row read, in row order: set and add both append the flag of the next row.
 */
public class NullIndicators {
  private final BitSet nulls = new BitSet();
  /**
   * BitSet.length counts only up to the last true bit, so trailing rows with false flags need this
   * separate count.
   */
  private int size;

  public void add(boolean isNull) {
    nulls.set(size++, isNull);
  }

  public void set(boolean isNull) {
    add(isNull);
  }

  public boolean isNull(int row) {
    if (row >= size) {
      throw new ArrayIndexOutOfBoundsException(row + " >= " + size);
    }
    return nulls.get(row);
  }

  public void clear() {
    nulls.clear();
    size = 0;
  }
}
