/*
 * Holds one country's id, its calling code and its names in three languages, and is passed between
 * screens as a Serializable extra.
 */
package com.raltedex.im.model;

import java.io.Serializable;

/**
 * One country with its calling code; passed in an Intent, so Serializable.
 */
public class CountryDataOptionModel implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int country_id;
    /**
     * Stored as an int, so a code such as 852 is kept as the number 852, with no plus sign or
     * leading zeros.
     */
    private int area_code;
    private String name_cn;
    private String name_hk;
    private String name_en;

    public int getCountry_id()
    {
        return country_id;
    }

    public void setCountry_id(int country_id)
    {
        this.country_id = country_id;
    }

    public int getArea_code()
    {
        return area_code;
    }

    public void setArea_code(int area_code)
    {
        this.area_code = area_code;
    }

    public String getName_cn()
    {
        return name_cn;
    }

    public void setName_cn(String name_cn)
    {
        this.name_cn = name_cn;
    }

    public String getName_hk()
    {
        return name_hk;
    }

    public void setName_hk(String name_hk)
    {
        this.name_hk = name_hk;
    }

    public String getName_en()
    {
        return name_en;
    }

    public void setName_en(String name_en)
    {
        this.name_en = name_en;
    }
}
