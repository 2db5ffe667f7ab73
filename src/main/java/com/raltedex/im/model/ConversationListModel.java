/*
 * Turns one IM Conversation into a conversation-list row in two phases. read copies the
 * conversation's fields and renders its latest message into preview text, swapping in a fixed
 * notice when a self-destructing group message has expired. The fill phase then supplies display
 * names: getMissingInfo reports which id still lacks a name, fillInfoLocal tries local user and
 * group records, and fillUserInfo, fillGroupInfo and fillInfo apply results, with the sender's
 * name also setting a prefix on the preview. read must run first, because every fill step matches
 * against targetId, senderId and messageContent, and getContent finally chooses among prefix,
 * message and draft.
 */
package com.raltedex.im.model;

import android.text.TextUtils;

import cn.rongcloud.contactcard.message.ContactMessage;

import com.raltedex.im.R;
import com.raltedex.im.dao.GroupInfoDao;
import com.raltedex.im.dao.UserInfoDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.imsdk.GroupNotificationMessageWrapper;
import com.raltedex.im.imsdk.MessageUtil;
import com.raltedex.im.redpacket.RedPacketMessage;
import com.raltedex.im.transfer.TransferMessage;
import com.ixdetec.bqmmplugin.rc.EmojiMessage;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.json.FJson;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.calllib.message.MultiCallEndMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.message_extra.MessageExtra;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationQuitMessage;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sticker.message.StickerMessage;

import java.util.List;

public class ConversationListModel
{
    /**
     * Shown instead of the message preview when it is non-empty and nobody is mentioned.
     */
    private String draft;
    private Conversation.ConversationType conversationType;
    private Conversation.ConversationNotificationStatus conversationNotificationStatus;
    /**
     * Key that every FillInfo is matched against, and half of the equality test.
     */
    private String targetId;
    /**
     * 最新一条消息发送者的id
     */
    private String senderId;
    /**
     * 对方头像，这里作为占位字段，真正的值通过{@link #fillInfo}填充
     */
    private String headImage;
    /**
     * 最新一条消息发送者的昵称，这里作为占位字段，真正的值通过{@link #fillUserInfo}填充
     */
    private String senderNickname;
    /**
     * 对方的昵称
     */
    private String nickname;
    /**
     * 最新一条消息的时间戳取较大的值
     */
    private long time;
    /**
     * 未读消息数量
     */
    private int unreadCount;
    private boolean isTop;
    /**
     * 最新一条消息的id
     */
    private int latestMessageId;
    /**
     * Preview text built by read; it stays null when the conversation has no latest message.
     */
    private String message;
    /**
     * Set only by setSenderNickname; a null or empty value means the preview is shown without a
     * prefix.
     */
    private String messagePrefix;
    /**
     * 被@的数量
     */
    private int mentionedCount;
    /**
     * Drives both the preview text in read and the prefix style in getSenderShowType.
     */
    private MessageContent messageContent;

    public int getLatestMessageId()
    {
        return latestMessageId;
    }

