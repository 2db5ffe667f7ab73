/* Replacement of the com.sd.lib cache library (not served by any registry), written from the app's calls. */
package com.sd.lib.cache;

import android.content.Context;

import java.io.File;

/**
 * Settings of FCache: the directory of the disk cache and the object converter.
 */
public class CacheConfig
{
    final File mDirectory;
    final Cache.ObjectConverter mObjectConverter;

    private CacheConfig(Builder builder, Context context)
    {
        mDirectory = new File(context.getFilesDir(), "f_disk_cache");
        mObjectConverter = builder.mObjectConverter;
    }

    public static class Builder
    {
        private Cache.ObjectConverter mObjectConverter;

        public Builder setObjectConverter(Cache.ObjectConverter converter)
        {
            mObjectConverter = converter;
            return this;
        }

        public CacheConfig build(Context context)
        {
            return new CacheConfig(this, context);
        }
    }
}
