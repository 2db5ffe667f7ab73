/*
 * Displays one sticker as a white vertical card: a centred square image, a title and a
 * description. Each child is spaced by a top margin equal to the description text size. The three
 * children are public final fields, so the code filling the card sets the image and texts
 * directly. All sizes come from DensityUtils.pt2px or pt2pxf.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;

public class StickerCellView extends LinearLayout {
	
	public final ImageView image;
	public final TextView title;
	public final TextView description;

	public StickerCellView(Context context) {
		
		super(context);
		
		setBackgroundColor(0xffffffff);
		
		setOrientation(VERTICAL);
		
		// The description size, rounded, doubles as the gap above each child; for example, a 12.4
		// px size gives a 12 px gap.
		float textSize = DensityUtils.pt2pxf(12);
		int topSpace = Math.round(textSize);

		//sticker imageView
		{
			image = new ImageView(context);
			int size = DensityUtils.pt2px(80);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin = topSpace;
			image.setLayoutParams(layoutParams);

			addView(image);
		}

		//title
		{
			title = new TextView(context);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.pt2pxf(22));
			title.setTextColor(0xff333333);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin = topSpace;
			title.setLayoutParams(layoutParams);
			
			addView(title);
		}
		
		//description
		{
			description = new TextView(context);
			description.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			description.setTextColor(0xff656565);
			// Two minimum lines keep the card height steady for short or empty descriptions, and
			// the side padding narrows the text area for long ones.
			description.setMinLines(2);
			int width = DensityUtils.pt2px(40);
			description.setPadding(width,0,width,0);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin = topSpace;
			layoutParams.bottomMargin = DensityUtils.pt2px(18);
			description.setLayoutParams(layoutParams);

			addView(description);
		}
	}
	
	@Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

}
