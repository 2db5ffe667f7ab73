/* Replacement of the com.sd.lib poper library (not served by any registry), written from the app's calls. */
package com.sd.lib.poper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Places a view (the popup) over a corner of a target view, inside a container (by default the
 * activity's content), and keeps it there while attached.
 */
public class Poper
{
    private final View mPopView;
    private ViewGroup mContainer;
    private View mTarget;
    private Position mPosition = Position.TopRight;

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener()
    {
        @Override
        public boolean onPreDraw()
        {
            updatePosition();
            return true;
        }
    };

    public Poper(View popView)
    {
        mPopView = popView;
    }

    public Poper setContainer(ViewGroup container)
    {
        mContainer = container;
        return this;
    }

    public Poper setTarget(View target)
    {
        mTarget = target;
        return this;
    }

    public Poper setPosition(Position position)
    {
        mPosition = position == null ? Position.TopRight : position;
        return this;
    }

    /**
     * true puts the popup in the container (if not already there) and follows the target; false
     * takes it out.
     */
    public Poper attach(boolean attach)
    {
        final ViewGroup container = attach ? getContainer() : null;
        final ViewGroup parent = mPopView.getParent() instanceof ViewGroup ? (ViewGroup) mPopView.getParent() : null;
        if (parent != null && parent != container)
        {
            parent.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
            parent.removeView(mPopView);
        }
        if (container != null && mPopView.getParent() == null)
        {
            container.addView(mPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
        updatePosition();
        return this;
    }

    private ViewGroup getContainer()
    {
        if (mContainer != null)
        {
            return mContainer;
        }
        Context context = mPopView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity))
        {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
    }

    private void updatePosition()
    {
        final ViewGroup container = mPopView.getParent() instanceof ViewGroup ? (ViewGroup) mPopView.getParent() : null;
        if (container == null || mTarget == null)
        {
            return;
        }
        final int[] containerLocation = new int[2];
        final int[] targetLocation = new int[2];
        container.getLocationInWindow(containerLocation);
        mTarget.getLocationInWindow(targetLocation);
        final int targetLeft = targetLocation[0] - containerLocation[0];
        final int targetTop = targetLocation[1] - containerLocation[1];

        float x = 0;
        float y = 0;
        if (mPosition == Position.TopRight)
        {
            // The popup's centre sits on the target's top-right corner.
            x = targetLeft + mTarget.getWidth() - mPopView.getWidth() / 2f;
            y = targetTop - mPopView.getHeight() / 2f;
        }
        x -= mPopView.getLeft();
        y -= mPopView.getTop();
        if (mPopView.getTranslationX() != x)
        {
            mPopView.setTranslationX(x);
        }
        if (mPopView.getTranslationY() != y)
        {
            mPopView.setTranslationY(y);
        }
    }

    public enum Position
    {
        /**
         * This stub's Position has only TopRight, and updatePosition places the popup only for
         * that value. The library's Poper offers more positions around the target.
         */
        TopRight
    }
}
