/* Replacement of the com.sd.lib dialoger library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialoger.impl;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sd.lib.dialoger.Dialoger;
import com.sd.lib.dialoger.TargetDialoger;
import com.sd.lib.dialoger.animator.AnimatorCreater;

/**
 * Dialog whose window covers the screen: the content sits in it by gravity, inset by the padding,
 * over a dimmed background; a tap outside the content cancels it when allowed. target() shows the
 * content next to a view instead, without dimming.
 */
public class FDialoger extends Dialog implements Dialoger
{
    private static final int DIM_COLOR = 0x66000000;

    private final Activity mActivity;
    private final RootLayout mRoot;
    private View mContentView;
    private int mGravity = Gravity.CENTER;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    private AnimatorCreater mAnimatorCreater;

    private View mTarget;
    private TargetDialoger.Position mPosition;
    private int mMarginX;
    private int mMarginY;
    private TargetDialoger mTargetDialoger;

    public FDialoger(Activity activity)
    {
        super(activity);
        mActivity = activity;
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRoot = new RootLayout(getContext());
        super.setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, mRoot, false));
    }

    @Override
    public void setContentView(View view)
    {
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        mRoot.removeAllViews();
        mContentView = view;
        if (view == null)
        {
            return;
        }
        if (view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final FrameLayout.LayoutParams lp;
        if (params instanceof ViewGroup.MarginLayoutParams)
        {
            lp = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
        } else if (params != null)
        {
            lp = new FrameLayout.LayoutParams(params);
        } else
        {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = mGravity;
        mRoot.addView(view, lp);
    }

    public View getContentView()
    {
        return mContentView;
    }

    public void setGravity(int gravity)
    {
        mGravity = gravity;
        if (mContentView != null)
        {
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
            lp.gravity = gravity;
            mContentView.setLayoutParams(lp);
        }
    }

    /**
     * Space in px between the window's edges and the content.
     */
    public void setPadding(int left, int top, int right, int bottom)
    {
        mRoot.setPadding(left, top, right, bottom);
    }

    public void setAnimatorCreater(AnimatorCreater creater)
    {
        mAnimatorCreater = creater;
    }

    @Override
    public void setCancelable(boolean cancelable)
    {
        super.setCancelable(cancelable);
        mCancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel)
    {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    /**
     * Shows the content next to a target view.
     */
    public TargetDialoger target()
    {
        if (mTargetDialoger == null)
        {
            mTargetDialoger = new TargetDialoger()
            {
                @Override
                public TargetDialoger setMarginX(int margin)
                {
                    mMarginX = margin;
                    return this;
                }

                @Override
                public TargetDialoger setMarginY(int margin)
                {
                    mMarginY = margin;
                    return this;
                }

                @Override
                public void show(View target, Position position)
                {
                    mTarget = target;
                    mPosition = position;
                    FDialoger.this.show();
                    mRoot.requestLayout();
                }
            };
        }
        return mTargetDialoger;
    }

    @Override
    public void show()
    {
        if (mActivity.isFinishing())
        {
            return;
        }
        mRoot.setBackgroundColor(mTarget == null ? DIM_COLOR : Color.TRANSPARENT);
        final boolean wasShowing = isShowing();
        super.show();
        if (!wasShowing && mAnimatorCreater != null && mContentView != null)
        {
            final Animator animator = mAnimatorCreater.createAnimator(true, mContentView);
            if (animator != null)
            {
                animator.start();
            }
        }
    }

    private class RootLayout extends FrameLayout
    {
        private boolean mDownOutside;

        RootLayout(Context context)
        {
            super(context);
        }

        private boolean isOutsideContent(MotionEvent event)
        {
            final View content = mContentView;
            if (content == null || content.getVisibility() != VISIBLE)
            {
                return true;
            }
            final float x = event.getX();
            final float y = event.getY();
            return x < content.getLeft() || x > content.getRight() || y < content.getTop() || y > content.getBottom();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    mDownOutside = isOutsideContent(event);
                    return mDownOutside;
                case MotionEvent.ACTION_UP:
                    if (mDownOutside && isOutsideContent(event) && mCancelable && mCanceledOnTouchOutside)
                    {
                        cancel();
                    }
                    mDownOutside = false;
                    return true;
                default:
                    return mDownOutside;
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom)
        {
            super.onLayout(changed, left, top, right, bottom);
            final View content = mContentView;
            if (mTarget == null || content == null)
            {
                return;
            }
            final int[] rootLocation = new int[2];
            final int[] targetLocation = new int[2];
            getLocationOnScreen(rootLocation);
            mTarget.getLocationOnScreen(targetLocation);
            final int targetX = targetLocation[0] - rootLocation[0];
            final int targetY = targetLocation[1] - rootLocation[1];
            final int width = content.getMeasuredWidth();
            final int height = content.getMeasuredHeight();

            int x = mPosition == TargetDialoger.Position.BottomOutsideRight ? targetX + mTarget.getWidth() - width : targetX;
            x += mMarginX;
            int y = targetY + mTarget.getHeight() + mMarginY;
            x = Math.max(0, Math.min(x, getWidth() - width));
            y = Math.max(0, Math.min(y, getHeight() - height));
            content.layout(x, y, x + width, y + height);
        }
    }
}
