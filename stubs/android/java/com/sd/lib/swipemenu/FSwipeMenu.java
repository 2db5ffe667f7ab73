/* Replacement of the com.sd.lib swipemenu library (not served by any registry), written from the app's calls. */
package com.sd.lib.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * Content over up to four menus (one per side). Dragging the content away from a side that has a
 * menu uncovers it; on release the menu stays open if more than half of it shows, else it closes.
 */
public class FSwipeMenu extends FrameLayout implements SwipeMenu
{
    private final Map<Direction, View> mMenus = new EnumMap<>(Direction.class);
    private final int mTouchSlop;
    private View mContentView;
    private float mDownX;
    private float mDownY;
    private float mStartX;
    private float mStartY;
    private Boolean mHorizontalDrag;

    public FSwipeMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view)
    {
        if (mContentView != null)
        {
            removeView(mContentView);
        }
        mContentView = view;
        if (view != null)
        {
            addView(view, new LayoutParams(view.getLayoutParams() == null ? LayoutParams.MATCH_PARENT : view.getLayoutParams().width,
                    view.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : view.getLayoutParams().height));
        }
    }

    /**
     * Sets (or with null removes) the menu of one side; menus lie under the content.
     */
    public void setMenuView(View menu, Direction direction)
    {
        final View old = mMenus.remove(direction);
        if (old != null)
        {
            removeView(old);
        }
        if (menu == null)
        {
            return;
        }
        mMenus.put(direction, menu);
        final int gravity;
        switch (direction)
        {
            case Left:
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case Top:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case Right:
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            default:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        addView(menu, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mHorizontalDrag = null;
                if (mContentView != null)
                {
                    mStartX = mContentView.getTranslationX();
                    mStartY = mContentView.getTranslationY();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                final float dx = Math.abs(event.getX() - mDownX);
                final float dy = Math.abs(event.getY() - mDownY);
                if (mContentView != null && !mMenus.isEmpty() && (dx > mTouchSlop || dy > mTouchSlop))
                {
                    mHorizontalDrag = dx >= dy;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mContentView == null || mMenus.isEmpty())
        {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mStartX = mContentView.getTranslationX();
                mStartY = mContentView.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag == null)
                {
                    mHorizontalDrag = Math.abs(event.getX() - mDownX) >= Math.abs(event.getY() - mDownY);
                }
                if (mHorizontalDrag)
                {
                    mContentView.setTranslationX(clamp(mStartX + event.getX() - mDownX, Direction.Left, Direction.Right, true));
                } else
                {
                    mContentView.setTranslationY(clamp(mStartY + event.getY() - mDownY, Direction.Top, Direction.Bottom, false));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    private int menuSize(Direction direction, boolean horizontal)
    {
        final View menu = mMenus.get(direction);
        if (menu == null)
        {
            return 0;
        }
        return horizontal ? menu.getWidth() : menu.getHeight();
    }

    /**
     * A positive offset uncovers the menu of the first side, a negative one that of the second.
     */
    private float clamp(float offset, Direction first, Direction second, boolean horizontal)
    {
        return Math.max(-menuSize(second, horizontal), Math.min(offset, menuSize(first, horizontal)));
    }

    private void settle()
    {
        final float x = mContentView.getTranslationX();
        final float y = mContentView.getTranslationY();
        mContentView.setTranslationX(settleOffset(x, menuSize(Direction.Left, true), menuSize(Direction.Right, true)));
        mContentView.setTranslationY(settleOffset(y, menuSize(Direction.Top, false), menuSize(Direction.Bottom, false)));
    }

    private static float settleOffset(float offset, int firstSize, int secondSize)
    {
        if (offset > 0 && offset > firstSize / 2f)
        {
            return firstSize;
        }
        if (offset < 0 && -offset > secondSize / 2f)
        {
            return -secondSize;
        }
        return 0;
    }
}
