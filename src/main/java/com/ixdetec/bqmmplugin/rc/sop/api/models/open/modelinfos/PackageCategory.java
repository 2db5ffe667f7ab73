/*
 * Holds one store category and its packages; CategoryRequest delivers one to the keyboard.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos;

import java.util.List;

/**
 * A named group of packages of the store ("default", "recommend" …).
 */
public class PackageCategory
{
    private String guid;
    private String categoryName;
    /**
     * Null until set; callers check before iterating.
     */
    private List<EmoticonPackage> emoticonPackages;
    private String codeField;
    /**
     * Defaults to false until set.
     */
    private boolean isActive;
    /**
     * Write-only here: the class has no getter for region.
     */
    private String region;

    public String getGuid()
    {
        return guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public List<EmoticonPackage> getEmoticonPackages()
    {
        return emoticonPackages;
    }

    public void setEmoticonPackages(List<EmoticonPackage> emoticonPackages)
    {
        this.emoticonPackages = emoticonPackages;
    }

    public String getCodeField()
    {
        return codeField;
    }

    public void setCodeField(String codeField)
    {
        this.codeField = codeField;
    }

    public boolean getIsActive()
    {
        return isActive;
    }

    public void setIsActive(boolean isActive)
    {
        this.isActive = isActive;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }
}
