/*
 * Adds a red packet button to the chat extension panel and sends red packet messages. A tap passes
 * the conversation's target id, type and activity to the host's select provider and then closes
 * the panel. The host later calls the static sendRedPacket with the message it built. That method
 * sends it with a push text made from the sender's name and the packet title.
 */
package com.raltedex.im.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RedPacketPlugin implements IPluginModule
{

    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private IRedPacketSelectProvider mIRedPacketSelectProvider;

    public RedPacketPlugin(IRedPacketSelectProvider selectProvider)
    {
        mIRedPacketSelectProvider = selectProvider;
    }


    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.ic_red_packet_plugin);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return context.getString(R.string.red_packet_plugin);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {
        // The plugin only works inside a ConversationFragment; any other fragment fails this cast.
        ConversationFragment fragment=(ConversationFragment)currentFragment;
        mIRedPacketSelectProvider.onRedPacketPluginClick(fragment.getTargetId(), extension.getConversationType(), fragment.getActivity());
        // Closes the extension panel after the host has been called.
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * 发送红包消息.
     *
     * @param targetId         发送的ID.
     * @param conversationType 会话类型.
     * @param redPacketMessage 红包消息内容.
     * @param callback         发送消息的回调，请参考 {@link IRongCallback.ISendMessageCallback}.
     */
    public static void sendRedPacket(String targetId, Conversation.ConversationType conversationType, RedPacketMessage redPacketMessage, final IRongCallback.ISendMessageCallback callback)
    {
        UserInfo redPacketUserInfo = RongContext.getInstance().getCurrentUserInfo();
        // With no cached user info the name is empty, so the push text still formats.
        String name = redPacketUserInfo == null ? "" : redPacketUserInfo.getName();
        // The push format takes the sender's name first, then the title.
        String pushContent = String.format(RongContext.getInstance().getResources().getString(R.string.rc_red_packet_push), name, redPacketMessage.getTitle());

        // Push data is null. The wrapper forwards each send event only when the caller gave a
        // callback, so callback may be null.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, redPacketMessage), pushContent, null, new IRongCallback.ISendMessageCallback()
        {
            @Override
            public void onAttached(Message message)
            {
                if (callback != null)
                {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message)
            {
                if (callback != null)
                {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode)
            {
                if (callback != null)
                {
                    callback.onError(message, errorCode);
                }
            }
        });
    }
}
