/*
 * Shows the child replies under a comment as a recycler list, one row per CommentChild, with
 * avatar, nickname, content, a relative creation time and a delete label. Each row's ViewHolder
 * packs the row's position, comment id and user id into one Bundle at bind time and tags it on the
 * avatar frame, the name and the delete label, so its click handler reads those values back from
 * the clicked view. Avatar or name clicks open UserCodeActivity for the logged-in user's own id
 * and UserInfoActivity for anyone else. Delete clicks are passed to the Callback given to the
 * constructor.
 */
package com.raltedex.im.moments.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.moments.model.LiveO2OReplyCommentModel;
import com.raltedex.im.moments.utils.LoDateUtil;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.FViewBinder;

public class LiveO2OXYCircleChildCommentDetailAdapter extends FRecyclerAdapter<LiveO2OReplyCommentModel.CommentChild>
{
	/**
	 * Receives delete clicks; when it is null, delete clicks do nothing.
	 */
	Callback mCallback;
	
	public LiveO2OXYCircleChildCommentDetailAdapter(Activity activity, Callback callback)
	{
		super(activity);
		mCallback = callback;
	}
	
	@Override
	public void onBindData(FRecyclerViewHolder<LiveO2OReplyCommentModel.CommentChild> holder, int position, LiveO2OReplyCommentModel.CommentChild model)
	{
	
	}
	
	public interface Callback
	{
		/**
		 * Gets the clicked view, the adapter position recorded at the row's last bind, and the
		 * comment's id.
		 */
		void onItemClickDelete(View view, int position, String comment_id);
	}
	
	@Override
	public FRecyclerViewHolder<LiveO2OReplyCommentModel.CommentChild> onCreateVHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(R.layout.item_live_o2o_xycircle_comment_detail, parent);
	}
	
	public class ViewHolder extends FRecyclerViewHolder<LiveO2OReplyCommentModel.CommentChild> implements View.OnClickListener
	{
		/**
		 * Bundle keys shared by onBindData, which writes them, and onClick, which reads them back
		 * from the view tag.
		 */
		private final String POSITION = "POSITION";
		private final String COMMENT_ID = "COMMENT_ID";
		private final String USER_ID = "USER_ID";
		
		public ViewHolder(int layoutId, ViewGroup parent)
		{
			super(layoutId, parent);
			fl_head = (FrameLayout) findViewById(R.id.fl_head);
			iv_head = (ImageView) findViewById(R.id.iv_head);
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_delete = (TextView) findViewById(R.id.tv_delete);
			
			fl_head.setOnClickListener(this);
			tv_name.setOnClickListener(this);
			tv_delete.setOnClickListener(this);
		}
		
		@Override
		public void onBindData(int position, LiveO2OReplyCommentModel.CommentChild model)
		{
			Bundle bundle = new Bundle();
			bundle.putInt(POSITION, position);
			bundle.putString(COMMENT_ID, model.getComment_id());
			bundle.putString(USER_ID, model.getUser_id());
			
			GlideUtil
				.load(model.getAvatar())
				.into(iv_head);
			
			FViewBinder.setTextView(tv_name, model.getNickname(), "");
			
			FViewBinder.setTextView(tv_content, model.getContent(), "");
			
			// create_time is parsed as a yyyyMMddHHmmss string to milliseconds, then
			// LoDateUtil.formatDuringFrom turns it into the shown time text.
			FViewBinder.setTextView(tv_time, LoDateUtil.formatDuringFrom(FDateUtil.yyyyMMddHHmmss2Mil(model.getCreate_time())), "");
			
			// The same Bundle goes on all three clickable views, so any of them yields the same
			// position and ids.
			fl_head.setTag(bundle);
			tv_name.setTag(bundle);
			tv_delete.setTag(bundle);
			
			// Only 1 shows the delete label; any other value hides it with GONE, which also drops
			// its space. Both branches are needed because holders are reused for other rows.
			if (model.getIs_show_delete() == 1)
			{
				tv_delete.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_delete.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onClick(View v)
		{
			Bundle bundle = (Bundle) v.getTag();
			switch (v.getId())
			{
				case R.id.fl_head:
				case R.id.tv_name:
					UserModel user_current = UserModelDao.query();
					String user_id = bundle.getString(USER_ID);
					// Nothing opens unless the logged-in user, that user's id and the row's user
					// id are all non-null.
					if (user_current != null && user_current.getId() != null && user_id != null)
					{
						if (user_current.getId().equals(user_id))
						{
							UserCodeActivity.start((Activity) LiveO2OXYCircleChildCommentDetailAdapter.this.getContext(), user_id);
						}
						else
						{
							UserInfoActivity.start((Activity) LiveO2OXYCircleChildCommentDetailAdapter.this.getContext(), user_id);
						}
					}
					break;
				case R.id.tv_delete:
					if (mCallback != null)
					{
						mCallback.onItemClickDelete(v, bundle.getInt(POSITION), bundle.getString(COMMENT_ID));
					}
					break;
			}
		}
		
		FrameLayout fl_head;
		ImageView iv_head;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		TextView tv_delete;
	}
}
