/*
 * Binds each ranking-record type item to one text view. The view's colors and background switch on
 * the inherited select manager's state. Taps are reported through the adapter's item click
 * callback.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.UserVCoinLogsTypesItemModel;
import com.sd.lib.adapter.selectable.FSelectableSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class DialogRankingRecordAdaper extends FSelectableSimpleRecyclerAdapter<UserVCoinLogsTypesItemModel> {
    @Override
    public void onBindData(final FRecyclerViewHolder<UserVCoinLogsTypesItemModel> holder, int position, final UserVCoinLogsTypesItemModel model) {
        TextView tv_ranking_record_text = holder.get(R.id.tv_ranking_record_text);
        // Selected items get white text on the main-color background. Every other item is reset to
        // gray text on the white-stroked background, which matters because a recycled holder
        // otherwise keeps the previous item's look.
        if (getSelectManager().isSelected(model)) {
            tv_ranking_record_text.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_ranking_record_text.setBackgroundResource(R.drawable.res_layer_main_color_corner);
        } else {
            tv_ranking_record_text.setTextColor(getContext().getResources().getColor(R.color.res_text_gray_l));
            tv_ranking_record_text.setBackgroundResource(R.drawable.res_layer_white_stroke_corner);
        }

        tv_ranking_record_text.setText(model.getName());
        // The listener is set again on each bind so the tap reports the model this row now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClickCallback(model, holder.itemView);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_dialog_ranking_record;
    }
}
