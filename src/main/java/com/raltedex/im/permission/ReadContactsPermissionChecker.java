/*
 * Permission checker bound to the single READ_CONTACTS permission; getPermissions is final, so
 * subclasses cannot change the list, and the class stays abstract for them to complete.
 */
package com.raltedex.im.permission;

import android.Manifest;
import android.content.Context;

/**
 * 联系人权限检测器
 */
public abstract class ReadContactsPermissionChecker extends PermissionChecker
{
    public ReadContactsPermissionChecker(Context context)
    {
        super(context);
    }

    @Override
    protected final String[] getPermissions()
    {
        return new String[]{
                Manifest.permission.READ_CONTACTS,
        };
    }
}
