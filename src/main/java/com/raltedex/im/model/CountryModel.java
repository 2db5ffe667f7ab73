/*
 * Callers pick groups by their position in the list, so data must keep its order. The list is null
 * until set.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * Country list read from the asset countryList.json: [0] common countries, [1] all countries.
 */
public class CountryModel
{
    private List<CountryDataModel> data;

    public List<CountryDataModel> getData()
    {
        return data;
    }

    public void setData(List<CountryDataModel> data)
    {
        this.data = data;
    }
}
