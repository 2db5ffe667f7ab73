/*
 * Reacts to IM connection status changes reported by the SDK and keeps the latest status in a
 * static field. When the token is rejected it requests a fresh one; when the user is kicked by
 * another client or blocked it logs out with a localized reason. It then posts an
 * EIMConnectionStatusChange for every change. getConnectionDesc turns the stored status into a
 * short text for the UI.
 */
package com.raltedex.im.imsdk;

import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.event.EIMConnectionStatusChange;
import com.raltedex.im.logger.IMLogger;
import com.raltedex.im.utils.IMTokenUpdater;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.context.FContext;

import io.rong.imlib.RongIMClient;

public class AppIMConnectionStatusListener implements RongIMClient.ConnectionStatusListener
{
    /**
     * Written by onChanged and read by getConnectionDesc; null until the first change arrives.
     */
    public static ConnectionStatus sConnectionStatus;
    @Override
    public void onChanged(ConnectionStatus connectionStatus)
    {
        FLogger.get(IMLogger.class).info("Connection status changed:" + connectionStatus);
        sConnectionStatus = connectionStatus;

        if (sConnectionStatus == ConnectionStatus.TOKEN_INCORRECT)
        {
            /**
             * token不正确时,请求服务器，获取最新的token，重新去连接imsdk
             */
            IMTokenUpdater.getInstance().start();
        } else if (sConnectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT ||
                sConnectionStatus == ConnectionStatus.CONN_USER_BLOCKED)
        {
            /**
             * 账号在其它设备登陆或后台禁用用户
             */
            String content = sConnectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT ?
                    FContext.get().getString(R.string.lib_language_tips_kicked_offline_by_other_client)
                    : FContext.get().getString(R.string.im_conn_user_blocked);

            // Logout runs before the event is posted, so subscribers receive the status only after
            // this call returns.
            App.getInstance().logout(true, true, content);
        }

        // Posted for every status, including the token and logout cases handled above.
        EIMConnectionStatusChange event = new EIMConnectionStatusChange(connectionStatus);
        FEventBus.getDefault().post(event);
    }


    public static String getConnectionDesc()
    {
        // No status yet and CONNECTED both yield an empty string.
        if (sConnectionStatus == null)
        {
            return "";
        }

        if (sConnectionStatus == ConnectionStatus.CONNECTED)
        {
            return "";
        } else if (sConnectionStatus == ConnectionStatus.CONNECTING)
        {
            return FContext.get().getString(R.string.rc_notice_connecting);
        } else if (sConnectionStatus == ConnectionStatus.DISCONNECTED)
        {
            return FContext.get().getString(R.string.rc_notice_disconnect);
        } else if (sConnectionStatus == ConnectionStatus.NETWORK_UNAVAILABLE)
        {
            return FContext.get().getString(R.string.rc_notice_network_unavailable);
        } else
        {
            // Any other status, such as TOKEN_INCORRECT, falls back to the SDK's own message text.
            return sConnectionStatus.getMessage();
        }
    }
}
