/*
 * Defines the integer tags that label event-bus events, such as those posted from the JavaScript
 * bridge, so subscribers can tell event kinds apart by number. The values run from 0 to 31 with no
 * gaps or repeats. Because subscribers match on the int alone, a new tag needs an unused number,
 * and an existing value must not change while any poster or subscriber still uses it.
 */
package com.raltedex.im.jshandle;

/**
 * Holds only constants and is never instantiated for state.
 */
public class EventTag {

    /**
     * 系统事件
     */
    /** 退出app */
    public static final int EVENT_EXIT_APP = 0;
    /** 微信 支付的js回掉 */
    public static final int EVENT_WX_PAY_JS_BACK = 1;
    /** 微信登录的js回掉 */
    public static final int EVENT_WX_LOGIN_JS_BACK = 2;
    /** 打开网络事件 */
    public static final int EVENT_ONPEN_NETWORK = 3;
    /** 刷新重载 */
    public static final int EVENT_REFRESH_RELOAD = 4;
    /** 登出成功，强制跳转到登陆页面 */
    public static final int EVENT_LOGOUT_SUCCESS = 5;
    /** 登录成功，强制跳转到home页面 */
    public static final int EVENT_LOGIN_SUCCESS = 6;
    /**关闭当前Activity*/
    public static final int EVENT_FINSHI_ACTIVITY = 7;

    /**
     * js回调函数一类
     */

    /**
     * app支付相关
     */
    /**拉起原生微信支付*/
    public static final int EVENT_PAY_SDK = 8;


    /**
     * app导航栏相关
     */

    /** 打开一个新弹层 */
    public static final int EVENT_ONCONFIRM = 9;
    /** 打开一个新tabs */
    public static final int EVENT_OPEN_TYPE = 10;
    /**二维码扫描 */
    public static final int EVENT_QR_CODE_SCAN = 11;
    /**二维码扫描2 */
    public static final int EVENT_QR_CODE_SCAN_2 = 12;
    /**裁剪头像 */
    public static final int EVENT_CUTPHOTO = 13;
    /**
     * Has a different value from EVENT_CLIPBOARDTEXT_COPY (29), so a subscriber matching one tag
     * does not receive the other.
     */
    public static final int EVENT_CLIPBOARDTEXT = 14;
    /**地图定位 */
    public static final  int TENCENT_LOCATION_MAP =15;
    /** 地址定位 */
    public static final  int TENCENT_LOCATION_ADDRESS =16;
    /**APNS*/
    public static final  int EVENT_APNS =17;
    /** APP自动登录sdk */
    public static final  int EVENT_LOGIN_SDK =18;

    /**判断应用是否已安装*/
    public static final int EVENT_IS_EXIST_INSTALLED=19;
    /** 五个js跟五个原生弹出sdk 的分享 */
    public static final  int EVENT_JS_SHARE_SDK =20;

    /**h5 部分界面重新reload*/
    public static final int EVENT_RELOAD_WEBVIEW =21;
    /**整天收件分类跟标签用到*/
    public static final int EVENT_CATE_EDIT =22;
    /**关闭原生弹框 */
    public static final int EVENT_CLOSE_POPWINDOW =23;

    /**清除缓存*/
   public static final int EVENT_CLEAN_CACHE=24;
    /**
     * 25 sits between the cache-clearing and new-window tags.
     */
    public static final int EVENT_DOWNLOAD_URL=25;
   /**打开一个新窗口*/
    public static final int EVENT_OPEN_NEW_WINDOW =26;
    /**打开分享*/
    public static final int EVENT_SDK_SHARE = 27;
    /**商家入驻**/
    public static final int EVENT_MERCHANT_ENTRY = 28;

    /**
     * Posted by AppJsHandler.setTextToClipBoard after text is placed on the clipboard.
     */
    public static final int EVENT_CLIPBOARDTEXT_COPY = 29;

    /**
     * 30 follows the copy tag and must stay distinct from EVENT_WX_SHARE.
     */
    public static final int EVENT_SAVE_IMAGE = 30;

    /**
     * The highest tag so far, so the next new tag would be 32.
     */
    public static final int EVENT_WX_SHARE = 31;

}
