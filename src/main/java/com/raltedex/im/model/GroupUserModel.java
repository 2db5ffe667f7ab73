/*
 * Holds one member's profile and relation to the viewer, extending BaseIndexPinyinBean from the
 * IndexBar library. That library sorts and letter-indexes members by the text getTarget returns,
 * converted to pinyin. It also carries a UI-side selected flag. Because that flag is transient,
 * Java serialization and any mapper honouring the keyword skip it.
 */
package com.raltedex.im.model;

import android.text.TextUtils;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * A member of a group; identity 0 member, 1 manager, 2 owner. Indexed by its shown name.
 */
public class GroupUserModel extends BaseIndexPinyinBean
{
    /**
     * The id is an int here, unlike the String id in GroupModel.
     */
    private int id;
    private String nickname;
    private String avatar;
    private int certified_type;
    private int identity;
    private String mobile;
    private int is_online;
    private String last_login_time;
    private String group_nickname;
    private int is_friend;
    private int is_black;
    private String remark_name;
    /**
     * The flag starts false on every new or rebuilt object, so selection is never read from
     * incoming data and is lost when the object is recreated.
     */
    private transient boolean selected;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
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

    public int getCertified_type()
    {
        return certified_type;
    }

    public void setCertified_type(int certified_type)
    {
        this.certified_type = certified_type;
    }

    public int getIdentity()
    {
        return identity;
    }

    public void setIdentity(int identity)
    {
        this.identity = identity;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public int getIs_online()
    {
        return is_online;
    }

    public void setIs_online(int is_online)
    {
        this.is_online = is_online;
    }

    public String getLast_login_time()
    {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time)
    {
        this.last_login_time = last_login_time;
    }

    public String getGroup_nickname()
    {
        return group_nickname;
    }

    public void setGroup_nickname(String group_nickname)
    {
        this.group_nickname = group_nickname;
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

    public String getRemark_name()
    {
        return remark_name;
    }

    public void setRemark_name(String remark_name)
    {
        this.remark_name = remark_name;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    @Override
    public String getTarget()
    {
        // Returns the group nickname when it is neither null nor empty, else the account nickname.
        // For example, group_nickname "" with nickname "abc" indexes under "abc", and if both are
        // null this returns null. The remark_name field is not consulted, so a remark does not
        // change a member's position in the index.
        return TextUtils.isEmpty(group_nickname) ? nickname : group_nickname;
    }
}
