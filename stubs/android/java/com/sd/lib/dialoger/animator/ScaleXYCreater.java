/* Replacement of the com.sd.lib dialoger library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialoger.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Scales the content in from nothing (or out to nothing).
 */
public class ScaleXYCreater implements AnimatorCreater
{
    @Override
    public Animator createAnimator(boolean show, View view)
    {
        final float from = show ? 0f : 1f;
        final float to = show ? 1f : 0f;
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to));
        set.setDuration(200);
        return set;
    }
}
