/*
 * Describes one friend for a pinyin-indexed list. The index text comes from getTarget, so a remark
 * name takes the place of the nickname. It also builds a friend entry from a user profile and
 * exposes the int id as a string for table keys.
 */
package com.raltedex.im.model;

import android.text.TextUtils;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * A friend of the current user; indexed by the remark name, or the nickname when there is none.
 */
public class ContactFriendModel extends BaseIndexPinyinBean
{
    private int id;
    private String nickname;
    private String avatar;
    private int certified_type;
    private String remark_nickname;
    /**
     * Marked transient so that serializers honoring the modifier skip the list's selection state.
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

    public String getRemark_nickname()
    {
        return remark_nickname;
    }

    public void setRemark_nickname(String remark_nickname)
    {
        this.remark_nickname = remark_nickname;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * String.valueOf turns 42 into "42", the form used by the user table's key.
     */
    public String getStrId()
    {
        return String.valueOf(id);
    }

    @Override
    public String getTarget()
    {
        // TextUtils.isEmpty treats null and "" alike, so a remark of "" with the nickname "Amy"
        // indexes as "Amy".
        return TextUtils.isEmpty(remark_nickname) ? nickname : remark_nickname;
    }

    /**
     * A friend row made from a user profile (e.g. a blacklist entry).
     */
    public static ContactFriendModel fillUserInfo(SimpleUserInfo info)
    {
        ContactFriendModel model = new ContactFriendModel();
        try
        {
            // The profile id is a string, so "17" becomes 17.
            model.setId(Integer.parseInt(info.getId()));
        } catch (NumberFormatException e)
        {
            // A non-numeric id such as "abc", or a null id, makes parseInt throw, and the id
            // becomes 0 instead.
            model.setId(0);
        }
        // The remark name is left unset, so getTarget indexes this entry by nickname.
        model.setNickname(info.getNickname());
        model.setAvatar(info.getAvatar());
        model.setCertified_type(info.getCertified_type());
        return model;
    }
}
