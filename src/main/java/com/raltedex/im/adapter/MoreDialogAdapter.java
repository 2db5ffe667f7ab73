/*
 * Binds each more-menu entry to an icon resource id and a name, hides the separator on the last
 * row, and passes taps to the item click callback. It extends the selectable adapter, but binding
 * never reads the selection.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.ContactMoreModel;
import com.sd.lib.adapter.selectable.FSelectableSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

/**
 * 通讯录更多弹窗 Adapter
 */
public class MoreDialogAdapter extends FSelectableSimpleRecyclerAdapter<ContactMoreModel> {
    @Override
    public void onBindData(final FRecyclerViewHolder<ContactMoreModel> holder, int position, final ContactMoreModel model) {
        final ImageView ivIcon = holder.findViewById(R.id.iv_icon);
        final TextView tvName = holder.findViewById(R.id.tv_name);
        final View viewLine = holder.findViewById(R.id.view_line);

        tvName.setText(model.getName());
        // getIcon supplies a drawable resource id, not a URL, so it is set directly without an
        // image loader.
        ivIcon.setImageResource(model.getIcon());

        // Example: in a four-entry menu only position 3 hides view_line, so the list ends without
        // a trailing separator.
        if (position == getItemCount() - 1) {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClickCallback(model, holder.itemView);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_dialog_more;
    }
}
