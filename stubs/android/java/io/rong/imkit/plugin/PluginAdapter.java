/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.plugin;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin board: pages of eight plugins (four a row). Each page asks its plugins for icon and
 * title when it is made, so notifying the pager adapter redraws changed plugins.
 */
public class PluginAdapter
{
    private static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    private final List<IPluginModule> mPlugins = new ArrayList<>();
    private final ViewPager mPager;
    private final PagerAdapter mPagerAdapter;
    private OnPluginClickListener mListener;

    public interface OnPluginClickListener
    {
        void onClick(IPluginModule plugin, int position);
    }

    public PluginAdapter(final Context context)
    {
        mPager = new ViewPager(context);
        mPagerAdapter = new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return (mPlugins.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                View page = makePage(context, position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object)
            {
                return POSITION_NONE;
            }
        };
        mPager.setAdapter(mPagerAdapter);
    }

    public View getView()
    {
        return mPager;
    }

    public void setOnPluginClickListener(OnPluginClickListener listener)
    {
        mListener = listener;
    }

    public void setPluginModules(List<IPluginModule> plugins)
    {
        mPlugins.clear();
        mPlugins.addAll(plugins);
        mPagerAdapter.notifyDataSetChanged();
    }

    public List<IPluginModule> getPluginModules()
    {
        return mPlugins;
    }

    public int getPluginPosition(IPluginModule plugin)
    {
        return mPlugins.indexOf(plugin);
    }

    public IPluginModule getPluginModule(int position)
    {
        return position >= 0 && position < mPlugins.size() ? mPlugins.get(position) : null;
    }

    private View makePage(final Context context, int page)
    {
        final int first = page * PAGE_SIZE;
        final int count = Math.min(PAGE_SIZE, mPlugins.size() - first);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setVerticalSpacing(dp(context, 8));
        grid.setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return count;
            }

            @Override
            public Object getItem(int position)
            {
                return mPlugins.get(first + position);
            }

            @Override
            public long getItemId(int position)
            {
                return first + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                IPluginModule plugin = mPlugins.get(first + position);
                LinearLayout item = new LinearLayout(context);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                item.setPadding(0, dp(context, 8), 0, 0);
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(plugin.obtainDrawable(context));
                item.addView(icon, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));
                TextView title = new TextView(context);
                title.setText(plugin.obtainTitle(context));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title.setGravity(Gravity.CENTER);
                item.addView(title);
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mListener != null)
                {
                    mListener.onClick(mPlugins.get(first + position), first + position);
                }
            }
        });
        return grid;
    }

    private static int dp(Context context, int value)
    {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
