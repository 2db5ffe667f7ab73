/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * View helpers: switching the child of a container and editing layout parameters.
 */
public class FViewUtil
{
    private FViewUtil()
    {
    }

    private static void removeFromParent(View view)
    {
        final ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup)
        {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private static void addMatchParent(ViewGroup parent, View child)
    {
        removeFromParent(child);
        parent.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the child in the parent and hides the parent's other children; the child is added
     * when missing. Hidden children stay in the parent, so their state is kept.
     */
    public static void toggleView(ViewGroup parent, View child)
    {
        if (parent == null || child == null)
        {
            return;
        }
        if (child.getParent() != parent)
        {
            addMatchParent(parent, child);
        }
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            final View item = parent.getChildAt(i);
            item.setVisibility(item == child ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Makes the child the only child of the parent; a null child just empties the parent.
     */
    public static void replaceView(ViewGroup parent, View child)
    {
        if (parent == null)
        {
            return;
        }
        if (child != null && parent.getChildCount() == 1 && parent.getChildAt(0) == child)
        {
            return;
        }
        parent.removeAllViews();
        if (child != null)
        {
            addMatchParent(parent, child);
        }
    }

    public static void setVisibility(View view, int visibility)
    {
        if (view != null && view.getVisibility() != visibility)
        {
            view.setVisibility(visibility);
        }
    }

    public static void setMarginRight(View view, int margin)
    {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
        {
            return;
        }
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.rightMargin != margin)
        {
            params.rightMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setPaddingLeft(View view, int padding)
    {
        if (view != null)
        {
            view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void setWidth(View view, int width)
    {
        if (view == null)
        {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null)
        {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Sets the gravity of the view inside a FrameLayout or LinearLayout parent.
     */
    public static void setLayoutGravity(View view, int gravity)
    {
        if (view == null)
        {
            return;
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams)
        {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof LinearLayout.LayoutParams)
        {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        } else
        {
            return;
        }
        view.setLayoutParams(params);
    }
}
