/*
 * Binds each contact's avatar and nickname into item_share_head. No click or long-click listener
 * is set, so the rows only display data.
 */
package com.raltedex.im.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.FViewBinder;

public class TargetFriendAdapter extends FSimpleRecyclerAdapter<ContactFriendModel>
{
    @Override
    public void onBindData(final FRecyclerViewHolder<ContactFriendModel> holder, int position, final ContactFriendModel model)
    {
        final ImageView ivImage = holder.findViewById(R.id.iv_image);
        final TextView tvName = holder.findViewById(R.id.tv_name);

        // The avatar goes straight to a plain ImageView through GlideUtil. No head shape or
        // certified type is applied, unlike the AppHeadImageView rows in the contact adapters.
        GlideUtil.load(model.getAvatar()).into(ivImage);
        FViewBinder.setTextView(tvName, model.getNickname(), "");
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_share_head;
    }
}
