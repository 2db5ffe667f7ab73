/*
 * Callbacks through which keyboard pages hand loaded data back for reuse.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;

import java.util.List;

/**
 * Told by the keyboard pages what they loaded: the default packages, and the emojis of a
 * default package (kept so the page need not read them again).
 */
public interface OnInitDataListener
{
    void onInitDataFinish(List<EmojiPackage> emojiPackages);

    /**
     * key is a package guid; FacePageFragment reports a package's list only when it is non-empty.
     */
    void onInitFaceData(String key, List<Emoji> emojis);
}
