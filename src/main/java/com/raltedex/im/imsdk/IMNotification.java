/*
 * Holds the string keys that notification messages carry. Information values are compared with the
 * info_type of an information notification's extra, and Group values are compared with a group
 * notification's operation in GroupNotificationMessageWrapper. Matching is by exact,
 * case-sensitive equals, so each value must equal the string sent.
 */
package com.raltedex.im.imsdk;

public class IMNotification
{
    /**
     * Values matched against the info_type key read from an information notification's extra JSON.
     */
    public static final class Information
    {
        /**
         * 红包被领取
         */
        public static final String RED_PACKET_GET = "RedpacketGot";
        /**
         * 被添加为好友
         */
        public static final String FRIEND_ADD = "FriendAdded";
    }

    /**
     * Operation names for group notifications; the six invite and appoint names at the end are the
     * ones that isInviteAppointMessage routes to a separate formatter, and the SWITCH_ names are
     * all parsed as SwitchData.
     */
    public static final class Group
    {
        /**
         * 创建群
         */
        public static final String CREATE = "Create";
        /**
         * 解散群
         */
        public static final String DISMISS = "Dismiss";
        /**
         * 修改群名
         */
        public static final String RENAME = "Rename";
        /**
         * 成员加入群
         */
        public static final String ADD = "Add";
        /**
         * 群成员退出
         */
        public static final String QUIT = "Quit";
        /**
         * 群成员被踢
         */
        public static final String KICKED = "Kicked";
        /**
         * 群转让
         */
        public static final String TRANSFER_GROUP = "TransferGroup";
        /**
         * 更改加群方式
         */
        public static final String SWITCH_UPDATE_JOIN_PERMISSION = "UpdateJoinPermission";
        /**
         * 开启关闭截屏提醒
         */
        public static final String SWITCH_SHOW_TAKE_SCREEN_SHOT = "ShowTakeScreenshot";
        /**
         * 截屏
         */
        public static final String TAKE_SCREEN_SHOT = "TakeScreenshot";
        /**
         * 禁止私聊
         */
        public static final String SWITCH_FORBID_PRIVATE_CHAT = "ForbidPrivateChat";
        /**
         * 禁止发送链接
         */
        public static final String SWITCH_FORBID_SEND_LINK = "ForbidSendLink";
        /**
         * 禁止发送图片
         */
        public static final String SWITCH_FORBID_SEND_IMAGE = "ForbidSendImage";
        /**
         * 禁言
         */
        public static final String SWITCH_FORBID_CHAT = "ShowTakeForbidchat";
        /**
         * 禁止发送视频
         */
        public static final String SWITCH_FORBID_SEND_VIDEO = "ShowTakeSendVideo";
        /**
         * 禁止发送表情
         */
        public static final String SWITCH_FORBID_SEND_EXPRESSION = "ShowTakeSendEmoji";

        /**
         * 邀请入群
         */
        public static final String INVITE = "Invite";
        /*
         * 拒绝入群
         */
        public static final String REFUSE_INVITE = "RefuseInvite";
        /*
         * 同意入群
         */
        public static final String ACCEPT_INVITE = "AcceptInvite";
        /*
         * 邀请管理员
         */
        public static final String APPOINT = "Appoint";
        /*
         * 拒绝管理员
         */
        public static final String REFUSE_APPOINT = "RefuseAppoint";
        /*
         * 同意管理员
         */
        public static final String ACCEPT_APPOINT = "AcceptAppoint";
    }

    /**
     * Command names, kept apart from the notification keys above.
     */
    public static final class Command
    {
        public static final String TOP_INFO = "TopInfo";
    }
}
