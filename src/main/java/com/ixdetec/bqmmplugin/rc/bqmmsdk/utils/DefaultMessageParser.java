/*
 * Default chat text parser: it hands the text and the known emoji list to
 * BQMMMessageHelper.parseMixedMsg and returns that method's mixed list of text pieces and Emoji
 * objects unchanged.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IMessageParser;

import java.util.List;

/**
 * Parser used when the host sets none: "[code]" tokens of known emojis become {@link Emoji},
 * the rest stays text.
 */
public class DefaultMessageParser implements IMessageParser
{
    @Override
    public List<Object> parse(String text, List<Emoji> emojis)
    {
        return BQMMMessageHelper.parseMixedMsg(text, emojis);
    }
}
