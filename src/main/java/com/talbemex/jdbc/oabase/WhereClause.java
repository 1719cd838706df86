/*
 * Keeps parallel arrays with one entry per condition: the result column index, the value and the
 * pattern flag. restricts picks the entries that are compared with rows, and matches tests one
 * column value against one of them, passing pattern entries to the recursive like walk. matches
 * casts the value to String and reads its length, so call it only where restricts is true. reset
 * empties the values but keeps the array length, so count and the column indexes do not change.
 */
package com.talbemex.jdbc.oabase;

/**
 * The conditions of a metadata result: entry i compares the 1-based result column
 * columnIndexes[i] with values[i], as a search pattern when patterns[i] is set and for equality
 * otherwise. A null value sets no condition. Only string values are compared with the rows;
 * other values (flags and scopes) go to the SQL that DatabaseInfo builds for the result.
 */
public class WhereClause {
    private int[] columnIndexes;
    private Object[] values;
    private boolean[] patterns;
    private boolean stripQuotes;

    /**
     * @param stripQuotes whether a value enclosed in double quotes is compared without them
     */
    public WhereClause(int[] columnIndexes, Object[] values, boolean[] patterns, boolean stripQuotes) {
        this.columnIndexes = columnIndexes;
        this.values = values;
        this.patterns = patterns;
        this.stripQuotes = stripQuotes;
    }

    /**
     * Returns whether no value restricts the rows.
     */
    public boolean isEmpty() {
        // A clause whose values are all null or non-strings, such as one holding only flags,
        // counts as empty.
        for (int i = 0; i < values.length; i++) {
            if (restricts(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether the result needs only the standard columns: with no value to compare, the
     * columns that conditions refer to beyond them are not appended.
     */
    public boolean isStandardOnly() {
        return isEmpty();
    }

    /**
     * Drops the values, so that no entry restricts the rows any more.
     */
    public void reset() {
        values = new Object[values.length];
    }

    int count() {
        return columnIndexes.length;
    }

    int columnIndex(int i) {
        return columnIndexes[i];
    }

    Object getValue(int i) {
        return values[i];
    }

    /**
     * Returns whether entry i is compared with the rows.
     */
    boolean restricts(int i) {
        return values[i] instanceof String;
    }

    /**
     * Returns whether a column value satisfies entry i. An empty value selects the rows whose
     * column is null or empty, as JDBC asks for catalogs and schemas. Otherwise a null column
     * never matches. In a pattern % stands for any run of characters and _ for any one
     * character; the escape string makes the character after it literal.
     *
     * @param i      the entry
     * @param column the column value of the row, or null
     * @param escape the search string escape, or null for none
     */
    boolean matches(int i, String column, String escape) {
        String value = (String) values[i];
        // Example: with stripQuotes, the value ORDERS written inside double quotes becomes ORDERS;
        // a lone quote character stays as it is, and two quotes alone become an empty value.
        if (stripQuotes && value.length() > 1 && value.charAt(0) == '"'
            && value.charAt(value.length() - 1) == '"') {
            value = value.substring(1, value.length() - 1);
        }

        // The empty check comes before the null check, so an empty value accepts a null column
        // instead of rejecting it.
        if (value.length() == 0) {
            return column == null || column.length() == 0;
        }
        if (column == null) {
            return false;
        }
        if (!patterns[i]) {
            return value.equals(column);
        }
        // An empty escape string counts as none, so every character of the pattern keeps its
        // wildcard meaning.
        return like(value, 0, column, 0, (escape == null || escape.length() == 0) ? null : escape);
    }

    /**
     * Matches pattern from index p against text from index t.
     */
    private static boolean like(String pattern, int p, String text, int t, String escape) {
        while (p < pattern.length()) {
            // The length test treats an escape string at the very end of the pattern as ordinary
            // characters. Example with a backslash escape: the pattern A\_B matches only the text
            // A_B, not AXB.
            if (escape != null && pattern.startsWith(escape, p) && p + escape.length() < pattern.length()) {
                // an escaped character matches only itself
                p += escape.length();
                if (t >= text.length() || text.charAt(t) != pattern.charAt(p)) {
                    return false;
                }
                p++;
                t++;
            } else if (pattern.charAt(p) == '%') {
                p++;
                // try every length for the run, shortest first
                for (int k = t; k <= text.length(); k++) {
                    // Example: the pattern A%C against ABBC tries the rest of the pattern, C, at
                    // text positions 1, 2 and 3, and succeeds at 3.
                    if (like(pattern, p, text, k, escape)) {
                        return true;
                    }
                }
                return false;
            } else {
                if (t >= text.length() || (pattern.charAt(p) != '_' && pattern.charAt(p) != text.charAt(t))) {
                    return false;
                }
                p++;
                t++;
            }
        }
        // The whole text must be used up: the pattern AB against ABC fails here, because t stops
        // at 2 of 3.
        return t == text.length();
    }
}
