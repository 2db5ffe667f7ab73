/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.plugin;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * A plugin that asks for permissions with RongExtension.requestPermissionForPluginResult hears the
 * answer here, with its own request code.
 */
public interface IPluginRequestPermissionResultCallback
{
    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
                                      @NonNull String[] permissions, @NonNull int[] grantResults);
}
