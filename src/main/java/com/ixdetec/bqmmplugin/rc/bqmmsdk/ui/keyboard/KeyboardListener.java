/*
 * Callbacks the keyboard code fires on the host: a sticker tapped or long-pressed, the delete
 * cell, and text sent.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;

/**
 * What the user does on the sticker keyboard, for the host to send or edit.
 */
public interface KeyboardListener
{
    void onEmojiSelected(Emoji emoji);

    void onEmojiLongClick(Emoji emoji);

    void onDeleteClick();

    void onTextSend(String content);
}
