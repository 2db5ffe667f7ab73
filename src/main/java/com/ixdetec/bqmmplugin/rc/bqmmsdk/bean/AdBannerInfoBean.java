/*
 * Holds one store banner as plain data: its guid, name, code field, creation and update times,
 * active flag and the packages it shows, each filled through a setter.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import java.util.Date;
import java.util.List;

/**
 * A store banner with its packages converted for the store pages.
 */
public class AdBannerInfoBean
{
    private String guid;
    private String bannerName;
    private String codeField;
    private Date createtime;
    private Date updatetime;
    private boolean active;
    /**
     * Already converted to EmojiPackage, the type the keyboard and store pages use.
     */
    private List<EmojiPackage> emojiPackages;

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public void setBannerName(String bannerName)
    {
        this.bannerName = bannerName;
    }

    public void setCodeField(String codeField)
    {
        this.codeField = codeField;
    }

    public void setCreatetime(Date createtime)
    {
        this.createtime = createtime;
    }

    public void setUpdatetime(Date updatetime)
    {
        this.updatetime = updatetime;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setEmojiPackages(List<EmojiPackage> emojiPackages)
    {
        this.emojiPackages = emojiPackages;
    }
}
