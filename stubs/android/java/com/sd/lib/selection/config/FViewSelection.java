/* Replacement of the com.sd.lib selection library (not served by any registry), written from the app's calls. */
package com.sd.lib.selection.config;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selection.properties.ViewProperties;

/**
 * Selection styling of one view: the "normal" or "selected" properties are applied whenever the
 * view's selected state changes (View.setSelected on it or on a parent). The config lives in a
 * background drawable that draws the current background and watches the view's drawable state,
 * so ofView / ofTextView return the same config for the same view.
 */
public abstract class FViewSelection<T extends ViewProperties> implements SelectionConfig<T>
{
    private final View mView;
    private final Drawable mOriginalBackground;
    private final StateDrawable mDrawable = new StateDrawable();
    private PropertiesConfig<T> mConfig;
    private T mNormal;
    private T mSelected;
    private Boolean mApplied;

    private FViewSelection(View view)
    {
        mView = view;
        mOriginalBackground = view.getBackground();
        mDrawable.setInner(mOriginalBackground);
        view.setBackground(mDrawable);
    }

    protected abstract T newProperties();

    public static SelectionConfig<ViewProperties> ofView(View view)
    {
        final FViewSelection<?> old = find(view);
        if (old != null)
        {
            return cast(old);
        }
        return new FViewSelection<ViewProperties>(view)
        {
            @Override
            protected ViewProperties newProperties()
            {
                return new ViewProperties();
            }
        };
    }

    public static SelectionConfig<TextViewProperties> ofTextView(TextView view)
    {
        final FViewSelection<?> old = find(view);
        if (old != null && old.newProperties() instanceof TextViewProperties)
        {
            return cast(old);
        }
        if (old != null)
        {
            old.clear();
        }
        return new FViewSelection<TextViewProperties>(view)
        {
            @Override
            protected TextViewProperties newProperties()
            {
                return new TextViewProperties();
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <P extends ViewProperties> SelectionConfig<P> cast(FViewSelection<?> selection)
    {
        return (SelectionConfig<P>) selection;
    }

    private static FViewSelection<?> find(View view)
    {
        final Drawable background = view.getBackground();
        if (background instanceof FViewSelection.StateDrawable)
        {
            return ((FViewSelection<?>.StateDrawable) background).getOwner();
        }
        return null;
    }

    @Override
    public SelectionConfig setSelected(boolean selected)
    {
        mView.setSelected(selected);
        apply(selected, true);
        return this;
    }

    @Override
    public SelectionConfig setAutoMode(boolean enabled)
    {
        mView.setOnTouchListener(!enabled ? null : new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    setSelected(!v.isSelected());
                }
                return false;
            }
        });
        return this;
    }

    @Override
    public SelectionConfig setConfig(PropertiesConfig<T> config)
    {
        mConfig = config;
        mNormal = null;
        mSelected = null;
        if (config != null)
        {
            mNormal = newProperties();
            mSelected = newProperties();
            config.config(mNormal, mSelected);
        }
        apply(mView.isSelected(), true);
        return this;
    }

    @Override
    public SelectionConfig clear()
    {
        mConfig = null;
        mNormal = null;
        mSelected = null;
        mApplied = null;
        if (mView.getBackground() == mDrawable)
        {
            mView.setBackground(mOriginalBackground);
        }
        return this;
    }

    private void apply(boolean selected, boolean force)
    {
        if (mConfig == null || (!force && mApplied != null && mApplied == selected))
        {
            return;
        }
        mApplied = selected;
        final T properties = selected ? mSelected : mNormal;
        mDrawable.setInner(properties.hasBackgroundDrawable() ? properties.getBackgroundDrawable() : mOriginalBackground);
        properties.apply(mView);
    }

    /**
     * Draws the current background and reports the view's selected state.
     */
    private class StateDrawable extends Drawable implements Drawable.Callback
    {
        private Drawable mInner;

        FViewSelection<T> getOwner()
        {
            return FViewSelection.this;
        }

        void setInner(Drawable inner)
        {
            if (mInner == inner)
            {
                return;
            }
            if (mInner != null)
            {
                mInner.setCallback(null);
            }
            mInner = inner;
            if (inner != null)
            {
                inner.setCallback(this);
                inner.setBounds(getBounds());
            }
            invalidateSelf();
        }

        @Override
        public boolean isStateful()
        {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state)
        {
            boolean selected = false;
            for (int s : state)
            {
                if (s == android.R.attr.state_selected)
                {
                    selected = true;
                }
            }
            apply(selected, false);
            if (mInner != null && mInner.isStateful())
            {
                mInner.setState(state);
            }
            return true;
        }

        @Override
        public void draw(Canvas canvas)
        {
            if (mInner != null)
            {
                mInner.setBounds(getBounds());
                mInner.draw(canvas);
            }
        }

        @Override
        public int getIntrinsicWidth()
        {
            return mInner == null ? -1 : mInner.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight()
        {
            return mInner == null ? -1 : mInner.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha)
        {
            if (mInner != null)
            {
                mInner.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
            if (mInner != null)
            {
                mInner.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity()
        {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void invalidateDrawable(Drawable who)
        {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when)
        {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what)
        {
            unscheduleSelf(what);
        }
    }
}
