/*
 * Wraps every inflated item layout in an FSwipeMenu so subclasses can supply a menu view for each
 * swipe direction and bind rows with the menu in hand. onCreateVHolder builds the swipe menu once
 * per holder around the inflated content. The final onBindData then casts holder.itemView back to
 * SwipeMenu and passes it to the four-argument abstract hook.
 */
package com.raltedex.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.swipemenu.FSwipeMenu;
import com.sd.lib.swipemenu.SwipeMenu;

public abstract class FSwipeMenuRecyclerAdapter<T> extends FSimpleRecyclerAdapter<T> {
    @Override
    public FRecyclerViewHolder<T> onCreateVHolder(ViewGroup parent, int viewType) {
        final int layoutId = getLayoutId(parent, viewType);
        final View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);

        // The swipe menu, not the inflated layout, becomes the holder's itemView; the SwipeMenu
        // cast in onBindData relies on this.
        final FSwipeMenu swipeMenu = new FSwipeMenu(getContext(), null);
        swipeMenu.setContentView(view);
        // getSwipeMenuView is asked once for each of the four directions, in the order left, top,
        // right, bottom.
        swipeMenu.setMenuView(getSwipeMenuView(parent, viewType, SwipeMenu.Direction.Left), SwipeMenu.Direction.Left);
        swipeMenu.setMenuView(getSwipeMenuView(parent, viewType, SwipeMenu.Direction.Top), SwipeMenu.Direction.Top);
        swipeMenu.setMenuView(getSwipeMenuView(parent, viewType, SwipeMenu.Direction.Right), SwipeMenu.Direction.Right);
        swipeMenu.setMenuView(getSwipeMenuView(parent, viewType, SwipeMenu.Direction.Bottom), SwipeMenu.Direction.Bottom);
        // The holder's own bind hook is left empty; row binding runs through the adapter's
        // onBindData below instead.
        return new FRecyclerViewHolder<T>(swipeMenu) {
            @Override
            public void onBindData(int position, T model) {

            }
        };
    }

    public abstract View getSwipeMenuView(ViewGroup parent, int viewType, SwipeMenu.Direction direction);

    @Override
    public final void onBindData(FRecyclerViewHolder<T> holder, int position, T model) {
        onBindData(holder, position, model, (SwipeMenu) holder.itemView);
    }

    public abstract void onBindData(FRecyclerViewHolder<T> holder, int position, T model, SwipeMenu swipeMenu);
}
