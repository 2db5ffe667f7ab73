/*
 * Handles conversation-screen clicks from the RongIM UI kit. Tapping a portrait opens the current
 * user's own code page or another user's profile, with the group id when the conversation is a
 * group. Tapping a link opens union join links on the configured union host in the in-app web view
 * and hands any other well-formed URL to the system viewer. Portrait and link clicks return true;
 * the other three callbacks return false.
 */
package com.raltedex.im.imsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.raltedex.im.activity.AppWebViewActivity;
import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.logger.IMLogger;
import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.FNumberUtil;
import com.sd.libcore.utils.FActivityStack;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class APPIMConversationClickListener implements RongIM.ConversationClickListener
{

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
        // Checks against the logged-in user's id first, so tapping your own portrait opens
        // UserCodeActivity in any conversation type.
        if (userInfo.getUserId().equals(UserModelDao.getUserId())) {
            UserCodeActivity.start((Activity) context, userInfo.getUserId());
        } else {
            // Only PRIVATE and GROUP open a profile; any other conversation type does nothing but
            // still returns true.
            switch (conversationType) {
                case PRIVATE:
                    UserInfoActivity.start((Activity) context, userInfo.getUserId());
                    break;
                case GROUP:
                    // In a group conversation targetId is the group id, parsed to int for the
                    // profile screen.
                    UserInfoActivity.start((Activity) context, userInfo.getUserId(), FNumberUtil.getInt(targetId));
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String url, Message message) {
        Activity activity = null;
        // Prefers the clicking context and falls back to the top activity from FActivityStack
        // otherwise; activity can still end up null.
        if (context instanceof Activity){
            activity = (Activity) context;
        }else {
            activity = FActivityStack.getInstance().getLastActivity();
        }
        // Union join links on the host of the app's own union page open in the in-app web view;
        // everything else goes to an external ACTION_VIEW.
        InitInfoModel init = InitModelDao.query();
        // A null init record leaves unionHost null, and a null union URL becomes the text null,
        // which has no host, so in both cases the web-view branch is skipped.
        String unionHost = init == null ? null : Uri.parse(String.valueOf(init.getH5_union_url())).getHost();
        // Both the path fragment and the exact host must match; a link containing union/join?code=
        // on any other host goes to the external viewer.
        if (activity != null && url != null && url.contains("union/join?code=")
                && unionHost != null && unionHost.equals(Uri.parse(url).getHost())) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("extra_url", url);
            activity.startActivity(intent);
        } else {
            try {
                // 校验链接格式
                new URL(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so the flag is added only when no activity was found.
                if (activity == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                (activity != null ? activity : context).startActivity(intent);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                FLogger.get(IMLogger.class).info(" onMessageLinkClick:" + e.getMessage());
            }
        }

        // Returns true on every branch, including a malformed link, so the click always counts as
        // handled.
        return true;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
