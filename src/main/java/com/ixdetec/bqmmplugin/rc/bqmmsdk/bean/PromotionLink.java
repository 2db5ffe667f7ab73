/*
 * A plain record of one promotion, plus a reader that builds it from a JSON object for a given
 * code and source type.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A promotion attached to a sticker or GIF code: a link (a web page, or a video when linkType is
 * not "page"), an icon, tip texts (a JSON array text) and the time it is valid (epoch ms).
 * Type 1 comes from the sticker service, type 2 from the open API. Stored so each code is asked
 * for at most once a day.
 */
public class PromotionLink
{
    /**
     * Set only by the constructor; the no-argument constructor leaves it 0.
     */
    private int type;
    private String keyword;
    private String link;
    private String linkType;
    private String icon;
    private String tip;
    private long beginTime;
    private long endTime;

    public PromotionLink()
    {
    }

    public PromotionLink(int type)
    {
        this.type = type;
    }

    /**
     * Reads a link object: "link", "link_type", "icon", "tip" (array), "begin_time" and
     * "end_time" (epoch ms).
     */
    public static PromotionLink fromJSON(JSONObject object, String code, int type) throws JSONException
    {
        PromotionLink link = new PromotionLink(type);
        link.keyword = code;
        // A missing "link" or "icon" gives null, not an empty string.
        link.link = object.optString("link", null);
        // Without "link_type" the link counts as a web page.
        link.linkType = object.optString("link_type", "page");
        link.icon = object.optString("icon", null);
        JSONArray tip = object.optJSONArray("tip");
        // tip is kept as JSON text either way. An array is written back with toString, a plain
        // string value is taken as is, and a missing key gives "[]".
        link.tip = tip != null ? tip.toString() : object.optString("tip", "[]");
        // begin_time defaults to 0, so a link without it is valid from the epoch on.
        link.beginTime = object.optLong("begin_time", 0);
        // end_time is required: getLong throws JSONException when it is missing or not a number,
        // and the whole link is rejected.
        link.endTime = object.getLong("end_time");
        return link;
    }

    public int getType()
    {
        return type;
    }

    public String getKey()
    {
        return keyword;
    }

    public void setKey(String key)
    {
        this.keyword = key;
    }

    public String getLink()
    {
        return link;
    }

    public String getLinkType()
    {
        return linkType;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getTip()
    {
        return tip;
    }

    public long getBeginTime()
    {
        return beginTime;
    }

    public void setBeginTime(long beginTime)
    {
        this.beginTime = beginTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }
}
