/*
 * Holds build flags, the server address pieces and the key and value names used to build and read
 * QR code links. Each of the three build methods appends a fixed query string to whatever server
 * url it is given.
 */
package com.raltedex.im.constant;

public class ApkConstant
{
    /**
     * 是否是调试模式
     */
    public static final boolean DEBUG = false;
    /**
     * 设备类型
     */
    public static final String DEVICE_TYPE = "android";

    public static final String SERVER_URL = "http://api.im.example";
    public static final String SERVER_URL_SCHEMES = "http";
    public static final String SERVER_URL_DOMAIN = "api.im.example";

    /**
     * 二维码激活用户链接
     */
    public static String buildQrCodeUserUrl(String server_url)
    {
        // For a server url s this yields s?active=user&id=, so the caller appends the user id
        // directly after it.
        return server_url + "?active=" + QR_CODE_ACTIVE_USER + "&id=";
    }

    /**
     * 二维码激活群组链接
     */
    public static String buildQrCodeGroupUrl(String server_url)
    {
        // Same pattern, ending in group_id= so the group id can be appended directly.
        return server_url + "?active=" + QR_CODE_ACTIVE_GROUP + "&group_id=";
    }

    /**
     * 二维码激活转账链接
     */
    public static String buildQrCodeReceiveUrl(String server_url)
    {
        // Ends with "&" rather than a key, so the caller appends its own key=value pairs after it.
        return server_url + "?active=" + QR_CODE_ACTIVE_TRANSFER + "&";
    }

    public static final String QR_CODE_PATH_CREATE = "/qrcode";
    public static final String QR_CODE_KEY_ACTIVE = "active";

    public static final String QR_CODE_USER_KEY = "id";
    public static final String QR_CODE_GROUP_KEY = "group_id";
    public static final String QR_CODE_INVITE_ID = "invite_id";

    public static final String QR_CODE_KEY_TO_USER_ID = "to_user_id";
    public static final String QR_CODE_KEY_AMOUNT = "amount";
    public static final String QR_CODE_KEY_MEMO = "memo";
    public static final String QR_CODE_KEY_VCOIN_CODE = "vcoin_code";

    public static final String QR_CODE_ACTIVE_USER = "user";
    public static final String QR_CODE_ACTIVE_GROUP = "group";
    public static final String QR_CODE_ACTIVE_TRANSFER = "transfer";
}
