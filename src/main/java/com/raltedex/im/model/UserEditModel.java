/*
 * Plain holder for user settings values, with public String fields and no accessors, so callers
 * read and write the fields directly.
 */
package com.raltedex.im.model;

/**
 * 用户设置参数实体类
 */
public class UserEditModel {
    /**
     * :用户头像
     */
    public String avatar;
    /**
     * :用户昵称
     */
    public String nickname;
    /**
     * :用户个性签名
     */
    public String autograph;
    public String message_tip;
    /**
     * :排行榜隐藏
     */
    public String hide_rank;
    /**
     * :被邀请入群权限
     */
    public String joingroup_type;
}
