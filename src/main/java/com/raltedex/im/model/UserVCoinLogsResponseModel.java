/*
 * Holds one page of bill entries in data, together with the month the page covers and that month's
 * in and out totals.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * A page of bill entries with the totals of the month.
 */
public class UserVCoinLogsResponseModel extends BaseResponse
{
    private List<UserVCoinLogsItemModel> data;
    /**
     * month, month_in and month_out are strings as received and are null when the answer leaves
     * them out; data may likewise be null rather than empty.
     */
    private String month;
    private String month_in;
    private String month_out;

    public List<UserVCoinLogsItemModel> getData()
    {
        return data;
    }

    public void setData(List<UserVCoinLogsItemModel> data)
    {
        this.data = data;
    }

    public String getMonth()
    {
        return month;
    }

    public void setMonth(String month)
    {
        this.month = month;
    }

    public String getMonth_in()
    {
        return month_in;
    }

    public void setMonth_in(String month_in)
    {
        this.month_in = month_in;
    }

    public String getMonth_out()
    {
        return month_out;
    }

    public void setMonth_out(String month_out)
    {
        this.month_out = month_out;
    }
}
