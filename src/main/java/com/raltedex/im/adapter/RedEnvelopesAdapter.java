/*
 * Fills each row of item_red_envelopes with one red-envelope record and forwards taps on the row
 * to the base adapter's item-click callback. A row shows the avatar, nickname, time, an amount
 * with a currency label and a marker for status 2. Two settings apply to every row: hideAvatar()
 * removes the avatar and lets type 2 names carry a trailing icon, and setUnit() supplies the label
 * for records with no coin type. Neither setter notifies the adapter, so set both before rows are
 * bound.
 */
package com.raltedex.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.RedEnvelopesModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FResUtil;

/**
 * 接收到的-发出的 红包
 */
public class RedEnvelopesAdapter extends FSimpleRecyclerAdapter<RedEnvelopesModel>
{
    /**
     * Only hideAvatar() writes this and it never goes back to false, so once set it applies to
     * every later bind.
     */
    private boolean isHideAvatar;

    /**
     * Fallback currency label for records whose coin type is empty. If setUnit() is never called
     * it stays null, and String.format prints it as "null".
     */
    private String mUnit;

    @Override
    public void onBindData(final FRecyclerViewHolder<RedEnvelopesModel> holder, int position, final RedEnvelopesModel model)
    {
        final AppHeadImageView ivIcon = holder.get(R.id.iv_icon);
        final TextView tvName = holder.get(R.id.tv_name);
        final TextView tvTime = holder.get(R.id.tv_time);
        final TextView tvMoney = holder.get(R.id.tv_money);
        final TextView tvBest = holder.get(R.id.tv_best);

        if (isHideAvatar)
        {
            ivIcon.setVisibility(View.GONE);
        } else
        {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setShapeHead(AppHeadImageView.HeadShape.Corner)
                    .loadUser(model.getAvatar(), model.getCertified_type());
        }

        FViewBinder.setTextView(tvName, model.getNickname(), "");
        tvTime.setText(model.getUpdated_at());
        // The record's own coin type wins over mUnit. For example, amount "1.5" with an empty coin
        // type and unit "coin" shows "1.5 coin", while coin type "ABC" shows "1.5 ABC".
        if (TextUtils.isEmpty(model.getCoin_type()))
        {
            tvMoney.setText(String.format("%s %s", model.getAmount(), mUnit));
        } else
        {
            tvMoney.setText(String.format("%s %s", model.getAmount(), model.getCoin_type()));
        }

        // Both branches set visibility because holders are recycled, so a hidden marker must be
        // hidden again explicitly.
        if (model.getStatus() == 2)
        {
            tvBest.setVisibility(View.VISIBLE);
        } else
        {
            tvBest.setVisibility(View.GONE);
        }

        // The trailing icon shows only when both conditions hold. The else clears it so a recycled
        // row does not keep an icon from an earlier type 2 record.
        if (model.getType() == 2 && isHideAvatar)
        {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ping, 0);
            tvName.setCompoundDrawablePadding(FResUtil.dp2px(5));
        } else
        {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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

    /**
     * 隐藏头像
     */
    public void hideAvatar()
    {
        isHideAvatar = true;
    }

    /**
     * 设置货币单位
     */
    public void setUnit(String unit)
    {
        this.mUnit = unit;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_red_envelopes;
    }
}
