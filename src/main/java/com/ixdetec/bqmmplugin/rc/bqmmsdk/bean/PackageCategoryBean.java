/*
 * Holds one store category: its guid, name, code field, active flag and the packages in it, which
 * are the only field read back.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import java.util.List;

/**
 * A store category with its packages converted for the keyboard.
 */
public class PackageCategoryBean
{
    private String guid;
    private String categoryName;
    private String codeField;
    private boolean active;
    /**
     * Already converted to EmojiPackage; null until setEmojiPackages is called.
     */
    private List<EmojiPackage> emojiPackages;

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public void setCodeField(String codeField)
    {
        this.codeField = codeField;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public List<EmojiPackage> getEmojiPackages()
    {
        return emojiPackages;
    }

    public void setEmojiPackages(List<EmojiPackage> emojiPackages)
    {
        this.emojiPackages = emojiPackages;
    }
}
