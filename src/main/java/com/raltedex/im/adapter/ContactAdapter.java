/*
 * Binds friend rows: a corner-shaped avatar loaded together with the certification type, plus the
 * nickname. A tap forwards the model and the row view to the item-click callback.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.ContactFriendModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.FViewBinder;

public class ContactAdapter extends FSimpleRecyclerAdapter<ContactFriendModel> {
    @Override
    public void onBindData(FRecyclerViewHolder<ContactFriendModel> holder, int position, final ContactFriendModel model) {
        AppHeadImageView iv_icon = (AppHeadImageView) holder.get(R.id.iv_icon);
        TextView tv_name = (TextView) holder.get(R.id.tv_name);

        // The certification type goes to the avatar loader along with the image.
        iv_icon.setShapeHead(AppHeadImageView.HeadShape.Corner).loadUser(model.getAvatar(), model.getCertified_type());
        FViewBinder.setTextView(tv_name, model.getNickname(), "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClickCallback(model, holder.itemView);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        // Uses the same row layout as the group and phone contact adapters.
        return R.layout.item_constact;
    }
}
