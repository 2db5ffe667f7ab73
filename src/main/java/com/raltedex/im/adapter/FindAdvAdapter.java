/*
 * Pages through app entries as banner images. Each page is inflated fresh and its icon loaded by
 * GlideUtil. A tap reports that page's model through the item click callback.
 */
package com.raltedex.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltedex.im.R;
import com.raltedex.im.model.DAppModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FPagerAdapter;

public class FindAdvAdapter extends FPagerAdapter<DAppModel> {

    @Override
    public View getView(ViewGroup container, int position) {
        // Inflated with a null root, so the inflater applies no parent layout params to the page's
        // root view.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_find_adv, null);
        ImageView ivImage = itemView.findViewById(R.id.iv_image);
        final DAppModel model = getDataHolder().get(position);
        GlideUtil.load(model.getIcon()).into(ivImage);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClickCallback(model, v);
            }
        });
        return itemView;
    }
}
