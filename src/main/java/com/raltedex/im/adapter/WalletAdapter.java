/*
 * Lists the user's coin holdings: icon, coin code, balance and converted value for each coin. The
 * model's isHide flag chooses between the formatted getters and the raw ones for both numbers. A
 * tap on a row goes to the item-click callback.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.UserVCoinDataItemModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class WalletAdapter extends FSimpleRecyclerAdapter<UserVCoinDataItemModel>
{
    @Override
    public void onBindData(final FRecyclerViewHolder<UserVCoinDataItemModel> holder, int position, final UserVCoinDataItemModel model)
    {
        ImageView iv_image = holder.get(R.id.iv_image);
        TextView tv_text = holder.get(R.id.tv_text);
        TextView tv_balance = holder.get(R.id.tv_balance);
        TextView tv_convert = holder.get(R.id.tv_convert);

        GlideUtil.load(model.getIcon()).into(iv_image);
        tv_text.setText(model.getVcoin_code());
        // Both numbers switch together. When isHide is true the *_format getters are shown,
        // otherwise the raw balance and convert values. Both texts are set in each branch so
        // recycled rows keep no old values.
        if (model.isHide())
        {
            tv_balance.setText(model.getBalance_format());
            tv_convert.setText(model.getConvert_format());
        } else
        {
            tv_balance.setText(model.getBalance());
            tv_convert.setText(model.getConvert());
        }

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
        return R.layout.item_wallet;
    }
}
