/*
 * Wraps a nested Data object, whose only field is an int id, inside a BaseResponse. Read it as
 * getData().getId(), which throws if data was never set.
 */
package com.raltedex.im.model;

/**
 * Answer of a group creation: the new group id.
 */
public class GroupAddResponse extends BaseResponse
{
    private Data data;

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * The created group.
     */
    public static class Data
    {
        private int id;

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }
    }
}
