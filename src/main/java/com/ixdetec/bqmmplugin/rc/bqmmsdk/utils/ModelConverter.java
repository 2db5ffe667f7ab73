/*
 * Thin wrappers over EmojiConverter that turn sticker service models into keyboard beans. The
 * category conversion adds a guard so that empty categories never reach the converter.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;

import java.util.List;

/**
 * Conversions of service models for the keyboard (see {@link EmojiConverter}).
 */
public class ModelConverter
{
    /**
     * The category with its packages, or null when there is no category or it has no package.
     */
    public static PackageCategoryBean toPackageCategoryBean(Context context, PackageCategory category)
    {
        // A null category, a null package list and an empty package list all give null, so a
        // caller can skip the category with one check.
        if (category == null || category.getEmoticonPackages() == null || category.getEmoticonPackages().isEmpty())
        {
            return null;
        }
        return EmojiConverter.toPackageCategoryBean(context, category);
    }

    public static List<Emoji> toEmojiList(List<Emoticon> emoticons)
    {
        return EmojiConverter.toEmojis(emoticons);
    }
}
