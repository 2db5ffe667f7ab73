/*
 * Copies server model objects (emoticon packages, emoticons, ad banners and package categories)
 * field by field into the SDK's own bean types. The single-item converters are the building
 * blocks: toEmojiPackage calls toEmojis, which calls toEmoji for each item. The banner and
 * category converters reuse the two-argument toEmojiPackages, which sets the downloaded flag to
 * true. No state is kept, so every call builds fresh beans from its arguments.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.AdBannerInfoBean;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * the EmojiPackages converter
 */
public class EmojiConverter {

  /**
   * convert to the EmojiPackage
   *
   * @param context the context of view
   * @param emoticonPackage the original EmoticonPackage
   * @param ishaddown whether it has been downloaded
   * @return EmojiPackage
   */
  public static EmojiPackage toEmojiPackage(Context context, EmoticonPackage emoticonPackage,
      boolean ishaddown) {
    EmojiPackage emojiPackage = new EmojiPackage();
    emojiPackage.setBanner(emoticonPackage.getBanner());
    emojiPackage.setChatIcon(emoticonPackage.getChatIcon());
    // The local chat-icon path is filled in only for downloaded packages. It is resolved from the
    // package guid with an empty file name and zero, so packages not yet downloaded leave the path
    // unset.
    if (ishaddown) {
      emojiPackage.setPathofchatIcon(EmojiFileUtils.getFilePath(context,
          emoticonPackage.getGuid(),
          "",
          0));
    }
    emojiPackage.setCopyright(emoticonPackage.getCopyright());
    emojiPackage.setCover(emoticonPackage.getCover());
    emojiPackage.setCreatetime(emoticonPackage.getCreateTime());
    emojiPackage.setDisplayOrder(emoticonPackage.getDisplayOrder());
    emojiPackage.setGuid(emoticonPackage.getGuid());
    emojiPackage.setIntro(emoticonPackage.getIntro());
    emojiPackage.setName(emoticonPackage.getName());
    emojiPackage.setType(emoticonPackage.getType());
    emojiPackage.setUpdatetime(emoticonPackage.getUpdateTime());
    emojiPackage.setIshaddown(ishaddown);
    // Every package built here gets "1" as its default-package value, whatever the source package
    // holds.
    emojiPackage.setIsDefaultPackage("1");
    emojiPackage.setPromotion(emoticonPackage.getPromotion());
    emojiPackage.setIs_emoji(emoticonPackage.getIs_emoji());
    emojiPackage.setRecommend_pic(emoticonPackage.getRecommend_pic());
    emojiPackage.setPreload(emoticonPackage.getPreload());
    // A null emoticon list stays null on the bean, because toEmojis returns null for it rather
    // than an empty list.
    emojiPackage.setEmojis(toEmojis(emoticonPackage.getEmoticons()));

    return emojiPackage;
  }

  /**
   * convert to the Emoji
   */
  public static Emoji toEmoji(Emoticon emoticon) {
    Emoji emoji = new Emoji();
    emoji.setGuid(emoticon.getGuid());
    emoji.setEmoCode(emoticon.getEmoCode());
    // getEmoText must be non-null. The text is trimmed, so " smile " is stored as "smile".
    emoji.setEmoText(emoticon.getEmoText().trim());
    emoji.setMainImage(emoticon.getMainImage());
    emoji.setThumbail(emoticon.getThumbnail());
    // The package id is copied only when present, so a null id leaves the bean's own value
    // untouched.
    if (emoticon.getPackage_id() != null) {
      emoji.setPackageId(emoticon.getPackage_id());
    }
    emoji.setIsEmoji(emoticon.getIsEmoji());

    return emoji;
  }

  /**
   * Maps each emoticon in order through toEmoji. A null list gives null, and an empty list gives
   * an empty list.
   */
  public static List<Emoji> toEmojis(List<Emoticon> emoticons) {
    if (emoticons != null) {
      List<Emoji> result = new ArrayList<>();
      for (int i = 0; i < emoticons.size(); i++) {
        result.add(toEmoji(emoticons.get(i)));
      }
      return result;
    }
    return null;
  }

  /**
   * Converts each package with the same downloaded flag. isAdd is unboxed for every item, so it
   * must be non-null whenever the list has entries.
   */
  public static List<EmojiPackage> toEmojiPackages(Context context,
      List<EmoticonPackage> emoticonPackages, Boolean isAdd) {
    if (emoticonPackages != null) {
      List<EmojiPackage> result = new ArrayList<>();
      for (int i = 0; i < emoticonPackages.size(); i++) {
        result.add(toEmojiPackage(context, emoticonPackages.get(i), isAdd));
      }
      return result;
    }
    return null;
  }

  /**
   * Treats every package as already downloaded, so each one gets a local chat-icon path. The
   * banner and category converters use this form.
   */
  public static List<EmojiPackage> toEmojiPackages(Context context,
      List<EmoticonPackage> emoticonPackages) {
    return toEmojiPackages(context, emoticonPackages, true);
  }

  public static AdBannerInfoBean toAdBannerInfoBean(Context context, AdBannerInfo adBannerInfo) {
    AdBannerInfoBean adBannerInfoBean = new AdBannerInfoBean();
    adBannerInfoBean.setGuid(adBannerInfo.getGuid());
    adBannerInfoBean.setBannerName(adBannerInfo.getBannerName());
    adBannerInfoBean.setCodeField(adBannerInfo.getCodeField());
    adBannerInfoBean.setCreatetime(adBannerInfo.getCreatetime());
    adBannerInfoBean.setUpdatetime(adBannerInfo.getUpdatetime());
    adBannerInfoBean.setActive(adBannerInfo.getIsActive());
    adBannerInfoBean.setEmojiPackages(
        toEmojiPackages(context, adBannerInfo.getEmoticionPackages()));
    return adBannerInfoBean;
  }

  public static PackageCategoryBean toPackageCategoryBean(Context context,
      PackageCategory packageCategory) {
    PackageCategoryBean packageCategoryBean = new PackageCategoryBean();
    packageCategoryBean.setGuid(packageCategory.getGuid());
    packageCategoryBean.setCategoryName(packageCategory.getCategoryName());
    packageCategoryBean.setCodeField(packageCategory.getCodeField());
    packageCategoryBean.setActive(packageCategory.getIsActive());
    packageCategoryBean.setEmojiPackages(
        toEmojiPackages(context, packageCategory.getEmoticonPackages()));
    return packageCategoryBean;
  }

  /**
   * Unlike the other list converters, this one has no null branch, so packageCategories must be
   * non-null. An empty list gives an empty result.
   */
  public static List<PackageCategoryBean> toPackageCategoryBeans(Context context,
      List<PackageCategory> packageCategories) {
    List<PackageCategoryBean> result = new ArrayList<>();
    for (int j = 0; j < packageCategories.size(); j++) {
      result.add(toPackageCategoryBean(context, packageCategories.get(j)));
    }
    return result;
  }
}
