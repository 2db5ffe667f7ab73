/*
 * Pops up a horizontal strip of GIFs directly above an input area. The strip is a white container
 * holding a RecyclerView backed by GifListAdapter. setAnchor must run before showGifs, which
 * otherwise returns without showing anything. showGifs replaces the list, sizes the window to the
 * screen width and places its bottom edge at the anchor's top. Scrolling near the end fires the
 * load-more listener so the owner can fetch another page and pass it to appendGifs.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.gif;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class GifPopupWindow extends PopupWindow {
    /**
     * Held weakly so the window does not keep the anchor view alive; showGifs returns if the view
     * has been collected.
     */
    private WeakReference<View> anchorRef;

    /**
     * Scratch buffers reused by setAnchor and showGifs instead of allocating on each call.
     */
    private int[] location = {0, 0};
    private Rect anchorRect = new Rect();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GifListAdapter adapter;

    private int lastVisible, itemCount;
    private OnLoadMoreListener loadMoreListener;

    GifPopupWindow(Context context, int height) {
        recyclerView = new RecyclerView(context);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GifListAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                itemCount = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                // Fires once at most two items remain past the last visible one. For example, with
                // 20 items it fires once position 18 is visible, since 20 <= 18 + 2. It runs on
                // every scroll event, so the listener can be called repeatedly for the same page
                // and must ignore calls it does not want.
                if ((itemCount <= lastVisible + 2) && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
        LinearLayout container = new LinearLayout(context);
        container.setBackgroundColor(Color.WHITE);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(recyclerView);

        setContentView(container);
        setHeight(height);
        // Not focusable, so the input field keeps focus and receives keystrokes while the strip is
        // shown.
        setFocusable(false);
    }
/*Anchor to the outermost ancestor whose top stays close to the input field's top*/
    public void setAnchor(View view) {
        // The threshold is two thirds of the field's visible height. For a field 60px high with
        // its top at 1000, the threshold is 40. An ancestor whose top is at 970 differs by 30, so
        // the climb continues; one at 900 differs by 100, so it stops. Each getGlobalVisibleRect
        // call overwrites anchorRect.
        View parent = view;
        view.getGlobalVisibleRect(anchorRect);
        int top = anchorRect.top;
        float threshold = anchorRect.height() / 1.5f;
        ViewParent viewParent = view.getParent();
        while (viewParent != null && viewParent instanceof View) {
            parent = (View) viewParent;
            parent.getGlobalVisibleRect(anchorRect);
            if (top - anchorRect.top < threshold) {
                view = parent;
                viewParent = viewParent.getParent();
            } else {
                break;
            }
        }
        // The anchor is the last ancestor that passed the test, not the one that failed it. If
        // none passed, the field itself is the anchor.
        anchorRef = new WeakReference<>(view);
    }

    public void showGifs(Collection gifs) {
        // The scroll reset runs even when the early returns below skip showing.
        recyclerView.scrollToPosition(0);
        if (anchorRef == null) {
            return;
        }
        View view = anchorRef.get();
        if (view == null) {
            return;
        }
        if (isShowing()) {
            // Dismissing first lets the new width and position take effect when the window is
            // shown again.
            dismiss();
        }
        adapter.setGifs(gifs);
        setWidth(DensityUtils.getScreenW());
        view.getLocationOnScreen(location);
        // y is the anchor's top on screen minus the popup height. For example, an anchor at 1500
        // and a height of 250 put the popup at 1250, spanning the screen width from x = 0.
        showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] - getHeight());

    }

    public void appendGifs(Collection gifs) {
        adapter.addGifs(gifs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public GifListAdapter getAdapter() {
        return adapter;
    }

    interface OnLoadMoreListener {
        void onLoadMore();
    }
}
