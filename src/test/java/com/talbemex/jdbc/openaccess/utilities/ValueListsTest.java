package com.talbemex.jdbc.openaccess.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ValueListsTest
{
  private static final int ROWS = 100;

  private static boolean isNullRow(int row) {
    return row % 7 == 3;
  }

  @Test
  void primitiveListsGrowAndKeepANullFlagPerRow() {
    IntList ints = new IntList();
    LongList longs = new LongList();
    FloatList floats = new FloatList();
    DoubleList doubles = new DoubleList();
    BooleanList flags = new BooleanList();
    NullIndicators nulls = new NullIndicators();
    for (int row = 0; row < ROWS; row++) {
      boolean isNull = isNullRow(row);
      ints.add(isNull ? 0 : row);
      longs.add(isNull ? 0L : row * 10000000000L);
      floats.add(isNull ? 0.0F : row + 0.5F);
      doubles.add(isNull ? 0.0 : row / 4.0);
      flags.add(isNull);
      if (row % 2 == 0)
        nulls.set(isNull);
      else
        nulls.add(isNull);
    }
    for (int row = 0; row < ROWS; row++) {
      assertEquals(isNullRow(row), nulls.isNull(row));
      assertEquals(isNullRow(row), flags.get(row));
      if (!isNullRow(row)) {
        assertEquals(row, ints.get(row));
        assertEquals(row * 10000000000L, longs.get(row));
        assertEquals(row + 0.5F, floats.get(row));
        assertEquals(row / 4.0, doubles.get(row));
      }
    }
    ints.clear();
    nulls.clear();
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> ints.get(0));
    nulls.set(false);
    assertFalse(nulls.isNull(0));
  }
}
