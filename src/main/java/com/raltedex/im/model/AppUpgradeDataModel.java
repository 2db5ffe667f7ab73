/*
 * Holds the single VersionModel that an upgrade response carries as its data payload.
 */
package com.raltedex.im.model;

public class AppUpgradeDataModel
{
    private VersionModel version;

    public VersionModel getVersion()
    {
        return version;
    }

    public void setVersion(VersionModel version)
    {
        this.version = version;
    }

}