    public void setLatestMessageId(int latestMessageId)
    {
        this.latestMessageId = latestMessageId;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public String getSenderId()
    {
        return senderId;
    }

    public String getHeadImage()
    {
        return headImage;
    }

    public String getSenderNickname()
    {
        return senderNickname;
    }

    public String getNickname()
    {
        return nickname;
    }

    public long getTime()
    {
        return time;
    }

    public int getUnreadCount()
    {
        return unreadCount;
    }

    public boolean isTop()
    {
        return isTop;
    }

    public Conversation.ConversationType getConversationType()
    {
        return conversationType;
    }

    public Conversation.ConversationNotificationStatus getConversationNotificationStatus() {
        return conversationNotificationStatus;
    }

    //==========以下是读取会话===============

    public void read(Conversation conversation)
    {
        targetId = conversation.getTargetId();
        senderId = conversation.getSenderUserId();
        draft = conversation.getDraft();
        // Uses whichever timestamp is later, e.g. sent 1000 and received 1500 gives 1500.
        time = Math.max(conversation.getSentTime(), conversation.getReceivedTime());
        unreadCount = conversation.getUnreadMessageCount();
        isTop = conversation.isTop();
        mentionedCount = conversation.getMentionedCount();
        messageContent = conversation.getLatestMessage();
        conversationType = conversation.getConversationType();
        conversationNotificationStatus = conversation.getNotificationStatus();
        latestMessageId = conversation.getLatestMessageId();

        // Runs after latestMessageId is assigned because it compares against it; on true, message
        // already holds the destruct notice and the type mapping below is skipped.
        if (processingDestructMessage()) {
            return;
        }
        if (messageContent != null)
        {
            // A content type not matched below leaves the builder empty, so message becomes an
            // empty string rather than null.
            StringBuilder builder = new StringBuilder("");
            if (messageContent instanceof TextMessage)
            {
                builder.append(((TextMessage) messageContent).getContent());
            }
            else if (messageContent instanceof RichContentMessage)
            {
                builder.append(((RichContentMessage) messageContent).getContent());
            }
            else if (messageContent instanceof VoiceMessage)
            {
                builder.append(FContext.get().getString(R.string.rc_message_content_voice));
            }
            else if (messageContent instanceof ImageMessage)
            {
                builder.append(FContext.get().getString(R.string.rc_message_content_image));
            }
            else if (messageContent instanceof FileMessage)
            {
                builder.append(FContext.get().getString(R.string.rc_message_content_file));
            }
            else if (messageContent instanceof LocationMessage)
            {
                builder.append(FContext.get().getString(R.string.rc_message_content_location));
            }
            else if (messageContent instanceof SightMessage)
            {
                builder.append(FContext.get().getString(R.string.rc_message_content_sight));
            }
            else if (messageContent instanceof RecallNotificationMessage)
            {
                builder.append(FContext.get().getString(R.string.im_recalled_message));
            }
            else if (messageContent instanceof GroupNotificationMessage)
            {
                GroupNotificationMessageWrapper wrapper = new GroupNotificationMessageWrapper((GroupNotificationMessage) messageContent);
                // In a system conversation the group notice text is used only for the ID_GROUP
                // target; any other system target gets an empty preview.
                if (conversationType == Conversation.ConversationType.SYSTEM)
                {
                    if (ID_GROUP.equals(targetId))
                    {
                        builder.append(wrapper.getMessageDesc());
                    }
                }
                else
                {
                    builder.append(wrapper.getMessageDesc());
                }
            }
            else if (messageContent instanceof InformationNotificationMessage)
            {
                builder.append(MessageUtil.convertForLanguage(messageContent));
            }
            else if (messageContent instanceof RealTimeLocationStartMessage)
            {
                builder.append(FContext.get().getString(R.string.rc_real_time_location_sharing));

            }
            else if (messageContent instanceof RealTimeLocationQuitMessage)
            {
                builder.append(FContext.get().getString(R.string.rc_location_sharing_ended));
            }
            else if (messageContent instanceof UnknownMessage)
            {
                builder.append(FContext.get().getString(R.string.rc_message_unknown));
            }
            else if (messageContent instanceof ContactMessage)
            {
                builder.append(((ContactMessage) messageContent).getContent(FContext.get()));
            }
            else if (messageContent instanceof RedPacketMessage) {
                builder.append(FContext.get().getString(R.string.rc_message_red_packet, FContext.get().getString(R.string.app_name)));
            }
            else if (messageContent instanceof TransferMessage) {
                builder.append(FContext.get().getString(R.string.rc_message_transfer, FContext.get().getString(R.string.app_name)));
            }
            else if (messageContent instanceof MultiCallEndMessage)
            {
                // Anything other than an audio media type is shown as a video call.
                if (((MultiCallEndMessage) messageContent).getMediaType() == RongIMClient.MediaType.AUDIO)
                {
                    builder.append(FContext.get().getString(R.string.rc_voip_message_audio));
                }
                else
                {
                    builder.append(FContext.get().getString(R.string.rc_voip_message_video));
                }
            }
            else if (messageContent instanceof CallSTerminateMessage)
            {
                // This call type uses a different media-type enum from the one above; again any
                // non-audio value is shown as video.
                if (((CallSTerminateMessage) messageContent).getMediaType() == RongCallCommon.CallMediaType.AUDIO)
                {
                    builder.append(FContext.get().getString(R.string.rc_voip_message_audio));
                }
                else
                {
                    builder.append(FContext.get().getString(R.string.rc_voip_message_video));
                }
            }
            else if(messageContent instanceof EmojiMessage){
                EmojiMessage emojiMessage = (EmojiMessage) messageContent;
                builder.append(emojiMessage.getBqmmContent());
            }
            else if(messageContent instanceof StickerMessage){
                StickerMessage  stickerMessage = (StickerMessage)messageContent;
                builder.append(stickerMessage.getDigest());
            }

            message = builder.toString();
        }
    }

    /**
     * 显示阅后即焚处理
     * @return 最新一条消息是否已被销毁
     */
    private boolean processingDestructMessage()
    {
        //判断群
        if (AppCacheManager.getInstance().getDestructMessageGroupIds().contains(targetId)) {
            //判断最后一条消息是否被销毁
            int latestMessageId = this.latestMessageId;
            // Fetches only the single newest group message, so the check acts only when its id
            // equals latestMessageId.
            List<Message> messages = RongIM.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, targetId, 1);
            if (messages != null) {
                for (Message message1 : messages) {
                    if (message1.getMessageId() == latestMessageId) {
                        // The extra is parsed only if it contains a brace; a parse failure is
                        // treated the same as having no extra.
                        if (message1.getExtra() != null && message1.getExtra().contains("{")) {
                            MessageExtra extra;
                            try {
                                extra = FJson.jsonToObject(message1.getExtra(), MessageExtra.class);
                            } catch (Exception e) {
                                extra = null;
                                e.printStackTrace();
                            }
                            if (extra != null) {
                                InitInfoModel model = AppCacheManager.getInstance().getInitInfoModel();
                                if (model != null) {
                                    // Elapsed milliseconds since first viewing are compared with
                                    // the forget time in seconds times 1000, e.g. forget time 30
                                    // and first view 40000 ms ago gives 40000 > 30000, so expired;
                                    // a first-look time of zero never expires.
                                    long time = System.currentTimeMillis() - extra.getFirst_look_time();
                                    if (extra.getFirst_look_time() > 0 && time > model.getGroup_forget_time() * 1000) {
                                        this.message = FContext.get().getString(R.string.destruct_message);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for groups outside the destruct set, for an unmatched message id, and for a
        // missing extra or a missing init model.
        return false;
    }

    public boolean hasDraft()
    {
        return !TextUtils.isEmpty(draft);
    }

    public boolean hasMentioned()
    {
        return mentionedCount > 0;
    }

    /**
     * A mention always wins over a draft, so the message preview is shown even when a draft
     * exists.
     */
    public CharSequence getContent()
    {
        if (hasMentioned())
        {
            return getCompleteMessage();
        }
        else
        {
            if (hasDraft())
            {
                return draft;
            }
            else
            {
                return getCompleteMessage();
            }
        }
    }

    /**
     * Joins the prefix directly to the message, e.g. prefix "Tom:" and message "hi" give "Tom:hi";
     * without a prefix the bare message, possibly null, is returned.
     */
    private CharSequence getCompleteMessage()
    {
        return TextUtils.isEmpty(messagePrefix) ? message : messagePrefix + message;
    }

    public boolean showGroupTag()
    {
        return conversationType == Conversation.ConversationType.GROUP;
    }

    //==========以下是填充信息===============

    public static class MissingInfo
    {
        private final String mId;
        private final boolean mIsGroupId;

        /**
         * An empty id throws, so getMissingInfo throws too rather than report an entry with no id.
         */
        public MissingInfo(String id, boolean isGroupId)
        {
            if (TextUtils.isEmpty(id))
            {
                throw new NullPointerException();
            }

            mId = id;
            mIsGroupId = isGroupId;
        }

        public String getId()
        {
            return mId;
        }

        public boolean isGroupId()
        {
            return mIsGroupId;
        }
    }

    public static class FillInfo
    {
        private final String mId;
        private final String mName;
        private final String mHeadImage;

        /**
         * @param id        群id或者用户id
         * @param name      群名称或者用户昵称
         * @param headImage 群头像或者用户头像
         */
        public FillInfo(String id, String name, String headImage)
        {
            // Both id and name are required, while the head image may be null or empty.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name))
            {
                throw new NullPointerException();
            }

            mId = id;
            mName = name;
            mHeadImage = headImage;
        }

        public String getId()
        {
            return mId;
        }

        public String getName()
        {
            return mName;
        }

        public String getHeadImage()
        {
            return mHeadImage;
        }
    }

    /**
     * Chooses the preview prefix: None adds none, Message adds "name:", RecallOther adds the
     * recaller's name, and RecallMe adds the localized word for "you".
     */
    public enum SenderShowType
    {
        None, Message, RecallOther, RecallMe
    }

    /**
     * 获取未填充的信息
     *
     * @return 未填充的信息，都已填充则返回null
     */
    public MissingInfo getMissingInfo()
    {
        // The target's own name is checked first, and only for private and group conversations;
        // other types fall through to the sender check.
        if (TextUtils.isEmpty(nickname))
        {//填充群或者人的信息
            if (conversationType == Conversation.ConversationType.PRIVATE)
            {
                return new MissingInfo(targetId, false);
            }
            else if (conversationType == Conversation.ConversationType.GROUP)
            {
                return new MissingInfo(targetId, true);
            }
        }

        // The sender's name is needed only when a prefix would be shown; null means nothing is
        // missing.
        if (getSenderShowType() != SenderShowType.None && TextUtils.isEmpty(senderNickname))
        {//填充人的信息
            return new MissingInfo(senderId, false);
        }

        return null;
    }

    /**
     * An empty name is stored but leaves the existing prefix untouched.
     */
    private void setSenderNickname(String name)
    {
        senderNickname = name;

        if (!TextUtils.isEmpty(name))
        {
            SenderShowType type = getSenderShowType();
            if (type == SenderShowType.Message)
            {
                messagePrefix = name + ":";
            }
            else if (type == SenderShowType.RecallOther)
            {
                messagePrefix = name;
            }
            else if (type == SenderShowType.RecallMe)
            {
                messagePrefix = FContext.get().getString(R.string.lib_language_you);
            }
            else
            {
                messagePrefix = "";
            }
        }
    }

    private SenderShowType getSenderShowType()
    {
        // Without a current user no prefix style is ever chosen.
        UserModel user = UserModelDao.query();
        if (user == null) return SenderShowType.None;

        // Only group messages from other members, and only of these content types, get the "name:"
        // prefix; the current user's own messages get none.
        if (conversationType == Conversation.ConversationType.GROUP && (!user.getId().equals(senderId)))
        {
            if (messageContent instanceof TextMessage ||
                    messageContent instanceof RichContentMessage ||
                    messageContent instanceof ImageMessage ||
                    messageContent instanceof FileMessage ||
                    messageContent instanceof LocationMessage ||
                    messageContent instanceof SightMessage)
            {
                return SenderShowType.Message;
            }
        }

        // Recall notices get a prefix in any conversation type, keyed on whether the current user
        // performed the recall.
        if (messageContent instanceof RecallNotificationMessage)
        {
            return ((RecallNotificationMessage) messageContent).getOperatorId().equals(user.getId()) ? SenderShowType.RecallMe : SenderShowType.RecallOther;
        }

        return SenderShowType.None;
    }

    private FillInfo getUserInfo(String id)
    {
        // Returns null when no record is stored; a stored record with an empty nickname makes the
        // FillInfo constructor throw.
        SimpleUserInfo userInfo = UserInfoDao.get(id);
        if (userInfo != null)
        {
            return new FillInfo(userInfo.getId(), userInfo.getNickname(), userInfo.getAvatar());
        }
        return null;
    }

    private FillInfo getGroupInfo(String id)
    {
        // Returns null when no record is stored; a stored record with an empty name makes the
        // FillInfo constructor throw.
        GroupModel model = GroupInfoDao.get(id);
        if (model != null)
        {
            return new FillInfo(model.getId(), model.getName(), model.getAvatar());
        }
        return null;
    }

    /**
     * Fixed target ids that read and fillInfoLocal recognize for system conversations.
     */
    public static final String ID_GROUP = "__group__";
    public static final String ID_SYSTEM = "__system__";

    /**
     * 填充本地的信息
     *
     * @return 是否可以不再请求网络填充
     */
    public boolean fillInfoLocal()
    {
        // Returns true only when every needed name was found locally: a private chat needs the
        // user record, a group needs its group record plus the sender's record when a prefix is
        // shown, and a system chat succeeds only for the two fixed ids.
        if (conversationType == Conversation.ConversationType.PRIVATE)
        {
            FillInfo info = getUserInfo(targetId);
            if (info != null)
            {
                fillUserInfo(info);
                return true;
            }
        }
        else if (conversationType == Conversation.ConversationType.GROUP)
        {
            FillInfo info = getGroupInfo(targetId);
            if (info != null)
            {
                fillGroupInfo(info);
                if (getSenderShowType() == SenderShowType.None)
                {
                    return true;
                }
                else
                {
                    info = getUserInfo(senderId);
                    if (info != null)
                    {
                        fillUserInfo(info);
                        return true;
                    }
                }
            }
        }
        else if (conversationType == Conversation.ConversationType.SYSTEM)
        {
            if (ID_GROUP.equals(targetId))
            {
                // The head image here is a drawable resource id converted to a string, not a URL.
                fillInfo(new FillInfo(ID_GROUP, FContext.get().getString(R.string.group_notification), String.valueOf(R.drawable.ic_group_notice)));
                return true;
            }
            else if (ID_SYSTEM.equals(targetId))
            {
                fillInfo(new FillInfo(ID_SYSTEM, FContext.get().getString(R.string.system_message), ""));
                return true;
            }
        }

        return false;
    }

    /**
     * One FillInfo can fill both roles, e.g. in a private chat whose latest message came from the
     * other party the same id sets the nickname and the sender prefix.
     */
    public void fillUserInfo(FillInfo info)
    {
        if (info == null) return;

        String userId = info.getId();
        if (userId.equals(targetId))
        {
            if (conversationType != Conversation.ConversationType.PRIVATE)
            {
                // A user id matching the target is accepted only in a private conversation;
                // otherwise a RuntimeException is thrown.
                throw new RuntimeException();
            }
            fillInfo(info);
        }
        if (userId.equals(senderId))
        {
            setSenderNickname(info.getName());
        }
    }

    public void fillGroupInfo(FillInfo info)
    {
        // Group info is accepted only for group conversations and throws for any other type.
        if (conversationType != Conversation.ConversationType.GROUP) throw new RuntimeException();
        fillInfo(info);
    }

    public void fillInfo(FillInfo info)
    {
        if (info == null) return;

        // Info for any id other than the target is ignored, so a mismatched fill changes nothing.
        if (info.getId().equals(targetId))
        {
            nickname = info.getName();
            headImage = info.getHeadImage();
        }
    }

    /**
     * Two rows are equal when target id and conversation type match, whatever their preview,
     * counts or names.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ConversationListModel))
        {
            return false;
        }

        ConversationListModel old = (ConversationListModel) obj;
        return TextUtils.equals(getTargetId(), old.getTargetId()) && getConversationType() == old.getConversationType();
    }
}
