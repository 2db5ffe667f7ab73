/*
 * Uses EmojiPageFragment unchanged except for a fixed four-column grid.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

/**
 * Keyboard page of a downloaded sticker package: larger cells, four to a row.
 */
public class GifPageFragment extends EmojiPageFragment
{
    @Override
    protected int columns()
    {
        return 4;
    }
}
