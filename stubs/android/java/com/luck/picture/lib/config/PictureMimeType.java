/* Replacement of the PictureSelector library (com.luck.picture.lib; served only for androidx, which clashes with the
   support library here), written from the app's calls. */
package com.luck.picture.lib.config;

/**
 * The kinds of media the picker lists.
 */
public final class PictureMimeType
{
    /**
     * The library also offers ofAll and ofAudio.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PictureMimeType()
    {
    }

    public static int ofImage()
    {
        return TYPE_IMAGE;
    }

    public static int ofVideo()
    {
        return TYPE_VIDEO;
    }
}
