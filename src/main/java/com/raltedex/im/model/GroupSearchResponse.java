/*
 * A BaseResponse whose data is a list of GroupModel found by a search. The list stays null until
 * it is set.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * Groups found by a search.
 */
public class GroupSearchResponse extends BaseResponse
{
    private List<GroupModel> data;

    public List<GroupModel> getData()
    {
        return data;
    }

    public void setData(List<GroupModel> data)
    {
        this.data = data;
    }
}
