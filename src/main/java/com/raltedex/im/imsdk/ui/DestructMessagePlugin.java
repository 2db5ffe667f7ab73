/*
 * Supplies a conversation input plugin that switches a burn-after-reading mode on and off. The
 * icon and title are read from the instance field isDestruct, and onClick flips that field only
 * when the hosting ConversationActivity reports the peer as a friend. After a flip, it updates the
 * input hint, stores the value through AppCacheManager, and makes the plugin pager redraw so the
 * icon and title reflect the new state. The mode is kept in this instance and written to the
 * cache; it is not read back from the cache here.
 */
package com.raltedex.im.imsdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;

import com.raltedex.im.R;
import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.database.AppCacheManager;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.context.FToast;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.PluginAdapter;

import java.lang.reflect.Field;

public class DestructMessagePlugin implements IPluginModule
{
    /**
     * Starts false for each new plugin instance, so the off icon and title show until the first
     * successful click.
     */
    private boolean isDestruct;

    @Override
    public Drawable obtainDrawable(Context context)
    {
        // Checked on every call, so the icon follows the latest toggle once the pager asks for it
        // again.
        if (getIsDestruct())
        {
            return ContextCompat.getDrawable(context,R.drawable.ic_message_destruct);
        } else
        {
            return ContextCompat.getDrawable(context,R.drawable.ic_message_normal);
        }

    }

    @Override
    public String obtainTitle(Context context)
    {
        if (getIsDestruct())
        {
            // destruct_title is a format string, and the open or close label is substituted into
            // it.
            return context.getString(R.string.destruct_title,context.getString(R.string.open));
        } else
        {
            return context.getString(R.string.destruct_title,context.getString(R.string.close));
        }
    }

    public boolean getIsDestruct()
    {
        return isDestruct;
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {
        boolean isFriend = false;
        // If the fragment is detached or hosted by another activity, isFriend stays false and the
        // toggle is refused.
        if (currentFragment.getActivity() != null && currentFragment.getActivity() instanceof ConversationActivity)
        {
            isFriend = ((ConversationActivity) currentFragment.getActivity()).isFriend();
        }

        if (isFriend)
        {
            if (isDestruct)
            {
                isDestruct = false;
                // Turning the mode off clears the hint to an empty string instead of restoring an
                // earlier hint.
                extension.getInputEditText().setHint("");
            } else
            {
                isDestruct = true;
                extension.getInputEditText().setHint(R.string.message_burnt_after_reading);
            }
            // The value is stored only after the flip, so the cache always holds the state just
            // chosen.
            AppCacheManager.getInstance().setDestructUserMessage(isDestruct);
        } else
        {
            FToast.show(FContext.get().getString(R.string.destruct_friend));
            // Returning here skips the pager refresh, since nothing changed.
            return;
        }

        try
        {
            // Reads RongExtension's private mPluginAdapter field by name. If the field is absent,
            // the exception is caught below and the mode stays changed while the icon may not
            // redraw.
            Field mPluginField = extension.getClass().getDeclaredField("mPluginAdapter");
            mPluginField.setAccessible(true);
            PluginAdapter pluginAdapter = (PluginAdapter) mPluginField.get(extension);
            if (pluginAdapter != null)// pluginAdapter可用的时候就刷新插件页
            {
                Field mPagerAdapterField = pluginAdapter.getClass().getDeclaredField("mPagerAdapter");
                mPagerAdapterField.setAccessible(true);
                PagerAdapter pagerAdapter = (PagerAdapter) mPagerAdapterField.get(pluginAdapter);
                // Tells the pager its data changed so the plugin pages can be rebuilt with the new
                // drawable and title.
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e)
        {
            // Any failure is only printed. The toggle, hint and cached value are already applied
            // by this point.
            e.printStackTrace();
        }
    }

    /**
     * The plugin starts no activity for a result, so there is nothing to handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }
}
