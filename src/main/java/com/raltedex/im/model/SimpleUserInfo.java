/*
 * Holds one user's profile as plain fields filled from a server answer, plus two texts derived for
 * display. Every field has a getter and setter that store or return the value as is, so there is
 * no shared state beyond the fields and no required order of calls. The int fields read 0 when the
 * answer leaves them out, and the String fields read null. getCertifiedTypeStr and getMobileFormat
 * compute their text anew on each call from certified_type and mobile, and nothing is cached.
 */
package com.raltedex.im.model;

import android.text.TextUtils;

import com.raltedex.im.R;
import com.sd.lib.utils.context.FContext;

/**
 * Profile of a user as seen by the current user (/user/get, /user/info); cached per id.
 * Group fields (group_nickname, private_chat) are set when asked within a group.
 */
public class SimpleUserInfo
{
    private String id;
    private String nickname;
    private String name;
    private String avatar;
    private String mobile;
    /**
     * Only compared against 1 here: values above 1 count as certified in getCertifiedTypeStr,
     * while 0, 1 and negatives do not.
     */
    private int certified_type;
    private String certified_info;
    private String autograph;
    /**
     * These flags and codes are ints, not booleans, and this class stores them without checking
     * their range.
     */
    private int is_friend;
    private int is_black;
    private int jointly_group;
    private String group_nickname;
    private int private_chat;
    private int has_fee_password;
    private int joingroup_type;
    private DefaultVcoinModel default_vcoin;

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

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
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

    public String getCertified_info()
    {
        return certified_info;
    }

    public void setCertified_info(String certified_info)
    {
        this.certified_info = certified_info;
    }

    public String getAutograph()
    {
        return autograph;
    }

    public void setAutograph(String autograph)
    {
        this.autograph = autograph;
    }

    public int getIs_friend()
    {
        return is_friend;
    }

    public void setIs_friend(int is_friend)
    {
        this.is_friend = is_friend;
    }

    public int getIs_black()
    {
        return is_black;
    }

    public void setIs_black(int is_black)
    {
        this.is_black = is_black;
    }

    public int getJointly_group()
    {
        return jointly_group;
    }

    public void setJointly_group(int jointly_group)
    {
        this.jointly_group = jointly_group;
    }

    public String getGroup_nickname()
    {
        return group_nickname;
    }

    public void setGroup_nickname(String group_nickname)
    {
        this.group_nickname = group_nickname;
    }

    public int getPrivate_chat()
    {
        return private_chat;
    }

    public void setPrivate_chat(int private_chat)
    {
        this.private_chat = private_chat;
    }

    public int getHas_fee_password()
    {
        return has_fee_password;
    }

    public void setHas_fee_password(int has_fee_password)
    {
        this.has_fee_password = has_fee_password;
    }

    public int getJoingroup_type()
    {
        return joingroup_type;
    }

    public void setJoingroup_type(int joingroup_type)
    {
        this.joingroup_type = joingroup_type;
    }

    public DefaultVcoinModel getDefault_vcoin()
    {
        return default_vcoin;
    }

    public void setDefault_vcoin(DefaultVcoinModel default_vcoin)
    {
        this.default_vcoin = default_vcoin;
    }

    /**
     * Reads the same field as getDefault_vcoin under a second name, so both return the one stored
     * reference.
     */
    public DefaultVcoinModel getDefaultVcoin()
    {
        return default_vcoin;
    }

    /**
     * Label of the certification type, for when the server sends no certified_info.
     */
    public String getCertifiedTypeStr()
    {
        // Nothing is cached, so the text is built on each call: certified_type 2 picks
        // certified_status_yes, and 1 or 0 picks certified_status_no.
        return FContext.get().getString(certified_type > 1 ? R.string.certified_status_yes : R.string.certified_status_no);
    }

    /**
     * The mobile number with its middle digits hidden, e.g. 138****8000.
     */
    public String getMobileFormat()
    {
        // Null and empty both give an empty string, so callers never get null from this method.
        if (TextUtils.isEmpty(mobile))
        {
            return "";
        }
        // Numbers shorter than 8 keep only the first character, e.g. "1234567" gives "1****",
        // because a three-and-four split would show almost every digit.
        if (mobile.length() < 8)
        {
            return mobile.substring(0, 1) + "****";
        }
        // Keeps the first three and the last four characters, e.g. "123456789" gives
        // "123****6789".
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
