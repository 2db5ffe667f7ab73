/* Replacement of the PictureSelector library (com.luck.picture.lib; served only for androidx, which clashes with the
   support library here), written from the app's calls. */
package com.luck.picture.lib.config;

/**
 * Selection modes of the picker.
 */
public final class PictureConfig
{
    /**
     * One item; the picker closes on the first tap.
     */
    public static final int SINGLE = 1;

    /**
     * Up to the model's maxSelectNum items, confirmed with the done button.
     */
    public static final int MULTIPLE = 2;

    private PictureConfig()
    {
    }
}
