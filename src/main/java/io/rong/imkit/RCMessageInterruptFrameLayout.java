/*
 * Frame layout that can be told to take touch events away from its children. While
 * setInterrupt(true) is in effect, onInterceptTouchEvent returns true, so events go to this
 * layout's own touch handling instead of its children. The flag starts as false.
 */
package io.rong.imkit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.rong.imkit.widget.RCMessageFrameLayout;

public class RCMessageInterruptFrameLayout extends RCMessageFrameLayout {

    private boolean mIsInterrupt;

    public RCMessageInterruptFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RCMessageInterruptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Replaces the parent's interception logic entirely, because super is never called.
        return mIsInterrupt;
    }

    public boolean isInterrupt() {
        return mIsInterrupt;
    }

    public void setInterrupt(boolean interrupt) {
        mIsInterrupt = interrupt;
    }
}
