/*
 * Holds one bill entry, every field a String kept exactly as received, with plain accessors and no
 * derived values. Because the class is Serializable and every field is a String, which is itself
 * Serializable, the whole entry can be written out and read back as one object.
 */
package com.raltedex.im.model;

import java.io.Serializable;

/**
 * One bill entry; passed in an Intent, so Serializable.
 */
public class UserVCoinLogsItemModel implements Serializable
{
    /**
     * Keep this version id when adding fields in a compatible way, so that entries written before
     * still deserialize; change it only to make them unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * type and type_name are separate strings, and nothing here keeps them in step.
     */
    private String type;
    private String type_name;
    private String icon;
    /**
     * Dates and times are kept as unparsed strings, so sorting by them is textual unless a caller
     * parses them.
     */
    private String created_at;
    private String updated_at;
    /**
     * Already a string, so no number formatting happens in this class.
     */
    private String amount_format;
    private String vcoin_code;
    private String sn;
    private String time;
    private String balance;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getType_name()
    {
        return type_name;
    }

    public void setType_name(String type_name)
    {
        this.type_name = type_name;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getCreated_at()
    {
        return created_at;
    }

    public void setCreated_at(String created_at)
    {
        this.created_at = created_at;
    }

    public String getUpdated_at()
    {
        return updated_at;
    }

    public void setUpdated_at(String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getAmount_format()
    {
        return amount_format;
    }

    public void setAmount_format(String amount_format)
    {
        this.amount_format = amount_format;
    }

    public String getVcoin_code()
    {
        return vcoin_code;
    }

    public void setVcoin_code(String vcoin_code)
    {
        this.vcoin_code = vcoin_code;
    }

    public String getSn()
    {
        return sn;
    }

    public void setSn(String sn)
    {
        this.sn = sn;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }
}
