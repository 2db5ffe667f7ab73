/*
 * One call delivers the whole batch; a receiver that touches views must switch to the main thread
 * itself.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebEmoji;

import java.util.List;

/**
 * Result of a web sticker download: the stickers in request order, null where one failed. May be
 * called off the main thread.
 */
public interface EmojiDownloadCallback
{
    void onDownloaded(List<WebEmoji> emojis);
}
