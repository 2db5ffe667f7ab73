/*
 * An immutable pairing of a sticker's frame list with its per-frame delay; getFrameFiles and
 * getFrames return the same list.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download;

import java.io.File;
import java.util.List;

/**
 * The frames of a downloaded web sticker: image files "&lt;guid&gt;&lt;n&gt;.png" under
 * filesDir/bqmm_gif/&lt;package&gt;/, shown one after the other every frameDelay milliseconds.
 */
public class EmojiDownloadInfo
{
    private final List<File> mFrameFiles;
    private final int mFrameDelay;

    public EmojiDownloadInfo(List<File> frameFiles, int frameDelay)
    {
        // The list is kept as passed, so later changes by the caller show through here. A null
        // list makes getFrameCount throw.
        mFrameFiles = frameFiles;
        mFrameDelay = frameDelay;
    }

    public List<File> getFrameFiles()
    {
        return mFrameFiles;
    }

    public List<File> getFrames()
    {
        return mFrameFiles;
    }

    public int getFrameCount()
    {
        return mFrameFiles.size();
    }

    public int getFrameDelay()
    {
        return mFrameDelay;
    }
}
