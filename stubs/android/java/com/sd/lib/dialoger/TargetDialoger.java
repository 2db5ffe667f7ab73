/* Replacement of the com.sd.lib dialoger library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialoger;

import android.view.View;

/**
 * Shows a dialoger next to a target view instead of by gravity.
 */
public interface TargetDialoger
{
    /**
     * Horizontal shift in px (negative moves left).
     */
    TargetDialoger setMarginX(int margin);

    /**
     * Vertical shift in px (negative moves up).
     */
    TargetDialoger setMarginY(int margin);

    void show(View target, Position position);

    enum Position
    {
        /**
         * Below the target, left edges aligned.
         */
        BottomOutside,
        /**
         * Below the target, right edges aligned.
         */
        BottomOutsideRight
    }
}
