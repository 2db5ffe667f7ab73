/*
 * A common read-only view of an emoji, so views show package and web emojis through one type, with
 * paths to its image and thumbnail files.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

/**
 * What the views need of a shown emoji, whether from a package or from the web.
 */
public interface BaseEmoji
{
    String getGuid();

    String getMainImage();

    String getPackageId();

    boolean isWebEmoji();

    String getPathofImage();

    String getPathofThumb();

    /** True for a small emoji shown inside text, false for a sticker. */
    boolean isEmoji();
}
