/*
 * Fetches a url with HttpURLConnection into a part file named per thread, then renames that file
 * onto the target. downloadToFile repeats downloadOnce until one attempt succeeds. Every failure
 * is logged through KJLoger and reported as false rather than thrown.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into a file, through a temporary file so a broken download leaves nothing.
 */
public class ImageDownloader
{
    /**
     * True when the file was written; tries up to attempts times.
     */
    public static boolean downloadToFile(String url, File target, int attempts)
    {
        // Zero or negative attempts still give one try. With attempts 3, a url that fails twice
        // and then succeeds makes three calls and returns true.
        for (int i = 0; i < Math.max(1, attempts); i++)
        {
            if (downloadOnce(url, target))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean downloadOnce(String url, File target)
    {
        // A null or empty url fails each attempt at once, without touching the disk or the
        // network.
        if (url == null || url.isEmpty())
        {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null)
        {
            // The mkdirs result is ignored. If the folder cannot be made, opening the part file
            // throws and the catch below reports failure.
            parent.mkdirs();
        }
        // one temporary file per thread: two downloads of the same image may run at once
        File temp = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(BQMMConstant.CONN_TIMEOUT);
            connection.setReadTimeout(BQMMConstant.CONN_READ_TIMEOUT);
            // Any status other than 200 fails this attempt before a part file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                KJLoger.debug(BQMMConstant.IMAGEDOWNLOADER_LOG + " HTTP " + connection.getResponseCode() + " " + url);
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try
            {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, n);
                }
            }
            finally
            {
                // Closing here lets a read error still release both streams before the outer catch
                // deletes the part file.
                in.close();
                out.close();
            }
            // File.renameTo can fail when the target already exists, so the target is deleted and
            // the rename is tried once more.
            return temp.renameTo(target) || (target.delete() && temp.renameTo(target));
        }
        catch (Exception e)
        {
            KJLoger.debug(BQMMConstant.IMAGEDOWNLOADER_LOG + " " + url + ": " + e);
            temp.delete();
            return false;
        }
        finally
        {
            if (connection != null)
            {
                // Runs on every path, including the early return for a bad status.
                connection.disconnect();
            }
        }
    }
}
