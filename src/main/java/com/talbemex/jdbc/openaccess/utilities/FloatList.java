/*
 * Appends floats and reads them back by row index; size marks how many array slots hold rows.
 */
package com.talbemex.jdbc.openaccess.utilities;

import java.util.Arrays;

/**
 * One float per row read, in row order, in an array that doubles when full.
 */
public class FloatList {
  private float[] values = new float[16];
  private int size;

  public void add(float value) {
    if (size == values.length) {
      values = Arrays.copyOf(values, size * 2);
    }
    values[size++] = value;
  }

  public float get(int row) {
    // Slots past size can still hold old values after clear, so the check uses size rather than
    // the array length.
    if (row >= size) {
      throw new ArrayIndexOutOfBoundsException(row + " >= " + size);
    }
    return values[row];
  }

  public void clear() {
    size = 0;
  }
}
