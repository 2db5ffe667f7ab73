/*
 * Opens a conversation screen for the stored Uri on the activity returned by getActivity once the
 * task runs.
 */
package com.raltedex.im.common.launch_task;

import android.net.Uri;

import com.raltedex.im.activity.ConversationActivity;

public class ConversationUriTask extends MainActivityLaunchTask
{
    public final Uri mUri;

    public ConversationUriTask(Uri uri)
    {
        mUri = uri;
    }

    @Override
    protected void execute()
    {
        ConversationActivity.startConversation(getActivity(), mUri);
    }
}
