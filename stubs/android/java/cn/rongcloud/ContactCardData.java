/* Replacement of the IM SDK's contact card module (cn.rongcloud.contactcard, not served by any registry), written from the app's calls. */
package cn.rongcloud;

/**
 * What the app knows of the user a contact card shows: id, avatar, nickname and the URL of a
 * certification badge.
 */
public class ContactCardData
{
    private String id;
    private String avatar;
    private String nickname;
    private String certified_image;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getCertified_image()
    {
        return certified_image;
    }

    public void setCertified_image(String certified_image)
    {
        this.certified_image = certified_image;
    }
}
