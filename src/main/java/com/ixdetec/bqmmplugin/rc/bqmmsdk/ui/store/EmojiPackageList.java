package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.EmojiPackageItemInflater;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.SectionListView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EventReporter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.category.RecommendCategoryApi;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sticker store: the recommended packages of the sticker service; a tap opens a package,
 * the title bar's right button opens "my stickers". A failed load shows a retry card.
 */
public class EmojiPackageList extends Activity
{
    private final List<EmojiPackage> mPackages = new ArrayList<>();
    private SectionListView mListView;
    private StoreCardView mFailedCard;
    private BaseAdapter mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ResourceStrings texts = ResourceStrings.of(SdkConfig.getLanguage());
        FrameLayout root = new FrameLayout(this);
        mListView = new SectionListView(this);
        root.addView(mListView);
        mFailedCard = new StoreCardView(this);
        mFailedCard.setVisibility(View.GONE);
        root.addView(mFailedCard, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        Map<String, Integer> ids = (Map<String, Integer>) mListView.titleBar.getTag();
        ((TextView) mListView.titleBar.findViewById(ids.get("titleViewTextViewText"))).setText(texts.stickerStore);
        mListView.titleBar.findViewById(ids.get("titleViewButtonBack")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                EventReporter.trackEventOnce(EventReporter.EventType.clickBackButtonOnShopPage.toString());
            }
        });
        TextView mine = (TextView) mListView.titleBar.findViewById(ids.get("titleViewTextViewSort"));
        mine.setText(texts.myStickers);
        mine.setVisibility(View.VISIBLE);
        mine.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(EmojiPackageList.this, EmojiPackageSetting.class));
                EventReporter.trackEventOnce(EventReporter.EventType.clickSettingButtonOnShopPage.toString());
            }
        });
        mListView.titleText.setText(texts.stickerMm);
        mFailedCard.actionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mFailedCard.setVisibility(View.GONE);
                load();
            }
        });

        mAdapter = new PackageAdapter();
        mListView.itemList.setAdapter(mAdapter);
        mListView.itemList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                EmojiPackage pkg = mPackages.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("EmojiPackages", pkg);
                startActivity(new Intent(EmojiPackageList.this, EmojiPackageDetail.class).putExtras(bundle));
                BQMMEventParam param = new BQMMEventParam();
                param.setPackageId(pkg.getGuid());
                EventReporter.trackEventWithParam(EventReporter.EventType.clickPackageItemOnShopPage.toString(), param);
            }
        });
        load();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        markDownloaded();
        mAdapter.notifyDataSetChanged();
        EventReporter.trackEventWithId(EventReporter.EventType.visitTimeOnShopPage.toString());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventReporter.trackEvent(EventReporter.EventType.visitTimeOnShopPage.toString());
    }

    private void load()
    {
        new RecommendCategoryApi().fetchRecommendCategories(new ResponseCallback<PackageCategory>()
        {
            @Override
            public void onSuccess(ApiResult<PackageCategory> result)
            {
                List<PackageCategory> categories = new ArrayList<>();
                if (result.getData() != null)
                {
                    categories.add(result.getData());
                }
                if (result.getList() != null)
                {
                    categories.addAll(result.getList());
                }
                mPackages.clear();
                Set<String> seen = new HashSet<>();
                for (PackageCategory category : categories)
                {
                    List<EmojiPackage> packages = EmojiConverter.toEmojiPackages(EmojiPackageList.this,
                            category.getEmoticonPackages(), false);
                    for (EmojiPackage pkg : packages == null ? new ArrayList<EmojiPackage>() : packages)
                    {
                        if (seen.add(pkg.getGuid()))
                        {
                            mPackages.add(pkg);
                        }
                    }
                }
                markDownloaded();
                mAdapter.notifyDataSetChanged();
                EventReporter.trackEventOnce(EventReporter.EventType.loadShopPageSuccess.toString());
            }

            @Override
            public void onError(Throwable error)
            {
                mFailedCard.setVisibility(View.VISIBLE);
                EventReporter.trackEventOnce(EventReporter.EventType.loadShopPageFail.toString());
            }
        });
    }

    private void markDownloaded()
    {
        Set<String> downloaded = new HashSet<>();
        for (EmojiPackage pkg : EmojiRepository.getInstance().getDownloadedPackages())
        {
            downloaded.add(pkg.getGuid());
        }
        for (EmojiPackage pkg : mPackages)
        {
            boolean has = downloaded.contains(pkg.getGuid());
            pkg.setIshaddown(has);
            pkg.setDownstate(has ? BQMMConstant.STATE_HAD_DOWN : BQMMConstant.STATE_NOT_DOWN);
        }
    }

    private class PackageAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mPackages.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mPackages.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = EmojiPackageItemInflater.createSortItem(EmojiPackageList.this);
            Map<String, Integer> ids = (Map<String, Integer>) row.getTag();
            EmojiPackage pkg = mPackages.get(position);
            ImageView cover = (ImageView) row.findViewById(ids.get("sortItemImageView"));
            ImageLoader.load(cover).loadEmoji("bqmm_ui_image_bg").load(pkg.getCover());
            TextView name = (TextView) row.findViewById(ids.get("sortItemTextViewName"));
            name.setText(pkg.getName());
            row.findViewById(ids.get("sortItemImagesort")).setVisibility(View.GONE);
            return row;
        }
    }
}
