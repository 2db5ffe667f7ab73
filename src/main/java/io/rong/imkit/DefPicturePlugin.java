/*
 * Extends the stock image plugin so that, unless an optional listener handles the click, the
 * picture button opens DefPictureSelectorActivity instead of the parent's own flow. Before
 * launching, it uses reflection to copy the extension's conversation type and target id into
 * ImagePlugin's private fields. It then either starts the selector or requests the missing
 * permissions. The parent's onClick runs only when that reflective copy fails.
 */
package io.rong.imkit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.lang.reflect.Field;

public class DefPicturePlugin extends ImagePlugin implements IPluginModule{

    /**
     * Returning true from onClick means the listener handled the click and nothing else runs.
     */
    public interface IPictureClickListener {
        boolean onClick(Activity activity);
    }

    private IPictureClickListener mIPictureClickListener;

    public DefPicturePlugin(IPictureClickListener listener) {
        mIPictureClickListener = listener;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_picture_plugin);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.picture_plugin);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if (mIPictureClickListener != null && mIPictureClickListener.onClick(currentFragment.getActivity())) {
            return;
        }

        // A true result means the selector was started or permissions were requested, so the
        // parent's onClick is skipped.
        if (isAccessDefPictureSelectorActivity(currentFragment, extension)) {
            return;
        }

        super.onClick(currentFragment, extension);
    }

    /**
     * Returns false only when a reflective write throws; in that case nothing is launched or
     * requested here, and the caller falls back to the parent flow.
     */
    private boolean isAccessDefPictureSelectorActivity(Fragment currentFragment, RongExtension extension) {
        boolean access = true;
        try {
            Class clazz = ImagePlugin.class;
            // The field names must match ImagePlugin's private declarations exactly; any mismatch
            // throws and is caught below.
            Field field = clazz.getDeclaredField("conversationType");
            field.setAccessible(true);
            field.set(this, extension.getConversationType());

            field = clazz.getDeclaredField("targetId");
            field.setAccessible(true);
            field.set(this, extension.getTargetId());

        } catch (Exception e) {
            access = false;
            e.printStackTrace();
        }
        if(access) {
            String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permission)) {
                Intent intent = new Intent(currentFragment.getActivity(), DefPictureSelectorActivity.class);
                // The selector is started through the extension with request code 23, and this
                // plugin is passed as the one to receive the result.
                extension.startActivityForPluginResult(intent, 23, this);
            } else {
                // Missing permissions are requested with code 255, again naming this plugin as the
                // receiver of the answer.
                extension.requestPermissionForPluginResult(permission, 255, this);
            }
        }
        return access;
    }
}
