/* Replacement of the com.sd.lib cache library (not served by any registry), written from the app's calls. */
package com.sd.lib.cache;

/**
 * A key/value cache with typed views. setMemorySupport(true) keeps values in memory as well, for
 * the calls made on this instance.
 */
public interface Cache
{
    Cache setMemorySupport(boolean support);

    CommonCache<String> cacheString();

    CommonCache<Boolean> cacheBoolean();

    /**
     * One object per class, converted with the configured ObjectConverter.
     */
    ObjectCache cacheObject();

    /**
     * Objects of one class under string keys, converted with the configured ObjectConverter.
     */
    <T> MultiObjectCache<T> cacheMultiObject(Class<T> clazz);

    interface CommonCache<T>
    {
        boolean put(String key, T value);

        T get(String key, T defaultValue);

        boolean remove(String key);
    }

    interface ObjectCache
    {
        boolean put(Object object);

        <T> T get(Class<T> clazz);

        boolean remove(Class<?> clazz);
    }

    interface MultiObjectCache<T>
    {
        boolean put(String key, T object);

        T get(String key);

        boolean remove(String key);
    }

    interface ObjectConverter
    {
        byte[] objectToByte(Object object);

        <T> T byteToObject(byte[] bytes, Class<T> clazz);
    }
}
