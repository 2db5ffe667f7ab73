/*
 * Builds keyboard grid cells in code for an AbsListView: one for image emoji, and one that can
 * show either a Unicode character or an image. Each cell is a RelativeLayout whose tag is a map
 * from child names to the fixed ids assigned here. Code holding the cell can read the map, look up
 * an id by name and call findViewById on the cell. Every id is written twice, once on the view and
 * once in the map, and the two must match.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyboardItemViews {
	
	@SuppressLint("NewApi")
	public static View createKeyboardImageItem(Context mContext) {
		
		// view ids by name, stored as the layout's tag
		Map<String, Integer> itemIds = new HashMap<String,Integer>();
		
		RelativeLayout keyboard = new RelativeLayout(mContext);
		
		// AbsListView.LayoutParams is used because the cell goes into a list or grid; the 50 by 60
		// size passes through DensityUtils.dip2px.
		AbsListView.LayoutParams llp = new AbsListView.LayoutParams(DensityUtils.dip2px(50), DensityUtils.dip2px(60));
		keyboard.setLayoutParams(llp);
		
		keyboard.setGravity(Gravity.CENTER);
		
		ImageView keyboardimageview = new ImageView(mContext);
		keyboardimageview.setId(0x12000001);
		itemIds.put("keyboardimageview", 0x12000001);
	
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(30),DensityUtils.dip2px(30));
		keyboardimageview.setLayoutParams(rllp);
		// The centre rule is added after setLayoutParams and still applies, because the view keeps
		// a reference to this same params object and reads it at layout time.
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
	
		keyboardimageview.setAdjustViewBounds(true);
	
		keyboardimageview.setBackgroundColor(0x00000000);
	
		keyboardimageview.setContentDescription(null);
	
		// CENTER_CROP in the 30 by 30 box fills the square and crops the overflow of non-square
		// images.
		keyboardimageview.setScaleType(ScaleType.CENTER_CROP);
	
		keyboard.addView(keyboardimageview);
		
		keyboard.setTag(itemIds);
		
		return keyboard;
	}

	public static View createKeyboardUnicodeItem(Context mContext) {
		
		Map<String, Integer> itemIds = new HashMap<String,Integer>();
		
		RelativeLayout keyboard = new RelativeLayout(mContext);
		
		AbsListView.LayoutParams llp = new AbsListView.LayoutParams(DensityUtils.dip2px(50), DensityUtils.dip2px(60));
		keyboard.setLayoutParams(llp);
		
		keyboard.setGravity(Gravity.CENTER);
		
		TextView keyboardUnicodeEmojiItemview = new TextView(mContext);
		
		// The text size is in dip units, so a Unicode emoji keeps its size regardless of the
		// user's font scale.
		keyboardUnicodeEmojiItemview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		
		keyboardUnicodeEmojiItemview.setId(0x12000002);
		itemIds.put("keyboardUnicodeEmojiItemview", 0x12000002);
	
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		keyboardUnicodeEmojiItemview.setLayoutParams(rllp2);
		rllp2.addRule(RelativeLayout.CENTER_IN_PARENT);
	
		keyboardUnicodeEmojiItemview.setBackgroundColor(0x00000000);
	
		keyboardUnicodeEmojiItemview.setContentDescription(null);
	
		keyboardUnicodeEmojiItemview.setTextColor(0xff000000);
		
		keyboard.addView(keyboardUnicodeEmojiItemview);
		
		ImageView keyboardUnicodeImageview = new ImageView(mContext);
		
		keyboardUnicodeImageview.setId(0x12000003);
		itemIds.put("keyboardUnicodeImageview", 0x12000003);
		
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(30),DensityUtils.dip2px(30));
		keyboardUnicodeImageview.setLayoutParams(rllp);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
	
		keyboardUnicodeImageview.setAdjustViewBounds(true);
	
		keyboardUnicodeImageview.setBackgroundColor(0x00000000);
		
		keyboardUnicodeImageview.setContentDescription(null);
	
		keyboardUnicodeImageview.setScaleType(ScaleType.CENTER_CROP);
	
		keyboard.addView(keyboardUnicodeImageview);
		// The image child starts GONE, so a fresh cell shows only the text. Both children sit on
		// the same centred spot.
		keyboardUnicodeImageview.setVisibility(View.GONE);
		
		keyboard.setTag(itemIds);
		
		return keyboard;
	}
}
