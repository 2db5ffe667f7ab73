/*
 * Lets a click handler redraw a red packet bubble; the item provider implements it by re-running
 * its layout.
 */
package com.raltedex.im.redpacket;

import android.view.View;

import io.rong.imkit.model.UIMessage;

/**
 * 查看红包后更新自定义UI
 */
public interface IRedPacketUpdateUIListener
{
    void receivedRedPacket(View view, RedPacketMessage message, UIMessage uiMessage);
}
