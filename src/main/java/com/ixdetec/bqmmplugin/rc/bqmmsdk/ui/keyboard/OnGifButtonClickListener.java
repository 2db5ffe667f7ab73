package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

/**
 * Told when the keyboard's GIF button is tapped.
 */
public interface OnGifButtonClickListener
{
    void onGifButtonClick();
}
