/*
 * A BaseResponse subclass carrying a list of ContactFriendModel entries as its data payload, null
 * until set.
 */
package com.raltedex.im.model;

import java.util.List;

public class ContactFriendRespone extends BaseResponse
{
    private List<ContactFriendModel> data;

    public List<ContactFriendModel> getData()
    {
        return data;
    }

    public void setData(List<ContactFriendModel> data)
    {
        this.data = data;
    }
}
