/*
 * Holds one emoticon. fromJSON builds it from one element of a package reply, and
 * EmoticonPackage.fromJSON calls it for each element.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos;

import org.json.JSONObject;

import java.util.List;

/**
 * One emoji or sticker as the sticker service describes it.
 */
public class Emoticon
{
    private String guid;
    private String emoText;
    private String emoCode;
    private String thumbnail;
    private String mainImage;
    /**
     * Has a setter but no getter.
     */
    private List<Tags> tags;
    private String package_id;
    private boolean isEmoji;

    public String getGuid()
    {
        return guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public String getEmoText()
    {
        return emoText;
    }

    public void setEmoText(String emoText)
    {
        this.emoText = emoText;
    }

    public String getEmoCode()
    {
        return emoCode;
    }

    public void setEmoCode(String emoCode)
    {
        this.emoCode = emoCode;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public String getMainImage()
    {
        return mainImage;
    }

    public void setMainImage(String mainImage)
    {
        this.mainImage = mainImage;
    }

    public void setTags(List<Tags> tags)
    {
        this.tags = tags;
    }

    public String getPackage_id()
    {
        return package_id;
    }

    public void setPackage_id(String package_id)
    {
        this.package_id = package_id;
    }

    public boolean getIsEmoji()
    {
        return isEmoji;
    }

    /**
     * This is the setter for isEmoji despite its name; getIsEmoji is the getter.
     */
    public void isEmoji(boolean isEmoji)
    {
        this.isEmoji = isEmoji;
    }

    /**
     * Reads an emoticon object of a package reply (same keys as the lookups by code).
     */
    static Emoticon fromJSON(JSONObject object)
    {
        Emoticon emoticon = new Emoticon();
        // Absent keys leave null, except emo_text, which falls back to an empty string, and
        // is_emoji, which falls back to false.
        emoticon.setGuid(object.optString("guid", null));
        emoticon.setEmoText(object.optString("emo_text", ""));
        emoticon.setEmoCode(object.optString("emo_code", null));
        emoticon.setThumbnail(object.optString("thumbail", null));
        emoticon.setMainImage(object.optString("main_image", null));
        emoticon.setTags(Tags.fromAPI(object, "tags"));
        // Left null when the element has no package id; EmoticonPackage.fromJSON then fills in the
        // package guid.
        emoticon.setPackage_id(object.optString("package_id", null));
        emoticon.isEmoji(object.optBoolean("is_emoji"));
        return emoticon;
    }
}
