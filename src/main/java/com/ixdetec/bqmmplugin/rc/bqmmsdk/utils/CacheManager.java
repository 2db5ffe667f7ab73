package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.EmojiDownloadInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Index of downloaded web stickers, read from their frame files on first use.
 */
public class CacheManager
{
    /** Frames of a GIF are shown at this pace. */
    public static final int FRAME_DELAY = 100;

    private static CacheManager sInstance;

    private final Map<String, EmojiDownloadInfo> mInfos = new HashMap<>();

    public static synchronized CacheManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    /**
     * Directory of the frames of a package's web stickers.
     */
    public static File frameDir(Context context, String packageId)
    {
        return new File(new File(context.getFilesDir(), BQMMConstant.GIF_SAVE_PATH), packageId);
    }

    /**
     * The frames of a downloaded web sticker (an {@link EmojiDownloadInfo}), or null.
     */
    public synchronized Object get(String packageId, String guid)
    {
        String key = packageId + "/" + guid;
        EmojiDownloadInfo info = mInfos.get(key);
        if (info != null && !info.getFrameFiles().get(0).exists())
        {
            info = null;
        }
        if (info == null)
        {
            File dir = frameDir(BQMM.getInstance().getApplicationContext(), packageId);
            List<File> frames = new ArrayList<>();
            for (int i = 0; ; i++)
            {
                File frame = new File(dir, guid + i + ".png");
                if (!frame.exists())
                {
                    break;
                }
                frames.add(frame);
            }
            if (frames.isEmpty())
            {
                return null;
            }
            info = new EmojiDownloadInfo(frames, FRAME_DELAY);
            mInfos.put(key, info);
        }
        return info;
    }

    /**
     * Forgets a web sticker whose frames were deleted.
     */
    public synchronized void remove(String packageId, String guid)
    {
        mInfos.remove(packageId + "/" + guid);
    }
}
