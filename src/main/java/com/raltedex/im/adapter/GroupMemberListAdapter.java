/*
 * Shows group members with a corner-shaped avatar, nickname and a marker on the current user's own
 * row, and reports row taps via the item click callback. Its Data rows copy a GroupUserModel and
 * implement ISuspensionInterface so they can be grouped under a header. The header text comes from
 * static counts set through setManagerCount and setMemberCount, and every row reads those same
 * values.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.GroupUserModel;
import com.mcxtzhang.indexlib.suspension.ISuspensionInterface;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.context.FContext;

public class GroupMemberListAdapter extends FSimpleRecyclerAdapter<GroupMemberListAdapter.Data> {
    @Override
    public void onBindData(final FRecyclerViewHolder<Data> holder, int position, final Data model) {
        final AppHeadImageView viewHeadImage = (AppHeadImageView) holder.get(R.id.view_headimage);
        final TextView tvName = (TextView) holder.get(R.id.tv_name);
        final TextView tvMe = (TextView) holder.get(R.id.tv_me);


        viewHeadImage.setShapeHead(AppHeadImageView.HeadShape.Corner);
        // Identity 0 loads a regular user avatar with its certification type. Identity 1 loads the
        // avatar with the manager icon, and identity 2 with the owner icon. Any other value loads
        // nothing here.
        switch (model.getIdentity()) {
            case 0:
                viewHeadImage.loadUser(model.getAvatar(), model.getCertified_type());
                break;
            case 1:
                viewHeadImage.loadImage(model.getAvatar(), R.drawable.ic_group_manager);
                break;
            case 2:
                viewHeadImage.loadImage(model.getAvatar(), R.drawable.ic_group_owner);
                break;
        }

        tvName.setText(model.getNickname());

        // The numeric id is turned into a string to compare with the logged-in user id; on a match
        // the "me" label shows.
        if (String.valueOf(model.getId()).equals(UserModelDao.getUserId())) {
            tvMe.setVisibility(View.VISIBLE);
        } else {
            tvMe.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClickCallback(model, v);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.adapter_group_member_list;
    }

    /**
     * Row type for the list. Its statics are shared by every instance, so the counts last set
     * apply to all Data rows.
     */
    public static class Data extends GroupUserModel implements ISuspensionInterface {

        private static int sManagerCount;
        private static int sMemberCount;

        public static void setManagerCount(int managerCount) {
            sManagerCount = managerCount;
        }

        public static void setMemberCount(int memberCount) {
            sMemberCount = memberCount;
        }

        /**
         * Copies the fields this adapter and the header text read into a new Data. Fields not
         * listed here keep their defaults.
         */
        public static Data genData(GroupUserModel model) {
            final Data data = new Data();
            data.setId(model.getId());
            data.setIdentity(model.getIdentity());
            data.setAvatar(model.getAvatar());
            data.setIs_online(model.getIs_online());
            data.setMobile(model.getMobile());
            data.setLast_login_time(model.getLast_login_time());
            data.setNickname(model.getNickname());
            data.setGroup_nickname(model.getGroup_nickname());
            data.setCertified_type(model.getCertified_type());
            return data;
        }

        @Override
        public String getSuspensionTag() {
            // Example: after setMemberCount(12), every identity-0 row yields the member header
            // formatted with 12. Managers and owners share the manager-count header.
            if (getIdentity() == 0) {
                return FContext.get().getResources().getString(R.string.group_member_count_tips, sMemberCount);
            } else {
                return FContext.get().getResources().getString(R.string.group_manager_count_tips, sManagerCount);
            }
        }

        @Override
        public boolean isShowSuspension() {
            // Always true, so every row takes part in header grouping.
            return true;
        }
    }
}
