package io.rong.imkit;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import io.rong.imkit.plugin.image.PictureSelectorActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class DefPictureSelectorActivity extends PictureSelectorActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER is compared with the request code, not the result code.
        if (requestCode == Activity.RESULT_FIRST_USER && resultCode == Activity.RESULT_OK) {
            // The parent is called only when the reflective read throws; a successful read that
            // yields a null URI returns true and does nothing.
            if(!refTakeCameraPicture()) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean refTakeCameraPicture() {
        boolean access = true;
        Uri mTakePictureUri = null;
        try {
            Class clazz = PictureSelectorActivity.class;
            Field field = clazz.getDeclaredField("mTakePictureUri");
            field.setAccessible(true);
            mTakePictureUri = (Uri)field.get(this);
        } catch (Exception e) {
            access = false;
            e.printStackTrace();
        }
        if(access && mTakePictureUri != null) {
            LinkedHashMap<String, Integer> selectedPictures = new LinkedHashMap<>();
            selectedPictures.put("file://"+mTakePictureUri.getPath(), 1);

            Intent intent = new Intent();
            intent.putExtra("sendOrigin", false);
            JSONObject json = new JSONObject(selectedPictures);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, json.toString());
            this.setResult(Activity.RESULT_OK, intent);

            // The scan registers the new file with the media store, and the callback tries to call
            // the parent's private updatePictureItems by reflection, where any exception is only
            // printed.
            MediaScannerConnection.scanFile(DefPictureSelectorActivity.this, new String[]{mTakePictureUri.getPath()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Method updatePictureItems;

                    try {
                        updatePictureItems = PictureSelectorActivity.class.getDeclaredMethod("updatePictureItems");
                        updatePictureItems.setAccessible(true);
                        updatePictureItems.invoke(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // finish runs straight after the scan is started, without waiting for it to complete.
            this.finish();
        }
        return access;
    }
}
