/*
 * Holds optional details of one analytics event, set one by one through setters that have no
 * getters.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

/**
 * Optional details of an analytics event. Field names are the JSON keys; unset fields are left
 * out.
 */
public class BQMMEventParam
{
    private String gifId;
    private String emojiCode;
    /**
     * Integer rather than int, so an unset count stays null and is left out instead of being sent
     * as 0.
     */
    private Integer count;
    private String keyword;
    private String isNew;
    private Integer index;
    private String url;
    private String duration;
    private String packageId;
    private String emojiId;

    public void setGifId(String gifId)
    {
        this.gifId = gifId;
    }

    public void setEmojiCode(String emojiCode)
    {
        this.emojiCode = emojiCode;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public void setIsNew(String isNew)
    {
        this.isNew = isNew;
    }

    /**
     * Takes an int, so once this is called the index is always written, even when it is 0.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public void setPackageId(String packageId)
    {
        this.packageId = packageId;
    }

    public void setEmojiId(String emojiId)
    {
        this.emojiId = emojiId;
    }
}
