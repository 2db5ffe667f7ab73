/* Replacement of the com.sd.lib switchbutton library (not served by any registry), written from the app's calls. */
package com.sd.lib.switchbutton;

/**
 * An on/off switch.
 */
public interface SwitchButton
{
    /**
     * @param anim           animate the thumb to its new place
     * @param notifyCallback tell the callback (only if the state changes)
     */
    void setChecked(boolean checked, boolean anim, boolean notifyCallback);

    void setOnCheckedChangeCallback(OnCheckedChangeCallback callback);

    interface OnCheckedChangeCallback
    {
        void onCheckedChanged(boolean checked, SwitchButton view);
    }
}
