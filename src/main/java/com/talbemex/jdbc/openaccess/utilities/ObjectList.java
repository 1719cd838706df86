/*
 * Appends values, nulls included, and reads them back by row index from an ArrayList.
 */
package com.talbemex.jdbc.openaccess.utilities;

import java.util.ArrayList;

/**
 * One value per row read, in row order; a null entry stands for an SQL NULL.
 */
public class ObjectList {
  private final ArrayList<Object> values = new ArrayList<Object>();

  public void add(Object value) {
    values.add(value);
  }

  public Object get(int row) {
    return values.get(row);
  }

  public void clear() {
    // Clearing drops the references, so the old values can be collected.
    values.clear();
  }
}
