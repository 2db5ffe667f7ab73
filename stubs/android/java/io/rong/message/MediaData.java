/* Part of the replacement of the IM SDK's message contents (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The relay carries messages only, so the media of a message (image, voice, video, file) travels
 * inside it as base64; the receiver writes it to a file in its cache directory.
 */
final class MediaData
{
    private static final String TAG = "MediaData";

    private MediaData()
    {
    }

    static boolean isRemote(Uri uri)
    {
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
    }

    /**
     * The bytes of a local file (file:// or content://, or a path) as base64; null when they can't
     * be read.
     */
    static String read(Uri uri)
    {
        if (uri == null || isRemote(uri))
        {
            return null;
        }
        InputStream in = null;
        try
        {
            Context context = RongIMClient.getInstance().getContext();
            if ("content".equals(uri.getScheme()) && context != null)
            {
                in = context.getContentResolver().openInputStream(uri);
            } else
            {
                in = new FileInputStream(uri.getPath());
            }
            if (in == null)
            {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0)
            {
                buffer.write(chunk, 0, n);
            }
            return Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | SecurityException e)
        {
            RLog.e(TAG, "can't read " + uri + ": " + e.getMessage());
            return null;
        } finally
        {
            close(in);
        }
    }

    /**
     * Writes base64 media to the cache directory (one file per content) and returns its file://
     * Uri; null when there is nothing to write or no context.
     */
    static Uri write(String base64, String suffix)
    {
        Context context = RongIMClient.getInstance().getContext();
        if (base64 == null || base64.isEmpty() || context == null)
        {
            return null;
        }
        File dir = new File(context.getCacheDir(), "im_media");
        File file = new File(dir, Integer.toHexString(base64.hashCode()) + "_" + base64.length() + suffix);
        if (!file.exists())
        {
            OutputStream out = null;
            try
            {
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                dir.mkdirs();
                out = new FileOutputStream(file);
                out.write(bytes);
            } catch (IOException | IllegalArgumentException e)
            {
                RLog.e(TAG, "can't write " + file + ": " + e.getMessage());
                return null;
            } finally
            {
                close(out);
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * The suffix of the file name (".jpg" …), or the fallback.
     */
    static String suffix(String name, String fallback)
    {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 && name.length() - dot <= 6 ? name.substring(dot) : fallback;
    }

    private static void close(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            } catch (IOException ignored)
            {
            }
        }
    }
}
