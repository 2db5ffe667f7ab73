/* Replacement of the PictureSelector library (com.luck.picture.lib; served only for androidx, which clashes with the
   support library here), written from the app's calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point: opens the picker ({@link PictureGridActivity}) or a preview for an activity, and
 * reads the picker's result.
 */
public final class PictureSelector
{
    private final Activity mActivity;

    private PictureSelector(Activity activity)
    {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity)
    {
        return new PictureSelector(activity);
    }

    /**
     * A model for previewing images, with the given theme.
     */
    public PictureSelectionModel themeStyle(int themeStyleId)
    {
        return new PictureSelectionModel(mActivity, PictureMimeType.ofImage()).theme(themeStyleId);
    }

    /**
     * A model for picking media of the type, see {@link PictureMimeType}.
     */
    public PictureSelectionModel openGallery(int mimeType)
    {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    /**
     * Plays the video (a URL or a file path) full screen.
     */
    public void externalPictureVideo(String path)
    {
        // The video plays in a dialog over the activity, where the library starts its own video
        // player activity.
        PicturePreviewDialog.showVideo(mActivity, path);
    }

    /**
     * The items the picker returned in the data of onActivityResult; an empty list when there are
     * none.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data)
    {
        final Serializable result = data == null ? null : data.getSerializableExtra(PictureGridActivity.EXTRA_RESULT);
        return result instanceof List ? (List<LocalMedia>) result : new ArrayList<LocalMedia>();
    }
}
