/*
 * A plain record of one downloaded web sticker, written by DownloadManager after its frames are
 * saved.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

/**
 * Record of a downloaded web sticker: its package, guid and number of frame files, and when it
 * was last shown (old records are cleaned with their files).
 */
public class WebGifInfo
{
    private String gifGuid;
    private String packageGuid;
    /**
     * The number of frame files written, from 1 to 60; the frames are named guid0.png up to guid
     * followed by the count minus one.
     */
    private int gifFrameCount;
    private long lastUsed;

    public String getGifGuid()
    {
        return gifGuid;
    }

    public void setGifGuid(String gifGuid)
    {
        this.gifGuid = gifGuid;
    }

    public String getPackageGuid()
    {
        return packageGuid;
    }

    public void setPackageGuid(String packageGuid)
    {
        this.packageGuid = packageGuid;
    }

    public int getGifFrameCount()
    {
        return gifFrameCount;
    }

    public void setGifFrameCount(int gifFrameCount)
    {
        this.gifFrameCount = gifFrameCount;
    }

    public void setLastUsed(long lastUsed)
    {
        this.lastUsed = lastUsed;
    }
}
