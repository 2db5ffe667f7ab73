/* Replacement of the com.sd.lib dialoger library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialoger.animator;

import android.animation.Animator;
import android.view.View;

/**
 * Makes the animation of a dialoger's content when it shows.
 */
public interface AnimatorCreater
{
    Animator createAnimator(boolean show, View view);
}
