/*
 * A BaseResponse whose data is a list of GroupUserModel. The list stays null until it is set.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * A page of group members.
 */
public class GroupUsersModel extends BaseResponse
{
    private List<GroupUserModel> data;

    public List<GroupUserModel> getData()
    {
        return data;
    }

    public void setData(List<GroupUserModel> data)
    {
        this.data = data;
    }
}
