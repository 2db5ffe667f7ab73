/*
 * A plain carrier for a keyword table answer: a base URL, an update flag and the keyword data as
 * JSON text.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

/**
 * Keyword table sent by the sticker service: "update" is "1" when the stored keywords must be
 * replaced by dataList (a JSON object text).
 */
public class KeywordPackage
{
    private String baseUrl;
    /**
     * Defaults to "0", so an answer without the flag leaves the stored keywords in place.
     */
    private String update = "0";
    private String dataList;

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public String getUpdate()
    {
        return update;
    }

    public void setUpdate(String update)
    {
        this.update = update;
    }

    public String getDataList()
    {
        return dataList;
    }

    public void setDataList(String dataList)
    {
        this.dataList = dataList;
    }
}
