/*
 * Fills one row per coin log entry with its type name, time, formatted amount and balance, each
 * passed to its text view as the model returns it. RankingRecordAdapter creates one of these for
 * each date row's nested list.
 */
package com.raltedex.im.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.UserVCoinLogsItemModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class RankingRecordSubAdapter extends FSimpleRecyclerAdapter<UserVCoinLogsItemModel> {

    @Override
    public void onBindData(FRecyclerViewHolder<UserVCoinLogsItemModel> holder, int position, UserVCoinLogsItemModel model) {
        TextView tv_type_name = (TextView) holder.get(R.id.tv_type_name);
        TextView tv_time = (TextView) holder.get(R.id.tv_time);
        TextView tv_amount_format = (TextView) holder.get(R.id.tv_amount_format);
        TextView tv_balance = (TextView) holder.get(R.id.tv_balance);

        tv_type_name.setText(model.getType_name());
        tv_time.setText(model.getTime());
        tv_amount_format.setText(model.getAmount_format());
        tv_balance.setText(model.getBalance());
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_ranking_record_sub;
    }
}
