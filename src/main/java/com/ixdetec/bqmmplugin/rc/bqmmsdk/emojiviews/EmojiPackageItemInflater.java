/*
 * Builds the row in code. Each child gets a fresh id from ViewIds.generateId and is placed with
 * RelativeLayout rules. Its id is recorded under a fixed key in a map set as the row's tag, so an
 * adapter can find each child with findViewById on the looked-up id. createHandleDrawable supplies
 * the grip image.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Row of a package list: cover, name, a drag handle on the right and a divider at the bottom.
 * The root's tag maps "sortItemImageView", "sortItemTextViewName", "sortItemImagesort" and
 * "sortItemSpliteline" to the children's ids.
 */
public class EmojiPackageItemInflater
{
    /**
     * Every call makes new ids, so each row's tag map holds its own ids.
     */
    public static RelativeLayout createSortItem(Context context)
    {
        Map<String, Integer> ids = new HashMap<>();
        RelativeLayout row = new RelativeLayout(context);
        // AbsListView params because the row sits in a list. The row is 64dp tall with 14dp left
        // and right padding.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(64)));
        row.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);

        ImageView cover = new ImageView(context);
        cover.setId(ViewIds.generateId());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is 48dp square, centred vertically and cropped to fill.
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(48), DensityUtils.dip2px(48));
        coverParams.addRule(RelativeLayout.CENTER_VERTICAL);
        row.addView(cover, coverParams);
        ids.put("sortItemImageView", cover.getId());

        // The handle is built before the name because the name's LEFT_OF rule needs the handle's
        // id to be set already.
        ImageView handle = new ImageView(context);
        handle.setId(ViewIds.generateId());
        handle.setImageDrawable(createHandleDrawable());
        handle.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams handleParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(40), DensityUtils.dip2px(40));
        handleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        handleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        row.addView(handle, handleParams);
        ids.put("sortItemImagesort", handle.getId());

        TextView name = new TextView(context);
        name.setId(ViewIds.generateId());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTextColor(0xff303030);
        // A single line keeps a long name from growing the 64dp row.
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER_VERTICAL);
        // The full width is cut down by the RIGHT_OF and LEFT_OF rules to the space between cover
        // and handle, less the 12dp left margin.
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nameParams.addRule(RelativeLayout.RIGHT_OF, cover.getId());
        nameParams.addRule(RelativeLayout.LEFT_OF, handle.getId());
        nameParams.leftMargin = DensityUtils.dip2px(12);
        row.addView(name, nameParams);
        ids.put("sortItemTextViewName", name.getId());

        TextView line = new TextView(context);
        line.setId(ViewIds.generateId());
        line.setBackgroundColor(0xffeeeeee);
        // The divider height is 1 pixel, not converted from dp, so it stays one pixel thick on
        // every screen density.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        row.addView(line, lineParams);
        ids.put("sortItemSpliteline", line.getId());

        // Callers read the map back with getTag and must cast it to Map<String, Integer>.
        row.setTag(ids);
        return row;
    }

    /**
     * A small grey dashed grip.
     */
    private static GradientDrawable createHandleDrawable()
    {
        // Transparent fill with a 2dp grey outline, dashed as 2dp dash and 3dp gap. Its intrinsic
        // size is 18 by 12dp, which the CENTER scale type shows unscaled inside the 40dp handle.
        GradientDrawable bars = new GradientDrawable();
        bars.setShape(GradientDrawable.RECTANGLE);
        bars.setColor(0);
        bars.setStroke(DensityUtils.dip2px(2), 0xffbcbcbc, DensityUtils.dip2px(2), DensityUtils.dip2px(3));
        bars.setSize(DensityUtils.dip2px(18), DensityUtils.dip2px(12));
        return bars;
    }
}
