package com.talbemex.jdbc.oabase;

import com.talbemex.oautil.UtilDebug;

import java.sql.SQLException;

/** CachingBlob: A BaseBlob that has a cache.  The semantics of the cache is
 * for future re-reading of the data.  If only a single read is needed do
 * not use this cache.
 *
*/
public class CachingBlob extends DelegatingBlob {

    /**
     * Both fields at -1 mean the cache is empty. Otherwise cache[cacheStart..cacheEnd] inclusive
     * holds data, indexed by the 1-based blob offset.
     */
    private int cacheStart = -1;
    private int cacheEnd = -1;

    private byte[] cache = null;

    
    public CachingBlob(BaseBlob source, ErrorMessages exceptionFactory) {
        super(source, exceptionFactory);
    }

    @Override
    public int readBytes(byte[] buf, int off, long blobOff, int len) throws SQLException {
        
        fillCache(blobOff, len);

        // The cache index equals the 1-based blob offset because slot 0 is never used. The full
        // len is reported, so the range must lie within the blob.
        int arrayStartIndex = new Long(blobOff).intValue();
                
        System.arraycopy(cache,arrayStartIndex,buf,off,len);

        return len;
    }

    @Override
    public int writeBytes(long blobOffset, byte[] buf, int offsetInSlot,
            int number) throws SQLException {
        //  Invalidate the cache
        cacheStart = -1;
        cache = null;
        return delegate.writeBytes(blobOffset, buf, offsetInSlot, number);
    }

    protected byte[] getCache() {
        return cache;
    }

    protected void fillCache(long blobOff, int len) throws SQLException {
        UtilDebug.trace("blobOffset must be positive", blobOff > 0);

        UtilDebug.trace("numBytesToRead must be non-negative", len >=  0);


        allocateCache();

        // This check must come before the int casts below, or the offsets would wrap.
        if ( (blobOff + len) > Integer.MAX_VALUE ) {
            //  Caching beyond the int range isn't supported
            throw(exceptionFactory.createException(6066));
        }

        int requestCacheStart = new Long(blobOff).intValue();
        int requestCacheEnd = new Long(blobOff + len).intValue();

        if ((cacheStart != -1) && (cacheEnd != -1)) {

            boolean checkForDeltaStart = true;
            boolean checkForDeltaEnd = true;

            // For example, with bytes 10 to 19 cached, a request at 5 for 20 bytes reads 5 to 9 in
            // front and 20 to 24 behind. The cache then spans 5 to 24.
            if ( requestCacheStart >= cacheStart ) {

                checkForDeltaStart = false;

                if ( requestCacheEnd <= cacheEnd ) {

                    //  Nothing to read, we have all the data in our cache
                    checkForDeltaEnd=false;
                } 

            }

            if ( checkForDeltaStart ) {
                //  Starting position outside the range.
                int deltaStart = requestCacheStart;
                int deltaLen = cacheStart - requestCacheStart;

                if ( deltaLen > 0 ) {
                    delegate.readBytes(cache, requestCacheStart, 
                            deltaStart, deltaLen);
                    cacheStart = requestCacheStart;
                }
            }

            if ( checkForDeltaEnd ) {
                //  Ending position outside current range
                int deltaStart = cacheEnd + 1;
                int deltaLen = requestCacheEnd - deltaStart;

                if ( deltaLen > 0 ) {
                    delegate.readBytes(cache, deltaStart, deltaStart, deltaLen);
                    cacheEnd = requestCacheEnd - 1;
                }
            }

        } else {
            //  Populate the entire cache

            UtilDebug.trace("Invalid Cache State", (cacheStart == -1) && (cacheEnd == -1));
            
            // On the first fill only the requested range is loaded, not the whole blob.
            int deltaLen = requestCacheEnd - requestCacheStart;
            if ( deltaLen > 0 ) {
                delegate.readBytes(cache, requestCacheStart, requestCacheStart,deltaLen);
                cacheStart = requestCacheStart;
                cacheEnd = requestCacheEnd - 1;
            }
             
        }

    }


    private void allocateCache() throws SQLException {
        if (cache == null) {
            //  Allocate a byte array large enough to hold the LOB
            int lobSize;

            try {
                // The array is sized from the length at allocation; a write drops it so that it is
                // sized again. Any failure to read that length is reported as error 6066.
                lobSize = new Long(delegate.length()).intValue();
            } catch (Exception e) {
                throw( exceptionFactory.createException(6066));
            }

            //  Add an extra byte because we assume that positions are 1 based
            cache = new byte[lobSize + 1];
        }

    }


}
