/*
 * Holds a list of VCoinDataLogsModel groups plus a count, on top of BaseResponse.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * Bill entries grouped by day; total is the number of entries.
 */
public class VCoinDataLogsResponse extends BaseResponse
{
    private List<VCoinDataLogsModel> data;
    /**
     * Reads 0 when absent, so it cannot tell an empty result from a missing count.
     */
    private int total;

    public List<VCoinDataLogsModel> getData()
    {
        return data;
    }

    public void setData(List<VCoinDataLogsModel> data)
    {
        this.data = data;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }
}
