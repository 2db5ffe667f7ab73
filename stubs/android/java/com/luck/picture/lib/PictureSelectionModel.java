/* Replacement of the PictureSelector library (com.luck.picture.lib; served only for androidx, which clashes with the
   support library here), written from the app's calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The settings of one picker run or preview. The setters return the model so they can be chained.
 */
public class PictureSelectionModel
{
    private final Activity mActivity;
    private final int mMimeType;
    private int mMaxSelectNum = 9;
    private int mImageSpanCount = 4;
    private boolean mCompress;
    private int mCompressQuality = 90;
    private int mMinimumCompressSize = 100;
    private int mSelectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(Activity activity, int mimeType)
    {
        mActivity = activity;
        mMimeType = mimeType;
    }

    /**
     * No effect: the picker and the previews are drawn in their own plain look.
     */
    public PictureSelectionModel theme(int themeStyleId)
    {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum)
    {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount)
    {
        mImageSpanCount = imageSpanCount;
        return this;
    }

    /**
     * With compression on, each picked image larger than the minimum size is written again as a
     * JPEG in the cache, and its path set as the item's compress path.
     */
    public PictureSelectionModel compress(boolean compress)
    {
        mCompress = compress;
        return this;
    }

    /**
     * JPEG quality (0-100) of the compressed copies.
     */
    public PictureSelectionModel cropCompressQuality(int quality)
    {
        mCompressQuality = quality;
        return this;
    }

    /**
     * Images up to this size in KB are not compressed; their compress path is their own path.
     */
    public PictureSelectionModel minimumCompressSize(int size)
    {
        mMinimumCompressSize = size;
        return this;
    }

    /**
     * No effect: compression always runs off the main thread before the result is returned.
     */
    public PictureSelectionModel synOrAsy(boolean synOrAsy)
    {
        return this;
    }

    /**
     * {@link PictureConfig#SINGLE} or {@link PictureConfig#MULTIPLE}.
     */
    public PictureSelectionModel selectionMode(int selectionMode)
    {
        mSelectionMode = selectionMode;
        return this;
    }

    /**
     * No effect: the picker shows video frames as thumbnails only.
     */
    public PictureSelectionModel previewVideo(boolean previewVideo)
    {
        return this;
    }

    /**
     * No effect: the camera is a device, the picker offers no camera entry.
     */
    public PictureSelectionModel isCamera(boolean camera)
    {
        return this;
    }

    /**
     * Opens the picker; the result reaches the activity's onActivityResult with the request code
     * and is read with {@link PictureSelector#obtainMultipleResult(Intent)}.
     */
    public void forResult(int requestCode)
    {
        if (mActivity == null)
        {
            return;
        }
        final Intent intent = new Intent(mActivity, PictureGridActivity.class);
        intent.putExtra(PictureGridActivity.EXTRA_MIME_TYPE, mMimeType);
        intent.putExtra(PictureGridActivity.EXTRA_MAX_SELECT_NUM, mMaxSelectNum);
        intent.putExtra(PictureGridActivity.EXTRA_SPAN_COUNT, mImageSpanCount);
        intent.putExtra(PictureGridActivity.EXTRA_SELECTION_MODE, mSelectionMode);
        intent.putExtra(PictureGridActivity.EXTRA_COMPRESS, mCompress);
        intent.putExtra(PictureGridActivity.EXTRA_COMPRESS_QUALITY, mCompressQuality);
        intent.putExtra(PictureGridActivity.EXTRA_MINIMUM_COMPRESS_SIZE, mMinimumCompressSize);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Pages through the items' paths full screen, starting at the position.
     */
    public void openExternalPreview(int position, List<LocalMedia> medias)
    {
        // The images show in a dialog over this activity, where the library starts its own
        // external preview activity.
        PicturePreviewDialog.showImages(mActivity, position, medias);
    }
}
