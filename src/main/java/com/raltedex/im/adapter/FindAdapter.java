/*
 * Binds each app entry to an icon loaded through GlideUtil and a name label, and forwards row taps
 * to the adapter's item click callback. FindViewAdapter uses it for its grid sections.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.DAppModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class FindAdapter extends FSimpleRecyclerAdapter<DAppModel> {

    @Override
    public void onBindData(final FRecyclerViewHolder<DAppModel> holder, int position, final DAppModel model) {
        final ImageView ivIcon = (ImageView) holder.get(R.id.iv_icon);
        final TextView tvText = (TextView) holder.get(R.id.tv_text);

        GlideUtil.load(model.getIcon()).into(ivIcon);
        tvText.setText(model.getName());

        // The listener is reset on every bind so a tap always reports the model currently shown in
        // this recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClickCallback(model, holder.itemView);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_find_view;
    }
}
