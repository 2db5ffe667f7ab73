/*
 * Lists coins to choose from, each with an icon loaded through GlideUtil and its coin code. The
 * class extends the selectable variant of the base adapter, but this bind method reads and writes
 * no selection state. A tap on a row only forwards the model to the item-click callback.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.VCoinsIndexDataModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.selectable.FSelectableSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

/**
 * 选择币种
 */
public class SelectCurrencyAdapter extends FSelectableSimpleRecyclerAdapter<VCoinsIndexDataModel>
{

    @Override
    public void onBindData(final FRecyclerViewHolder<VCoinsIndexDataModel> holder, int position, final VCoinsIndexDataModel model)
    {
        final ImageView ivVcoinIcon = holder.get(R.id.iv_vcoin_icon);
        final TextView tvName = holder.get(R.id.tv_name);

        // Loads the model's icon value into the row's image view through the GlideUtil helper.
        GlideUtil.load(model.getIcon()).into(ivVcoinIcon);
        tvName.setText(model.getVcoin_code());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyItemClickCallback(model, holder.itemView);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_select_currency;
    }
}
