package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.sql.SQLException;

/** CachingClob: A BaseClob that has a cache.  The semantics of the cache is
 * for future re-reading of the data.  If only a single read is needed do
 * not use this cache.
 *
*/
public class CachingClob extends DelegatingClob {

    /**
     * Both fields at -1 mean the cache is empty. Otherwise cache[cacheStart..cacheEnd] inclusive
     * holds chars, indexed by the 1-based clob offset.
     */
    private int cacheStart = -1;

    private int cacheEnd = -1;

    private char[] cache = null;


    public CachingClob(BaseClob source, ErrorMessages exceptionFactory) {
        super(source, exceptionFactory);
    }

    @Override
    public int readChars(char[] buf, int off, long clobOff, int len) throws SQLException {
        
        fillCache(clobOff, len);

        // The cache index equals the 1-based clob offset because slot 0 is never used. The full
        // len is reported, so the range must lie within the clob.
        int arrayStartIndex = new Long(clobOff).intValue();
                
        System.arraycopy(cache,arrayStartIndex,buf,off,len);

        return len;
    }

    /**
     * Writes go straight to the delegate.
     */
    @Override
    public int writeChars(long blobOffset, char[] buf, int offsetInSlot, 
            int number) throws SQLException {
        //  Invalidate the cache
        cacheStart = -1;
        cache = null;

        // With cacheStart reset, the next fillCache fails its both-set test and reloads the
        // requested range from the delegate.
        return delegate.writeChars(blobOffset, buf, offsetInSlot, number);
    }

    protected char[] getCache() {
        return cache;
    }

    protected void fillCache(long clobOff, int len) throws SQLException {
        UtilDebug.trace("clobOffset must be positive", clobOff > 0);

        UtilDebug.trace("numCharsToRead must be non-negative", len >=  0);


        allocateCache();

        // 1073741823 is 2^30 - 1. Requests ending beyond it fail with error 6066 before the int
        // casts.
        if ( (clobOff + len) > 1073741823L ) {
            //  Caching beyond this size isn't supported
            throw(exceptionFactory.createException(6066));
        }

        int requestCacheStart = new Long(clobOff).intValue();
        int requestCacheEnd = new Long(clobOff + len).intValue();

        if ((cacheStart != -1) && (cacheEnd != -1)) {

            boolean checkForDeltaStart = true;
            boolean checkForDeltaEnd = true;

            // For example, with chars 10 to 19 cached, a request at 5 for 20 chars reads 5 to 9 in
            // front and 20 to 24 behind. The cache then spans 5 to 24.
            if ( requestCacheStart >= cacheStart ) {

                checkForDeltaStart = false;

                if ( requestCacheEnd <= cacheEnd ) {

                    //  Nothing to read, we have all the data in our cache
                    checkForDeltaEnd = false;
                } 

            }

            if ( checkForDeltaStart ) {
                //  Starting position outside the range.
                int deltaStart = requestCacheStart;
                int deltaLen = cacheStart - requestCacheStart;

                if ( deltaLen > 0 ) {
                    delegate.readChars(cache, requestCacheStart, 
                            deltaStart, deltaLen);
                    cacheStart = requestCacheStart;
                }
            }

            if ( checkForDeltaEnd ) {
                //  Ending position outside current range
                int deltaStart = cacheEnd + 1;
                int deltaLen = requestCacheEnd - deltaStart;

                if ( deltaLen > 0 ) {
                    delegate.readChars(cache, deltaStart, deltaStart, deltaLen);
                    cacheEnd = requestCacheEnd - 1;
                }
            }

        } else {
            //  Populate the entire cache

            UtilDebug.trace("Invalid Cache State", (cacheStart == -1) && (cacheEnd == -1));
            
            // On the first fill only the requested range is loaded, not the whole clob.
            int deltaLen = requestCacheEnd - requestCacheStart;
            if ( deltaLen > 0 ) {
                delegate.readChars(cache, requestCacheStart, requestCacheStart,deltaLen);
                cacheStart = requestCacheStart;
                cacheEnd = requestCacheEnd - 1;
            }
             
        }

    }


    private void allocateCache() throws SQLException {
        if (cache == null) {
            //  Allocate a char array large enough to hold the LOB
            int clobSize;

            try {
                // The array is sized from the length at allocation; a write drops it so that it is
                // sized again. Any failure here is reported as error 6066.
                clobSize = new Long(length()).intValue();
            } catch (Exception e) {
                throw( exceptionFactory.createException(6066));
            }

            //  Add an extra char because we assume that positions are 1 based
            cache = new char[clobSize + 1];
        }

    }


}
