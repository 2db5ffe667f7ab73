/* Stand-in for the Umeng share SDK's listener (com.umeng.socialize, a share service, not served by any registry),
   written from the app's calls. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Progress of one share to a platform.
 */
public interface UMShareListener
{
    void onStart(SHARE_MEDIA shareMedia);

    void onResult(SHARE_MEDIA shareMedia);

    void onError(SHARE_MEDIA shareMedia, Throwable throwable);

    void onCancel(SHARE_MEDIA shareMedia);
}
