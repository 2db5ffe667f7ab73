/*
 * Holds one coin's wallet entry as received, plus a local hide flag. It also returns fixed masked
 * texts for display while amounts are hidden.
 */
package com.raltedex.im.model;

/**
 * Balance of one coin in the wallet; hide is the screen's "hide amounts" state.
 */
public class UserVCoinDataItemModel
{
    private String id;
    private String icon;
    private String vcoin_code;
    private String vcoin_type;
    /**
     * The balance and convert values stay strings as received; the format methods never derive
     * their text from them.
     */
    private String balance;
    private String convert;
    /**
     * Marked transient, so Java serialization and mappers that honor the modifier skip it; it
     * stays false until setHide is called.
     */
    private transient boolean hide;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getVcoin_code()
    {
        return vcoin_code;
    }

    public void setVcoin_code(String vcoin_code)
    {
        this.vcoin_code = vcoin_code;
    }

    public String getVcoin_type()
    {
        return vcoin_type;
    }

    public void setVcoin_type(String vcoin_type)
    {
        this.vcoin_type = vcoin_type;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public String getConvert()
    {
        return convert;
    }

    public void setConvert(String convert)
    {
        this.convert = convert;
    }

    public boolean isHide()
    {
        return hide;
    }

    public void setHide(boolean hide)
    {
        this.hide = hide;
    }

    /**
     * The mask shown instead of the balance while amounts are hidden (as SummationModel).
     */
    public String getBalance_format()
    {
        return "***";
    }

    public String getConvert_format()
    {
        // Always returns the same fixed mask as getBalance_format. Neither method reads hide,
        // balance or convert, so callers must check isHide to choose which text to show.
        return "***";
    }
}
