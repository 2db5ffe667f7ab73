/*
 * Binds sent red-envelope summaries into the same item_red_envelopes layout used by
 * RedEnvelopesAdapter, but fills it differently. The avatar is always gone, the time comes from
 * the creation time, and the amount is the sum with its coin type. The tv_best view becomes a gray
 * send-status label, and the name line becomes a title chosen from the envelope type. Taps on a
 * row go to the item-click callback.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.RedEnvelopesModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

/**
 * 发出的红包
 */
public class RedEnvelopesSendAdapter extends FSimpleRecyclerAdapter<RedEnvelopesModel>
{

    @Override
    public void onBindData(final FRecyclerViewHolder<RedEnvelopesModel> holder, int position, final RedEnvelopesModel model)
    {

        final AppHeadImageView ivIcon = holder.get(R.id.iv_icon);
        final TextView tvName = holder.get(R.id.tv_name);
        final TextView tvTime = holder.get(R.id.tv_time);
        final TextView tvMoney = holder.get(R.id.tv_money);
        final TextView tvBest = holder.get(R.id.tv_best);
        // There is no setting here to show avatars; every sent row hides the avatar.
        ivIcon.setVisibility(View.GONE);

        tvTime.setText(model.getCreate_time());
        // No fallback unit exists here, so an empty coin type leaves only the amount and a
        // trailing space.
        tvMoney.setText(String.format("%s %s", model.getAmount_sum(), model.getCoin_type()));

        tvBest.setVisibility(View.VISIBLE);
        // tv_best is reused as plain status text, so any drawables are cleared and the color is
        // forced to gray on every bind.
        tvBest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvBest.setTextColor(getContext().getResources().getColor(R.color.res_text_gray_s));
        tvBest.setText(model.getStatus_send());
        tvName.setText(getTitle(model.getType()));

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyItemClickCallback(model, holder.itemView);
            }
        });
    }

    /**
     * Maps the type to a string resource: 2 gives envelope_ping, and any other value, including 0
     * or unknown codes, gives envelope_normal.
     */
    private String getTitle(int type)
    {
        if (type == 2)
        {
            return getContext().getString(R.string.envelope_ping);
        } else
        {
            return getContext().getString(R.string.envelope_normal);
        }
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_red_envelopes;
    }
}
