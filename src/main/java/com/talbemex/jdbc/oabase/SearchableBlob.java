package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilBoyerMooreSearchStrategy;
import com.talbemex.oautil.UtilBruteForceSearchStrategy;
import com.talbemex.oautil.UtilException;
import com.talbemex.oautil.UtilSearchStrategy;

import java.sql.SQLException;

/** SearchableBlob: A BaseBlob derivative that is searchable using
 * the read ahead mechanism.
 *
*/
public class SearchableBlob extends CachingBlob {

    /**
     * Boyer-Moore is the default. Single-byte patterns switch to brute force below.
     */
    private UtilSearchStrategy searchStrategy = new UtilBoyerMooreSearchStrategy();

    public SearchableBlob(BaseBlob delegate, ErrorMessages exceptionFactory) {
        super(delegate, exceptionFactory);
    }

    // 1. check the length of the search target
    // 2. don't do ByerMoore if it's only one byte in length
    // 3. if the blobOffset is past Integer.MAX_VALUE, throw an unsupported exception
    // 4. get get the rest of the blob and pass it off to the search strategy
    @Override
    public long position(byte[] pattern, long blobOffset) throws SQLException {
        UtilSearchStrategy actualSearchStrategy = searchStrategy;

        if ( pattern.length == 1 ) {
            // For the common case of search for a single byte, just use the brute force strategy.
            actualSearchStrategy = new UtilBruteForceSearchStrategy();
        }

        if ( blobOffset > Integer.MAX_VALUE ) {
            // Offsets beyond the int range aren't supported
            throw( exceptionFactory.createException(6068));
        }

        int blobOffsetInt = new Long(blobOffset).intValue();
        // The cache is filled from blobOffset to the end of the blob. For example, length 100 and
        // offset 40 read 61 bytes into slots 40 to 100.
        int length = new Long(this.length() - blobOffset + 1).intValue();
            
        fillCache(blobOffset, length);

        try {
            // The strategy searches the whole cache array, starting at index blobOffset. The cache
            // index equals the 1-based offset.
            return actualSearchStrategy.search(getCache(), pattern, blobOffsetInt);
        } catch (UtilException e) {
            throw(exceptionFactory.wrapException(e));
        }

    }

    @Override
    public boolean isSearchable() {
        return true;
    }
    

}
