/*
 * Holds one coin's code, icon, type and decimals, stored and returned unchanged.
 */
package com.raltedex.im.model;

/**
 * A coin enabled for a feature.
 */
public class VCoinsIndexDataModel
{
    private String vcoin_code;
    private String icon;
    /**
     * A plain int stored without range checks; it reads 0 when the answer omits it, and callers
     * cannot tell that from a real 0.
     */
    private int decimals;
    private String vcoin_type;

    public String getVcoin_code()
    {
        return vcoin_code;
    }

    public void setVcoin_code(String vcoin_code)
    {
        this.vcoin_code = vcoin_code;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public int getDecimals()
    {
        return decimals;
    }

    public void setDecimals(int decimals)
    {
        this.decimals = decimals;
    }

    public String getVcoin_type()
    {
        return vcoin_type;
    }

    public void setVcoin_type(String vcoin_type)
    {
        this.vcoin_type = vcoin_type;
    }
}
