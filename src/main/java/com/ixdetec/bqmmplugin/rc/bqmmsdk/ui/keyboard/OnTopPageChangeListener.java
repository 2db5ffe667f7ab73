/*
 * KeyboardTabStrip calls it with the old and new page positions, only when they differ.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

/**
 * Told when the keyboard moves from one package page to another.
 */
public interface OnTopPageChangeListener
{
    void onTopPageChanged(int oldTopPage, int newTopPage);
}
