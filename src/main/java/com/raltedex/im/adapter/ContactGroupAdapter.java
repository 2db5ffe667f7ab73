/*
 * Binds group rows with a corner-shaped avatar and certification type. By default it shows the
 * name with the member count and a summary line; after hideInfo only the plain name is shown. Taps
 * go to the item-click callback.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.FViewBinder;

public class ContactGroupAdapter extends FSimpleRecyclerAdapter<GroupModel>
{
    /**
     * False by default. Once hideInfo is called it stays true for every row bound afterwards.
     */
    private boolean isHideInfo;

    @Override
    public void onBindData(FRecyclerViewHolder<GroupModel> holder, int position, final GroupModel model)
    {
        AppHeadImageView iv_icon = (AppHeadImageView) holder.get(R.id.iv_icon);
        TextView tv_name = (TextView) holder.get(R.id.tv_name);
        TextView tv_summary = (TextView) holder.get(R.id.tv_summary);

        iv_icon.setShapeHead(AppHeadImageView.HeadShape.Corner).loadGroup(model.getAvatar(), model.getCertified_type());
        if (isHideInfo)
        {
            FViewBinder.setTextView(tv_name, model.getName(), "");
            // Passes null in place of the summary, so compact mode does not show a summary.
            FViewBinder.setTextViewVisibleOrGone(tv_summary, null);
        } else
        {
            // Appends the member count in full-width brackets, so group "Team" with 12 members is
            // shown as "Team（12人）".
            FViewBinder.setTextView(tv_name, model.getName() + "（" + model.getMember_number() + "人）", "");
            FViewBinder.setTextViewVisibleOrGone(tv_summary, model.getSummary());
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
     * Affects only rows bound after the call; rows already on screen change when they are next
     * rebound.
     */
    public void hideInfo()
    {
        isHideInfo = true;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_constact;
    }
}
