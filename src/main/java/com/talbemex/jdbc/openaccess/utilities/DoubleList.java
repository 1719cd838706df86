/*
 * Appends doubles and reads them back by row index; size marks how many array slots hold rows.
 */
package com.talbemex.jdbc.openaccess.utilities;

import java.util.Arrays;

/**
 * One double per row read, in row order, in an array that doubles when full.
 */
public class DoubleList {
  private double[] values = new double[16];
  private int size;

  public void add(double value) {
    if (size == values.length) {
      values = Arrays.copyOf(values, size * 2);
    }
    values[size++] = value;
  }

  public double get(int row) {
    if (row >= size) {
      throw new ArrayIndexOutOfBoundsException(row + " >= " + size);
    }
    return values[row];
  }

  public void clear() {
    // Only the count is reset; the array keeps its grown capacity for the next rows.
    size = 0;
  }
}
