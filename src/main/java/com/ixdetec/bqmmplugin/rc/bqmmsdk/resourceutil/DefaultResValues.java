package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

/**
 * Colours used when the host defines no colour resource of the name; a colour "name" is read
 * from the field DEFAULT_COLOR_NAME (upper case).
 */
public class DefaultResValues
{
    /** Placeholder behind package covers and banners while they load. */
    public static final int DEFAULT_COLOR_BQMM_UI_IMAGE_BG = 0xffcfcfcf;
}
