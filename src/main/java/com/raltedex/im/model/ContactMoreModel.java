/*
 * Holds a label and an int drawable resource id; the icon is 0 when never set.
 */
package com.raltedex.im.model;

/**
 * Item of a local menu: a text and a drawable resource.
 */
public class ContactMoreModel
{
    private String name;
    private int icon;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getIcon()
    {
        return icon;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }
}
