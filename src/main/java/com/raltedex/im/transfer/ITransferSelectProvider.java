/*
 * Host hook the transfer plugin calls with the chat target and activity.
 */
package com.raltedex.im.transfer;

import android.app.Activity;

/**
 * 转账插件点击回调
 */
public interface ITransferSelectProvider
{
    void onTransferPluginClick(String targetId, Activity activity);
}
