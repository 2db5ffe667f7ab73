/*
 * Shows contacts with a checkbox, avatar and nickname for multi-selection. An AdapterSelectManager
 * built around this adapter holds which contacts are selected. Each bind copies that state into
 * the checkbox and the model's own selected flag. A row tap only forwards to the item-click
 * callback, so selection changes must go through getSelectManager().
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.utils.AdapterSelectManager;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.selectmanager.FSelectManager;

public class SelectContactsAdapter extends FSimpleRecyclerAdapter<ContactFriendModel>
{
    /**
     * Created when the field is initialised, with this adapter passed in, so one manager serves
     * the adapter's whole lifetime.
     */
    private FSelectManager<ContactFriendModel> mSelectManager = new AdapterSelectManager<>(this);
    /**
     * These three view fields are overwritten on every bind, so they only hold the views of the
     * row bound last.
     */
    private CheckBox cb_select;
    private AppHeadImageView iv_head_image;
    private TextView tv_name;

    public FSelectManager<ContactFriendModel> getSelectManager()
    {
        return mSelectManager;
    }

    @Override
    public void onBindData(final FRecyclerViewHolder<ContactFriendModel> holder, int position, final ContactFriendModel model)
    {
        cb_select = holder.get(R.id.cb_select);
        iv_head_image = holder.get(R.id.view_headimage);
        tv_name = holder.get(R.id.tv_name);
        iv_head_image.setShapeHead(AppHeadImageView.HeadShape.Corner)
                .loadUser(model.getAvatar(), model.getCertified_type());
        tv_name.setText(model.getNickname());

        // The manager is the source of truth: the model flag is rewritten from it on each bind, so
        // a selected flag set directly on a model is lost at that model's next bind.
        if (getSelectManager().isSelected(model))
        {
            cb_select.setChecked(true);
            model.setSelected(true);
        } else
        {
            cb_select.setChecked(false);
            model.setSelected(false);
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

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_select_contacts;
    }
}
