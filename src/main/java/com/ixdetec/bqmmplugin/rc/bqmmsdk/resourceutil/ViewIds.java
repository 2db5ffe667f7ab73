package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {

    private final static AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Below API 17 View.generateViewId does not exist, so the ids come from a CAS loop over a
     * shared counter.
     */
    public static int generateId() {
        if (Build.VERSION.SDK_INT < 17) {
            for (;;) {
                final int result = idCounter.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
