/*
 * Limits what the current user may send in one group, using that group's settings in a GroupModel.
 * A message is checked only when a model has been set and the message's target id equals the
 * model's id. A restriction applies only when the model's identity value is 0 and the matching
 * setting is 1. A blocked send shows a toast naming the restriction.
 */
package com.raltedex.im.imsdk.interceptor;

import com.raltedex.im.R;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class GroupMessageInterceptor extends SimpleMessageInterceptor
{
    /**
     * Null until setGroupModel is called; while null, nothing is intercepted and every restriction
     * reads false.
     */
    private GroupModel mGroupModel;

    public GroupMessageInterceptor()
    {
        super(Conversation.ConversationType.GROUP);
    }

    public void setGroupModel(GroupModel groupModel)
    {
        mGroupModel = groupModel;
    }

    @Override
    public boolean intercept(Message message)
    {
        if (mGroupModel == null)
        {
            return false;
        }

        // Messages to other groups pass even while a model is set, so one interceptor serves
        // exactly one group at a time.
        if (!mGroupModel.getId().equals(message.getTargetId()))
        {
            return false;
        }

        // The base class then checks that the conversation type is GROUP and applies the
        // restrictions in its own order.
        return super.intercept(message);
    }

    @Override
    public boolean isForbidChat()
    {
        if (mGroupModel == null)
        {
            return false;
        }

        // Example: identity 0 with forbid_chat 1 gives true; any other identity gives false
        // whatever forbid_chat holds. The four checks below follow the same rule with their own
        // settings.
        return mGroupModel.getIdentity() == 0 && mGroupModel.getForbid_chat() == 1;
    }

    @Override
    public boolean isForbidSendLink()
    {
        if (mGroupModel == null)
        {
            return false;
        }

        return mGroupModel.getIdentity() == 0 && mGroupModel.getLink_send() == 1;
    }

    @Override
    public boolean isForbidSendImage()
    {
        if (mGroupModel == null)
        {
            return false;
        }

        return mGroupModel.getIdentity() == 0 && mGroupModel.getImage_send() == 1;
    }

    @Override
    public boolean isForbidSendVideo()
    {
        if (mGroupModel == null)
        {
            return false;
        }

        return mGroupModel.getIdentity() == 0 && mGroupModel.getVideo_send() == 1;
    }

    @Override
    public boolean isForbidSendExpression()
    {
        if (mGroupModel == null)
        {
            return false;
        }

        return mGroupModel.getIdentity() == 0 && mGroupModel.getEmoji_send() == 1;
    }

    @Override
    protected void onIntercept(InterceptType type, Message message)
    {
        // Each intercept type maps to its own string resource, which is read and shown as a toast
        // on every blocked send.
        switch (type)
        {
            case Chat:
                FToast.show(FResUtil.getResources().getString(R.string.all_forbid_chat));
                break;
            case Link:
                FToast.show(FResUtil.getResources().getString(R.string.all_forbid_send_link));
                break;
            case Image:
                FToast.show(FResUtil.getResources().getString(R.string.all_forbid_send_picture));
                break;
            case Video:
                FToast.show(FResUtil.getResources().getString(R.string.all_forbid_send_video));
                break;
            case Expression:
                FToast.show(FResUtil.getResources().getString(R.string.all_forbid_send_emoji));
                break;
            default:
                break;
        }
    }
}
