/*
 * Reports a lookup, either with the emojis found or with the error that stopped it.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Result of fetching emojis by their codes; may be called off the main thread.
 */
public interface IFetchEmojisByCodeListCallback
{
    void onSuccess(List<Emoji> emojis);

    void onError(Throwable e);
}
