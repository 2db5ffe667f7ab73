/*
 * Converts between the typed-text form of a message, where each emoji is its code between the
 * wrapper marks of BQMMConstant, and lists of codes, Emoji objects and text fragments. The CODE
 * pattern finds the tokens for findCodesFromMixedMsg and parseMixedMsg. The methods
 * getMsgCodeString and getMsgEmojiCodes walk a message array and share isEmojiKind and unwrap, so
 * both treat the same items as emojis.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The message formats of the plugin. Typed text writes an emoji as "[code]". A message array is
 * [[textOrCode, kind], ...] where kind "1" is a small emoji, "2" a sticker and anything else text.
 */
public class BQMMMessageHelper
{
    /**
     * Matches a left wrapper, one or more characters that are neither wrapper, then a right
     * wrapper; group 1 is the code. A code cannot contain a wrapper, so in "[[a]" only "[a]"
     * matches, and "[]" never matches.
     */
    private static final Pattern CODE = Pattern.compile(Pattern.quote(BQMMConstant.EMOJI_CODE_WRAPPER_LEFT)
            + "([^" + Pattern.quote(BQMMConstant.EMOJI_CODE_WRAPPER_LEFT) + Pattern.quote(BQMMConstant.EMOJI_CODE_WRAPPER_RIGHT)
            + "]+)" + Pattern.quote(BQMMConstant.EMOJI_CODE_WRAPPER_RIGHT));

    /**
     * The codes of the "[code]" tokens of a text, in order.
     */
    public static List<String> findCodesFromMixedMsg(String text)
    {
        // Null text gives an empty list rather than null.
        List<String> codes = new ArrayList<>();
        if (text != null)
        {
            Matcher matcher = CODE.matcher(text);
            while (matcher.find())
            {
                codes.add(matcher.group(1));
            }
        }
        return codes;
    }

    /**
     * Splits a text into Strings and the Emoji of each "[code]" token whose code is among the
     * given emojis; unknown tokens stay text.
     */
    public static List<Object> parseMixedMsg(String text, List<Emoji> emojis)
    {
        Map<String, Emoji> byCode = new HashMap<>();
        if (emojis != null)
        {
            for (Emoji emoji : emojis)
            {
                // When two emojis share a code, the first in the list wins; null emojis and emojis
                // without a code are skipped.
                if (emoji != null && emoji.getEmoCode() != null && !byCode.containsKey(emoji.getEmoCode()))
                {
                    byCode.put(emoji.getEmoCode(), emoji);
                }
            }
        }
        List<Object> result = new ArrayList<>();
        if (text == null)
        {
            return result;
        }
        StringBuilder pending = new StringBuilder();
        Matcher matcher = CODE.matcher(text);
        int last = 0;
        while (matcher.find())
        {
            // A token with an unknown code is skipped without moving last, so its characters go
            // out with the next text fragment. Example: for "hi[a][x]!" where only a is known, the
            // result is "hi", the Emoji of a, and "[x]!".
            Emoji emoji = byCode.get(matcher.group(1));
            if (emoji == null)
            {
                continue;
            }
            // pending holds the text since the last known token. A stretch that is empty, as
            // between two adjacent tokens, adds no empty String.
            pending.append(text, last, matcher.start());
            if (pending.length() > 0)
            {
                result.add(pending.toString());
                pending.setLength(0);
            }
            result.add(emoji);
            last = matcher.end();
        }
        // The tail after the last known token, or the whole text when no known token matched.
        pending.append(text.substring(last));
        if (pending.length() > 0)
        {
            result.add(pending.toString());
        }
        return result;
    }

    /**
     * The typed-text form of a message array: emoji and sticker codes as "[code]", text as is.
     */
    public static String getMsgCodeString(JSONArray message)
    {
        StringBuilder sb = new StringBuilder();
        if (message == null)
        {
            return "";
        }
        for (int i = 0; i < message.length(); i++)
        {
            // Items that are not arrays are skipped. optString gives an empty string for a missing
            // cell, so an item without a kind counts as text.
            JSONArray item = message.optJSONArray(i);
            if (item == null)
            {
                continue;
            }
            String text = item.optString(0);
            if (isEmojiKind(item.optString(1)))
            {
                // unwrap followed by re-wrapping means a code stored with or without wrappers
                // comes out wrapped exactly once.
                sb.append(BQMMConstant.EMOJI_CODE_WRAPPER_LEFT).append(unwrap(text))
                        .append(BQMMConstant.EMOJI_CODE_WRAPPER_RIGHT);
            }
            else
            {
                sb.append(text);
            }
        }
        return sb.toString();
    }

    /**
     * The codes of the small emojis and stickers of a message array, in order.
     */
    public static List<String> getMsgEmojiCodes(JSONArray message)
    {
        List<String> codes = new ArrayList<>();
        if (message != null)
        {
            for (int i = 0; i < message.length(); i++)
            {
                JSONArray item = message.optJSONArray(i);
                if (item != null && isEmojiKind(item.optString(1)))
                {
                    // Codes are returned without wrappers, the same form findCodesFromMixedMsg
                    // extracts from typed text.
                    codes.add(unwrap(item.optString(0)));
                }
            }
        }
        return codes;
    }

    private static boolean isEmojiKind(String kind)
    {
        return "1".equals(kind) || "2".equals(kind);
    }

    private static String unwrap(String code)
    {
        // Cuts one character from each end, so it strips the wrappers only when each is a single
        // character, for example "[a]" becomes "a".
        if (code.startsWith(BQMMConstant.EMOJI_CODE_WRAPPER_LEFT) && code.endsWith(BQMMConstant.EMOJI_CODE_WRAPPER_RIGHT)
                && code.length() >= 2)
        {
            return code.substring(1, code.length() - 1);
        }
        return code;
    }
}
