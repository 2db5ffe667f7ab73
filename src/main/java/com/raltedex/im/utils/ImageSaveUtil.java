/*
 * Saves an image, given as any model Glide can load, as a file in a directory named after the app
 * package. That directory is on external storage when it is mounted, and in the data directory
 * otherwise. Loading is posted to the main handler, and Glide loads the image with disk and memory
 * caching turned off. The drawable is turned into a bitmap and written by dealImageCompress, and
 * the outcome is reported through Callback. createLocalImage writes to one fixed temp name, and
 * deleteLocalImage deletes the MediaStore row for that same path.
 */
package com.raltedex.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sd.lib.utils.FFileUtil;
import com.sd.lib.utils.FHandlerManager;
import com.sd.lib.utils.FImageUtil;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.context.FPackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveUtil
{
    /**
     * Worked out once when the class loads, so a later change in storage mount state has no effect
     * on the directory.
     */
    private static String mPathDir = createDirPackageName().getAbsolutePath();
    /**
     * Starts with a separator because file names are joined to the directory by plain string
     * concatenation.
     */
    private static String mNameTemp = File.separator + "QrCode_temp.png";
    private static String mPathTemp = mPathDir + mNameTemp;

    private ImageSaveUtil()
    {
    }

    public static void saveLocal(final Object image, final Callback callback)
    {
        // The name uses the current time in milliseconds, for example "/QrCode_1700000000000.png".
        saveLocal(image, File.separator + "QrCode_" + System.currentTimeMillis() + ".png", callback);
    }

    /**
     * 保存图片到本地
     */
    public static void saveLocal(final Object image, final String fileName, final Callback mCallback)
    {
        // Posting to the main handler starts the Glide load on the main thread whatever thread the
        // caller is on. The file write and the callbacks then also run on the main thread.
        FHandlerManager.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Caching is skipped in both memory and disk, so the image is fetched fresh each
                // time rather than taken from a cache.
                Glide.with(FContext.get())
                        .load(image)
                        .apply(new GlideUtil.RequestOptionsDefault()
                        {
                        }.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(new SimpleTarget<Drawable>()
                        {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                            {
                                try
                                {
                                    // Quality 100 with JPEG format, even though the name ends in
                                    // .png. A write failure inside is thrown, so onFail is
                                    // called instead of onSuccess.
                                    String file = dealImageCompress(mPathDir, fileName, FImageUtil.drawableToBitmap(resource), 100);
                                    // Rescans the whole directory, including subdirectories, so
                                    // every file in it is announced to the media scanner again,
                                    // not only the new one.
                                    ImageSaveUtil.scanFile(FContext.get(), mPathDir);
                                    if (mCallback != null)
                                        mCallback.onSuccess(new File(file));
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    if (mCallback != null)
                                        mCallback.onFail(e.getMessage());
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable)
                            {
                                // Load failures report a fixed message rather than the underlying
                                // cause.
                                if (mCallback != null)
                                    mCallback.onFail("image load failed");
                            }
                        });
            }
        });
    }

    public static void createLocalImage(final Object image, final Callback callback)
    {
        // Every call writes to the same temp name, so it overwrites the earlier temp image.
        saveLocal(image, mNameTemp, callback);
    }

    public static boolean deleteLocalImage()
    {

        try
        {
            // Deletes the MediaStore image row whose _data column equals the temp file path. It
            // returns true whenever no exception is thrown, even if no row matched.
            FContext.get().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=\"" + new File(mPathTemp).getPath() + "\"", null);
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public interface Callback
    {
        public void onSuccess(File file);

        public void onFail(String errorInfo);
    }


    public static void scanFile(Context ctx, String fileAbsolutePath)
    {
        // A null context or an empty path does nothing.
        if (ctx == null || TextUtils.isEmpty(fileAbsolutePath))
        {
            return;
        }
        File file = new File(fileAbsolutePath);
        // Only directories are walked. A path to a single file, or a path that does not exist,
        // triggers no scan.
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                File file2 = files[i];
                if (file2.isFile())
                {
                    // 扫描文件
                    fileScan(ctx, file2.getAbsolutePath());
                } else
                {
                    // Recurses into subdirectories, so nested files are scanned as well.
                    scanFile(ctx, file2.getAbsolutePath());
                }
            }
        }
    }


    private static void fileScan(Context ctx, String filename)
    {
        //通知媒体库重新扫描单个文件
        Uri data = Uri.parse("file://" + filename);
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    private static File createDirPackageName()
    {
        // The package name becomes a folder directly under the chosen storage root.
        final String packageName = FPackageUtil.getPackageInfo().packageName;
        final File path;
        if (FFileUtil.isExternalStorageMounted())
        {
            path = new File(Environment.getExternalStorageDirectory(), packageName);
        } else
        {
            path = new File(Environment.getDataDirectory(), packageName);
        }
        return path;
    }

    /***
     * 压缩位图
     *
     * @param dirPath  压缩图片的保存目录
     * @param fileName 保存的文件名
     * @param bitmap   要压缩的位图
     * @param quality  图片压缩比
     * @return 压缩后图片的全路径
     */
    @SuppressLint("SdCardPath")
    private static String dealImageCompress(String dirPath, String fileName, Bitmap bitmap, int quality)
    {
        File dir = new File(dirPath);
        if (!dir.exists())
        {
            // The result of mkdirs is ignored. If creating the directory fails, that shows up as
            // an error when the output stream is opened below.
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        // fileName must begin with a separator, because it is appended to dirPath as is.
        String file = dirPath + fileName;
        try
        {
            fos = new FileOutputStream(file);
            // Always encodes as JPEG, whatever the file name says. A false return from compress
            // becomes an IOException, which is rethrown below as a RuntimeException so that
            // saveLocal reports onFail.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos))
                throw new IOException("compress failed");
            fos.flush();
            fos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return file;
    }
}
