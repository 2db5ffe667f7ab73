/*
 * A BaseResponse subclass whose data payload is one InitInfoModel.
 */
package com.raltedex.im.model;

public class InitModel extends BaseResponse
{
    private InitInfoModel data;

    public InitInfoModel getData()
    {
        return data;
    }

    public void setData(InitInfoModel data)
    {
        this.data = data;
    }
}
