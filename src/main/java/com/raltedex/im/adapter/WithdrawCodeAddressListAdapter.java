/*
 * Lists saved withdrawal addresses, each with its remark and wallet address. A tap goes to the
 * item-click callback and a long press goes to the long-click callback. Each bind sets both
 * listeners again, so they always point at the model now shown in the row.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.WalletIndexModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class WithdrawCodeAddressListAdapter extends FSimpleRecyclerAdapter<WalletIndexModel>
{
    @Override
    public void onBindData(final FRecyclerViewHolder<WalletIndexModel> holder, int position, final WalletIndexModel model)
    {
        TextView tv_remark = holder.get(R.id.tv_remark);
        TextView tv_url = holder.get(R.id.tv_url);
        tv_remark.setText(model.getRemark());
        tv_url.setText(model.getWallet());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyItemClickCallback(model, holder.itemView);
            }
        });

        // Returning true consumes the long press, so the click listener does not also
        // fire when the finger is lifted.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Forwards the long press with the same model and view arguments that the click
                // path uses.
                notifyItemLongClickCallback(model, holder.itemView);
                return true;
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_withdraw_code_address;
    }
}
