/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.extend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the album or takes one with the camera through the activity, and hands the
 * result to the callback as a file. The activity forwards its onActivityResult here.
 */
public class FImageGetter
{
    private static final int REQUEST_ALBUM = 16001;
    private static final int REQUEST_CAMERA = 16002;

    private final Activity mActivity;
    private Callback mCallback;
    private File mCameraFile;

    public FImageGetter(Activity activity)
    {
        mActivity = activity;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public void getImageFromAlbum()
    {
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM);
    }

    public void getImageFromCamera()
    {
        File dir = mActivity.getExternalFilesDir("Pictures");
        if (dir == null)
        {
            dir = new File(mActivity.getCacheDir(), "camera");
        }
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            notifyError("Can not create the camera directory");
            return;
        }
        mCameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA)
        {
            return;
        }
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }

        if (requestCode == REQUEST_CAMERA)
        {
            if (mCameraFile != null && mCameraFile.isFile())
            {
                if (mCallback != null)
                {
                    mCallback.onResultFromCamera(mCameraFile);
                }
            } else
            {
                notifyError("No picture was taken");
            }
            return;
        }

        final Uri uri = data == null ? null : data.getData();
        final File file = uri == null ? null : uriToFile(uri);
        if (file == null)
        {
            notifyError("The picture can not be read");
        } else if (mCallback != null)
        {
            mCallback.onResultFromAlbum(file);
        }
    }

    private void start(Intent intent, int requestCode)
    {
        try
        {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e)
        {
            notifyError(String.valueOf(e.getMessage()));
        }
    }

    private void notifyError(String msg)
    {
        if (mCallback != null)
        {
            mCallback.onError(msg);
        }
    }

    /**
     * A content uri from the app's FileProvider from Android 7 on (a file uri would be refused),
     * a file uri before that or when the app declares no FileProvider.
     */
    private Uri getUriForFile(File file)
    {
        if (Build.VERSION.SDK_INT >= 24)
        {
            try
            {
                final PackageInfo info = mActivity.getPackageManager()
                        .getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PROVIDERS);
                if (info.providers != null)
                {
                    for (ProviderInfo item : info.providers)
                    {
                        if (FileProvider.class.getName().equals(item.name))
                        {
                            return FileProvider.getUriForFile(mActivity, item.authority, file);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException | IllegalArgumentException ignored)
            {
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * The file behind a picked uri: its path when it is a file or the media store names a readable
     * one, otherwise a copy of its content in the cache directory.
     */
    private File uriToFile(Uri uri)
    {
        if ("file".equals(uri.getScheme()))
        {
            return new File(uri.getPath());
        }

        Cursor cursor = null;
        try
        {
            cursor = mActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                final String path = cursor.getString(0);
                if (path != null && new File(path).canRead())
                {
                    return new File(path);
                }
            }
        } catch (RuntimeException ignored)
        {
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        final File dir = new File(mActivity.getCacheDir(), "album");
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            return null;
        }
        final File file = new File(dir, "album_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = mActivity.getContentResolver().openInputStream(uri);
            if (in == null)
            {
                return null;
            }
            out = new FileOutputStream(file);
            final byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException | SecurityException e)
        {
            return null;
        } finally
        {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            } catch (IOException ignored)
            {
            }
        }
    }

    public interface Callback
    {
        void onResultFromAlbum(File file);

        void onResultFromCamera(File file);

        void onError(String msg);
    }
}
