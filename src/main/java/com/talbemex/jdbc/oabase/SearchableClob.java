/*
 * Makes a cached Clob searchable: position loads the characters from the start position through
 * the end into the cache, then searches that cache with a Boyer-Moore strategy, or with a
 * brute-force strategy when the pattern is one character long.
 */
package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilBoyerMooreSearchStrategy;
import com.talbemex.oautil.UtilBruteForceSearchStrategy;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilSearchStrategy;

import java.sql.SQLException;

/**
 * This is a sample extension which is set up to use Boyer-Moore
 * for searching through a Clob.
 * <p/>
 */

public class SearchableClob extends CachingClob {

    private UtilSearchStrategy searchStrategy;

    public SearchableClob(BaseClob sourceIn, ErrorMessages aeFactoryIn) {
        super(sourceIn, aeFactoryIn);
        searchStrategy = new UtilBoyerMooreSearchStrategy();
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public long position(String substringIn, long startIn)
            throws SQLException {
        UtilSearchStrategy subStrategy = searchStrategy;
        if (substringIn.length() == 1) {
            subStrategy = new UtilBruteForceSearchStrategy();
        }

        // The start is narrowed to an int for the cache and the search offset, so larger positions
        // are rejected with error 6068 before anything is cached.
        if (startIn > Integer.MAX_VALUE) {
            throw exceptionFactory.createException(6068);
        }

        // The count covers startIn through the last character: with length 10 and startIn 4, 10 -
        // 3 = 7 characters are requested.
        fillCache(startIn, (int) (length() - (startIn - 1)));

        int offset = (int) startIn;

        char[] subChars = substringIn.toCharArray();

        try {
            return subStrategy.search(getCache(),
                    subChars, offset);
        } catch (UtilException e) {
            throw super.exceptionFactory.wrapException(e);
        }
    }
}
