/*
 * Shows already chosen contacts as a strip of corner-shaped avatars. No name is bound and no click
 * listener is set, so tapping these rows does nothing here.
 */
package com.raltedex.im.adapter;

import android.view.ViewGroup;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.ContactFriendModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class SelectedContactsAdapter extends FSimpleRecyclerAdapter<ContactFriendModel>
{

    @Override
    public void onBindData(final FRecyclerViewHolder<ContactFriendModel> holder, int position, final ContactFriendModel model)
    {
        // The certified type goes to loadUser along with the avatar, the same way the contact list
        // rows do it.
        AppHeadImageView iv_head_image = holder.get(R.id.view_headimage);
        iv_head_image.setShapeHead(AppHeadImageView.HeadShape.Corner)
                .loadUser(model.getAvatar(), model.getCertified_type());
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_selected_contacts;
    }
}
