/*
 * Wraps one list of country entries, which stays null until it is set.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * One group of countries.
 */
public class CountryDataModel
{
    private List<CountryDataOptionModel> option;

    public List<CountryDataOptionModel> getOption()
    {
        return option;
    }

    public void setOption(List<CountryDataOptionModel> option)
    {
        this.option = option;
    }
}
