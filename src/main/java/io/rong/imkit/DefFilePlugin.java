package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import io.rong.common.RLog;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File entry in the chat extension panel: lets the user pick any document and sends it as a file
 * message into the open conversation. A picked content is first copied (off the main thread) to
 * a file of the app's cache under its own name.
 */
public class DefFilePlugin implements IPluginModule
{
    private static final String TAG = "DefFilePlugin";
    private static final int REQUEST_FILE = 12;

    private Context mContext;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.ic_file_plugin);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return context.getString(R.string.file_plugin);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {
        final Activity activity = currentFragment.getActivity();
        if (activity == null)
        {
            return;
        }
        // Kept so that onActivityResult sends into the conversation the pick started from.
        mContext = activity.getApplicationContext();
        mConversationType = extension.getConversationType();
        mTargetId = extension.getTargetId();

        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try
        {
            extension.startActivityForPluginResult(intent, REQUEST_FILE, this);
        } catch (ActivityNotFoundException e)
        {
            Toast.makeText(activity, R.string.rc_kit_no_app, Toast.LENGTH_SHORT).show();
        }
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || mContext == null)
        {
            return;
        }
        final Uri uri = data.getData();
        final Context context = mContext;
        final Conversation.ConversationType type = mConversationType;
        final String targetId = mTargetId;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
        {
            sendFile(context, type, targetId, uri);
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final File file = copyToCache(context, uri);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (file == null)
                        {
                            Toast.makeText(context, R.string.rc_kit_no_app, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            sendFile(context, type, targetId, Uri.fromFile(file));
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private static void sendFile(Context context, Conversation.ConversationType type, String targetId, Uri fileUri)
    {
        final FileMessage content = FileMessage.obtain(fileUri);
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content),
                context.getString(R.string.rc_message_content_file), null, null);
    }

    /**
     * Copies the content into cache/im_file/<time>/<its name>; null when it cannot be read.
     */
    private static File copyToCache(Context context, Uri uri)
    {
        String name = queryName(context, uri);
        if (TextUtils.isEmpty(name))
        {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name))
        {
            name = "file";
        }
        // Keeps only the last path part, so the name cannot leave the folder.
        name = new File(name).getName();

        final File dir = new File(new File(context.getCacheDir(), "im_file"), String.valueOf(System.currentTimeMillis()));
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            return null;
        }
        final File file = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null)
            {
                return null;
            }
            out = new FileOutputStream(file);
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException | SecurityException e)
        {
            RLog.e(TAG, "copy " + uri, e);
            return null;
        } finally
        {
            close(in);
            close(out);
        }
    }

    private static String queryName(Context context, Uri uri)
    {
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getString(0);
            }
        } catch (RuntimeException e)
        {
            RLog.e(TAG, "name of " + uri, e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    private static void close(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            } catch (IOException e)
            {
                // Nothing more to do.
            }
        }
    }
}
