/*
 * Appends flags and reads them back by row index, with size marking how many array slots are
 * valid.
 */
package com.talbemex.jdbc.openaccess.utilities;

import java.util.Arrays;

/**
 * One boolean per row read, in row order, in an array that doubles when full.
 */
public class BooleanList {
  private boolean[] values = new boolean[16];
  private int size;

  public void add(boolean value) {
    // Capacity goes 16, 32, 64: the 17th add copies into 32 slots.
    if (size == values.length) {
      values = Arrays.copyOf(values, size * 2);
    }
    values[size++] = value;
  }

  public boolean get(int row) {
    if (row >= size) {
      throw new ArrayIndexOutOfBoundsException(row + " >= " + size);
    }
    return values[row];
  }

  public void clear() {
    size = 0;
  }
}
