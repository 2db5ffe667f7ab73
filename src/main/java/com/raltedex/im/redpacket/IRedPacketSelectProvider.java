/*
 * Host hook the red packet plugin calls with the chat target, conversation type and activity.
 */
package com.raltedex.im.redpacket;

import android.app.Activity;

import io.rong.imlib.model.Conversation;

/**
 * 红包插件点击回调
 */
public interface IRedPacketSelectProvider
{
    void onRedPacketPluginClick(String targetId, Conversation.ConversationType conversationType, Activity activity);
}
