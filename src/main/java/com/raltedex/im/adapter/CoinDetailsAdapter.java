/*
 * Binds coin log entries into rows showing an icon, a type name, a creation time and the amount
 * followed by the coin code. For example, amount "1.5" with code "ETH" is shown as "1.5 ETH". Row
 * taps go to the item-click callback.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.UserVCoinLogsItemModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

/**
 * 币种明细适配器
 */
public class CoinDetailsAdapter extends FSimpleRecyclerAdapter<UserVCoinLogsItemModel>
{
    @Override
    public void onBindData(FRecyclerViewHolder<UserVCoinLogsItemModel> holder, int position, final UserVCoinLogsItemModel model)
    {
        ImageView ivIcon = (ImageView) holder.get(R.id.iv_icon);
        TextView tvTextDec = (TextView) holder.get(R.id.tv_text_dec);
        TextView tvCreatedDate = (TextView) holder.get(R.id.tv_created_date);
        TextView tvText = (TextView) holder.get(R.id.tv_text);

        // Only type "in" gets the main color. Every other type, null included, is shown in gray,
        // and the color is set in both branches because rows are reused.
        if ("in".equals(model.getType())) {
            tvText.setTextColor(getContext().getResources().getColor(R.color.res_main_color));
        } else {
            tvText.setTextColor(getContext().getResources().getColor(R.color.res_text_gray_l));
        }

        GlideUtil.load(model.getIcon()).into(ivIcon);
        tvTextDec.setText(model.getType_name());
        tvCreatedDate.setText(model.getCreated_at());
        tvText.setText(model.getAmount_format() + " " + model.getVcoin_code());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the bound model and the row view to the adapter's item-click callback.
                notifyItemClickCallback(model, holder.itemView);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_coin_details;
    }
}
