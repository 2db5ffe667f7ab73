/*
 * Groups coin log entries by creation date. Each row shows the date and a nested list of that
 * date's entries rendered by RankingRecordSubAdapter.
 */
package com.raltedex.im.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.VCoinDataLogsModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.views.FRecyclerView;

public class RankingRecordAdapter extends FSimpleRecyclerAdapter<VCoinDataLogsModel> {

    @Override
    public void onBindData(FRecyclerViewHolder<VCoinDataLogsModel> holder, int position, VCoinDataLogsModel model) {
        TextView tv_created_date = (TextView) holder.get(R.id.tv_created_date);
        FRecyclerView view_recycler = (FRecyclerView) holder.get(R.id.view_recycler);

        tv_created_date.setText(model.getCreated_date());

        // A new child adapter is attached on every bind, so a recycled row never keeps the
        // previous date's entries.
        RankingRecordSubAdapter adapter = new RankingRecordSubAdapter();
        view_recycler.setAdapter(adapter);
        // The data is set after the adapter is attached to the nested list.
        adapter.getDataHolder().setData(model.getGrouplist());
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_ranking_record;
    }
}
