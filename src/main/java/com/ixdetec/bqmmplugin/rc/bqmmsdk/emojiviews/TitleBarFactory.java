/*
 * Builds the bar in code. Children get ids from ViewIds.generateId and are pinned to the left,
 * centre and right of a RelativeLayout. A key-to-id map set as the tag lets a page find the back
 * button, title and right button by key.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Title bar of the store pages: a back button on the left, the title in the middle and a text
 * button on the right (hidden). The root's tag maps "titleViewButtonBack",
 * "titleViewTextViewText" and "titleViewTextViewSort" to the children's ids.
 */
public class TitleBarFactory
{
    public static View createTitleBar(Context context)
    {
        Map<String, Integer> ids = new HashMap<>();
        RelativeLayout bar = new RelativeLayout(context);
        // The layout params are LinearLayout's, so they take effect under a LinearLayout parent.
        // The bar is 48dp tall.
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(48)));
        bar.setBackgroundColor(0xfff8f8f8);

        // The id goes on the container, not the arrow, so the back tap area is the full bar height
        // plus 14dp of padding on each side.
        LinearLayout back = new LinearLayout(context);
        back.setId(ViewIds.generateId());
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);
        back.setBackgroundDrawable(DrawableFactory.createHighlightBackground(context));
        TextView arrow = new TextView(context);
        // The arrow is the text character U+2039 at 28sp, so no image resource is needed.
        arrow.setText("\u2039");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        arrow.setTextColor(0xff303030);
        back.addView(arrow);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(back, backParams);
        ids.put("titleViewButtonBack", back.getId());

        TextView title = new TextView(context);
        title.setId(ViewIds.generateId());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(0xff303030);
        title.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, independent of the button widths.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleParams);
        ids.put("titleViewTextViewText", title.getId());

        TextView right = new TextView(context);
        right.setId(ViewIds.generateId());
        right.setGravity(Gravity.CENTER_VERTICAL);
        right.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        right.setTextColor(0xff36cab6);
        // GONE, so it takes no space until a page makes it visible and sets its text.
        right.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(right, rightParams);
        ids.put("titleViewTextViewSort", right.getId());

        // The bottom line gets no id and no map key, so pages cannot look it up.
        View line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bar.addView(line, lineParams);

        // Read back with getTag and cast to Map<String, Integer>.
        bar.setTag(ids);
        return bar;
    }
}
