package com.talbemex.jdbc.openaccess.utilities;

/**
 * The row values of a fixed-length column (CHAR, BINARY, NUMERIC, BIT, BLOB, CLOB), kept as an
 * ObjectList keeps them.
 */
public class ValueBuffer extends ObjectList {
}
