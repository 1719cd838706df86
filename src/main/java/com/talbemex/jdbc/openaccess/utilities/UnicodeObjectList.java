package com.talbemex.jdbc.openaccess.utilities;

/**
 * The row strings of a national-character column, kept as an ObjectList keeps them.
 */
public class UnicodeObjectList extends ObjectList {
}
