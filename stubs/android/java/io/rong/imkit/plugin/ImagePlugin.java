/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.rong.common.RLog;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The picture plugin: opens the picture selector (request 23) after the storage permission
 * (request 255) and sends what comes back into the conversation it was opened in.
 */
public class ImagePlugin implements IPluginModule, IPluginRequestPermissionResultCallback
{
    private static final String TAG = "ImagePlugin";
    private static final int REQUEST_PICTURE = 23;
    private static final int REQUEST_PERMISSION = 255;

    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.ic_picture_plugin);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return context.getString(R.string.picture_plugin);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions))
        {
            Intent intent = new Intent(currentFragment.getActivity(), PictureSelectorActivity.class);
            extension.startActivityForPluginResult(intent, REQUEST_PICTURE, this);
        } else
        {
            extension.requestPermissionForPluginResult(permissions, REQUEST_PERMISSION, this);
        }
    }

    /**
     * The selector's answer: extras "sendOrigin" and Intent.EXTRA_RETURN_RESULT, a JSON object
     * whose keys are the pictures ("file://…").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null)
        {
            return;
        }
        String result = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
        if (result == null)
        {
            return;
        }
        List<String> paths = new ArrayList<>();
        try
        {
            Iterator<String> keys = new JSONObject(result).keys();
            while (keys.hasNext())
            {
                paths.add(keys.next());
            }
        } catch (JSONException e)
        {
            RLog.e(TAG, "selector result", e);
            return;
        }
        SendImageManager.sendImages(conversationType, targetId, paths, data.getBooleanExtra("sendOrigin", false));
    }

    /**
     * Granted: the click is done again (by this plugin's own onClick); refused: the extension says
     * which permissions are missing.
     */
    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
                                             @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode != REQUEST_PERMISSION)
        {
            return false;
        }
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions))
        {
            onClick(fragment, extension);
        } else
        {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        return true;
    }
}
