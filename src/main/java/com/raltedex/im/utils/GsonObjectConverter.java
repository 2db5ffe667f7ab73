/*
 * Converts cache objects to JSON bytes and back, using one shared Gson instance.
 */
package com.raltedex.im.utils;

import com.google.gson.Gson;
import com.sd.lib.cache.Cache;

public class GsonObjectConverter implements Cache.ObjectConverter
{
    private static final Gson GSON = new Gson();

    @Override
    public byte[] objectToByte(Object object)
    {
        final String jsonString = GSON.toJson(object);
        // getBytes() here and new String(bytes) below both use the platform default charset.
        // Non-ASCII text therefore reads back correctly only while that charset stays the same.
        return jsonString.getBytes();
    }

    @Override
    public <T> T byteToObject(byte[] bytes, Class<T> clazz)
    {
        final String jsonString = new String(bytes);
        return GSON.fromJson(jsonString, clazz);
    }
}
