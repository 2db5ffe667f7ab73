/*
 * The setters return the toggle, so calls can be chained before showTrending.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

/**
 * Switches of the GIF strip shown above the chat input.
 */
public interface GifPanelToggle
{
    GifPanelToggle setTextEnabled(boolean enable);

    GifPanelToggle setPanelEnabled(boolean enable);

    void showTrending();
}
