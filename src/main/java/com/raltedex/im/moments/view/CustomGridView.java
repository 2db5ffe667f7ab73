/*
 * A GridView that lays out at the full height of all its items instead of scrolling, and whose own
 * touch handling always reports events as unhandled.
 */
package com.raltedex.im.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet set) {
		super(context, set);
	}

	public CustomGridView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	/**
	 * 让GridView自适应
	 * */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The top two bits of a MeasureSpec hold its mode, so Integer.MAX_VALUE >> 2 is the
		// largest size that fits; with AT_MOST it lets the grid take every row's height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/** 不处理触摸事件 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves each touch unconsumed here, so it goes on to the parent views.
		return false;
	}



}
