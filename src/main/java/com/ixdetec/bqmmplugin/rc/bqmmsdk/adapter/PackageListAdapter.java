/*
 * Lists the given packages as rows of a sort-item layout, with the sort handle hidden and a remove
 * button added on the right. Removing a package deletes its stored record and its cached files,
 * takes it out of the shown list, and tells the package manager the set changed. Tapping a row
 * opens the package detail screen, with the package passed as a serializable extra. The adapter
 * holds the caller's list itself, so removals show in that list too.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.EmojiPackageItemInflater;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EventReporter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiPackageDetail;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * "My stickers" list: each downloaded package with a remove button; a tap opens its detail page.
 */
public class PackageListAdapter extends BaseAdapter
{
    /**
     * May be null, in which case getCount reports zero. The list is the caller's own and is
     * changed in place by removePackage.
     */
    private List<EmojiPackage> mPackages;
    private final Context mContext;

    public PackageListAdapter(List<EmojiPackage> packages, Context context)
    {
        mPackages = packages;
        mContext = context;
    }

    public void setPackages(List<EmojiPackage> packages)
    {
        mPackages = packages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mPackages == null ? 0 : mPackages.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the package itself; the item id is just its position.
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
        // A new row is built on every call and convertView is not reused, so the remove button
        // added below appears exactly once per row.
        RelativeLayout row = EmojiPackageItemInflater.createSortItem(mContext);
        // The inflater stores a map from view names to generated ids in the row's tag; the lookups
        // below depend on those names.
        Map<String, Integer> ids = (Map<String, Integer>) row.getTag();
        final EmojiPackage pkg = mPackages.get(position);

        ImageView cover = (ImageView) row.findViewById(ids.get("sortItemImageView"));
        // A placeholder image is shown while the cover loads.
        ImageLoader.load(cover).loadEmoji("bqmm_ui_image_bg").load(pkg.getCover());
        ((TextView) row.findViewById(ids.get("sortItemTextViewName"))).setText(pkg.getName());

        View handle = row.findViewById(ids.get("sortItemImagesort"));
        // Hidden; rows here only open or remove a package.
        handle.setVisibility(View.GONE);
        TextView remove = new TextView(mContext);
        remove.setText(ResourceStrings.of(SdkConfig.getLanguage()).remove);
        remove.setGravity(Gravity.CENTER);
        remove.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        remove.setTextColor(0xff666666);
        remove.setBackgroundDrawable(DrawableFactory.createDeleteButtonBackground());
        // 60 by 30 dp converted to pixels, pinned to the row's right edge and centred vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(60), DensityUtils.dip2px(30));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        row.addView(remove, params);
        remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // pkg is captured per row, so each button removes its own package even after other
                // rows are removed.
                removePackage(pkg);
            }
        });

        row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rows list downloaded packages, so the state is set to downloaded before the
                // package goes to the detail screen.
                pkg.setDownstate(BQMMConstant.STATE_HAD_DOWN);
                Bundle bundle = new Bundle();
                // The detail screen must read the package under this same key.
                bundle.putSerializable("EmojiPackages", pkg);
                mContext.startActivity(new Intent(mContext, EmojiPackageDetail.class).putExtras(bundle));
                EventReporter.trackEventOnce(EventReporter.EventType.clickPackageItemOnEmojisPage.toString());
            }
        });
        return row;
    }

    private void removePackage(EmojiPackage pkg)
    {
        // Steps run in this order: stored record, cached files under filesDir/CACHE_PATH/<guid>,
        // the row, then the change notice. Package manager listeners therefore see the package
        // already gone from storage.
        EmojiRepository.getInstance().deletePackage(pkg.getGuid());
        EmojiFileUtils.delete(new File(new File(mContext.getFilesDir(), BQMMConstant.CACHE_PATH), pkg.getGuid()));
        // This also removes it from the caller's list, since that list is shared.
        mPackages.remove(pkg);
        notifyDataSetChanged();
        EmojiPackageManager.getInstance().notifyPackagesChanged();
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(pkg.getGuid());
        // Reports the removal with the package guid as parameter.
        EventReporter.trackEventWithParam(EventReporter.EventType.removePackageOnMyEmojisPage.toString(), param);
    }
}
