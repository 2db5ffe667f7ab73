/* Replacement of the com.sd.lib animator library (not served by any registry), written from the app's calls. */
package com.sd.lib.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of an animator chain: property animations of one target. next() adds a node that runs
 * after this one; chain() gives the whole chain to start.
 */
public class FNodeAnimator
{
    private static final long DEFAULT_DURATION = 300;

    private final List<FNodeAnimator> mChain;
    private final ObjectAnimator mAnimator = new ObjectAnimator();
    private final List<PropertyValuesHolder> mValues = new ArrayList<>();
    private View mTarget;

    public FNodeAnimator(View target)
    {
        this(target, new ArrayList<FNodeAnimator>());
    }

    private FNodeAnimator(View target, List<FNodeAnimator> chain)
    {
        mChain = chain;
        mChain.add(this);
        mAnimator.setDuration(DEFAULT_DURATION);
        setTarget(target);
    }

    public FNodeAnimator setTarget(View target)
    {
        mTarget = target;
        mAnimator.setTarget(target);
        return this;
    }

    public FNodeAnimator alpha(float... values)
    {
        mValues.add(PropertyValuesHolder.ofFloat(View.ALPHA, values));
        return this;
    }

    public FNodeAnimator translationX(float... values)
    {
        mValues.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, values));
        return this;
    }

    public FNodeAnimator setStartDelay(long delay)
    {
        mAnimator.setStartDelay(delay);
        return this;
    }

    public FNodeAnimator addListener(Animator.AnimatorListener listener)
    {
        mAnimator.addListener(listener);
        return this;
    }

    /**
     * A new node, on the same target, that runs when this one ends.
     */
    public FNodeAnimator next()
    {
        return new FNodeAnimator(mTarget, mChain);
    }

    public Chain chain()
    {
        return new Chain();
    }

    private Animator build()
    {
        mAnimator.setValues(mValues.toArray(new PropertyValuesHolder[0]));
        return mAnimator;
    }

    /**
     * The nodes in order, played one after another.
     */
    public class Chain
    {
        public void start()
        {
            final List<Animator> animators = new ArrayList<>();
            for (FNodeAnimator node : mChain)
            {
                animators.add(node.build());
            }
            final AnimatorSet set = new AnimatorSet();
            set.playSequentially(animators);
            set.start();
        }
    }
}
