/*
 * Host hooks for the red packet bubble: handle a tap with a redraw callback, and name the app
 * shown on its tag.
 */
package com.raltedex.im.redpacket;

import android.view.View;

import io.rong.imkit.model.UIMessage;

/**
 * 查看红包详情
 */
public interface IRedPacketClickListener
{
    void onClickRedPacketMsg(View v, RedPacketMessage message, UIMessage uiMessage, IRedPacketUpdateUIListener iRedPacketUpdateUIListener);

    /**
     * 返回红包标签上显示的应用名称
     */
    String getAppName();
}
