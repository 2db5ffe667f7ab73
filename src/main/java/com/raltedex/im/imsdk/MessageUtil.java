/*
 * Static helpers for RongCloud message handling: they map the app's integer conversation codes to
 * RongCloud conversation types and build localized text for notification messages. They also read
 * the extra field from several message content types. For group notifications, they decide whether
 * the current user has left or lost a group; if so, they delete both the local group record in
 * GroupInfoDao and the group conversation. The current user is read from UserModelDao on every
 * check, so results follow whoever is logged in at call time.
 */
package com.raltedex.im.imsdk;

import cn.rongcloud.contactcard.message.ContactMessage;

import com.raltedex.im.dao.GroupInfoDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.redpacket.RedPacketMessage;
import com.raltedex.im.transfer.TransferMessage;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil
{
    /**
     * 根据自定义类型转换为融云会话类型
     *
     * @param type
     * @return
     */
    public static Conversation.ConversationType getConversationType(int type)
    {
        // Stays null for any code not handled below, such as 10, 12 or a negative value, so
        // callers must handle a null type.
        Conversation.ConversationType conversationType = null;

        switch (type)
        {
            case 0: // 0:无效，1：单聊，2：群聊讨论组，3：群聊，4：聊天室，5：客服，6:系统 7: 应用内公众号。
                conversationType = Conversation.ConversationType.NONE;
                break;
            case 1:
                conversationType = Conversation.ConversationType.PRIVATE;
                break;
            case 2:
                conversationType = Conversation.ConversationType.DISCUSSION;
                break;
            case 3:
                conversationType = Conversation.ConversationType.GROUP;
                break;
            case 4:
                conversationType = Conversation.ConversationType.CHATROOM;
                break;
            case 5:
                conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
                break;
            case 6:
                conversationType = Conversation.ConversationType.SYSTEM;
                break;
            case 7:
                conversationType = Conversation.ConversationType.APP_PUBLIC_SERVICE;
                break;
            case 8:
                conversationType = Conversation.ConversationType.PUBLIC_SERVICE;
                break;
            case 9:
                conversationType = Conversation.ConversationType.PUSH_SERVICE;
                break;
            case 11:
                conversationType = Conversation.ConversationType.ENCRYPTED;
                break;
        }
        return conversationType;
    }

    /**
     * 需要翻译的国际化消息
     *
     * @param messageContent
     * @return
     */
    public static String convertForLanguage(MessageContent messageContent)
    {
        // Stays null for every other content type, and for group notifications whose operation is
        // not listed, such as "Kicked" or "Quit".
        String content = null;
        if (messageContent instanceof InformationNotificationMessage)
        {
            InformationNotificationMessage message = (InformationNotificationMessage) messageContent;
            // Information notifications are always handed to InformationNotificationMessageExtra,
            // whatever their content.
            return InformationNotificationMessageExtra.getMessage(message);
        } else if (messageContent instanceof GroupNotificationMessage)
        {
            GroupNotificationMessage message = (GroupNotificationMessage) messageContent;
            if ("TransferGroup".equals(message.getOperation())
                    || "Add".equals(message.getOperation())
                    || "TakeScreenshot".equals(message.getOperation())
                    || "UpdateJoinPermission".equals(message.getOperation())
                    || "UpdateJoinPermission".equals(message.getOperation())
                    || "ForbidPrivateChat".equals(message.getOperation())
                    || "ForbidSendImage".equals(message.getOperation())
                    || "ForbidSendLink".equals(message.getOperation())
                    || "ShowTakeForbidchat".equals(message.getOperation())
                    || "ShowTakeSendVideo".equals(message.getOperation())
                    || "ShowTakeSendEmoji".equals(message.getOperation())
                    || "ShowTakeScreenshot".equals(message.getOperation()))
            {
                // Only the listed operations get wrapped text; the wrapper builds the description
                // from the notification itself.
                GroupNotificationMessageWrapper wrapper = new GroupNotificationMessageWrapper(message);
                content = wrapper.getMessageDesc();
            }
        }
        return content;
    }

    /**
     * 检测群通知是否退出群
     *
     * @param message
     * @return
     */
    public static boolean isRemoveGroupConversation(Message message)
    {
        // Any other content, including null content, is not a group removal, so the caller keeps
        // the conversation.
        if (!(message.getContent() instanceof GroupNotificationMessage))
        {
            return false;
        }

        GroupNotificationMessage dataMessage = (GroupNotificationMessage) message.getContent();
        String targetId = message.getTargetId();
        // For "Kicked" and "Quit", the result depends on whether the current user's id is among
        // the targetUserIds in the notification's data JSON, not on who performed the operation.
        if ("Kicked".equals(dataMessage.getOperation()))
        {
            //被踢出群
            return removeConversation(targetId, dataMessage, new GroupNotificationMessageWrapper.KickedData());
        }
        if ("Quit".equals(dataMessage.getOperation()))
        {
            //退出群
            return removeConversation(targetId, dataMessage, new GroupNotificationMessageWrapper.QuitData());
        }
        // A dismissal only removes the group when the current user is the operator; a dismissal by
        // someone else falls through to false. The user id is null-checked first so equals is
        // never called on null.
        if ("Dismiss".equals(dataMessage.getOperation()) && UserModelDao.getUserId() != null && UserModelDao.getUserId()
                .equals(dataMessage.getOperatorUserId()))
        {
            //群被解散
            GroupInfoDao.remove(String.valueOf(targetId));
            AppIMUtils.removeConversation(Conversation.ConversationType.GROUP, String.valueOf(targetId), null);
            return true;
        }
        return false;
    }

    /**
     * Fills the wrapper's target id list from the notification data. It returns true, after
     * deleting the group record and its conversation, only when the current user's id is in that
     * list. Example: data {"targetUserIds":["u1","u2"]} with current user "u2" matches on the
     * second entry and returns true.
     */
    private static boolean removeConversation(final String targetId, GroupNotificationMessage dataMessage, GroupNotificationMessageWrapper.MembersData messageDataWrapper)
    {
        // Both lists are set before parsing so the loop below always has a non-null list, even
        // when the JSON is malformed or has no targetUserIds key. Only the id list is filled;
        // display names stay empty.
        messageDataWrapper.setTargetUserIds(new ArrayList<String>());
        messageDataWrapper.setTargetUserDisplayNames(new ArrayList<String>());

        try
        {
            // Malformed data JSON is only logged and leaves the list empty, which makes the method
            // return false.
            JSONObject operatorDataJson = new JSONObject(dataMessage.getData());
            if (operatorDataJson.has("targetUserIds"))
            {
                JSONArray array = operatorDataJson.getJSONArray("targetUserIds");
                for (int i = 0; i < array.length(); i++)
                {
                    messageDataWrapper.getTargetUserIds().add(array.getString(i));
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        for (String userId : messageDataWrapper.getTargetUserIds())
        {
            // The loop stops at the first match, so duplicate ids in the array cannot trigger the
            // removal twice.
            if (UserModelDao.getUserId() != null && UserModelDao.getUserId().equals(userId))
            {
                // Removes the cached group info first, then the GROUP conversation for the same
                // target id.
                GroupInfoDao.remove(String.valueOf(targetId));
                AppIMUtils.removeConversation(Conversation.ConversationType.GROUP, String.valueOf(targetId), null);
                return true;
            }
        }
        return false;
    }

    /**
     * 解析额外参数
     */
    public static String parseExtra(MessageContent content)
    {
        // 消息携带扩展字段
        String extra = null;
        // Returns the extra of the first type that matches, or null for content types not listed
        // here, such as notifications or emoji messages.
        if (content instanceof TextMessage)
        {
            extra = ((TextMessage) content).getExtra();
        } else if (content instanceof ImageMessage)
        {
            extra = ((ImageMessage) content).getExtra();
        } else if (content instanceof SightMessage)
        {
            extra = ((SightMessage) content).getExtra();
        } else if (content instanceof VoiceMessage)
        {
            extra = ((VoiceMessage) content).getExtra();
        } else if (content instanceof LocationMessage)
        {
            extra = ((LocationMessage) content).getExtra();
        } else if (content instanceof FileMessage)
        {
            extra = ((FileMessage) content).getExtra();
        } else if (content instanceof RedPacketMessage)
        {
            extra = ((RedPacketMessage) content).getExtra();
        } else if (content instanceof TransferMessage)
        {
            extra = ((TransferMessage) content).getExtra();
        } else if(content instanceof ContactMessage) {
            extra = ((ContactMessage) content).getExtra();
        }else if(content instanceof CallSTerminateMessage){
            extra = ((CallSTerminateMessage) content).getExtra();
        }
        return extra;
    }
}
