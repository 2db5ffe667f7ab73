/*
 * Bottom bar of like, comment and collect buttons, each a LinearLayout holding an icon and a
 * label. setData fills the three labels and then sets the like and collect icons, and clicks on
 * the three containers are forwarded to the matching Callback method. When isCollectTxt is true,
 * the collect label shows a fixed collected string instead of a count, and a different selected
 * collect icon is used. For this reason setData stores that flag before setCollectIcon reads it.
 */
package com.raltedex.im.moments.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.BaseAppView;
import com.sd.lib.utils.FViewBinder;

public class LiveO2OXYCircleBottomView extends BaseAppView
{
	private Callback mCallback;
	
	private LinearLayout ll_like;
	private LinearLayout ll_comment;
	private LinearLayout ll_collect;
	private TextView tv_like;
	private TextView tv_comment;
	private TextView tv_collect;
	private ImageView iv_like;
	private ImageView iv_comment;
	private ImageView iv_collect;
	
	/**
	 * Defaults to false until setData runs; setCollectIcon reads it on every call.
	 */
	private boolean isCollectTxt;//是否用文字来表示收藏
	
	public LiveO2OXYCircleBottomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public LiveO2OXYCircleBottomView(Context context)
	{
		super(context);
		init();
	}
	
	private void init()
	{
		setContentView(R.layout.view_live_o2o_xycircle_business_bottom);
		
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		
		ll_like.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
	}
	
	/**
	 * Counts become text by string concatenation, so 0 shows as "0"; collectCount is not shown
	 * when isCollectTxt is true.
	 */
	public void setData(int likeCount, int commentCount, int collectCount, boolean isLike, boolean isCollect, boolean isCollectTxt)
	{
		FViewBinder.setTextView(tv_like, "" + likeCount, "");
		FViewBinder.setTextView(tv_comment, "" + commentCount, "");
		// Stored before setCollectIcon below, which reads it to pick the selected icon.
		this.isCollectTxt = isCollectTxt;
		if (isCollectTxt)
		{
			FViewBinder.setTextView(tv_collect, getContext().getString(R.string.lo_str_collected), "");
		}
		else
		{
			FViewBinder.setTextView(tv_collect, "" + collectCount, "");
		}
		setLikeIcon(isLike);
		setCollectIcon(isCollect);
	}
	
	public void setCallback(Callback callback)
	{
		this.mCallback = callback;
	}
	
	private Callback getCallback()
	{
		return this.mCallback;
	}
	
	/**
	 * True shows the selected like icon with a red label; false restores the normal icon and
	 * color, so a toggle can be redrawn without a full setData.
	 */
	public void setLikeIcon(boolean isFocusLike)
	{
		if (isFocusLike)
		{
			iv_like.setImageResource(R.drawable.ic_lo_like_selected);
			tv_like.setTextColor(getContext().getResources().getColor(R.color.lo_red_ff6363));
		}
		else
		{
			iv_like.setImageResource(R.drawable.ic_lo_like_normal);
			tv_like.setTextColor(getContext().getResources().getColor(R.color.lo_tab_main_nor));
		}
	}
	
	public void setCollectIcon(boolean isFocusCollect)
	{
		if (isFocusCollect)
		{
			// Selected collect uses the highlighted icon in text mode and the selected icon in
			// count mode; both use the same pressed label color.
			if (isCollectTxt)
			{
				iv_collect.setImageResource(R.drawable.ic_lo_collect_hl);
			}
			else
			{
				iv_collect.setImageResource(R.drawable.ic_lo_collect_selected);
			}
			
			tv_collect.setTextColor(getContext().getResources().getColor(R.color.lo_collect_pressed));
		}
		else
		{
			iv_collect.setImageResource(R.drawable.ic_lo_collect_normal);
			tv_collect.setTextColor(getContext().getResources().getColor(R.color.lo_tab_main_nor));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Views are matched by identity against the three containers; any other view only reaches
		// super.onClick.
		if (v == ll_like)
		{
			getCallback().onClickLike(v);
		}
		else if (v == ll_comment)
		{
			getCallback().onClickComment(v);
		}
		else if (v == ll_collect)
		{
			getCallback().onClickCollect(v);
		}
	}
	
	public interface Callback
	{
		void onClickLike(View v);
		
		void onClickComment(View v);
		
		void onClickCollect(View v);
	}
}
