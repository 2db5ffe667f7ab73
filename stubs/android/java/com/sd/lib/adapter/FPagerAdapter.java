/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.adapter.data.DataHolder;
import com.sd.lib.adapter.data.FDataHolder;

/**
 * ViewPager adapter over a data holder: each page is the view getView returns.
 */
public abstract class FPagerAdapter<T> extends PagerAdapter implements Adapter<T>
{
    private Context mContext;
    private final DataHolder<T> mDataHolder = new FDataHolder<>();
    private final DataNotifier<T> mNotifier = new DataNotifier<T>()
    {
        @Override
        protected void onNotifyAll()
        {
            notifyDataSetChanged();
        }

        @Override
        protected void onNotifyItem(int position)
        {
            notifyDataSetChanged();
        }
    };
    private ItemClickCallback<T> mItemClickCallback;

    public FPagerAdapter()
    {
        mDataHolder.addDataChangeCallback(mNotifier);
    }

    public FPagerAdapter(Context context)
    {
        this();
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }

    @Override
    public DataHolder<T> getDataHolder()
    {
        return mDataHolder;
    }

    @Override
    public void setNotifyDataChangeMode(NotifyDataChangeMode mode)
    {
        mNotifier.setMode(mode);
    }

    @Override
    public void notifyItemViewChanged(int position)
    {
        if (position >= 0 && position < getCount())
        {
            notifyDataSetChanged();
        }
    }

    public abstract View getView(ViewGroup container, int position);

    @Override
    public int getCount()
    {
        return mDataHolder.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        if (mContext == null)
        {
            mContext = container.getContext();
        }
        final View view = getView(container, position);
        // A page view kept by the caller may still sit in the pager from an earlier instantiation.
        if (view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Pages are rebuilt after every data change.
        return POSITION_NONE;
    }

    public void setItemClickCallback(ItemClickCallback<T> callback)
    {
        mItemClickCallback = callback;
    }

    public void notifyItemClickCallback(T model, View view)
    {
        if (mItemClickCallback != null)
        {
            mItemClickCallback.onItemClick(mDataHolder.indexOf(model), model, view);
        }
    }
}
