package com.raltedex.im.model;

/**
 * A BaseResponse subclass whose data payload is an AppUpgradeDataModel wrapping the version
 * details.
 */
public class AppUpgradeModel extends BaseResponse
{
    private AppUpgradeDataModel data;

    public AppUpgradeDataModel getData()
    {
        return data;
    }

    public void setData(AppUpgradeDataModel data)
    {
        this.data = data;
    }
}
