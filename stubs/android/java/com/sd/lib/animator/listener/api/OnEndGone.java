/* Replacement of the com.sd.lib animator library (not served by any registry), written from the app's calls. */
package com.sd.lib.animator.listener.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Sets the animated view GONE when its animation ends.
 */
public class OnEndGone extends AnimatorListenerAdapter
{
    @Override
    public void onAnimationEnd(Animator animation)
    {
        if (animation instanceof ObjectAnimator)
        {
            final Object target = ((ObjectAnimator) animation).getTarget();
            if (target instanceof View)
            {
                ((View) target).setVisibility(View.GONE);
            }
        }
    }
}
