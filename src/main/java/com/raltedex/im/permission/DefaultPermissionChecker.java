/*
 * Fixes the permission set used by PermissionChecker; subclasses still have to supply onGranted
 * and may override onDenied.
 */
package com.raltedex.im.permission;

import android.Manifest;
import android.content.Context;

/**
 * Checker of the permissions the app needs from its start: reading and writing the shared storage
 * (image cache, saved pictures and downloads).
 */
public abstract class DefaultPermissionChecker extends PermissionChecker
{
    public DefaultPermissionChecker(Context context)
    {
        super(context);
    }

    @Override
    protected String[] getPermissions()
    {
        // A fresh array on each call; check() skips nulls and duplicates in it, so entries may be
        // added freely.
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }
}
