/* Stand-in for the Umeng share SDK's platform type (com.umeng.socialize, a share service, not served by any registry),
   written from the app's calls. */
package com.umeng.socialize.bean;

/**
 * The platforms a share goes to: WeChat chats and WeChat moments.
 */
public enum SHARE_MEDIA
{
    /**
     * Only the two WeChat platforms exist in this stub, unlike the Umeng SDK, whose SHARE_MEDIA
     * also lists QQ, SINA and others.
     */
    WEIXIN,
    WEIXIN_CIRCLE
}
