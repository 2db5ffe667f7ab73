/*
 * Opens the app's web view screen on the stored url, provided the activity is still available.
 */
package com.raltedex.im.common.launch_task;

import android.app.Activity;
import android.content.Intent;

import com.raltedex.im.activity.AppWebViewActivity;

public class WebViewActivityTask extends MainActivityLaunchTask
{
    private final String mUrl;

    public WebViewActivityTask(String url)
    {
        mUrl = url;
    }

    @Override
    protected void execute()
    {
        final Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }

        final Intent intent = new Intent(activity, AppWebViewActivity.class);
        // The url travels under the key "extra_url", so whatever reads the intent must use that
        // same key.
        intent.putExtra("extra_url", mUrl);
        activity.startActivity(intent);
    }
}
