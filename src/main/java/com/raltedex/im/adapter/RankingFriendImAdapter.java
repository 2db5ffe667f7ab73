/*
 * Renders a ranking list where the first three positions each get their own layout and background,
 * and every later row uses a shared layout with a numbered rank and alternating stripes.
 * getItemViewType maps position straight to a view type, and getLayoutId maps that type to a
 * layout. onBindData then dispatches to the bind method for the same type, so all three methods
 * must stay in step.
 */
package com.raltedex.im.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.UserRankDataItemModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class RankingFriendImAdapter extends FSimpleRecyclerAdapter<UserRankDataItemModel> {

    @Override
    public void onBindData(FRecyclerViewHolder<UserRankDataItemModel> holder, int position, UserRankDataItemModel model) {
        // The view type comes from position alone, so exactly one of the four branches runs for
        // any row.
        if (getItemViewType(position) == 0) {
            bindOne(holder, position, model);
        } else if (getItemViewType(position) == 1) {
            bindTwo(holder, position, model);
        } else if (getItemViewType(position) == 2) {
            bindThree(holder, position, model);
        } else if (getItemViewType(position) == 3) {
            bindOther(holder, position, model);
        }
    }

    private void bindOne(FRecyclerViewHolder<UserRankDataItemModel> holder, int position, UserRankDataItemModel model) {
        // First place sits on the activity background color. Second place uses white, and third
        // goes back to the activity color.
        holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.res_bg_activity));

        TextView tv_name = (TextView) holder.get(R.id.tv_name);
        TextView tv_number = (TextView) holder.get(R.id.tv_number);

        tv_name.setText(model.getNickname());
        tv_number.setText(model.getBalance());
    }

    private void bindTwo(FRecyclerViewHolder<UserRankDataItemModel> holder, int position, UserRankDataItemModel model) {
        holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));

        TextView tv_name = (TextView) holder.get(R.id.tv_name);
        TextView tv_number = (TextView) holder.get(R.id.tv_number);

        tv_name.setText(model.getNickname());
        tv_number.setText(model.getBalance());
    }

    private void bindThree(FRecyclerViewHolder<UserRankDataItemModel> holder, int position, UserRankDataItemModel model) {
        holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.res_bg_activity));

        TextView tv_name = (TextView) holder.get(R.id.tv_name);
        TextView tv_number = (TextView) holder.get(R.id.tv_number);

        tv_name.setText(model.getNickname());
        tv_number.setText(model.getBalance());
    }

    private void bindOther(FRecyclerViewHolder<UserRankDataItemModel> holder, int position, UserRankDataItemModel model) {
        // Example: position 3 is odd and gets the activity color, while position 4 is even and
        // gets white.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.res_bg_activity));
        }

        TextView tv_position = (TextView) holder.get(R.id.tv_position);
        TextView tv_name = (TextView) holder.get(R.id.tv_name);
        TextView tv_number = (TextView) holder.get(R.id.tv_number);

        // The displayed rank is one-based: position 3 shows 4.
        tv_position.setText(String.valueOf(position + 1));
        tv_name.setText(model.getNickname());
        tv_number.setText(model.getBalance());
    }

    @Override
    public int getItemViewType(int position) {
        // Each of the top three positions gets its own type, and every later position shares type
        // 3.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == 2) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        // Type 3 uses the common numbered-row layout, and so does any other type value.
        if (viewType == 0) {
            return R.layout.item_ranking_friend_im_one;
        } else if (viewType == 1) {
            return R.layout.item_ranking_friend_im_two;
        } else if (viewType == 2) {
            return R.layout.item_ranking_friend_im_three;
        } else {
            return R.layout.item_ranking_friend_im;
        }
    }
}
