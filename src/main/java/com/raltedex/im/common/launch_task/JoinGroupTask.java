/*
 * Sends the user into a group chat, joining the group first when needed. execute asks the server
 * for the group. A reply whose identity is 3 leads to joinGroup, which requests entry with the
 * stored invite id, and any other identity opens the chat at once. Both paths end in
 * startConversationActivity. A failed reply at either step shows the server's error text as a
 * toast, and a successful lookup with no group data stops silently.
 */
package com.raltedex.im.common.launch_task;

import android.app.Activity;

import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupEnterResponse;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.utils.context.FToast;

import io.rong.imlib.model.Conversation;

public class JoinGroupTask extends MainActivityLaunchTask
{
    private final String mGroupId;
    private final String mInviteId;

    public JoinGroupTask(String groupId, String inviteId)
    {
        mGroupId = groupId;
        mInviteId = inviteId;
    }

    @Override
    protected void execute()
    {
        CommonInterface.requestGroupGet(mGroupId, new AppRequestCallback<GroupGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                // Only an ok reply is inspected; otherwise the error text is toasted and no screen
                // opens.
                if (getActModel().isOk())
                {
                    //查询成功判断是否在群中
                    final GroupModel groupModel = getActModel().getData();
                    if (groupModel == null)
                    {
                        return;
                    }

                    if (groupModel.getIdentity() == 3)
                    {
                        //不在群中
                        joinGroup();
                    } else
                    {
                        //在群中
                        startConversationActivity();
                    }
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    private void joinGroup()
    {
        // The second argument is passed as null, and mInviteId goes as the third.
        CommonInterface.requestGroupEnter(mGroupId, null, mInviteId, new AppRequestCallback<GroupEnterResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    //加入群成功
                    startConversationActivity();
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    private void startConversationActivity()
    {
        // This runs from a network callback, so the activity may already be gone; in that case
        // nothing opens.
        final Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }

        ConversationActivity.startConversation(activity, Conversation.ConversationType.GROUP, mGroupId);
    }
}
