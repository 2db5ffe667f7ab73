/*
 * Assembles the keyboard in code. A vertical LinearLayout holds a weighted ViewPager above a 40dp
 * bottom bar. The bar holds a fixed-width store button, a KeyboardTabStrip that takes the
 * remaining width, and an optional fixed-width GIF button. Every child a caller needs gets an id
 * from ViewIds.generateId, recorded under a fixed key in a map set as the root's tag.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIds;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.KeyboardTabStrip;

import java.util.HashMap;
import java.util.Map;

/**
 * View of the sticker keyboard: the package pages on top, and below them the store button (with
 * its "new" badge), the package tabs and, when GIFs are on, the GIF button. The root's tag maps
 * "keyboardParentViewPager", "keyboardButtonStore", "keyboardImageViewEmojiNew",
 * "pagerSlidingTabStrip" and "SearchGifButton" to the children's ids.
 */
public class KeyboardViewFactory
{
    /**
     * gifEnabled decides both whether the GIF button exists and whether its key is in the tag map.
     */
    public static View createKeyboardView(Context context, boolean gifEnabled)
    {
        Map<String, Integer> ids = new HashMap<>();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xfff6f6f6);
        // RelativeLayout params, for a RelativeLayout parent; the whole keyboard is 240dp tall.
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(240)));

        ViewPager pager = new ViewPager(context);
        pager.setId(ViewIds.generateId());
        // Height 0 with weight 1 gives the pager everything the bar leaves: 240dp minus 40dp is
        // 200dp.
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ids.put("keyboardParentViewPager", pager.getId());

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xffffffff);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(40)));

        RelativeLayout store = new RelativeLayout(context);
        store.setId(ViewIds.generateId());
        store.setBackgroundDrawable(DrawableFactory.createHighlightBackground(context));
        TextView plus = new TextView(context);
        plus.setText("+");
        plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        plus.setTextColor(0xff888888);
        RelativeLayout.LayoutParams plusParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        plusParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        store.addView(plus, plusParams);
        ImageView badge = new ImageView(context);
        badge.setId(ViewIds.generateId());
        // The badge is an 8dp red oval drawn in code. Its 6dp top and 8dp right margins place it
        // in the store button's top right corner.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xffff3b30);
        badge.setImageDrawable(dot);
        // Hidden until a caller shows it through the keyboardImageViewEmojiNew id.
        badge.setVisibility(View.GONE);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(8), DensityUtils.dip2px(8));
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        badgeParams.setMargins(0, DensityUtils.dip2px(6), DensityUtils.dip2px(8), 0);
        store.addView(badge, badgeParams);
        // The store button is 48dp wide and as tall as the bar.
        bar.addView(store, new LinearLayout.LayoutParams(DensityUtils.dip2px(48), LinearLayout.LayoutParams.MATCH_PARENT));
        ids.put("keyboardButtonStore", store.getId());
        ids.put("keyboardImageViewEmojiNew", badge.getId());

        KeyboardTabStrip tabs = new KeyboardTabStrip(context);
        tabs.setId(ViewIds.generateId());
        // Width 0 with weight 1 hands the tabs the rest of the bar. On a 360dp wide bar that is
        // 360 minus 48, or 312dp, and 264dp when the GIF button is present.
        bar.addView(tabs, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        ids.put("pagerSlidingTabStrip", tabs.getId());

        // When GIFs are off, no view is added and the map has no "SearchGifButton" key, so a
        // lookup gets null and callers must check for it.
        if (gifEnabled)
        {
            RelativeLayout gif = new RelativeLayout(context);
            gif.setId(ViewIds.generateId());
            gif.setBackgroundDrawable(DrawableFactory.createHighlightBackground(context));
            TextView label = new TextView(context);
            label.setText("GIF");
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setTextColor(0xff888888);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            gif.addView(label, labelParams);
            bar.addView(gif, new LinearLayout.LayoutParams(DensityUtils.dip2px(48), LinearLayout.LayoutParams.MATCH_PARENT));
            ids.put("SearchGifButton", gif.getId());
        }

        // Callers read the map back with getTag and cast it to Map<String, Integer>.
        root.setTag(ids);
        return root;
    }
}
