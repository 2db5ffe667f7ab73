/*
 * Lays out a discovery page as a list of sections whose show_type picks the view holder. Type 0
 * becomes an auto-playing banner pager with a page indicator; type 1 becomes a grid of apps. Both
 * holders build child adapters that route taps to the single FindItemClickCallback held by the
 * outer adapter, so setting it once covers every section. Banner holders share one lazily created
 * FPagerPlayer from getPlayer. The outer onBindData is empty, and each holder's own onBindData
 * does the binding.
 */
package com.raltedex.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltedex.im.R;
import com.raltedex.im.model.DAppIndexDataModel;
import com.raltedex.im.model.DAppModel;
import com.sd.lib.adapter.FRecyclerAdapter;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.indicator.adapter.PagerIndicatorAdapter;
import com.sd.lib.indicator.item.PagerIndicatorItem;
import com.sd.lib.indicator.item.impl.ImagePagerIndicatorItem;
import com.sd.lib.indicator.view.PagerIndicator;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.viewpager.FViewPager;
import com.sd.lib.viewpager.helper.FPagerPlayer;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

public class FindViewAdapter extends FRecyclerAdapter<DAppIndexDataModel> {
    /**
     * Receives the app tapped in either section type; while it is null, taps are ignored.
     */
    private FindItemClickCallback mCallback;
    /**
     * Created on the first getPlayer call and shared by every banner holder; each banner bind
     * points it at that holder's pager through setViewPager.
     */
    private FPagerPlayer mPlayer;

    @Override
    public int getItemViewType(int position) {
        DAppIndexDataModel model = getDataHolder().get(position);
        return model.getShow_type();
    }

    @Override
    public FRecyclerViewHolder<DAppIndexDataModel> onCreateVHolder(ViewGroup parent, int viewType) {
        // Example: a section with show_type 1 is inflated from item_find_type_1 and bound by
        // ViewHolderType2. Only 0 and 1 are mapped here.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_type_0, parent, false);
            return new ViewHolderType1(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_type_1, parent, false);
            return new ViewHolderType2(itemView);
        }
        return null;
    }

    public FPagerPlayer getPlayer() {
        if (mPlayer == null) {
            mPlayer = new FPagerPlayer();
        }
        return mPlayer;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<DAppIndexDataModel> holder, int position, DAppIndexDataModel model) {

    }

    public FindItemClickCallback getCallback() {
        return mCallback;
    }

    public void setCallback(FindItemClickCallback callback) {
        mCallback = callback;
    }

    /**
     * Banner section: a pager of app images with an image-based indicator that plays automatically
     * when it has pages.
     */
    public class ViewHolderType1 extends FRecyclerViewHolder<DAppIndexDataModel> {
        private FViewPager vpg_content = findViewById(R.id.vpg_content);
        private PagerIndicator view_pager_indicator = findViewById(R.id.view_pager_indicator);
        private FindAdvAdapter mFindAdvAdapter;

        private ViewHolderType1(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindData(int position, DAppIndexDataModel model) {
            // The indicator and pager adapters are rebuilt on every bind, so mFindAdvAdapter is
            // always set before setData below.
            initViewPager();

            final List<DAppModel> dapp = model.getDapp();
            mFindAdvAdapter.getDataHolder().setData(dapp);

            // Example: an empty dapp list gives count 0, which hides the pager and skips the
            // player. One or more apps show the pager and start playback.
            if (mFindAdvAdapter.getCount() > 0) {
                vpg_content.setVisibility(View.VISIBLE);
                getPlayer().setViewPager(vpg_content);
                getPlayer().startPlay();
            } else {
                vpg_content.setVisibility(View.GONE);
            }
        }

        private void initViewPager() {
            view_pager_indicator.setAdapter(new PagerIndicatorAdapter() {
                // Each indicator item is a 20dp by 2dp image bar, the same size whether selected
                // or not, with a 7dp margin.
                private ImagePagerIndicatorItem.IndicatorConfig getIndicatorConfig() {
                    ImagePagerIndicatorItem.IndicatorConfig config = new ImagePagerIndicatorItem.IndicatorConfig(FindViewAdapter.this.getContext());
                    config.imageResIdNormal = R.drawable.ic_pager_indicator_normal;
                    config.imageResIdSelected = R.drawable.ic_pager_indicator_selected;
                    config.widthNormal = FResUtil.dp2px(20);
                    config.widthSelected = FResUtil.dp2px(20);
                    config.heightNormal = FResUtil.dp2px(2);
                    config.heightSelected = FResUtil.dp2px(2);
                    config.margin = FResUtil.dp2px(7);
                    return config;
                }

                @Override
                protected PagerIndicatorItem onCreatePagerIndicatorItem(int position, ViewGroup parent) {
                    ImagePagerIndicatorItem item = new ImagePagerIndicatorItem(FindViewAdapter.this.getContext());
                    item.setIndicatorConfig(getIndicatorConfig());
                    // Items are created in the unselected state.
                    item.onSelectChanged(false);
                    return item;
                }
            });
            // The indicator follows vpg_content, whose adapter is attached at the end of this
            // method.
            view_pager_indicator.setViewPager(vpg_content);

            mFindAdvAdapter = new FindAdvAdapter();
            mFindAdvAdapter.setItemClickCallback(new ItemClickCallback<DAppModel>() {
                @Override
                public void onItemClick(int position, DAppModel item, View view) {
                    // Taps are dropped when no FindItemClickCallback is set.
                    if (mCallback == null) {
                        return;
                    }
                    mCallback.itemClick(item);
                }
            });
            vpg_content.setAdapter(mFindAdvAdapter);
        }
    }

    /**
     * Grid section: the grid layout manager is configured once in the constructor, and a fresh
     * FindAdapter is attached on each bind.
     */
    public class ViewHolderType2 extends FRecyclerViewHolder<DAppIndexDataModel> {
        private FRecyclerView view_recycler = findViewById(R.id.view_recycler);
        private FindAdapter mFindAppViewAdapter;

        private ViewHolderType2(View itemView) {
            super(itemView);
            view_recycler.setGridLayoutManager(1, 2);
        }

        @Override
        public void onBindData(int position, DAppIndexDataModel model) {
            // Creating the adapter per bind keeps a recycled holder from showing a previous
            // section's apps and rewires the click relay to mCallback.
            mFindAppViewAdapter = new FindAdapter();
            view_recycler.setAdapter(mFindAppViewAdapter);
            mFindAppViewAdapter.setItemClickCallback(new ItemClickCallback<DAppModel>() {
                @Override
                public void onItemClick(int position, DAppModel item, View view) {
                    if (mCallback == null) {
                        return;
                    }
                    mCallback.itemClick(item);
                }
            });

            final List<DAppModel> dapp = model.getDapp();
            mFindAppViewAdapter.getDataHolder().setData(dapp);
        }
    }

    /**
     * Receives the single app tapped in either section type.
     */
    public interface FindItemClickCallback {
        void itemClick(DAppModel model);
    }
}
