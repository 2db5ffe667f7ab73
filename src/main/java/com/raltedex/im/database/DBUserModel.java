/*
 * Builds table_user rows from three server shapes: a short profile, a full user and a friend-list
 * entry. Each path copies only the id, nickname, avatar and certification type, so a stored user
 * looks the same whichever path saved it.
 */
package com.raltedex.im.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the conversation list and the chat show it (table_user); certified_type picks the badge.
 */
@Entity(tableName = "table_user", indices = {@Index(value = {"user_id", "certified_type"}, unique = true)})
public class DBUserModel
{
    // The text key is stored under the column user_id, so numeric ids must be turned into strings
    // before they reach here.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "user_id")
    private String id;
    private String nickname;
    private String avatar;
    private int certified_type;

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

    public int getCertified_type()
    {
        return certified_type;
    }

    public void setCertified_type(int certified_type)
    {
        this.certified_type = certified_type;
    }

    public static DBUserModel getInstance(SimpleUserInfo info)
    {
        DBUserModel model = new DBUserModel();
        // info must be non-null, and its id is already a string.
        model.setId(info.getId());
        model.setNickname(info.getNickname());
        model.setAvatar(info.getAvatar());
        model.setCertified_type(info.getCertified_type());
        return model;
    }

    public static DBUserModel getInstance(UserModel user)
    {
        DBUserModel model = new DBUserModel();
        // Copies the same four fields from a full user, whose id is also a string. Its other
        // fields are not kept.
        model.setId(user.getId());
        model.setNickname(user.getNickname());
        model.setAvatar(user.getAvatar());
        model.setCertified_type(user.getCertified_type());
        return model;
    }

    /**
     * One row per friend; never null.
     */
    public static List<DBUserModel> getListInstance(List<ContactFriendModel> friends)
    {
        List<DBUserModel> list = new ArrayList<>();
        // A null friend list gives an empty list rather than null.
        if (friends == null)
        {
            return list;
        }
        for (ContactFriendModel item : friends)
        {
            DBUserModel model = new DBUserModel();
            // Friend ids are ints, and getStrId turns 42 into "42", so the key matches a row saved
            // from a profile with the same id.
            model.setId(item.getStrId());
            // Only the nickname is stored, and the friend's remark name is dropped.
            model.setNickname(item.getNickname());
            model.setAvatar(item.getAvatar());
            model.setCertified_type(item.getCertified_type());
            list.add(model);
        }
        return list;
    }
}
