/*
 * Turns the server's GroupModel into a table_group row, and getListInstance maps a whole list
 * through getInstance in input order. Each row takes its id, name, avatar, badge, the user's
 * identity and the chat switches, and is stamped with the local time it was built.
 */
package com.raltedex.im.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.raltedex.im.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A group as the conversation list and the chat use it (table_group): name, badge, the current user's role and the
 * group's switches; save_last_time is when the row was made (ms).
 */
@Entity(tableName = "table_group", indices = {@Index(value = {"group_id", "certified_type"}, unique = true)})
public class DBGroupModel
{
    // The Java field is id, but the column is named group_id, the same name the member table uses
    // for its group column.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "group_id")
    private String id;
    private String nickname;
    private String avatar;
    private int certified_type;
    // Holds milliseconds since the epoch from System.currentTimeMillis, taken on the device when
    // getInstance ran, not a time from the server.
    private long save_last_time;
    private int identity;
    private int add_check;
    private int private_chat;
    private int image_send;
    private int link_send;
    private int screen_shot;
    // getInstance never sets is_push or is_search, so rows built there hold 0 for both until a
    // setter is called.
    private int is_push;
    private int is_search;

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

    public long getSave_last_time()
    {
        return save_last_time;
    }

    public void setSave_last_time(long save_last_time)
    {
        this.save_last_time = save_last_time;
    }

    public int getIdentity()
    {
        return identity;
    }

    public void setIdentity(int identity)
    {
        this.identity = identity;
    }

    public int getAdd_check()
    {
        return add_check;
    }

    public void setAdd_check(int add_check)
    {
        this.add_check = add_check;
    }

    public int getPrivate_chat()
    {
        return private_chat;
    }

    public void setPrivate_chat(int private_chat)
    {
        this.private_chat = private_chat;
    }

    public int getImage_send()
    {
        return image_send;
    }

    public void setImage_send(int image_send)
    {
        this.image_send = image_send;
    }

    public int getLink_send()
    {
        return link_send;
    }

    public void setLink_send(int link_send)
    {
        this.link_send = link_send;
    }

    public int getScreen_shot()
    {
        return screen_shot;
    }

    public void setScreen_shot(int screen_shot)
    {
        this.screen_shot = screen_shot;
    }

    public int getIs_push()
    {
        return is_push;
    }

    public void setIs_push(int is_push)
    {
        this.is_push = is_push;
    }

    public int getIs_search()
    {
        return is_search;
    }

    public void setIs_search(int is_search)
    {
        this.is_search = is_search;
    }

    public static DBGroupModel getInstance(GroupModel group)
    {
        // group must be non-null, and its id is already a string, so it is stored unchanged.
        DBGroupModel model = new DBGroupModel();
        model.setId(group.getId());
        // The group's name goes into the nickname column.
        model.setNickname(group.getName());
        model.setAvatar(group.getAvatar());
        model.setCertified_type(group.getCertified_type());
        // The stamp is taken once per call, so rows built in one getListInstance loop can differ
        // by a few milliseconds.
        model.setSave_last_time(System.currentTimeMillis());
        model.setIdentity(group.getIdentity());
        model.setAdd_check(group.getAdd_check());
        model.setPrivate_chat(group.getPrivate_chat());
        model.setImage_send(group.getImage_send());
        model.setLink_send(group.getLink_send());
        model.setScreen_shot(group.getScreen_shot());
        return model;
    }

    /**
     * One row per group; never null.
     */
    public static List<DBGroupModel> getListInstance(List<GroupModel> groups)
    {
        List<DBGroupModel> list = new ArrayList<>();
        // A null input gives an empty list, and the rows keep the input order.
        if (groups != null)
        {
            for (GroupModel item : groups)
            {
                list.add(getInstance(item));
            }
        }
        return list;
    }
}
