/*
 * One method: maps an integer unicode code point to a Drawable, or null.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.graphics.drawable.Drawable;

/**
 * Images for unicode emoji, given by the host; null leaves the character as text.
 */
public interface IBQMMUnicodeEmojiProvider
{
    Drawable getDrawableFromCodePoint(int codePoint);
}
