/*
 * Permission checker bound to the single SEND_SMS permission; getPermissions is final, so
 * subclasses cannot change it, and the class stays abstract for them to complete.
 */
package com.raltedex.im.permission;

import android.Manifest;
import android.content.Context;

/**
 * 发送短信权限检测器
 */
public abstract class SendSMSPermissionChecker extends PermissionChecker
{
    public SendSMSPermissionChecker(Context context)
    {
        super(context);
    }

    @Override
    protected final String[] getPermissions()
    {
        return new String[]{
                Manifest.permission.SEND_SMS,
        };
    }
}
