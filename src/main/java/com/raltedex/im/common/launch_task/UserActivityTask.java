/*
 * Opens a user's page: the code screen when the id matches the logged-in user's own, and the info
 * screen for anyone else.
 */
package com.raltedex.im.common.launch_task;

import android.app.Activity;

import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.UserModel;

public class UserActivityTask extends MainActivityLaunchTask
{
    private final String mUserId;

    public UserActivityTask(String userId)
    {
        mUserId = userId;
    }

    @Override
    protected void execute()
    {
        final Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }

        final UserModel userModel = UserModelDao.query();
        // With no cached login user there is nothing to compare the id against, so the task
        // returns without opening any screen.
        if (userModel == null)
        {
            return;
        }

        if (userModel.getId().equals(mUserId))
        {
            //自己
            UserCodeActivity.start(activity, mUserId);
        } else
        {
            UserInfoActivity.start(activity, mUserId);
        }
    }
}
