/*
 * Appends ints and reads them back by row index; size marks how many array slots hold rows.
 */
package com.talbemex.jdbc.openaccess.utilities;

import java.util.Arrays;

/**
 * One int per row read, in row order, in an array that doubles when full.
 */
public class IntList {
  private int[] values = new int[16];
  private int size;

  public void add(int value) {
    // Example: the 17th add finds size 16 equal to the length and copies into an array of 32.
    if (size == values.length) {
      values = Arrays.copyOf(values, size * 2);
    }
    values[size++] = value;
  }

  public int get(int row) {
    if (row >= size) {
      throw new ArrayIndexOutOfBoundsException(row + " >= " + size);
    }
    return values[row];
  }

  public void clear() {
    size = 0;
  }
}
