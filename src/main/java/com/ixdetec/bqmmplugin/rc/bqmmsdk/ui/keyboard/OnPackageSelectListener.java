package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

/**
 * Marks the keyboard as the owner of the package pages.
 */
public interface OnPackageSelectListener
{
}
