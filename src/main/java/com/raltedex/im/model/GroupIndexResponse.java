/*
 * A BaseResponse whose data is a list of GroupModel. It has the same shape as GroupSearchResponse
 * and GroupsGetResponse.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * A list of groups.
 */
public class GroupIndexResponse extends BaseResponse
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
