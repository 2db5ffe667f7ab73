/*
 * Holds a phone-book entry's name and number. getTarget returns only the name, so the number plays
 * no part in sorting or grouping.
 */
package com.raltedex.im.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * A contact of the phone book; indexed by its name.
 */
public class ContactModel extends BaseIndexPinyinBean
{
    private String name;
    private String phone;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    @Override
    public String getTarget()
    {
        return name;
    }
}
