/*
 * Supplies the emoji strings of the unicode keyboard page, from a host-set order or the built-in
 * code points. Both methods lock the class, so getOrder always sees a whole order.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * The unicode emoji of the keyboard's first tab, in order. The host may set its own order: code
 * points (numbers) or the emoji texts.
 */
public class DefaultEmojiOrder
{
    private static final int[] DEFAULT_CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F616,
            0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F625, 0x1F628, 0x1F62A, 0x1F62D, 0x1F630,
            0x1F631, 0x1F632, 0x1F633, 0x1F635, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA,
            0x2764, 0x1F494, 0x1F389, 0x1F339, 0x1F382
    };

    private static List<String> sOrder;

    public static synchronized void setOrder(Object[] order)
    {
        List<String> list = new ArrayList<>();
        if (order != null)
        {
            for (Object item : order)
            {
                if (item instanceof Number)
                {
                    // A number becomes its code point's string: one char up to 0xFFFF, a surrogate
                    // pair above it; appendCodePoint rejects values that are not valid code
                    // points.
                    list.add(new StringBuilder().appendCodePoint(((Number) item).intValue()).toString());
                }
                else if (item != null)
                {
                    list.add(item.toString());
                }
            }
        }
        // A null or all-null array clears the host order, so getOrder falls back to the default
        // list.
        sOrder = list.isEmpty() ? null : list;
    }

    public static synchronized List<String> getOrder()
    {
        if (sOrder != null)
        {
            // A copy, so callers cannot change the stored order.
            return new ArrayList<>(sOrder);
        }
        List<String> list = new ArrayList<>();
        for (int codePoint : DEFAULT_CODE_POINTS)
        {
            list.add(new StringBuilder().appendCodePoint(codePoint).toString());
        }
        return list;
    }
}
