/*
 * Plain bean of six String edits whose names and types match the text fields of GroupModel. It has
 * no logic, and each field stays null until its setter is called, so a caller sets only what
 * changes.
 */
package com.raltedex.im.model;

/**
 * Changes of a group, sent as JSON; fields left null are not sent.
 */
public class GroupEditModel
{
    private String name;
    private String summary;
    private String avatar;
    private String notice;
    /**
     * The add_order value is a String here, as in GroupModel, so any value passes through as given
     * without being parsed into a number.
     */
    private String add_order;
    private String topinfo;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getNotice()
    {
        return notice;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    public String getAdd_order()
    {
        return add_order;
    }

    public void setAdd_order(String add_order)
    {
        this.add_order = add_order;
    }

    public String getTopinfo()
    {
        return topinfo;
    }

    public void setTopinfo(String topinfo)
    {
        this.topinfo = topinfo;
    }
}
