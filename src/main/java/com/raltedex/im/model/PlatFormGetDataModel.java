/*
 * Plain bean of a String id and a display name.
 */
package com.raltedex.im.model;

/**
 * An external platform coins can be moved to or from; shown in a menu by its name.
 */
public class PlatFormGetDataModel
{
    private String id;
    private String platform_name;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getPlatform_name()
    {
        return platform_name;
    }

    public void setPlatform_name(String platform_name)
    {
        this.platform_name = platform_name;
    }

    @Override
    public String toString()
    {
        // Returns the bare name so that views which label items by toString, such as ArrayAdapter,
        // show it. A null platform_name makes this return null.
        return platform_name;
    }
}
