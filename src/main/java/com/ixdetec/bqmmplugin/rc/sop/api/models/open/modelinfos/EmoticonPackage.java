/*
 * Holds one sticker package. fromJSON is the only place its fields are set, since the class has no
 * setters. fromJSON maps each key to a field, reads the emoticons array when present through
 * Emoticon.fromJSON, and gives each emoticon without its own package id the package's guid. A
 * missing guid or a non-object array element makes the whole parse throw JSONException.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker package as the sticker service describes it, with its emoticons when the reply
 * carries them.
 */
public class EmoticonPackage
{
    private String guid;
    private String name;
    private String intro;
    private String banner;
    private String chatIcon;
    private String cover;
    private String copyright;
    private String createTime;
    private String updateTime;
    /**
     * 0 when the reply omits display_order; promotion behaves the same way.
     */
    private int displayOrder;
    private String type;
    private int promotion;
    /**
     * false when the reply omits is_emoji.
     */
    private boolean is_emoji;
    private String recommend_pic;
    private String preload;
    private String authorGuid;
    private String authorName;
    private String authorIcon;
    private String authorDescription;
    /**
     * Null when the reply has no emoticons array and empty when the array is empty, so callers can
     * tell a reply without emoticons from a package that has none.
     */
    private List<Emoticon> emoticons;

    /**
     * Reads a package object; null gives null. The guid is required, the rest optional.
     */
    @Nullable
    public static EmoticonPackage fromJSON(@Nullable JSONObject object) throws JSONException
    {
        if (object == null)
        {
            return null;
        }
        EmoticonPackage pkg = new EmoticonPackage();
        // getString throws when guid is missing, so no package without a guid is ever returned.
        pkg.guid = object.getString("guid");
        pkg.name = object.optString("name", null);
        pkg.intro = object.optString("intro", null);
        pkg.banner = object.optString("banner", null);
        pkg.chatIcon = object.optString("chat_icon", null);
        pkg.cover = object.optString("cover", null);
        pkg.copyright = object.optString("copyright", null);
        pkg.createTime = object.optString("createtime", null);
        pkg.updateTime = object.optString("updatetime", null);
        pkg.displayOrder = object.optInt("display_order");
        pkg.type = object.optString("type", null);
        pkg.promotion = object.optInt("promotion");
        pkg.is_emoji = object.optBoolean("is_emoji");
        pkg.recommend_pic = object.optString("recommend_pic", null);
        pkg.preload = object.optString("preload", null);
        pkg.authorGuid = object.optString("author_guid", null);
        pkg.authorName = object.optString("author_name", null);
        pkg.authorIcon = object.optString("author_icon", null);
        pkg.authorDescription = object.optString("author_description", null);
        // optJSONArray gives null for a missing key, which leaves emoticons null.
        JSONArray array = object.optJSONArray("emoticons");
        if (array != null)
        {
            pkg.emoticons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
            {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // package.
                Emoticon emoticon = Emoticon.fromJSON(array.getJSONObject(i));
                // An emoticon with package_id "p2" keeps it. One without a package_id, inside
                // package "p1", gets "p1". So every emoticon of a parsed package carries a package
                // id.
                if (emoticon.getPackage_id() == null)
                {
                    emoticon.setPackage_id(pkg.guid);
                }
                pkg.emoticons.add(emoticon);
            }
        }
        return pkg;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getName()
    {
        return name;
    }

    public String getIntro()
    {
        return intro;
    }

    public String getBanner()
    {
        return banner;
    }

    public String getChatIcon()
    {
        return chatIcon;
    }

    public String getCover()
    {
        return cover;
    }

    public String getCopyright()
    {
        return copyright;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public String getType()
    {
        return type;
    }

    public int getPromotion()
    {
        return promotion;
    }

    public boolean getIs_emoji()
    {
        return is_emoji;
    }

    public String getRecommend_pic()
    {
        return recommend_pic;
    }

    public String getPreload()
    {
        return preload;
    }

    public String getAuthorGuid()
    {
        return authorGuid;
    }

    public String getAuthorName()
    {
        return authorName;
    }

    public String getAuthorIcon()
    {
        return authorIcon;
    }

    public String getAuthorDescription()
    {
        return authorDescription;
    }

    public List<Emoticon> getEmoticons()
    {
        return emoticons;
    }
}
