/*
 * Holds one usage entry, set only through setters. An unset field is left out of the JSON.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

/**
 * One emoji use (sent, clicked …). Field names are the JSON keys.
 */
public class EmoticionUsage
{
    private String emojiId;
    private String action;
    private String emojiText;
    /**
     * The field name is the JSON key, underscore included.
     */
    private String package_id;

    public void setEmojiId(String emojiId)
    {
        this.emojiId = emojiId;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setEmojiText(String emojiText)
    {
        this.emojiText = emojiText;
    }

    public void setPackage_id(String package_id)
    {
        this.package_id = package_id;
    }
}
