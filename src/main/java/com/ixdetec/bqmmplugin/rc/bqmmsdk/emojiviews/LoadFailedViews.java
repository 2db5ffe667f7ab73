/*
 * Builds, in code, the vertical panel shown when content fails to load: an asset image, an error
 * message and a reload button, all centred. As with the keyboard cells, the root's tag is a map
 * from child names to the fixed ids set here, so code holding the panel can find each child by
 * name with findViewById.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.DownloadStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;

import java.util.HashMap;
import java.util.Map;

public class LoadFailedViews {
	
	public static View createView(Context mContext) {
		// view ids by name, stored as the layout's tag
		Map<String, Integer> itemIds = new HashMap<String,Integer>();
		
		LinearLayout failedloadlayout = new LinearLayout(mContext);
		failedloadlayout.setId(268435457);
		itemIds.put("failedloadlayout", 268435457);
		
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		failedloadlayout.setLayoutParams(llp1);
		failedloadlayout.setGravity(Gravity.CENTER);
		failedloadlayout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView failedimage = new ImageView(mContext);
		failedimage.setId(268435458);
		itemIds.put("failedimage", 268435458);
		
		// The 120 by 90 image is drawn as the view background from bqmm_failload.png in assets. If
		// that file cannot be opened, loadAssetDrawable yields a drawable with no bitmap and the
		// space stays blank.
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(DensityUtils.dip2px(120), DensityUtils.dip2px(90));
		failedimage.setLayoutParams(llp2);
		failedimage.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_failload.png",mContext));
		failedloadlayout.addView(failedimage);

		TextView failedtext = new TextView(mContext);
		failedtext.setId(268435459);
		itemIds.put("failedtext", 268435459);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp3.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5));
		failedtext.setLayoutParams(llp3);
		failedtext.setGravity(Gravity.CENTER);
		failedtext.setTextColor(WidgetResources.getColor2("bqmm_shop_network_error_text_color",0xffbcbcbc));
		// The size is applied as raw pixels with COMPLEX_UNIT_PX, so the value from
		// WidgetResources.getDimension, or the 18 passed alongside it, is not scaled for density
		// here.
		failedtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, WidgetResources.getDimension("bqmm_shop_network_error_text_size",18));
		// The text comes from the bqmm_shop_network_error_text resource name, with
		// DownloadStrings.networkErrorText passed as the second argument.
		failedtext.setText(WidgetResources.getString2("bqmm_shop_network_error_text", DownloadStrings.networkErrorText));
		failedloadlayout.addView(failedtext);

		Button failedbutton = new Button(mContext);
		failedbutton.setId(268435460);
		itemIds.put("failedbutton", 268435460);
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(DensityUtils.dip2px(80), DensityUtils.dip2px(45));
		llp4.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(10), DensityUtils.dip2px(5), DensityUtils.dip2px(5));
		failedbutton.setLayoutParams(llp4);
		failedbutton.setGravity(Gravity.CENTER);
		failedbutton.setTextColor(WidgetResources.getColor2("bqmm_reload_button_text_color",0xff36cab6));
		failedbutton.setBackgroundColor(WidgetResources.getColor2("bqmm_reload_button_background_color",0xffffffff));
		// This background drawable replaces the colour set on the previous line. The button
		// therefore shows the state-dependent reload background from DrawableFactory.
		failedbutton.setBackgroundDrawable(DrawableFactory.createReloadButtonBackground(mContext));
		failedbutton.setText(WidgetResources.getString2("bqmm_reload_button_text", DownloadStrings.reloadButtonText));
		failedbutton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WidgetResources.getDimension("bqmm_reload_button_text_size", 14));
		failedloadlayout.addView(failedbutton);
		
		failedloadlayout.setTag(itemIds);
		
		return failedloadlayout;
	}
	
}
