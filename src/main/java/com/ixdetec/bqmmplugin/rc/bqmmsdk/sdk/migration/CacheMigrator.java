/*
 * Moves downloaded emoji files from the app cache directory to the files directory, only when the
 * stored cache version is 0, and then records version 2. For each downloaded package whose emoji
 * paths still point into the old cache directory, it moves the package folder and rewrites the
 * stored paths of every emoji and of the package chat icon. When the old folder holds too few
 * files, it starts a fresh download instead.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.migration;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DialogUtils;

import java.io.File;
import java.util.List;

public class CacheMigrator {

    public static void migrateCache(Context context)
    {
        if (CacheVersionStore.getInstance().getVersion() == 0)
            migrateEmojiCache(context);

        // Set on every call, so the move runs only while the stored version is still 0; later
        // calls just store 2 again.
        CacheVersionStore.getInstance().setVersion(2);
    }

    private static void migrateEmojiCache(Context context)
    {
        EmojiRepository repo = EmojiRepository.getInstance();
        //获取已下载的表情包
        List<EmojiPackage> packages = repo.getDownloadedPackages();

        if (packages != null && packages.size() > 0) {
            for (int i = 0 ; i < packages.size(); i++)
            {
                String oldCacheDir = context.getCacheDir().getPath() + File.separator + "mmemoji_cache" + File.separator + packages.get(i).getGuid();
                String newCacheDir = context.getFilesDir().getPath() + File.separator + "mmemoji_cache" + File.separator + packages.get(i).getGuid();

                List<Emoji> emojis = repo.getEmojisByPackage(packages.get(i).getGuid());

                // The first emoji's image path is used as a sample: packages whose paths already
                // point elsewhere, or that have no emojis, are skipped.
                if (emojis != null && emojis.size() > 0
                        && !TextUtils.isEmpty(emojis.get(0).getPathofImage()) && emojis.get(0).getPathofImage().startsWith(oldCacheDir)) {

                    // Counts files, not bytes: a package with 10 emojis needs at least 20 files in
                    // its old folder, two per emoji to match the thumb and image paths set below.
                    if (hasEnoughSpace(oldCacheDir, emojis.size() * 2)) {
                        EmojiFileUtils.moveDirectory(new File(oldCacheDir), new File(newCacheDir));

                        for (int j = 0; j < emojis.size(); j++) {
                            Emoji e = emojis.get(j);
                            e.setPathofThumb(EmojiFileUtils.getEmojiPath(context, packages.get(i).getGuid(), e.getGuid(), 1));
                            e.setPathofImage(EmojiFileUtils.getEmojiPath(context, packages.get(i).getGuid(), e.getGuid(), 2));
                            repo.updateEmoji(e);
                        }

                        packages.get(i).setPathofchatIcon(EmojiFileUtils.getEmojiPath(context, packages.get(i).getGuid(), "", 0));
                        repo.updateEmojiPackage(packages.get(i));
                    } else
                        saveEmojiPackage(packages.get(i), emojis);
                }
            }
        }
    }

    private static void saveEmojiPackage(EmojiPackage ep, List<Emoji> emojis)
    {
        // While a dialog is showing it returns without downloading, and the package keeps its old
        // paths.
        if (DialogUtils.isDialogShowing())
            return;

        ep.setEmojis(emojis);
        if (ep.getIsDefaultPackage().equals("0"))
            DownloadManager.getInstance().download(ep);
        else
            DownloadManager.getInstance().downloadDefault(ep);
    }

    private static boolean hasEnoughSpace(String path, int needCount) {
        long availableCount = DialogUtils.getFileCount(new File(path));
        return availableCount >= needCount;
    }
}
