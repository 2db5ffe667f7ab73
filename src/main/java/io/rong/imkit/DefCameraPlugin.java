/*
 * Supplies a conversation-extension button that takes a photo with the device camera. onClick
 * first lets an optional listener take over, then checks storage and camera permissions and asks
 * for them if any are missing. requestCamera builds a timestamped JPEG path in the public Pictures
 * directory, exposes it through a FileProvider URI with read and write grants to each app that can
 * handle image capture, and starts the capture for a result. The planned file URI is kept in
 * mTakePictureUri and the clicked fragment in mFragment, so onActivityResult can hand the photo
 * path to a ConversationFragment as a one-entry image selection. Permission answers come back
 * through onRequestPermissionResult, which either retries requestCamera or shows which permissions
 * were refused.
 */
package io.rong.imkit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import io.rong.common.RLog;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

public class DefCameraPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    /**
     * Request code passed to startActivityForResult when the camera is launched.
     */
    public static final int CONVERSATION_REQUEST_CODE = 512;

    /**
     * Fragment from the latest click that got past the listener; onActivityResult reads it to
     * deliver the picture.
     */
    Fragment mFragment;
    /**
     * Plain file URI of the photo the camera is asked to write; requestCamera sets it before
     * launching and onActivityResult reads it.
     */
    Uri mTakePictureUri;

    ICameraClickListener mCameraClickListener;

    /**
     * The listener may be null, in which case every click goes to the built-in camera flow.
     */
    public DefCameraPlugin(ICameraClickListener listener) {
        mCameraClickListener = listener;
    }

    /**
     * Hook for replacing the camera action; returning true means the click was handled and the
     * plugin does nothing more.
     */
    public interface ICameraClickListener {
        boolean onClick(Activity activity);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_camera_plugin);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.camera_plugin);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // A listener that returns true ends the click before mFragment is updated or any
        // permission is checked.
        if (mCameraClickListener != null && mCameraClickListener.onClick(currentFragment.getActivity())) {
            return;
        }

        mFragment = currentFragment;

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (!PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            // Request code 100 is used here; the answer arrives in onRequestPermissionResult, not
            // back in onClick.
            PermissionCheckUtil.requestPermissions(currentFragment.getActivity(), permissions, 100);
            return;
        }

        requestCamera(currentFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result whose request code is 0 is handled; any other result is
        // ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if(mFragment instanceof ConversationFragment) {
                ConversationFragment fragment = (ConversationFragment) mFragment;
                if (mTakePictureUri != null) {
                    LinkedHashMap<String, Integer> selectedPictures = new LinkedHashMap<>();
                    selectedPictures.put("file://"+mTakePictureUri.getPath(), 1);
                    fragment.onImageResult(selectedPictures, false);
                }
            }
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permissions are checked again rather than read from grantResults, and requestCamera runs
        // only if all of them are now held.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            requestCamera(fragment);
        } else {
            String notGranted = PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults);
            extension.showRequestPermissionFailedAlter(notGranted);
        }

        // Returns true whether or not permission was granted, so the result is always treated as
        // handled by this plugin.
        return true;
    }

    protected void requestCamera(Fragment fragment) {
        // Photos go to the shared Pictures directory, which is created if it is absent; the result
        // of mkdirs is not checked.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES );

        if ( !dcim.exists( ) ) {
            dcim.mkdirs();
        }
        // The file name is the current time in milliseconds plus .jpg, so two captures in the same
        // millisecond would get the same name.
        String imageName = System.currentTimeMillis() + ".jpg";

        File temp = new File(dcim, imageName);
        // This plain file URI is what onActivityResult reports later, while the camera app
        // receives the FileProvider URI built below.
        mTakePictureUri = Uri.fromFile(temp);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Looks up apps that can handle ACTION_IMAGE_CAPTURE; if there are none, a toast is shown
        // and nothing is launched.
        List<ResolveInfo> resolveActivities = fragment.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveActivities.size() <= 0) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.rc_voip_cpu_error), Toast.LENGTH_SHORT).show();
        } else {
            //MediaStore.EXTRA_OUTPUT参数不能少
            Uri uri;
            try {
                // The authority is the app's package name followed by the
                // rc_authorities_fileprovider string, and a mismatch with the manifest's provider
                // makes getUriForFile throw, which is rethrown as a RuntimeException.
                uri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + fragment.getActivity().getString(R.string.rc_authorities_fileprovider), temp);
            } catch (Exception e) {
                RLog.e("PictureSelectorActivity", "requestCamera", e);
                throw new RuntimeException("Please check IMKit Manifest FileProvider config. Please refer to http://support.rongcloud.cn/kb/NzA1");
            }
            // Each resolved camera package gets read and write access to the content URI so it can
            // save the photo there.
            for (ResolveInfo resolveInfo : resolveActivities) {
                String packageName = resolveInfo.activityInfo.packageName;
                fragment.getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                fragment.getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Launching from the fragment routes the result back to that fragment.
            fragment.startActivityForResult(intent, CONVERSATION_REQUEST_CODE);
        }
    }
}
