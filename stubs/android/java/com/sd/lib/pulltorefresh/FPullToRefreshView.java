/* Replacement of the com.sd.lib pulltorefresh library (not served by any registry), written from the app's calls. */
package com.sd.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrollable child (the first one of the layout). Pulling it down at its top, or up at
 * its bottom, past a threshold starts a refresh from the header or the footer: a spinner shows in
 * the space uncovered and the callback is told, until stopRefreshing().
 */
public class FPullToRefreshView extends FrameLayout implements PullToRefreshView
{
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_HEADER = 1;
    private static final int STATE_PULL_FOOTER = 2;
    private static final int STATE_REFRESHING_HEADER = 3;
    private static final int STATE_REFRESHING_FOOTER = 4;

    private final ProgressBar mHeaderView;
    private final ProgressBar mFooterView;
    private final int mTouchSlop;
    private final int mRefreshDistance;

    private Mode mMode = Mode.PULL_BOTH;
    private OnRefreshCallback mCallback;
    private int mState = STATE_IDLE;
    private float mDownY;

    public FPullToRefreshView(Context context)
    {
        this(context, null);
    }

    public FPullToRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);

        mHeaderView = new ProgressBar(context);
        mFooterView = new ProgressBar(context);
        final int size = mRefreshDistance / 2;
        final int margin = (mRefreshDistance - size) / 2;
        final LayoutParams headerParams = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        headerParams.topMargin = margin;
        final LayoutParams footerParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        footerParams.bottomMargin = margin;
        // Added first, so the content (added by the layout afterwards) draws over them.
        addView(mHeaderView, headerParams);
        addView(mFooterView, footerParams);
        mHeaderView.setVisibility(INVISIBLE);
        mFooterView.setVisibility(INVISIBLE);
    }

    private View getContentView()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            final View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView)
            {
                return child;
            }
        }
        return null;
    }

    @Override
    public void setMode(Mode mode)
    {
        mMode = mode == null ? Mode.PULL_DISABLE : mode;
    }

    @Override
    public void setOnRefreshCallback(OnRefreshCallback callback)
    {
        mCallback = callback;
    }

    @Override
    public void stopRefreshing()
    {
        setState(STATE_IDLE, 0);
    }

    private boolean canPullHeader(View content)
    {
        return (mMode == Mode.PULL_BOTH || mMode == Mode.PULL_FROM_HEADER) && !content.canScrollVertically(-1);
    }

    private boolean canPullFooter(View content)
    {
        return (mMode == Mode.PULL_BOTH || mMode == Mode.PULL_FROM_FOOTER) && !content.canScrollVertically(1);
    }

    private void setState(int state, float offset)
    {
        mState = state;
        final View content = getContentView();
        if (content != null)
        {
            content.setTranslationY(offset);
        }
        mHeaderView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mFooterView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Starts a pull when a move from the down point goes past the touch slop in an allowed
     * direction; returns whether a pull started.
     */
    private boolean startPullIfNeed(float y)
    {
        final View content = getContentView();
        if (mState != STATE_IDLE || content == null)
        {
            return mState == STATE_PULL_HEADER || mState == STATE_PULL_FOOTER;
        }
        final float dy = y - mDownY;
        if (dy > mTouchSlop && canPullHeader(content))
        {
            mState = STATE_PULL_HEADER;
            mDownY = y;
            return true;
        }
        if (dy < -mTouchSlop && canPullFooter(content))
        {
            mState = STATE_PULL_FOOTER;
            mDownY = y;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPullIfNeed(event.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return mMode != Mode.PULL_DISABLE;
            case MotionEvent.ACTION_MOVE:
                if (startPullIfNeed(event.getY()))
                {
                    // Half of the finger's travel, capped at three times the refresh distance.
                    float offset = (event.getY() - mDownY) / 2;
                    if (mState == STATE_PULL_HEADER)
                    {
                        offset = Math.max(0, Math.min(offset, mRefreshDistance * 3));
                    } else
                    {
                        offset = Math.min(0, Math.max(offset, -mRefreshDistance * 3));
                    }
                    setState(mState, offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void onRelease()
    {
        final View content = getContentView();
        final float offset = content == null ? 0 : content.getTranslationY();
        if (mState == STATE_PULL_HEADER && offset >= mRefreshDistance)
        {
            setState(STATE_REFRESHING_HEADER, mRefreshDistance);
            if (mCallback != null)
            {
                mCallback.onRefreshingFromHeader(this);
            }
        } else if (mState == STATE_PULL_FOOTER && -offset >= mRefreshDistance)
        {
            setState(STATE_REFRESHING_FOOTER, -mRefreshDistance);
            if (mCallback != null)
            {
                mCallback.onRefreshingFromFooter(this);
            }
        } else if (mState == STATE_PULL_HEADER || mState == STATE_PULL_FOOTER)
        {
            setState(STATE_IDLE, 0);
        }
    }
}
