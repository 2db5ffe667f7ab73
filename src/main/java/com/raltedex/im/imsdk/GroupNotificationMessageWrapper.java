/*
 * Turns a group notification message from the IM library into display text for the logged-in user.
 * getMessageDesc loads the current user and compares the operator id with that user's id, so the
 * operator is shown either as the localized "you" word or by the operator's nickname. It then
 * branches on the operation string, parses the message's JSON data into the nested data class for
 * that operation, and fills a localized template. The typed getters all go through getMessageData,
 * which parses only when the message's own operation equals the requested one. Unknown operations,
 * and branches whose data does not parse, fall back to the message's raw text.
 */
package com.raltedex.im.imsdk;

import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.UserModel;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.json.FJson;

import io.rong.message.GroupNotificationMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupNotificationMessageWrapper
{
    /**
     * The wrapped message, fixed at construction; operation, operator id, data and fallback text
     * are all read from it.
     */
    private final GroupNotificationMessage mMessage;

    public GroupNotificationMessageWrapper(GroupNotificationMessage message)
    {
        mMessage = message;
    }

    public GroupNotificationMessage getMessage()
    {
        return mMessage;
    }

    /**
     * 获得一条群消息的显示内容
     */
    public String getMessageDesc()
    {
        // The local user is needed to tell the user's own actions from other people's; with no
        // stored user the description is an empty string, not the raw text.
        final UserModel user = UserModelDao.query();

        if (user == null)
        {
            return "";
        }

        // The operator id is dereferenced here, so the message must carry one before any branch
        // runs.
        final boolean isSelfAction = getMessage().getOperatorUserId().equals(user.getId());
        final String operate = getMessage().getOperation();

        if (IMNotification.Group.CREATE.equals(operate)) //创建群
        {
            // The branch already matched the operation, so getCreateData's operation check passes
            // and the data is parsed from the message's JSON.
            final CreateData data = getCreateData();

            String nickname;
            if (isSelfAction)
            {
                nickname = FContext.get().getString(R.string.lib_language_you);
            } else
            {
                nickname = data.getOperatorNickname();
            }

            return String.format(FContext.get().getString(R.string.rc_item_created_group), nickname);
        } else if (IMNotification.Group.RENAME.equals(operate)) //更改群组名
        {
            final RenameData data = getRenameData();

            String nickname;
            if (isSelfAction)
            {
                nickname = FContext.get().getString(R.string.lib_language_you);
            } else
            {
                nickname = data.getOperatorNickname();
            }

            // The new group name goes into the template wrapped in literal double quotes, e.g. a
            // rename to Team gives the second argument "Team" with its quotes.
            return String.format(FContext.get().getString(R.string.rc_item_change_group_name),
                    nickname,
                    "\"" + data.getTargetGroupName() + "\""
            );
        } else if (IMNotification.Group.DISMISS.equals(operate)) //群解散
        {
            final DismissData data = getDismissData();

            String nickname;
            if (isSelfAction)
            {
                nickname = FContext.get().getString(R.string.lib_language_you);
            } else
            {
                nickname = data.getOperatorNickname();
            }
            // Dismiss text is built by concatenation, with the nickname followed by a localized
            // suffix, rather than by a format template.
            return nickname + FContext.get().getString(R.string.rc_item_dismiss_groups);
        } else if (IMNotification.Group.ADD.equals(operate)) //群成员加入  or 拉人入群
        {
            final AddData data = getAddData();

            String myNickName;
            if (isSelfAction)
            {
                myNickName = FContext.get().getString(R.string.lib_language_you);
            } else
            {
                myNickName = data.getOperatorNickname();
            }

            // isInvite decides between a self-join and a pull-in; for example, target ids
            // ["a","b"] with names ["A","B"] gives the invitation template with "A、B", while an
            // absent or empty id list gives the join template with only the operator.
            if (!data.isInvite()) //群成员加入
            {
                return String.format(FContext.get().getString(R.string.group_join), myNickName);
            } else //拉人入群
            {
                return String.format(FContext.get().getString(R.string.rc_item_invitation),
                        myNickName,
                        data.getFormatedDisplayNames()
                );
            }
        } else if (IMNotification.Group.KICKED.equals(operate)) //踢人
        {
            final KickedData data = getKickedData();

            // The order of checks matters: if the local user did the kicking it is "you removed
            // ..."; else if the local user's id is among the kicked ids the remove-self template
            // gets "you" and the kicker; else the operator and the kicked names are used.
            if (isSelfAction)
            {
                return String.format(FContext.get().getString(R.string.rc_item_remove_group_member),
                        FContext.get().getString(R.string.lib_language_you),
                        data.getFormatedDisplayNames()
                );
            }

            // hasId walks the kicked id list, so a kicked notification must include targetUserIds.
            if (data.hasId(user.getId()))
            {
                return String.format(FContext.get().getString(R.string.rc_item_remove_self),
                        FContext.get().getString(R.string.lib_language_you),
                        data.getOperatorNickname()
                );
            }

            return String.format(FContext.get().getString(R.string.rc_item_remove_group_member),
                    data.getOperatorNickname(),
                    data.getFormatedDisplayNames()
            );

        } else if (IMNotification.Group.QUIT.equals(operate)) //退群
        {
            final QuitData data = getQuitData();
            // The quit text is the joined display names followed by a localized suffix; the
            // operator nickname is not used here.
            return data.getFormatedDisplayNames() + FContext.get().getString(R.string.rc_item_quit_groups);
        } else if (IMNotification.Group.TRANSFER_GROUP.equals(operate)) //转让群
        {
            final TransferGroupData data = getTransferGroupData();
            if (data != null)
            {
                String name;
                // The check uses the target user (the receiver of the group), not the operator,
                // compared with the id from UserModelDao.getUserId().
                if (UserModelDao.getUserId().equals(data.getTargetUserId())) //自己
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getTargetNickname();
                }
                return String.format(FContext.get().getString(R.string.grpntf_transfer_group_tips), name);
            } else
            {
                // When no transfer data comes back, the raw message text is shown instead.
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.SWITCH_UPDATE_JOIN_PERMISSION.equals(operate)) //更改入群方式
        {
            // Every switch operation shares SwitchData, and the current operation is passed in, so
            // the operation check in getMessageData passes and only a failed parse gives null.
            final SwitchData data = getSwitchData(operate);
            if (data != null)
            {
                // Only an is_on value of 1 counts as enabled; 0 or any other value gives the
                // disabled template.
                final boolean isOn = data.getIs_on() == 1;
                if (isOn)
                {
                    // Calling String.format with no arguments still processes format escapes in
                    // the resource, so a "%%" in the text becomes "%".
                    return String.format(FContext.get().getString(R.string.grpntf_update_join_permission_open_tips));
                } else
                {
                    return String.format(FContext.get().getString(R.string.grpntf_update_join_permission_close_tips));
                }
            } else
            {
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.SWITCH_FORBID_PRIVATE_CHAT.equals(operate)) //禁止私聊
        {
            // This toggle branch and the five after it follow one pattern: the actor word (you or
            // the operator nickname), then the localized open or close word, both placed into a
            // template specific to the operation.
            final SwitchData data = getSwitchData(operate);
            if (data != null)
            {
                String name;
                if (isSelfAction)
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getOperatorNickname();
                }

                String state;
                // An is_on of 1 selects the open word; every other value selects the close word.
                final boolean isOn = data.getIs_on() == 1;
                if (isOn)
                {
                    state = FContext.get().getString(R.string.open);
                } else
                {
                    state = FContext.get().getString(R.string.close);
                }

                return String.format(FContext.get().getString(R.string.grpntf_forbid_private_chat_tips), name, state);
            } else
            {
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.SWITCH_FORBID_SEND_IMAGE.equals(operate)) //禁止发送图片
        {
            final SwitchData data = getSwitchData(operate);
            if (data != null)
            {
                String name;
                if (isSelfAction)
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getOperatorNickname();
                }

                String state;
                final boolean isOn = data.getIs_on() == 1;
                if (isOn)
                {
                    state = FContext.get().getString(R.string.open);
                } else
                {
                    state = FContext.get().getString(R.string.close);
                }

                return String.format(FContext.get().getString(R.string.grpntf_forbid_send_image_tips), name, state);
            } else
            {
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.SWITCH_FORBID_SEND_LINK.equals(operate)) //禁止发送链接
        {
            final SwitchData data = getSwitchData(operate);
            if (data != null)
            {
                String name;
                if (isSelfAction)
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getOperatorNickname();
                }

                String state;
                final boolean isOn = data.getIs_on() == 1;
                if (isOn)
                {
                    state = FContext.get().getString(R.string.open);
                } else
                {
                    state = FContext.get().getString(R.string.close);
                }

                return String.format(FContext.get().getString(R.string.grpntf_forbid_send_link_tips), name, state);
            } else
            {
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.SWITCH_FORBID_CHAT.equals(operate)) //禁言
        {
            final SwitchData data = getSwitchData(operate);
            if (data != null)
            {
                String name;
                if (isSelfAction)
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getOperatorNickname();
                }

                String state;
                final boolean isOn = data.getIs_on() == 1;
                if (isOn)
                {
                    state = FContext.get().getString(R.string.open);
                } else
                {
                    state = FContext.get().getString(R.string.close);
                }

                return String.format(FContext.get().getString(R.string.grpntf_forbid_chat_tips), name, state);
            } else
            {
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.SWITCH_FORBID_SEND_VIDEO.equals(operate))  //禁止发送视频
        {
            final SwitchData data = getSwitchData(operate);
            if (data != null)
            {
                String name;
                if (isSelfAction)
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getOperatorNickname();
                }

                String state;
                final boolean isOn = data.getIs_on() == 1;
                if (isOn)
                {
                    state = FContext.get().getString(R.string.open);
                } else
                {
                    state = FContext.get().getString(R.string.close);
                }

                return String.format(FContext.get().getString(R.string.grpntf_forbid_send_video), name, state);
            } else
            {
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.SWITCH_FORBID_SEND_EXPRESSION.equals(operate)) //禁止发送表情
        {
            final SwitchData data = getSwitchData(operate);
            if (data != null)
            {
                String name;
                if (isSelfAction)
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getOperatorNickname();
                }

                String state;
                final boolean isOn = data.getIs_on() == 1;
                if (isOn)
                {
                    state = FContext.get().getString(R.string.open);
                } else
                {
                    state = FContext.get().getString(R.string.close);
                }

                return String.format(FContext.get().getString(R.string.grpntf_forbid_send_expression), name, state);
            } else
            {
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.SWITCH_SHOW_TAKE_SCREEN_SHOT.equals(operate)) //开启关闭截屏提醒
        {
            final SwitchData data = getSwitchData(operate);
            if (data != null)
            {
                String name;
                if (isSelfAction)
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getOperatorNickname();
                }

                String state;
                final boolean isOn = data.getIs_on() == 1;
                if (isOn)
                {
                    state = FContext.get().getString(R.string.open);
                } else
                {
                    state = FContext.get().getString(R.string.close);
                }

                return String.format(FContext.get().getString(R.string.grpntf_show_take_screen_shot_chat_tips), name, state);
            } else
            {
                return getMessage().getMessage();
            }
        } else if (IMNotification.Group.TAKE_SCREEN_SHOT.equals(operate)) //截屏
        {
            final TakeScreenshotData data = getTakeScreenshotData();
            if (data != null)
            {
                String name;
                if (isSelfAction)
                {
                    name = FContext.get().getString(R.string.lib_language_you);
                } else
                {
                    name = data.getOperatorNickname();
                }

                // getString with arguments formats the resource directly, which is equivalent to
                // String.format on the loaded string.
                return FContext.get().getString(R.string.grpntf_take_screen_shot_tips, name);
            } else
            {
                return getMessage().getMessage();
            }
        } else if (isInviteAppointMessage(operate)) //邀请入群，邀请群管理员，同意入群，拒绝入群，同意管理员，拒绝管理员
        {
            // The six invite and appoint operations are phrased by a separate method that parses
            // the data with org.json instead of FJson.
            return getInviteAppointMessage(operate);
        } else
        {
            // Operations not listed above are shown with the text the message already carries.
            return getMessage().getMessage();
        }
    }

    /**
     * True for exactly six operations: invite, refuse-invite and accept-invite, and appoint,
     * refuse-appoint and accept-appoint.
     */
    private boolean isInviteAppointMessage(String operate)
    {
        return IMNotification.Group.INVITE.equals(operate) ||
                IMNotification.Group.REFUSE_INVITE.equals(operate) ||
                IMNotification.Group.ACCEPT_INVITE.equals(operate) ||
                IMNotification.Group.APPOINT.equals(operate) ||
                IMNotification.Group.REFUSE_APPOINT.equals(operate) ||
                IMNotification.Group.ACCEPT_APPOINT.equals(operate);
    }

    private String getInviteAppointMessage(String operate)
    {
        // Starts from the raw text, so that text is returned unchanged if the JSON fails to parse.
        String txt = getMessage().getMessage();
        GroupNotificationData data = GroupNotificationData.getInstance(getMessage().getData());
        if (data != null)
        {
            if (IMNotification.Group.INVITE.equals(operate))
            {
                txt = FContext.get().getString(R.string.invite_enter_group_notice2, data.getOperatorNickname(), data.getTargetGroupName());
            } else if (IMNotification.Group.REFUSE_INVITE.equals(operate))
            {
                // The refuse and accept cases share one template per kind; the localized reject or
                // agree word fills the middle argument, between the operator nickname and the
                // group name.
                String rufuseTxt = FContext.get().getResources().getString(R.string.reject);
                txt = FContext.get().getString(R.string.invite_enter_group_notice, data.getOperatorNickname(), rufuseTxt, data.getTargetGroupName());
            } else if (IMNotification.Group.ACCEPT_INVITE.equals(operate))
            {
                String acceptTxt = FContext.get().getResources().getString(R.string.agree);
                txt = FContext.get().getString(R.string.invite_enter_group_notice, data.getOperatorNickname(), acceptTxt, data.getTargetGroupName());
            } else if (IMNotification.Group.APPOINT.equals(operate))
            {
                // Appoint, like invite, uses its own two-argument template: operator nickname and
                // group name.
                txt = FContext.get().getString(R.string.invite_group_manager_notice2, data.getOperatorNickname(), data.getTargetGroupName());
            } else if (IMNotification.Group.REFUSE_APPOINT.equals(operate))
            {
                String rufuseTxt = FContext.get().getResources().getString(R.string.reject);
                txt = FContext.get().getString(R.string.invite_group_manager_notice, data.getOperatorNickname(), rufuseTxt, data.getTargetGroupName());
            } else if (IMNotification.Group.ACCEPT_APPOINT.equals(operate))
            {
                String acceptTxt = FContext.get().getResources().getString(R.string.agree);
                txt = FContext.get().getString(R.string.invite_group_manager_notice, data.getOperatorNickname(), acceptTxt, data.getTargetGroupName());
            }
        }
        return txt;
    }

    public CreateData getCreateData()
    {
        return getMessageData(IMNotification.Group.CREATE, CreateData.class);
    }

    public AddData getAddData()
    {
        return getMessageData(IMNotification.Group.ADD, AddData.class);
    }

    public DismissData getDismissData()
    {
        return getMessageData(IMNotification.Group.DISMISS, DismissData.class);
    }

    public QuitData getQuitData()
    {
        return getMessageData(IMNotification.Group.QUIT, QuitData.class);
    }

    public KickedData getKickedData()
    {
        return getMessageData(IMNotification.Group.KICKED, KickedData.class);
    }

    public RenameData getRenameData()
    {
        return getMessageData(IMNotification.Group.RENAME, RenameData.class);
    }

    public TransferGroupData getTransferGroupData()
    {
        return getMessageData(IMNotification.Group.TRANSFER_GROUP, TransferGroupData.class);
    }

    public TakeScreenshotData getTakeScreenshotData()
    {
        return getMessageData(IMNotification.Group.TAKE_SCREEN_SHOT, TakeScreenshotData.class);
    }

    public SwitchData getSwitchData(String operation)
    {
        return getMessageData(operation, SwitchData.class);
    }

    /**
     * Returns null whenever the message's operation differs from the requested one, which keeps a
     * payload from being read as the wrong type. Otherwise it deserializes the message's data
     * string into the given class with FJson. The message's operation is dereferenced, so it must
     * be non-null.
     */
    private <T> T getMessageData(String operation, Class<T> clazz)
    {
        if (!getMessage().getOperation().equals(operation))
        {
            return null;
        }

        return FJson.jsonToObject(getMessage().getData(), clazz);
    }

    /**
     * Base payload holding the operator's nickname, which is the common field that getMessageDesc
     * reads from every parsed type.
     */
    public static class Data
    {
        private String operatorNickname;

        public String getOperatorNickname()
        {
            return operatorNickname;
        }

        public void setOperatorNickname(String operatorNickname)
        {
            this.operatorNickname = operatorNickname;
        }
    }

    /**
     * Payload for operations that name target members, holding their ids and their display names
     * in two separate lists.
     */
    public static class MembersData extends Data
    {
        private List<String> targetUserIds;
        private List<String> targetUserDisplayNames;

        public void setTargetUserIds(List<String> targetUserIds)
        {
            this.targetUserIds = targetUserIds;
        }

        public void setTargetUserDisplayNames(List<String> targetUserDisplayNames)
        {
            this.targetUserDisplayNames = targetUserDisplayNames;
        }

        public List<String> getTargetUserIds()
        {
            return targetUserIds;
        }

        public List<String> getTargetUserDisplayNames()
        {
            return targetUserDisplayNames;
        }

        /**
         * Linear scan by equals; the id list must be non-null and hold non-null entries, and a
         * null argument yields false.
         */
        public boolean hasId(String id)
        {
            for (String s : getTargetUserIds())
            {
                if (s.equals(id))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Both lists must be present and the id list non-empty; e.g. ids [] with names [] gives
         * false, and ids ["a"] with names ["A"] gives true.
         */
        public boolean isInvite()
        {
            return getTargetUserIds() != null && getTargetUserDisplayNames() != null && getTargetUserIds().size() > 0;
        }

        /**
         * Appends each name followed by "、" and then drops the last character, which is that
         * one-character separator; ["A","B"] gives "A、B" and an empty list gives "". The names
         * list must be non-null.
         */
        public String getFormatedDisplayNames()
        {
            final StringBuilder builder = new StringBuilder();
            for (String item : getTargetUserDisplayNames())
            {
                builder.append(item);
                builder.append("、");
            }
            if (builder.length() > 0)
            {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }

    }

    /**
     * Payload for the invite and appoint operations; its constructor is private, so instances come
     * only from getInstance.
     */
    public static class GroupNotificationData extends Data
    {
        private String targetGroupName;

        private GroupNotificationData()
        {
        }

        public String getTargetGroupName()
        {
            return targetGroupName;
        }

        public void setTargetGroupName(String targetGroupName)
        {
            this.targetGroupName = targetGroupName;
        }

        /**
         * Missing keys leave the matching field null. A malformed JSON string prints the stack
         * trace and returns null, which makes getInviteAppointMessage keep the raw text.
         */
        public static GroupNotificationData getInstance(String operationInfoData)
        {
            GroupNotificationData groupNotificationData = null;
            JSONObject jsonObject;
            try
            {
                jsonObject = new JSONObject(operationInfoData);
                String nickname = null;
                if (jsonObject.has("operatorNickname"))
                {
                    nickname = jsonObject.getString("operatorNickname");
                }
                String targetGroupName = null;
                if (jsonObject.has("targetGroupName"))
                {
                    targetGroupName = jsonObject.getString("targetGroupName");
                }

                groupNotificationData = new GroupNotificationData();
                groupNotificationData.setOperatorNickname(nickname);
                groupNotificationData.setTargetGroupName(targetGroupName);

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return groupNotificationData;
        }

    }

    public static class AddData extends MembersData
    {
    }

    public static class DismissData extends Data
    {
    }

    public static class QuitData extends MembersData
    {
        private String newCreatorId;

        public String getNewCreatorId()
        {
            return newCreatorId;
        }
    }

    public static class KickedData extends MembersData
    {
    }

    public static class CreateData extends Data
    {
        private String targetGroupName;

        public String getTargetGroupName()
        {
            return targetGroupName;
        }
    }

    /**
     * Inherits targetGroupName from CreateData, which the rename branch reads as the new name.
     */
    public static class RenameData extends CreateData
    {
    }

    public static class TakeScreenshotData extends Data
    {
        public TakeScreenshotData()
        {
        }

        /**
         * Convenience constructor that sets the inherited operator nickname.
         */
        public TakeScreenshotData(String operatorNickname)
        {
            setOperatorNickname(operatorNickname);
        }
    }

    /**
     * Toggle payload; getMessageDesc treats an is_on value of 1 as on and any other value as off.
     */
    public static class SwitchData extends Data
    {
        private int is_on;

        public int getIs_on()
        {
            return is_on;
        }

        public void setIs_on(int is_on)
        {
            this.is_on = is_on;
        }
    }

    /**
     * Unlike the other payloads this does not extend Data; it carries the id and nickname of the
     * user the group is transferred to.
     */
    public static class TransferGroupData
    {
        private String targetUserId;
        private String targetNickname;

        public TransferGroupData(String targetUserId, String targetNickname)
        {
            this.targetUserId = targetUserId;
            this.targetNickname = targetNickname;
        }

        public String getTargetUserId()
        {
            return targetUserId;
        }

        public String getTargetNickname()
        {
            return targetNickname;
        }
    }

}
