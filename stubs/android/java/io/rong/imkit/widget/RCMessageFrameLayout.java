/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around a message's content in a row; its foreground can cover the content.
 */
public class RCMessageFrameLayout extends FrameLayout
{
    public RCMessageFrameLayout(Context context)
    {
        super(context);
    }

    public RCMessageFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
