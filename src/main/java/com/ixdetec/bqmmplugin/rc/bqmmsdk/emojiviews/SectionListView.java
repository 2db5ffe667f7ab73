/*
 * Builds, all in code, a full-size white vertical screen with a title bar, a grey section heading
 * and an ItemListView below it, all reachable through public final fields. The one-argument
 * constructor passes null attributes to the two-argument one, so both ways of creating the view
 * build the same tree. titleBar and itemList get fixed literal ids instead of generated ones, so
 * any lookup by id has to use those same literals.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.list.ItemListView;

public class SectionListView extends LinearLayout {
    public final View titleBar;
    public final TextView titleText;
    public final ItemListView itemList;

    public SectionListView(Context context) {
        this(context,null);
    }

    public SectionListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // setting Layout
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setBackgroundColor(0xffffffff);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(layoutParams);
        // add title bar
        titleBar = TitleBarFactory.createTitleBar(context);
        // A fixed literal id; code that finds this bar by id depends on this exact value.
        titleBar.setId(603979777);
        this.addView(titleBar);

        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleText = new TextView(context);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleText.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5),
                DensityUtils.dip2px(5), DensityUtils.dip2px(5));
        titleTextParams.setMargins(DensityUtils.dip2px(15), DensityUtils.dip2px(10),
                DensityUtils.dip2px(5), DensityUtils.dip2px(5));
        titleText.setText(ResourceStrings.Texts.sectionListTitle);
        titleText.setTextColor(0xffbcbcbc);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setLayoutParams(titleTextParams);
        containerLayout.addView(titleText);

        itemList = new ItemListView(context, 620756997);
        itemList.setId(603979779);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        itemList.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5),
                DensityUtils.dip2px(5), DensityUtils.dip2px(5));

        gridParams.setMargins(DensityUtils.dip2px(15), DensityUtils.dip2px(5),
                DensityUtils.dip2px(15), DensityUtils.dip2px(5));

        // A zero divider height removes the lines between rows; the 5dp inner padding and the 15dp
        // side margins set the spacing instead.
        itemList.setDividerHeight(0);
        itemList.setVerticalScrollBarEnabled(false);
        itemList.setLayoutParams(gridParams);
        containerLayout.addView(itemList);

        this.addView(containerLayout);
    }
}
