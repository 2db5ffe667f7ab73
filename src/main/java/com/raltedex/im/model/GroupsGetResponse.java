/*
 * A BaseResponse whose data is a list of GroupModel. It has the same shape as GroupIndexResponse
 * and GroupSearchResponse.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * Groups asked for by id.
 */
public class GroupsGetResponse extends BaseResponse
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
