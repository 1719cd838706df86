/*
 * Appends decimals, nulls included, and reads them back by row index.
 */
package com.talbemex.jdbc.openaccess.utilities;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * One decimal per row read, in row order; a null entry stands for an SQL NULL.
 */
public class DecimalList {
  private final ArrayList<BigDecimal> values = new ArrayList<BigDecimal>();

  public void add(BigDecimal value) {
    values.add(value);
  }

  public BigDecimal get(int row) {
    // A row at or past the count throws IndexOutOfBoundsException from ArrayList.
    return values.get(row);
  }

  public void clear() {
    values.clear();
  }
}
