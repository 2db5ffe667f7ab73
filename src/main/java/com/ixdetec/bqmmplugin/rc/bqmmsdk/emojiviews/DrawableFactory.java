/*
 * Builds StateListDrawable backgrounds and indicators in code, plus a helper that decodes a bitmap
 * from the app's assets. A StateListDrawable uses the first added entry whose state set matches
 * the view, so the order of the addState calls decides which colour wins. Where a state_enabled
 * entry exists, it is added last as the catch-all. Border colours and point drawables are looked
 * up by name through WidgetResources, with an inline value passed as the second argument.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;

import java.io.IOException;
import java.io.InputStream;

public class DrawableFactory{

	/**
	 * Checked, focused, selected and pressed all map to the same light grey, and any other enabled
	 * state falls through to white. A disabled view that is not in any of the earlier states
	 * matches no entry and shows no background.
	 */
	public static StateListDrawable createSelectorBackground(Context context) {
		StateListDrawable bg = new StateListDrawable();

		bg.addState(new int[]{
				android.R.attr.state_checked,
		}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				0xFFEFEFEF,
				0xFFEFEFEF
		}));

		bg.addState(new int[]{
				android.R.attr.state_focused,
		}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				0xFFEFEFEF,
				0xFFEFEFEF
		}));

		bg.addState(new int[]{
				android.R.attr.state_selected,
		}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				0xFFEFEFEF,
				0xFFEFEFEF
		}));

		bg.addState(new int[]{
				android.R.attr.state_pressed,
		}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				0xFFEFEFEF,
				0xFFEFEFEF
		}));

		bg.addState(new int[]{
				android.R.attr.state_enabled,
		}, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
				0xFFFFFFFF,
				0xFFFFFFFF
		}));

		return bg;
	}

	/**
	 * Focused or pressed shows a semi-transparent blue (alpha 0x66); any other enabled view gets a
	 * fully transparent fill. The same normalDrawable instance serves both highlight states.
	 */
	public static StateListDrawable createHighlightBackground(Context context) {
		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(0x6633B5E5);

		GradientDrawable transparentDrawable = new GradientDrawable();
		transparentDrawable.setColor(0x00000000);

		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[]{
				android.R.attr.state_focused,
		}, normalDrawable);

		bg.addState(new int[]{
				android.R.attr.state_pressed,
		}, normalDrawable);

		bg.addState(new int[]{
				android.R.attr.state_enabled,
		}, transparentDrawable);

		return bg;
	}
	
	/**
	 * The negated state_enabled entry comes first, so a disabled view matches it and stays
	 * transparent even when focused or pressed. Moving it below the focused and pressed entries
	 * would let disabled views highlight.
	 */
	public static StateListDrawable createDisabledBackground(Context context) {
		GradientDrawable disabledDrawable = new GradientDrawable();
		disabledDrawable.setColor(0x00000000);

		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(0x6633B5E5);

		GradientDrawable transparentDrawable = new GradientDrawable();
		transparentDrawable.setColor(0x00000000);

		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[]{
				-android.R.attr.state_enabled,
		}, disabledDrawable);

		bg.addState(new int[]{
				android.R.attr.state_focused,
		}, normalDrawable);

		bg.addState(new int[]{
				android.R.attr.state_pressed,
		}, normalDrawable);

		bg.addState(new int[]{
				android.R.attr.state_enabled,
		}, transparentDrawable);

		return bg;
	}

	/**
	 * Uses the same state order as createDisabledBackground. The idle and disabled drawables have
	 * a 5 px corner radius and a 1 px border coloured from bqmm_delete_button_border_color, while
	 * the pressed and focused fill has neither corners nor border.
	 */
	public static StateListDrawable createDeleteButtonBackground() {
		GradientDrawable disabledDrawable = new GradientDrawable();
		disabledDrawable.setColor(0x00000000);
		disabledDrawable.setCornerRadius(5);

		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(0x6633B5E5);

		GradientDrawable transparentDrawable = new GradientDrawable();
		transparentDrawable.setColor(0x00000000);
		transparentDrawable.setCornerRadius(5);

		disabledDrawable.setStroke(1,WidgetResources.getColor2("bqmm_delete_button_border_color",0xffbcbcbc));
		transparentDrawable.setStroke(1,WidgetResources.getColor2("bqmm_delete_button_border_color",0xffbcbcbc));
		
		StateListDrawable bg = new StateListDrawable();									
		bg.addState(new int[]{
				-android.R.attr.state_enabled,
		}, disabledDrawable);

		bg.addState(new int[]{
				android.R.attr.state_focused,
		}, normalDrawable);

		bg.addState(new int[]{
				android.R.attr.state_pressed,
		}, normalDrawable);

		bg.addState(new int[]{
				android.R.attr.state_enabled,
		}, transparentDrawable);

		return bg;
	}

	/**
	 * Identical in structure to createDeleteButtonBackground, but reads its border colour from
	 * bqmm_reload_button_border_color.
	 */
	public static StateListDrawable createReloadButtonBackground(Context context) {
		GradientDrawable disabledDrawable = new GradientDrawable();
		disabledDrawable.setColor(0x00000000);
		disabledDrawable.setCornerRadius(5);

		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(0x6633B5E5);

		GradientDrawable transparentDrawable = new GradientDrawable();
		transparentDrawable.setColor(0x00000000);
		transparentDrawable.setCornerRadius(5);

		disabledDrawable.setStroke(1,WidgetResources.getColor2("bqmm_reload_button_border_color",0xffbcbcbc));
		transparentDrawable.setStroke(1,WidgetResources.getColor2("bqmm_reload_button_border_color",0xffbcbcbc));
		
		StateListDrawable bg = new StateListDrawable();									
		bg.addState(new int[]{
				-android.R.attr.state_enabled,
		}, disabledDrawable);

		bg.addState(new int[]{
				android.R.attr.state_focused,
		}, normalDrawable);

		bg.addState(new int[]{
				android.R.attr.state_pressed,
		}, normalDrawable);

		bg.addState(new int[]{
				android.R.attr.state_enabled,
		}, transparentDrawable);

		return bg;
	}

	/**
	 * Only focused, pressed, long-pressable and selected map to the translucent grey fill. There
	 * is no state_enabled fallback, so a view in none of these states draws no background.
	 */
	public static StateListDrawable createLongPressBackground(Context context) {
		GradientDrawable disabledDrawable = new GradientDrawable();
		disabledDrawable.setColor(0x00000000);
		disabledDrawable.setCornerRadius(5);

		GradientDrawable filledDrawable = new GradientDrawable();
		filledDrawable.setColor(0x66BCBCBC);

		GradientDrawable transparentDrawable = new GradientDrawable();
		transparentDrawable.setColor(0x00000000);
		transparentDrawable.setCornerRadius(5);
		
		StateListDrawable bg = new StateListDrawable();

		bg.addState(new int[]{
				android.R.attr.state_focused,
		}, filledDrawable);

		bg.addState(new int[]{
				android.R.attr.state_pressed,
		}, filledDrawable);

		bg.addState(new int[]{
				android.R.attr.state_long_pressable,
		}, filledDrawable);

		bg.addState(new int[]{
				android.R.attr.state_selected,
		}, filledDrawable);

		return bg;
	}

	/**
	 * Checked points draw bqmm_point_selected and other enabled points draw bqmm_point_normal,
	 * with null passed as the second argument to each lookup.
	 */
	public static Drawable createPointIndicator() {

		StateListDrawable bg = new StateListDrawable();

		bg.addState(new int[]{
				android.R.attr.state_checked,
		}, WidgetResources.getDrawable("bqmm_point_selected", (Drawable) null));

		bg.addState(new int[]{
				android.R.attr.state_enabled,
		}, WidgetResources.getDrawable("bqmm_point_normal", (Drawable) null));

		return bg;
	}
	
	/**
	 * Opens filePath relative to the assets folder and decodes it. On IOException the stack trace
	 * is printed, and the returned BitmapDrawable wraps a null bitmap instead of throwing. The
	 * same happens when decodeStream cannot decode the data.
	 */
	public static Drawable loadAssetDrawable(String filePath,Context context){
	
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = am.open(filePath);
			bitmap = BitmapFactory.decodeStream(is);	
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	    return new BitmapDrawable(bitmap);
	}
	
}
