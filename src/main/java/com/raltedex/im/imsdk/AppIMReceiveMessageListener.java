/*
 * Listener for incoming IM messages. It logs each message's conversation type, target, sender,
 * message type, receive and send times and read-receipt info. It then posts an EIMReceiveMessage
 * carrying the message and the left count unchanged, so other components can react through the
 * event bus. It returns false for every message.
 */
package com.raltedex.im.imsdk;

import com.raltedex.im.event.EIMReceiveMessage;
import com.raltedex.im.logger.IMLogger;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.log.FLogger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class AppIMReceiveMessageListener implements RongIMClient.OnReceiveMessageListener
{
    @Override
    public boolean onReceived(Message message, int left)
    {
        String conversationType = String.valueOf(message.getConversationType());   //会话类型
        String targetId = message.getTargetId();             //会话 id
        String senderUserId = message.getSenderUserId();                    //发送消息的 userId
        String objectName = message.getObjectName();         //消息类型
        long receivedTime = message.getReceivedTime();             //接收时间
        long sentTime = message.getSentTime();                 //发送时间
        // String.valueOf lets the log line build even when the read-receipt info is null, printing
        // null instead.
        String readReceiptInfo = String.valueOf(message.getReadReceiptInfo());             //消息的已读回执信息
        FLogger.get(IMLogger.class).info("-----Receive message:" +
                "conversationType=" + conversationType +
                "\ntargetId=" + targetId +
                "\nsenderUserId=" + senderUserId +
                "\nobjectName=" + objectName +
                "\nreceivedTime=" + receivedTime +
                "\nsentTime=" + sentTime +
                "\nreadReceiptInfo=" + readReceiptInfo +
                "\n"
        );

        /**
         * 收到消息事件
         */
        EIMReceiveMessage event = new EIMReceiveMessage(message, left);
        // Posted after logging, so every message reaches the event bus whatever its type.
        FEventBus.getDefault().post(event);
        return false;
    }
}
