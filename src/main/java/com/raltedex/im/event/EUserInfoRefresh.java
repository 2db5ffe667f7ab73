/*
 * Event that may carry a user id and a new remark; the no-argument constructor leaves id at 0 and
 * newRemark null.
 */
package com.raltedex.im.event;

public class EUserInfoRefresh
{
    public int id;
    public String newRemark;

    public EUserInfoRefresh()
    {
    }

    public EUserInfoRefresh(int id, String newRemark)
    {
        this.id = id;
        this.newRemark = newRemark;
    }

}
