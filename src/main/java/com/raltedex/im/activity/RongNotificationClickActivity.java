/*
 * Receives taps on chat notifications: a conversation link is handed to ConversationUriTask, then
 * the screen closes and brings the app to the front.
 */
package com.raltedex.im.activity;

import android.net.Uri;
import android.os.Bundle;

import com.raltedex.im.common.launch_task.ConversationUriTask;
import com.sd.lib.utils.context.FPackageUtil;
import com.sd.libcore.utils.LogUtil;

import java.util.List;

public class RongNotificationClickActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no data URI, or no path segments, the screen closes without relaunching the app.
        final Uri uri = getIntent().getData();
        if (uri == null)
        {
            finish();
            return;
        }

        LogUtil.i("uri: " + uri.toString());

        final List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty())
        {
            finish();
            return;
        }

        final String first = segments.get(0);
        // Only the first path segment picks the branch. Conversation links queue a task; list and
        // push links need nothing more than the relaunch below.
        if ("conversation".equals(first))
        {
            new ConversationUriTask(uri).submit();
        } else if ("conversationlist".equals(first))
        {
            // no extra handling, the app is just brought to front
        } else if ("push_message".equals(first))
        {
            // no extra handling, the app is just brought to front
        }

        // Finishing first, then starting the app by package name, means this trampoline never
        // stays on the back stack.
        finish();
        FPackageUtil.startApp(getPackageName());
    }
}
