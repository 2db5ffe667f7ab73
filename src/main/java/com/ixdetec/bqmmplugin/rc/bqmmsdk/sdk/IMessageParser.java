/*
 * The result mixes String and Emoji items in text order, so callers check each item's type.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Splits typed text into text fragments and the {@link Emoji} of its "[code]" tokens.
 */
public interface IMessageParser
{
    List<Object> parse(String text, List<Emoji> emojis);
}
