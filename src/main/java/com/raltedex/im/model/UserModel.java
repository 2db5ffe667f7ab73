/*
 * Holds the signed-in user's identity and two tokens, and turns that identity into the IM
 * library's UserInfo. newUserInfo reads id and nickname directly and reads the avatar through
 * getAvatarUri. The avatar must therefore be set before that call for a portrait to appear.
 */
package com.raltedex.im.model;

import android.net.Uri;

import io.rong.imlib.model.UserInfo;

/**
 * The signed-in user (answer of a login); cached on disk. _token is the API session token, im_token the IM token.
 */
public class UserModel
{
    private String id;
    private String nickname;
    private String avatar;
    private String mobile;
    private int certified_type;
    private String im_token;
    /**
     * Stored and returned unchanged; nothing here clears it, so it keeps its value until set_token
     * is called again.
     */
    private String _token;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public int getCertified_type()
    {
        return certified_type;
    }

    public void setCertified_type(int certified_type)
    {
        this.certified_type = certified_type;
    }

    public String getIm_token()
    {
        return im_token;
    }

    public void setIm_token(String im_token)
    {
        this.im_token = im_token;
    }

    public String get_token()
    {
        return _token;
    }

    public void set_token(String _token)
    {
        this._token = _token;
    }

    /**
     * The avatar as a Uri, null when there is none.
     */
    public Uri getAvatarUri()
    {
        // Only a null avatar gives null; any other string, including an empty one, is passed to
        // Uri.parse.
        return avatar == null ? null : Uri.parse(avatar);
    }

    /**
     * A new IM user info of this user.
     */
    public UserInfo newUserInfo()
    {
        // Builds a new object on every call, so later changes to this model do not reach a
        // UserInfo that was already built.
        return new UserInfo(id, nickname, getAvatarUri());
    }
}
