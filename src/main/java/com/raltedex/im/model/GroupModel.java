/*
 * Holds one group's profile, member counts, text fields and int switches as a Serializable bean.
 * Besides getters and setters it has two derived reads. isAdminOrOwner tests identity.
 * getCertifiedStatus turns certified_type into a localised label through FContext and the app's
 * string resources, so that method needs the application context to be registered with FContext
 * first.
 */
package com.raltedex.im.model;

import com.raltedex.im.R;
import com.sd.lib.utils.context.FContext;

import java.io.Serializable;

/**
 * A group as seen by the current user; passed in Intents, so Serializable.
 * identity is the current user's role: 0 member, 1 manager, 2 owner, 3 not a member.
 * The switches (private_chat ... emoji_send) are 1 when the restriction is on; they apply to members (identity 0).
 */
public class GroupModel implements Serializable
{
    /**
     * The fixed serialVersionUID of 1 lets serialized copies still load after compatible changes
     * such as added fields. Changing this number makes copies written before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is a String here, while GroupAddResponse.Data returns an int id and GroupUserModel
     * also uses an int id, so values need converting between these types.
     */
    private String id;
    private String name;
    private String avatar;
    /**
     * In getCertifiedStatus, only values above 1 count as certified: 0 and 1 both give the "no"
     * label, and 2 or more give "yes".
     */
    private int certified_type;
    /**
     * An identity never set stays at the int default 0, which reads as an ordinary member on the
     * class comment's scale, not as "not a member" (3).
     */
    private int identity;
    private int member_number;
    private int manager_number;
    private int max_number;
    private String summary;
    private String notice;
    private String topinfo;
    private String add_order;
    private int add_check;
    private int private_chat;
    private int image_send;
    private int link_send;
    private int screen_shot;
    private int forbid_chat;
    private int video_send;
    private int emoji_send;
    private int is_forget;
    private int has_join;
    private int has_signin;
    private String enter_url;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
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

    public int getMember_number()
    {
        return member_number;
    }

    public void setMember_number(int member_number)
    {
        this.member_number = member_number;
    }

    public int getManager_number()
    {
        return manager_number;
    }

    public void setManager_number(int manager_number)
    {
        this.manager_number = manager_number;
    }

    public int getMax_number()
    {
        return max_number;
    }

    public void setMax_number(int max_number)
    {
        this.max_number = max_number;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getNotice()
    {
        return notice;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    public String getTopinfo()
    {
        return topinfo;
    }

    public void setTopinfo(String topinfo)
    {
        this.topinfo = topinfo;
    }

    public String getAdd_order()
    {
        return add_order;
    }

    public void setAdd_order(String add_order)
    {
        this.add_order = add_order;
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

    public int getForbid_chat()
    {
        return forbid_chat;
    }

    public void setForbid_chat(int forbid_chat)
    {
        this.forbid_chat = forbid_chat;
    }

    public int getVideo_send()
    {
        return video_send;
    }

    public void setVideo_send(int video_send)
    {
        this.video_send = video_send;
    }

    public int getEmoji_send()
    {
        return emoji_send;
    }

    public void setEmoji_send(int emoji_send)
    {
        this.emoji_send = emoji_send;
    }

    public int getIs_forget()
    {
        return is_forget;
    }

    public void setIs_forget(int is_forget)
    {
        this.is_forget = is_forget;
    }

    public int getHas_join()
    {
        return has_join;
    }

    public void setHas_join(int has_join)
    {
        this.has_join = has_join;
    }

    public int getHas_signin()
    {
        return has_signin;
    }

    public void setHas_signin(int has_signin)
    {
        this.has_signin = has_signin;
    }

    public String getEnter_url()
    {
        return enter_url;
    }

    public void setEnter_url(String enter_url)
    {
        this.enter_url = enter_url;
    }

    /**
     * True for a manager or the owner.
     */
    public boolean isAdminOrOwner()
    {
        // Worked cases: identity 1 or 2 gives true, while 0, 3 and any other value give false.
        return identity == 1 || identity == 2;
    }

    /**
     * Label of the group's certification.
     */
    public String getCertifiedStatus()
    {
        // Example: certified_type 2 picks certified_status_yes, and 1 or 0 picks
        // certified_status_no. The text is fetched through FContext.get() on every call, so it
        // follows the current resource locale. The call fails if no context has been set yet.
        return FContext.get().getString(certified_type > 1 ? R.string.certified_status_yes : R.string.certified_status_no);
    }
}
