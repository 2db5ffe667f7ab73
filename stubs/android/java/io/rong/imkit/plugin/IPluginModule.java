/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * An entry of the input bar's plugin board.
 */
public interface IPluginModule
{
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /**
     * Tapped; the fragment is the conversation's.
     */
    void onClick(Fragment currentFragment, RongExtension extension);

    /**
     * The result of an activity started with RongExtension.startActivityForPluginResult, with the
     * plugin's own request code.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
