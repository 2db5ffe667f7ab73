/*
 * Lists coins for withdrawal codes, showing each coin code and its count from WalletCoinsModel. A
 * tap on a row forwards the model to the item-click callback. There is no long-press handling,
 * unlike the address list.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.WalletCoinsModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class WithdrawCodeListAdapter extends FSimpleRecyclerAdapter<WalletCoinsModel>
{
    @Override
    public void onBindData(final FRecyclerViewHolder<WalletCoinsModel> holder, int position, final WalletCoinsModel model)
    {
        TextView tv_vcoin_code = holder.get(R.id.tv_vcoin_code);
        TextView tv_count = holder.get(R.id.tv_count);
        tv_vcoin_code.setText(model.getVcoin_code());
        // The count is written straight into the view, with no formatting or unit added.
        tv_count.setText(model.getCount());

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
        return R.layout.item_withdraw_code_list;
    }
}
