/*
 * Holds the result of the new-package check. The count says how many packages are new, and the
 * timestamp marks the store state it refers to.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos;

/**
 * How many store packages are new, and the timestamp that identifies this state of the store.
 */
public class NewEmojiTip
{
    private int newEmojiCount;
    /**
     * Kept as a String; it stays null until set, while the count defaults to 0.
     */
    private String newEmojiCountTimestamp;

    public int getNewEmojiCount()
    {
        return newEmojiCount;
    }

    public void setNewEmojiCount(int newEmojiCount)
    {
        this.newEmojiCount = newEmojiCount;
    }

    public String getNewEmojiCountTimestamp()
    {
        return newEmojiCountTimestamp;
    }

    public void setNewEmojiCountTimestamp(String newEmojiCountTimestamp)
    {
        this.newEmojiCountTimestamp = newEmojiCountTimestamp;
    }
}
