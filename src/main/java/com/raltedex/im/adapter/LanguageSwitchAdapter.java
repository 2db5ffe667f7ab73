/*
 * Lists selectable languages with a check icon that reflects the inherited select manager, plus a
 * divider under every row but the last. Taps go out through the item click callback.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.sd.lib.adapter.selectable.FSelectableSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.langmgr.LanguageModel;

public class LanguageSwitchAdapter extends FSelectableSimpleRecyclerAdapter<LanguageModel> {

    @Override
    public void onBindData(final FRecyclerViewHolder<LanguageModel> holder, final int position, final LanguageModel model) {
        TextView tv_name = holder.get(R.id.tv_name);
        View view_stroke = holder.get(R.id.view_stroke);

        tv_name.setText(model.getName());

        ImageView ivLanguage = (ImageView) holder.get(R.id.iv_language);
        // Both branches set the icon, so a recycled row never keeps the previous language's check
        // state.
        if (getSelectManager().isSelected(model)) {
            ivLanguage.setImageResource(R.drawable.ic_check_selected);
        } else {
            ivLanguage.setImageResource(R.drawable.ic_check_normal);
        }

        // Example: with 3 languages, position 2 equals getItemCount() - 1, so only that row hides
        // its divider.
        if (position == getItemCount() - 1) {
            view_stroke.setVisibility(View.GONE);
        } else {
            view_stroke.setVisibility(View.VISIBLE);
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
        return R.layout.item_languge_switch;
    }
}
