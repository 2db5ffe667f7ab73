/* Replacement of the com.sd.lib cache library (not served by any registry), written from the app's calls. */
package com.sd.lib.cache;

/**
 * Entry point of the cache: init once with a CacheConfig, then disk() for each use.
 */
public class FCache
{
    private static CacheConfig sConfig;

    private FCache()
    {
    }

    public static synchronized void init(CacheConfig config)
    {
        if (config == null)
        {
            throw new NullPointerException("config is null");
        }
        sConfig = config;
    }

    /**
     * A cache on disk (memory support off until set on the returned instance).
     */
    public static Cache disk()
    {
        final CacheConfig config = sConfig;
        if (config == null)
        {
            throw new IllegalStateException("FCache.init() has not been called");
        }
        return new DiskCache(config);
    }
}
