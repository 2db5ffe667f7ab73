/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The message list: asks its listener for older messages when the user scrolls to the top.
 */
public class AutoRefreshListView extends ListView
{
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mHasMore = true;

    public interface OnRefreshListener
    {
        void onRefreshFromStart();
    }

    public AutoRefreshListView(Context context)
    {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0)
                {
                    refresh();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        mRefreshListener = listener;
    }

    /**
     * Loading is over; hasMore false stops further requests.
     */
    public void onRefreshComplete(boolean hasMore)
    {
        mRefreshing = false;
        mHasMore = hasMore;
    }

    private void refresh()
    {
        if (mRefreshListener != null && !mRefreshing && mHasMore)
        {
            mRefreshing = true;
            mRefreshListener.onRefreshFromStart();
        }
    }
}
