/* Replacement of the IM SDK's contact card module (cn.rongcloud.contactcard, not served by any registry), written from the app's calls. */
package cn.rongcloud.contactcard;

import android.app.Activity;

/**
 * Lets the app pick the contact to send when the contact card plugin is tapped.
 */
public interface IContactCardSelectListProvider
{
    void onContactPluginClick(Activity currentActivity);
}
