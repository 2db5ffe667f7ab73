/*
 * An immutable event value: a public state plus a package and two counts, with getter pairs that
 * return the same values under two names.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;

/**
 * Progress of a package download: files received out of the total while DOWNLOADING, then DONE
 * or FAIL.
 */
public class DownloadEvent
{
    public enum DownloadState
    {
        DOWNLOADING, DONE, FAIL
    }

    public final DownloadState state;
    private final EmojiPackage mPackage;
    private final int mReceived;
    private final int mTotal;

    public DownloadEvent(DownloadState state, EmojiPackage emojiPackage, int received, int total)
    {
        this.state = state;
        mPackage = emojiPackage;
        mReceived = received;
        mTotal = total;
    }

    public EmojiPackage getPackage()
    {
        return mPackage;
    }

    public EmojiPackage getEmojiPackage()
    {
        return mPackage;
    }

    /**
     * The int count is returned as a float so that getReceived() / getTotal() divides as a
     * fraction. For example, 3 of 4 gives 0.75 rather than 0.
     */
    public float getReceived()
    {
        return mReceived;
    }

    /** At least 1, so received / total is a fraction. */
    public float getTotal()
    {
        // A total of 0 becomes 1, so 0 received gives 0 instead of NaN.
        return Math.max(1, mTotal);
    }

    public float getDownloadedSize()
    {
        return getReceived();
    }

    public float getTotalSize()
    {
        return getTotal();
    }
}
