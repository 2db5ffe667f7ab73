/*
 * Room entity for one member of one group, plus a factory that turns a group's members as
 * GroupUserModel objects into rows for the DAO's list insert. group_id and user_id together form
 * the key and are stored as strings. The other columns copy the source member's fields one to one.
 */
package com.raltedex.im.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.support.annotation.NonNull;

import com.raltedex.im.model.GroupUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A member of a group (table_group_member), one row per group and user; user_id is indexed for
 * the lookups by user.
 */
@Entity(tableName = "table_group_member", primaryKeys = {"group_id", "user_id"},
        indices = {@Index(value = {"user_id"})})
public class DBGroupMemberModel
{
    // Room needs primary-key columns to be non-null; a row whose group_id or user_id is still
    // unset cannot be stored.
    @NonNull
    private String group_id;
    @NonNull
    private String user_id;
    private String mobile;
    private String nickname;
    private String avatar;
    private int certified_type;
    private int is_online;
    private String last_login_time;
    private int identity;
    private String group_nickname;
    private int is_friend;
    private int is_black;
    private String remark_name;

    public String getGroup_id()
    {
        return group_id;
    }

    public void setGroup_id(String group_id)
    {
        this.group_id = group_id;
    }

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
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

    public int getIdentity()
    {
        return identity;
    }

    public void setIdentity(int identity)
    {
        this.identity = identity;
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

    /**
     * One row per member of the group; never null.
     */
    public static List<DBGroupMemberModel> getListInstance(int groupId, List<GroupUserModel> members)
    {
        // The list is created before the null check, so a null members list gives an empty list
        // rather than null.
        List<DBGroupMemberModel> list = new ArrayList<>();
        if (members == null)
        {
            return list;
        }
        // Each element is read without a null check; the rows keep the order of members. Two items
        // with the same id give two rows with the same key, and a REPLACE insert of that list
        // keeps the later one.
        for (GroupUserModel item : members)
        {
            DBGroupMemberModel model = new DBGroupMemberModel();
            // The int group id becomes its decimal string, e.g. 42 becomes "42", which is the form
            // the DAO's String group_id queries compare against.
            model.setGroup_id(String.valueOf(groupId));
            // String.valueOf turns the id into a string whatever its type, so it can serve as the
            // text key column.
            model.setUser_id(String.valueOf(item.getId()));
            model.setMobile(item.getMobile());
            model.setNickname(item.getNickname());
            model.setAvatar(item.getAvatar());
            model.setCertified_type(item.getCertified_type());
            model.setIs_online(item.getIs_online());
            model.setLast_login_time(item.getLast_login_time());
            model.setIdentity(item.getIdentity());
            model.setGroup_nickname(item.getGroup_nickname());
            model.setIs_friend(item.getIs_friend());
            model.setIs_black(item.getIs_black());
            model.setRemark_name(item.getRemark_name());
            list.add(model);
        }
        return list;
    }
}
