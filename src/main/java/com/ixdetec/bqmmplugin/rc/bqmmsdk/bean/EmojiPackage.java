/*
 * A serializable package record that travels between screens as an intent extra and is stored
 * locally once downloaded. findByGUID asks the sticker service first, converts the answer and
 * marks it downloaded only when a local copy exists. When the service fails or answers with a
 * nonzero code, it falls back to the stored copy with its stored emojis. DownloadManager fills the
 * local paths, display order and download flags, and the keyboard pager picks the page kind from
 * tab_type and is_emoji.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.baseframe.db.annotation.Transient;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticon2.EmoticonPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;

import java.io.Serializable;
import java.util.List;

/**
 * A sticker package as the keyboard and the store show it. Downloaded packages are stored (one
 * column per plain field); their emojis are stored apart.
 * <ul>
 * <li>downstate: "0" not downloaded, "1" downloaded, "2" downloading;</li>
 * <li>isDefaultPackage: "0" for the keyboard's default package, "1" otherwise;</li>
 * <li>tab_type: the keyboard tab kind ("0" default tab, "1" preload, "2" general).</li>
 * </ul>
 */
public class EmojiPackage implements Serializable
{
    @Transient
    private static final long serialVersionUID = 1L;

    private String guid;
    private String name;
    private String intro;
    private String banner;
    private String chatIcon;
    /**
     * Local file path of the chat icon, set by DownloadManager only when chatIcon is non-empty.
     */
    private String pathofchatIcon;
    private String cover;
    private String copyright;
    private String createtime;
    private String updatetime;
    /**
     * DownloadManager sets it to one more than the order of the last downloaded package.
     */
    private int displayOrder;
    private String type;
    private int promotion;
    /**
     * When true, and the tab type is neither recommend nor preload, the keyboard shows the package
     * on an emoji page instead of a sticker page.
     */
    private boolean is_emoji;
    private String recommend_pic;
    private String preload;
    /**
     * Null until set, which matches none of the documented states.
     */
    private String downstate;
    /**
     * Defaults to "1", so a new package is not the default package until it is set to "0".
     */
    private String isDefaultPackage = "1";
    /**
     * Compared against the recommend and preload constants to choose the keyboard page; other
     * values fall through to emoji or sticker pages.
     */
    private String tab_type;
    /**
     * Set true by DownloadManager once every file of the package has been fetched.
     */
    private boolean ishaddown;
    private String authorGUID;
    private String authorName;
    private String authorIcon;
    private String authorDescription;
    /**
     * Must be filled before a download starts: DownloadManager fails a package whose list is null
     * or empty.
     */
    private List<Emoji> emojis;

    public interface FindOneCallback
    {
        void onSuccess(EmojiPackage emojiPackage);

        void onFailure(String error);
    }

    /**
     * Fetches the package from the sticker service with its emojis and marks it downloaded when
     * it is stored locally. Without the service, the stored package is answered. Callbacks come
     * on the main thread.
     */
    public static void findByGUID(final Context context, final String guid, final FindOneCallback callback)
    {
        new EmoticonPackageLoader().loadEmoticonPackage(guid, new ResponseCallback<EmoticonPackage>()
        {
            @Override
            public void onSuccess(ApiResult<EmoticonPackage> result)
            {
                EmoticonPackage data = result.getData();
                // Success needs all three: a code, that code equal to zero, and data. The null
                // check comes first so unboxing cannot throw.
                if (result.getCode() != null && result.getCode() == 0 && data != null)
                {
                    // Any stored row with this guid counts as downloaded.
                    boolean stored = !EmojiRepository.getInstance().findPackages(guid).isEmpty();
                    EmojiPackage pkg = EmojiConverter.toEmojiPackage(context, data, stored);
                    // Writes "1" or "0", the downloaded and not-downloaded states.
                    pkg.setDownstate(stored ? "1" : "0");
                    // The author fields have no setters and are written directly here, so only
                    // this path fills them.
                    pkg.authorGUID = data.getAuthorGuid();
                    pkg.authorName = data.getAuthorName();
                    pkg.authorIcon = data.getAuthorIcon();
                    pkg.authorDescription = data.getAuthorDescription();
                    callback.onSuccess(pkg);
                }
                else
                {
                    // A nonzero or missing code is treated like a network error, and the stored
                    // copy is tried.
                    answerStored(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable error)
            {
                // String.valueOf turns a null message into the text "null", so onFailure never
                // receives null from this path.
                answerStored(String.valueOf(error.getMessage()));
            }

            private void answerStored(String error)
            {
                // Only the first stored row is used if several share the guid.
                List<EmojiPackage> stored = EmojiRepository.getInstance().findPackages(guid);
                if (stored.isEmpty())
                {
                    callback.onFailure(error);
                    return;
                }
                EmojiPackage pkg = stored.get(0);
                // Emojis are stored apart, so they are read by package guid and attached before
                // answering.
                pkg.setEmojis(EmojiRepository.getInstance().getEmojisByPackage(guid));
                callback.onSuccess(pkg);
            }
        });
    }

    public String getGuid()
    {
        return guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIntro()
    {
        return intro;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public String getBanner()
    {
        return banner;
    }

    public void setBanner(String banner)
    {
        this.banner = banner;
    }

    public String getChatIcon()
    {
        return chatIcon;
    }

    public void setChatIcon(String chatIcon)
    {
        this.chatIcon = chatIcon;
    }

    public String getPathofchatIcon()
    {
        return pathofchatIcon;
    }

    public void setPathofchatIcon(String pathofchatIcon)
    {
        this.pathofchatIcon = pathofchatIcon;
    }

    public String getCover()
    {
        return cover;
    }

    public void setCover(String cover)
    {
        this.cover = cover;
    }

    public String getCopyright()
    {
        return copyright;
    }

    public void setCopyright(String copyright)
    {
        this.copyright = copyright;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    public void setUpdatetime(String updatetime)
    {
        this.updatetime = updatetime;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder)
    {
        this.displayOrder = displayOrder;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getPromotion()
    {
        return promotion;
    }

    public void setPromotion(int promotion)
    {
        this.promotion = promotion;
    }

    public boolean is_emoji()
    {
        return is_emoji;
    }

    public void setIs_emoji(boolean is_emoji)
    {
        this.is_emoji = is_emoji;
    }

    public void setRecommend_pic(String recommend_pic)
    {
        this.recommend_pic = recommend_pic;
    }

    public void setPreload(String preload)
    {
        this.preload = preload;
    }

    public String getDownstate()
    {
        return downstate;
    }

    public void setDownstate(String downstate)
    {
        this.downstate = downstate;
    }

    public String getIsDefaultPackage()
    {
        return isDefaultPackage;
    }

    public void setIsDefaultPackage(String isDefaultPackage)
    {
        this.isDefaultPackage = isDefaultPackage;
    }

    public String getTab_type()
    {
        return tab_type;
    }

    public void setTab_type(String tab_type)
    {
        this.tab_type = tab_type;
    }

    public boolean isIshaddown()
    {
        return ishaddown;
    }

    public void setIshaddown(boolean ishaddown)
    {
        this.ishaddown = ishaddown;
    }

    public String getAuthorGUID()
    {
        return authorGUID;
    }

    public String getAuthorName()
    {
        return authorName;
    }

    public String getAuthorIcon()
    {
        return authorIcon;
    }

    public String getAuthorDescription()
    {
        return authorDescription;
    }

    public List<Emoji> getEmojis()
    {
        return emojis;
    }

    public void setEmojis(List<Emoji> emojis)
    {
        this.emojis = emojis;
    }
}
