/*
 * Builds and manages the paths of downloaded emoji package files under the app's files directory.
 * getEmojiPath lays out one folder per package, while delete and moveDirectory work on whole
 * trees. moveDirectory first tries a rename and falls back to copying, then deleting.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of downloaded packages: filesDir/mmemoji_cache/&lt;package&gt;/ holds "chaticon" (type 0),
 * "THUMB_&lt;emoji&gt;" (type 1) and "IMAGE_&lt;emoji&gt;" (type 2).
 */
public class EmojiFileUtils
{
    public static String getEmojiPath(Context context, String packageGuid, String emojiGuid, int type)
    {
        String name;
        // Any type other than 1 or 2 gives the package icon, and emojiGuid is then ignored.
        // Package p, emoji e, type 1 gives <filesDir>/mmemoji_cache/p/THUMB_e.
        switch (type)
        {
            case 1:
                name = "THUMB_" + emojiGuid;
                break;
            case 2:
                name = "IMAGE_" + emojiGuid;
                break;
            default:
                name = "chaticon";
                break;
        }
        File dir = new File(new File(context.getFilesDir(), "mmemoji_cache"), packageGuid);
        return new File(dir, name).getPath();
    }

    public static String getFilePath(Context context, String packageGuid, String emojiGuid, int type)
    {
        return getEmojiPath(context, packageGuid, emojiGuid, type);
    }

    /**
     * Deletes a file given by its path under the files directory.
     */
    public static void deleteFile(Context context, String relativePath)
    {
        File file = new File(context.getFilesDir(), relativePath);
        // A missing file is skipped silently; a failed delete is only logged.
        if (file.exists() && !file.delete())
        {
            KJLoger.debug("could not delete " + file);
        }
    }

    /**
     * Deletes a file or a directory with all it holds.
     */
    public static boolean delete(File file)
    {
        // listFiles is null for a plain file, so the recursion stops there; children go first
        // because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child);
            }
        }
        // True when the file was deleted or was already gone; if a child could not be removed, the
        // parent stays and the result is false.
        return file.delete() || !file.exists();
    }

    /**
     * Moves a directory, copying what a rename cannot move.
     */
    public static void moveDirectory(File from, File to)
    {
        if (!from.exists())
        {
            return;
        }
        File parent = to.getParentFile();
        if (parent != null)
        {
            // The target's parent must exist for either the rename or the copy to succeed.
            parent.mkdirs();
        }
        // A rename is tried only when the target does not exist; otherwise the tree is copied into
        // it, replacing files of the same name.
        if (!to.exists() && from.renameTo(to))
        {
            return;
        }
        try
        {
            // The source is deleted only after the whole copy succeeds; on an error the source
            // stays and the target may be partly filled.
            copy(from, to);
            delete(from);
        }
        catch (IOException e)
        {
            KJLoger.debug("could not move " + from + ": " + e);
        }
    }

    private static void copy(File from, File to) throws IOException
    {
        if (from.isDirectory())
        {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null)
            {
                for (File child : children)
                {
                    copy(child, new File(to, child.getName()));
                }
            }
            return;
        }
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
        }
        finally
        {
            in.close();
            out.close();
        }
    }
}
