package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.LoadFailedViews;

import java.util.Map;

/**
 * Card shown on a store page whose content failed to load, with a retry button
 * ({@link #actionView}).
 */
public class StoreCardView extends FrameLayout
{
    public final View actionView;

    @SuppressWarnings("unchecked")
    public StoreCardView(Context context)
    {
        super(context);
        setBackgroundColor(0xffffffff);
        View failed = LoadFailedViews.createView(context);
        addView(failed, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Map<String, Integer> ids = (Map<String, Integer>) failed.getTag();
        actionView = failed.findViewById(ids.get("failedbutton"));
    }
}
