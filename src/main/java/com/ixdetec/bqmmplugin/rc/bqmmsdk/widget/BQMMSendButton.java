/*
 * Turns one button click into calls to every registered listener. A single internal listener,
 * installed through super, iterates clickListeners in registration order and passes the button as
 * the view. Plain setOnClickListener throws, so that dispatcher cannot be replaced.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class BQMMSendButton extends Button {
    /**
     * Duplicates are allowed, and each copy is called. removeOnClickListener drops only the first
     * matching entry.
     */
    private List<View.OnClickListener> clickListeners = new ArrayList<>();

    public BQMMSendButton(Context context) {
        super(context);
        initClickDispatcher(context);
    }

    public BQMMSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickDispatcher(context);
    }

    public BQMMSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClickDispatcher(context);
    }

    private void initClickDispatcher(final Context context) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding or removing a listener from inside a callback makes this for-each throw
                // ConcurrentModificationException.
                for (View.OnClickListener listener : clickListeners) {
                    listener.onClick(BQMMSendButton.this);
                }
            }
        });
    }

    @Override
    @Deprecated
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        throw new RuntimeException("This method is disabled for BQMMSendButton. Please use addOnClickListener instead.");
    }

    public void addOnClickListener(@NonNull View.OnClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeOnClickListener(@NonNull View.OnClickListener listener) {
        clickListeners.remove(listener);
    }
}
