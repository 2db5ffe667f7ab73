/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;

/**
 * A plugin of a feature that needs a device or a media service this build has not (calls, speech
 * recognition, video capture): a tap says so.
 */
public abstract class UnavailablePlugin implements IPluginModule
{
    private final int mTitleResId;

    protected UnavailablePlugin(int titleResId)
    {
        mTitleResId = titleResId;
    }

    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.rc_kit_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return context.getString(mTitleResId);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {
        Context context = currentFragment.getActivity();
        if (context != null)
        {
            Toast.makeText(context, context.getString(R.string.rc_kit_unavailable, obtainTitle(context)), Toast.LENGTH_SHORT).show();
        }
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
