/*
 * PreloadPageFragment calls it with a package guid and the preview list from a detail request.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Told the preview emojis a page loaded for a package not downloaded yet.
 */
public interface OnPreloadDataListener
{
    void onInitPreloadData(String key, List<Emoji> emojis);
}
