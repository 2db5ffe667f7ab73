/*
 * Wraps the PictureSelector library for the moments feature: it opens the gallery to pick images
 * or a single video, previews images or a video, and converts between path strings and LocalMedia
 * lists. The picking methods hand the chosen items back to the activity under the given request
 * code, and getResultPath and getResultPaths then pull paths out of that list.
 */
package com.raltedex.im.moments.utils;

import android.app.Activity;

import com.raltedex.im.R;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 朋友圈媒体选择器
 */
public class MediaSelectorUtil {

    /**
     * 预览图片
     */
    public static void previewPicture(Activity activity, int position, List<String> urls) {
        // The URLs are wrapped as LocalMedia objects with only a path set, and position selects
        // which one is shown first.
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, getLocalMedias(urls));
    }

    /**
     * 预览视频
     */
    public static void previewVideo(Activity activity, String url) {
        PictureSelector.create(activity).externalPictureVideo(url);
    }

    /**
     * 选择照片
     * @param activity
     * @param maxSelectNum 当前支持的最大可选数量
     * @param requestCode 请求码
     * @param needCompress 是否需要压缩
     */
    public static void selectPicture(Activity activity, int maxSelectNum, int requestCode, boolean needCompress) {
        PictureSelectionModel selectionModel = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(3);
        // Compression settings are applied only when requested; otherwise the library defaults are
        // left in place.
        if (needCompress) {
            selectionModel.compress(needCompress)
                    .cropCompressQuality(50)
                    .minimumCompressSize(100)
                    .synOrAsy(true);
        }
        // Multiple selection and the camera entry are set in both cases, after any compression
        // options.
        selectionModel.selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .forResult(requestCode);
    }

    /**
     * 选择视频
     */
    public static void selectVideo(Activity activity, int maxSelectNum, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .isCamera(true)
                .forResult(requestCode);
    }

    /**
     * 通过结果获取对应媒体路径
     */
    public static String getResultPath(List<LocalMedia> localMedias) {
        // A null or empty list gives null; otherwise the original path of the first item is
        // returned.
        if (localMedias == null || localMedias.size() < 1) return null;
        return localMedias.get(0).getPath();
    }

    /**
     * 通过结果获取对应媒体路径集合
     * @param localMedias 选择的媒体列表
     * @param filters 需要过滤的集合
     * @param isCompress 是否获取压缩后的路径
     */
    public static List<String> getResultPaths(List<LocalMedia> localMedias, List<String> filters, boolean isCompress) {
        List<String> paths = new ArrayList<>();
        // The result is an empty list, never null, when there is nothing selected.
        if (localMedias == null || localMedias.size() < 1) return paths;
        for (LocalMedia localMedia: localMedias) {
            // isCompress chooses the compressed path over the original; paths found in filters are
            // skipped, so paths a, b, c with filters [b] give [a, c], while duplicates within the
            // selection itself are kept.
            String path = isCompress ? localMedia.getCompressPath() : localMedia.getPath();
            if (filters != null) {
                if (!filters.contains(path)) paths.add(path);
            } else {
                paths.add(path);
            }
        }
        return paths;
    }

    private static List<LocalMedia> getLocalMedias(List<String> urls) {
        List<LocalMedia> localMedias = new ArrayList<>();
        // A null URL list gives an empty preview list instead of failing in the loop.
        if (urls == null) return localMedias;
        LocalMedia localMedia;
        for (String url: urls) {
            localMedia = new LocalMedia();
            localMedia.setPath(url);
            localMedias.add(localMedia);
        }
        return localMedias;
    }

}
