/* Stand-in for the IM SDK's push library (io.rong.push.common, not served by any registry; push needs vendor services), written from the app's calls. */
package io.rong.push.common;

import android.content.Context;

/**
 * Keeps whether push notifications show the message text.
 */
public class PushCacheHelper
{
    private static final PushCacheHelper sInstance = new PushCacheHelper();

    private boolean mShowContent = true;

    public static PushCacheHelper getInstance()
    {
        return sInstance;
    }

    public void setPushContentShowStatus(Context context, boolean show)
    {
        mShowContent = show;
    }

}
