package io.rong.imkit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import java.util.Locale;

/**
 * Location entry in the chat extension panel: sends the device's last known position (the newest
 * fix of its location providers) as a location message into the open conversation. Asks for the
 * location permission first; says so when no position is known.
 */
public class DefLocationPlugin implements IPluginModule, IPluginRequestPermissionResultCallback
{
    private static final int REQUEST_PERMISSION = 11;

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.ic_location_plugin);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return context.getString(R.string.location_plugin);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {
        final Context context = currentFragment.getActivity();
        if (context == null)
        {
            return;
        }
        if (!PermissionCheckUtil.checkPermissions(context, PERMISSIONS))
        {
            extension.requestPermissionForPluginResult(PERMISSIONS, REQUEST_PERMISSION, this);
            return;
        }
        sendLocation(context, extension.getConversationType(), extension.getTargetId());
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode != REQUEST_PERMISSION)
        {
            return false;
        }
        final Context context = fragment.getActivity();
        if (context == null)
        {
            return true;
        }
        if (PermissionCheckUtil.checkPermissions(context, permissions))
        {
            sendLocation(context, extension.getConversationType(), extension.getTargetId());
            extension.collapseExtension();
        } else
        {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(context, permissions, grantResults));
        }
        return true;
    }

    private void sendLocation(Context context, Conversation.ConversationType type, String targetId)
    {
        final Location location = getLastLocation(context);
        if (location == null)
        {
            Toast.makeText(context, R.string.location_plugin_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        final String poi = String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude());
        final LocationMessage content = LocationMessage.obtain(location.getLatitude(), location.getLongitude(), poi, null);
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content),
                context.getString(R.string.rc_message_content_location), null, null);
    }

    /**
     * The newest last known fix of all providers, or null.
     */
    private static Location getLastLocation(Context context)
    {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
        {
            return null;
        }
        Location best = null;
        try
        {
            for (String provider : manager.getProviders(false))
            {
                final Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                {
                    best = location;
                }
            }
        } catch (SecurityException e)
        {
            return null;
        }
        return best;
    }
}
