/* Replacement of the com.sd.lib cache library (not served by any registry), written from the app's calls. */
package com.sd.lib.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Files under the configured directory, one per key (the key's MD5 as the name), written through
 * a temporary file. The memory layer is shared by all instances and keyed by file.
 */
class DiskCache implements Cache
{
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Object LOCK = new Object();
    private static final Map<String, Object> MEMORY = new HashMap<>();

    private final CacheConfig mConfig;
    private boolean mMemorySupport;

    DiskCache(CacheConfig config)
    {
        mConfig = config;
    }

    @Override
    public Cache setMemorySupport(boolean support)
    {
        mMemorySupport = support;
        return this;
    }

    @Override
    public CommonCache<String> cacheString()
    {
        return new CommonCache<String>()
        {
            @Override
            public boolean put(String key, String value)
            {
                return putValue(file("string", key), value, value == null ? null : value.getBytes(UTF_8));
            }

            @Override
            public String get(String key, String defaultValue)
            {
                final File file = file("string", key);
                final Object cached = getMemory(file);
                if (cached instanceof String)
                {
                    return (String) cached;
                }
                final byte[] bytes = read(file);
                if (bytes == null)
                {
                    return defaultValue;
                }
                final String value = new String(bytes, UTF_8);
                putMemory(file, value);
                return value;
            }

            @Override
            public boolean remove(String key)
            {
                return delete(file("string", key));
            }
        };
    }

    @Override
    public CommonCache<Boolean> cacheBoolean()
    {
        return new CommonCache<Boolean>()
        {
            @Override
            public boolean put(String key, Boolean value)
            {
                return putValue(file("boolean", key), value, value == null ? null : value.toString().getBytes(UTF_8));
            }

            @Override
            public Boolean get(String key, Boolean defaultValue)
            {
                final File file = file("boolean", key);
                final Object cached = getMemory(file);
                if (cached instanceof Boolean)
                {
                    return (Boolean) cached;
                }
                final byte[] bytes = read(file);
                if (bytes == null)
                {
                    return defaultValue;
                }
                final Boolean value = Boolean.valueOf(new String(bytes, UTF_8));
                putMemory(file, value);
                return value;
            }

            @Override
            public boolean remove(String key)
            {
                return delete(file("boolean", key));
            }
        };
    }

    @Override
    public ObjectCache cacheObject()
    {
        return new ObjectCache()
        {
            @Override
            public boolean put(Object object)
            {
                if (object == null)
                {
                    return false;
                }
                return putObject(file("object", object.getClass().getName()), object);
            }

            @Override
            public <T> T get(Class<T> clazz)
            {
                return getObject(file("object", clazz.getName()), clazz);
            }

            @Override
            public boolean remove(Class<?> clazz)
            {
                return delete(file("object", clazz.getName()));
            }
        };
    }

    @Override
    public <T> MultiObjectCache<T> cacheMultiObject(final Class<T> clazz)
    {
        final String dir = "multi_" + clazz.getName();
        return new MultiObjectCache<T>()
        {
            @Override
            public boolean put(String key, T object)
            {
                if (object == null)
                {
                    return false;
                }
                return putObject(file(dir, key), object);
            }

            @Override
            public T get(String key)
            {
                return getObject(file(dir, key), clazz);
            }

            @Override
            public boolean remove(String key)
            {
                return delete(file(dir, key));
            }
        };
    }

    private Cache.ObjectConverter getConverter()
    {
        if (mConfig.mObjectConverter == null)
        {
            throw new IllegalStateException("No ObjectConverter in the CacheConfig");
        }
        return mConfig.mObjectConverter;
    }

    private boolean putObject(File file, Object object)
    {
        return putValue(file, object, getConverter().objectToByte(object));
    }

    private <T> T getObject(File file, Class<T> clazz)
    {
        final Object cached = getMemory(file);
        if (clazz.isInstance(cached))
        {
            return clazz.cast(cached);
        }
        final byte[] bytes = read(file);
        if (bytes == null)
        {
            return null;
        }
        final T object;
        try
        {
            object = getConverter().byteToObject(bytes, clazz);
        } catch (RuntimeException e)
        {
            return null;
        }
        if (object != null)
        {
            putMemory(file, object);
        }
        return object;
    }

    private File file(String dir, String key)
    {
        return new File(new File(mConfig.mDirectory, dir), md5(String.valueOf(key)));
    }

    private Object getMemory(File file)
    {
        if (!mMemorySupport)
        {
            return null;
        }
        synchronized (LOCK)
        {
            return MEMORY.get(file.getPath());
        }
    }

    private void putMemory(File file, Object value)
    {
        if (mMemorySupport)
        {
            synchronized (LOCK)
            {
                MEMORY.put(file.getPath(), value);
            }
        }
    }

    /**
     * Writes the bytes (a null value removes the entry); the memory copy is updated or, without
     * memory support, dropped so it can not go stale.
     */
    private boolean putValue(File file, Object value, byte[] bytes)
    {
        if (value == null || bytes == null)
        {
            return delete(file);
        }
        synchronized (LOCK)
        {
            MEMORY.remove(file.getPath());
            if (!write(file, bytes))
            {
                return false;
            }
            putMemory(file, value);
            return true;
        }
    }

    private boolean delete(File file)
    {
        synchronized (LOCK)
        {
            MEMORY.remove(file.getPath());
            return !file.exists() || file.delete();
        }
    }

    private static boolean write(File file, byte[] bytes)
    {
        final File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            return false;
        }
        final File temp = new File(dir, file.getName() + ".tmp");
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(temp);
            out.write(bytes);
            out.close();
            out = null;
            return temp.renameTo(file) || (file.delete() && temp.renameTo(file));
        } catch (IOException e)
        {
            return false;
        } finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException ignored)
                {
                }
            }
        }
    }

    private static byte[] read(File file)
    {
        synchronized (LOCK)
        {
            if (!file.isFile())
            {
                return null;
            }
            InputStream in = null;
            try
            {
                in = new FileInputStream(file);
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, len);
                }
                return out.toByteArray();
            } catch (IOException e)
            {
                return null;
            } finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    } catch (IOException ignored)
                    {
                    }
                }
            }
        }
    }

    private static String md5(String text)
    {
        try
        {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            final StringBuilder sb = new StringBuilder();
            for (byte item : digest)
            {
                sb.append(String.format("%02x", item & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }
}
