/*
 * Shows one circle post with its paged comment list. onCreate reads the post author, post and
 * store ids from the intent, binds the views, wires the listeners and calls requestData(false) to
 * load page 1. Each successful page-1 response rebuilds the header content view and the footer
 * from the post info and replaces the comments; footer pulls go through loadMoreViewer, which
 * fetches the next page only while the last response reports has_next == 1. mPage and mDetailModel
 * are shared by requestData and loadMoreViewer. A sent comment is inserted locally when possible,
 * a deleted one triggers a reload from page 1, and reply or child-comment taps open the child
 * comment screen.
 */
package com.raltedex.im.moments.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.BaseActivity;
import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.moments.appview.LiveO2OXYCircleDetailContentView;
import com.raltedex.im.moments.appview.LiveO2OXYCircleDetailFooterView;
import com.raltedex.im.moments.appview.LiveO2OXYCircleWriteCommentView;
import com.raltedex.im.moments.dialog.LiveO2ODeleteCommentDialog;
import com.raltedex.im.moments.model.LiveO2OXYCircleDetailModel;
import com.raltedex.im.moments.model.LiveO2OXYCirclePublishTypeModel;
import com.raltedex.im.moments.utils.LoDateUtil;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.library.SmartRecyclerAdapter;
import com.sd.lib.adapter.Adapter;
import com.sd.lib.adapter.FRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

/**
 * 新圈详情
 */
public class LiveO2OXYCircleDetailActivity extends BaseActivity
{
	/**
	 * Intent extra keys: the post author's user id, the post id, the store id, and whether the
	 * write-comment box should open on arrival.
	 */
	public static final String STRING_USER_ID = "STRING_USER_ID";
	public static final String STRING_WEIBO_ID = "STRING_WEIBO_ID";
	public static final String STRING_STORE_ID = "STRING_STORE_ID";
	public static final String BOOL_IS_COMMENT_BAR = "BOOL_IS_COMMENT_BAR";
	/**
	 * Created on the first page-1 response in setContentData and kept for the activity's life; it
	 * stays null until then, which onClickSent checks before inserting locally.
	 */
	LiveO2OXYCircleDetailCommentAdapter mAdapter;

	FPullToRefreshView view_pull_to_refresh;
	LiveO2OXYCircleDetailFooterView view_xycircle_detail_footer;
	LiveO2OXYCircleWriteCommentView view_xycircle_write_comment;
	FRecyclerView rv_comment;

	private String mUserId;
	private String mWeiboId;
	private String mStoreId;
	/**
	 * Page sent with the detail request: reset to 1 by every non-load-more request, raised by
	 * loadMoreViewer and lowered again in onError.
	 */
	private int mPage = 1;
	private boolean mIsShowCommentBar = false;
	/**
	 * Last successful response; loadMoreViewer reads has_next from it, so a footer pull before the
	 * first page has loaded does nothing.
	 */
	private LiveO2OXYCircleDetailModel mDetailModel;

	/**
	 * Both dialogs are built in setListener, which onCreate calls right after initTitle; the
	 * title's delete click therefore finds this field set.
	 */
	FDialogConfirmView mDeleteDynamicDialog;
	LiveO2ODeleteCommentDialog mDeleteCommentDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getIntent() != null)
		{
			mUserId = getIntent().getStringExtra(STRING_USER_ID);
			mWeiboId = getIntent().getStringExtra(STRING_WEIBO_ID);
			mStoreId = getIntent().getStringExtra(STRING_STORE_ID);
			mIsShowCommentBar = getIntent().getBooleanExtra(BOOL_IS_COMMENT_BAR, false);
			// Runs before the write-comment view is looked up below; this still works because the
			// delayed runnable reads the field only when it fires, after onCreate has assigned it.
			showCommentBar();
		}
		view_pull_to_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_to_refresh);
		view_xycircle_detail_footer = (LiveO2OXYCircleDetailFooterView) findViewById(R.id.view_xycircle_detail_footer);
		view_xycircle_write_comment = (LiveO2OXYCircleWriteCommentView) findViewById(R.id.view_xycircle_write_comment);
		rv_comment = (FRecyclerView) findViewById(R.id.rv_comment);
		LinearLayoutManager linearLayoutManager = rv_comment.getLinearLayoutManager();
		linearLayoutManager.setSmoothScrollbarEnabled(true);
		linearLayoutManager.setAutoMeasureEnabled(true);
		rv_comment.setLayoutManager(linearLayoutManager);
		// Nested scrolling is off so the list does not hand its scroll to a parent.
		rv_comment.setHasFixedSize(true);
		rv_comment.setNestedScrollingEnabled(false);

		initTitle();
		setListener();
		requestData(false);
	}

	private void showCommentBar()
	{
		if (mIsShowCommentBar)
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					view_xycircle_write_comment.show(mWeiboId, "");
				}
			}, 500);
		}
	}

	/**
	 * The delete icon and its click handler are added only when a logged-in user is stored and
	 * that user's id equals the author id from the intent; other viewers get no right-hand item.
	 */
	private void initTitle()
	{
		getTitleView().getItemMiddle().textTop().setText(getResources().getString(R.string.lo_str_detail));
		UserModel userModel = UserModelDao.query();
		if (userModel != null && userModel.getId() != null && userModel.getId().equals(mUserId))
		{
			getTitleView().getItemRight().imageRight().setImageResource(R.drawable.ic_delete);
			getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mDeleteDynamicDialog.getDialoger().show();
				}
			});
		}
	}

	private void setListener()
	{
		// Each comment entry point here and in setContentData opens the write box for this post
		// with an empty second argument.
		view_xycircle_detail_footer.setCallback(new LiveO2OXYCircleDetailFooterView.Callback()
		{
			@Override
			public void onClickComment()
			{
				view_xycircle_write_comment.show(mWeiboId, "");
			}
		});

		view_xycircle_write_comment.setCallback(new LiveO2OXYCircleWriteCommentView.Callback()
		{
			@Override
			public void onClickSent(LiveO2OXYCirclePublishTypeModel.Comment comment)
			{
				// A null comment, or no comment list yet, means the sent comment cannot be shown
				// in place, so the whole list is reloaded from page 1 and scrolled to the comments.
				if (comment == null || mAdapter == null)
				{
					requestData(false, true);
				} else
				{
					// Copies the sent comment into the list model; the user id is taken from
					// getWeibo_user_id. It goes in at index 0 so it shows first, and because the
					// adapter's notify mode is None the explicit notifyDataSetChanged is needed to
					// redraw.
					LiveO2OXYCircleDetailModel.Comment inflaterComment = new LiveO2OXYCircleDetailModel.Comment();
					inflaterComment.setUser_id(comment.getWeibo_user_id());
					inflaterComment.setComment_id(comment.getComment_id());
					inflaterComment.setContent(comment.getContent());
					inflaterComment.setCreate_time(comment.getCreate_time());
					inflaterComment.setAvatar(comment.getAvatar());
					inflaterComment.setIs_show_delete(comment.getIs_show_delete());
					inflaterComment.setIs_show_reply(comment.getIs_show_reply());
					inflaterComment.setNickname(comment.getNickname());

					mAdapter.getDataHolder().addData(0, inflaterComment);
					mAdapter.notifyDataSetChanged();
				}
			}
		});


		// A header pull reloads page 1; a footer pull goes through loadMoreViewer, which decides
		// whether another page exists.
		getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
		{
			@Override
			public void onRefreshingFromHeader(PullToRefreshView view)
			{
				requestData(false);
			}

			@Override
			public void onRefreshingFromFooter(PullToRefreshView view)
			{
				loadMoreViewer();
			}
		});

		mDeleteCommentDialog = new LiveO2ODeleteCommentDialog(getActivity());
		mDeleteCommentDialog.setDeleteCallback(new LiveO2ODeleteCommentDialog.DeleteCallback()
		{
			@Override
			public void onDeleted()
			{
				// After a comment is deleted, the whole list reloads from page 1 and scrolls to
				// the comments.
				requestData(false, true);
			}
		});

		mDeleteDynamicDialog = new FDialogConfirmView(this);
		// The title is a format string filled with the "dynamic" string; the body text is cleared.
		mDeleteDynamicDialog.setTextTitle(getResources().getString(R.string.lo_str_confirm_delete_content, getResources().getString(R.string.lo_str_dynamic)));
		mDeleteDynamicDialog.setTextContent(null);
		mDeleteDynamicDialog.setCallback(new DialogConfirmView.Callback()
		{
			@Override
			public void onClickConfirm(View v, DialogConfirmView view)
			{
				showProgressDialog("");
				// onSuccess only shows the server message; onFinish always hides the progress
				// dialog and closes this screen only when the response reports success.
				CommonInterface.requestDelDynamic(mWeiboId, new AppRequestCallback<BaseResponse>()
				{
					@Override
					public void onSuccess()
					{
						FToast.show(getActModel().getErrmsg());
					}

					@Override
					public void onFinish()
					{
						super.onFinish();
						dismissProgressDialog();
						if (getActModel().isOk())
						{
							finish();
						}
					}
				});
			}
		});

	}

	/**
	 * Opens the child comment screen for one top-level comment; the flag tells that screen whether
	 * to open its reply box.
	 */
	private void toggleChildCommentDetailActivity(String comment_id, boolean isShowCommentBar)
	{
		Intent intent = new Intent(getActivity(), LiveO2OXYCircleChildCommentDetailActivity.class);
		intent.putExtra("weibo_id", mWeiboId);//微博id 
		intent.putExtra("weibo_comment_id", comment_id);
		intent.putExtra("bool_show_comment_bar", isShowCommentBar);
		startActivity(intent);
	}

	@Override
	protected int onCreateContentView()
	{
		return R.layout.live_o2o_act_xycircle_detail;
	}

	/**
	 * With has_next == 1 the page is raised and fetched, e.g. page 2 becomes 3. Otherwise no
	 * request starts, so the footer spinner is stopped here, since onFinish will not run to stop
	 * it.
	 */
	public void loadMoreViewer()
	{
		if (mDetailModel == null || mDetailModel.getData() == null)
		{
			return;
		}
		if (mDetailModel.getData().getHas_next() == 1)
		{
			mPage++;
			requestData(true);
		} else
		{
			FToast.show(getResources().getString(R.string.lo_str_no_more_data));
			getPullToRefreshView().stopRefreshing();
		}
	}

	public void requestData(final boolean isLoadMore)
	{
		requestData(isLoadMore, false);
	}

	/**
	 * isScrollToComment is set only by the reload after sending or deleting a comment; header
	 * pulls and load-more pass false.
	 */
	public void requestData(final boolean isLoadMore, final boolean isScrollToComment)
	{
		if (isLoadMore == false)
		{
			mPage = 1;
		}
		showProgressDialog("");
		CommonInterface.requestXYCircleDetail(this.mWeiboId, mPage, new AppRequestCallback<LiveO2OXYCircleDetailModel>()
		{
			@Override
			public void onSuccess()
			{
				// All three checks must pass; otherwise the error message is shown and the current
				// list, page model and header are left as they were.
				if (getActModel().isOk() && getActModel().getData() != null && getActModel().getData().getInfo() != null)
				{
					mDetailModel = getActModel();
					// Only page 1 carries the header and footer rebuild; later pages touch only
					// the comment list.
					if (isLoadMore == false)
					{
						LiveO2OXYCircleDetailContentView.XYCircleContentData contentData = new LiveO2OXYCircleDetailContentView.XYCircleContentData();
						contentData.setStore_id(mStoreId);
						contentData.setUser_id(getActModel().getData().getInfo().getUser_id());
						contentData.setName(getActModel().getData().getInfo().getNickname());
						contentData.setFans_count(getActModel().getData().getInfo().getFocus_count());
						contentData.setHead_image(getActModel().getData().getInfo().getAvatar());
						contentData.setContent(getActModel().getData().getInfo().getContent());
						contentData.setImages(getActModel().getData().getInfo().getImages());
						// The server sends these flags as ints; only 1 counts as true.
						contentData.setShow_follow(getActModel().getData().getInfo().getIs_show_focus() == 1);
						contentData.setFollow(getActModel().getData().getInfo().getHas_focus() == 1);
						// The comment count is converted with FNumberUtil.getInt before going to
						// the header.
						contentData.setComment_count(FNumberUtil.getInt(getActModel().getData().getInfo().getComment_count()));
						// The header shows the current user's avatar next to its input field; with
						// no stored user an empty string is passed.
						UserModel userModel = UserModelDao.query();
						String current_head_image = "";
						if (userModel != null)
						{
							current_head_image = userModel.getAvatar();
						}
						contentData.setCurrent_head_image(current_head_image);
						setContentData(contentData);

						LiveO2OXYCircleDetailFooterView.FooterData footerData = new LiveO2OXYCircleDetailFooterView.FooterData();
						footerData.setWeibo_id(getActModel().getData().getInfo().getWeibo_id());
						footerData.setIsLike(getActModel().getData().getInfo().getHas_digg());
						footerData.setIsCollect(getActModel().getData().getInfo().getHas_collecte());
						footerData.setCollectCount(getActModel().getData().getInfo().getCollecte_count());
						footerData.setCommentCount(getActModel().getData().getInfo().getComment_count());
						footerData.setLikeCount(getActModel().getData().getInfo().getDigg_count());
						footerData.setShop_list(getActModel().getData().getShop_list());

						view_xycircle_detail_footer.setData(footerData);
					}
					setCommentData(getActModel().getData().getComment_list(), isLoadMore);
					if (isScrollToComment)
					{
						// Puts adapter position 1 at 70 dp from the top of the list.
						rv_comment.getLinearLayoutManager().scrollToPositionWithOffset(1, FResUtil.dp2px(70));
					}
				} else
				{
					FToast.show(getActModel().getErrmsg());
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				dismissProgressDialog();
				// Stopping here covers success, server error and failure alike, so the pull
				// spinner never stays on.
				getPullToRefreshView().stopRefreshing();
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				// Undoes the increment from loadMoreViewer, so a failed fetch of page 3 leaves
				// mPage at 2 and the next footer pull asks for page 3 again.
				mPage--;
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the write-comment box whenever the screen leaves the foreground.
		view_xycircle_write_comment.hide();
	}

	/**
	 * The comment adapter is reused across reloads, and notify mode None means data holder edits
	 * do not redraw by themselves, so setCommentData notifies after each change. Each call wraps
	 * that adapter in a new SmartRecyclerAdapter with a fresh header view and sets it on the list,
	 * so every page-1 reload replaces the header.
	 */
	public void setContentData(LiveO2OXYCircleDetailContentView.XYCircleContentData contentData)
	{
		if (mAdapter == null)
		{
			mAdapter = new LiveO2OXYCircleDetailCommentAdapter(getActivity());
			mAdapter.setNotifyDataChangeMode(Adapter.NotifyDataChangeMode.None);
		}
		SmartRecyclerAdapter selfSmartRecyclerAdapter = new SmartRecyclerAdapter(mAdapter);
		LiveO2OXYCircleDetailContentView liveO2OXYCircleDetailContentView = new LiveO2OXYCircleDetailContentView(this);
		liveO2OXYCircleDetailContentView.setCallback(new LiveO2OXYCircleDetailContentView.Callback()
		{
			@Override
			public void onClickInput(View v)
			{
				view_xycircle_write_comment.show(mWeiboId, "");
			}
		});
		liveO2OXYCircleDetailContentView.setData(contentData);
		selfSmartRecyclerAdapter.setHeaderView(liveO2OXYCircleDetailContentView);
		rv_comment.setAdapter(selfSmartRecyclerAdapter);
	}

	/**
	 * Page 1 replaces the whole list. For a later page, any held comment that the new page also
	 * contains (by equals) is first removed, then the page is appended. For example, held [A, B,
	 * C] plus page [C, D] gives [A, B, C, D], with C taken from the new page.
	 */
	public void setCommentData(List<LiveO2OXYCircleDetailModel.Comment> commentData, boolean isLoadMore)
	{
		if (isLoadMore == false)
		{
			mAdapter.getDataHolder().setData(commentData);
		} else
		{
			List<LiveO2OXYCircleDetailModel.Comment> list = mAdapter.getDataHolder().getData();
			for (LiveO2OXYCircleDetailModel.Comment comment : commentData)
			{
				if (list.contains(comment))
				{
					list.remove(comment);
				}
			}

			mAdapter.getDataHolder().addData(commentData);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Holds the top-level comments of the post; it is wrapped by the header adapter in
	 * setContentData.
	 */
	public class LiveO2OXYCircleDetailCommentAdapter extends FRecyclerAdapter<LiveO2OXYCircleDetailModel.Comment>
	{
		public LiveO2OXYCircleDetailCommentAdapter(Activity activity)
		{
			super(activity);
		}

		@Override
		public FRecyclerViewHolder<LiveO2OXYCircleDetailModel.Comment> onCreateVHolder(ViewGroup parent, int viewType)
		{
			return new ViewHolder(R.layout.item_live_o2o_xycircle_detail_comment, parent);
		}

		/**
		 * Left empty because binding is done in ViewHolder.onBindData.
		 */
		@Override
		public void onBindData(FRecyclerViewHolder<LiveO2OXYCircleDetailModel.Comment> holder, int position, LiveO2OXYCircleDetailModel.Comment item)
		{
		}

		public class ViewHolder extends FRecyclerViewHolder<LiveO2OXYCircleDetailModel.Comment> implements View.OnClickListener
		{
			/**
			 * Keys of the Bundle attached as a tag to each clickable view, read back in onClick.
			 */
			private final String POSITION = "POSITION";
			private final String TO_COMMENT_ID = "TO_COMMENT_ID";
			private final String USER_ID = "USER_ID";

			private FrameLayout fl_head;
			private ImageView iv_head;

			private TextView tv_name;
			private TextView tv_content;
			private TextView tv_time;
			private TextView tv_delete;
			private TextView tv_reply;
			private LinearLayout ll_child_comment;
			private TextView tv_comment_name;
			private TextView tv_comment_count;

			public ViewHolder(int layoutId, ViewGroup parent)
			{
				super(layoutId, parent);
				fl_head = (FrameLayout) findViewById(R.id.fl_head);
				iv_head = (ImageView) findViewById(R.id.iv_head);
				tv_name = (TextView) findViewById(R.id.tv_name);
				tv_content = (TextView) findViewById(R.id.tv_content);
				tv_time = (TextView) findViewById(R.id.tv_time);
				tv_delete = (TextView) findViewById(R.id.tv_delete);
				tv_reply = (TextView) findViewById(R.id.tv_reply);
				ll_child_comment = (LinearLayout) findViewById(R.id.ll_child_comment);
				tv_comment_name = (TextView) findViewById(R.id.tv_comment_name);
				tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
			}

			@Override
			public void onBindData(int position, LiveO2OXYCircleDetailModel.Comment itemData)
			{
				// The create time is parsed as yyyyMMddHHmmss into milliseconds and then shown
				// through LoDateUtil.formatDuringFrom.
				GlideUtil.load(itemData.getAvatar()).into(iv_head);
				FViewBinder.setTextView(tv_name, itemData.getNickname(), "");
				FViewBinder.setTextView(tv_content, itemData.getContent(), "");
				FViewBinder.setTextView(tv_time, LoDateUtil.formatDuringFrom(FDateUtil.yyyyMMddHHmmss2Mil(itemData.getCreate_time())), "");


				// Delete and reply show only when the server sends 1 for the matching flag; any
				// other value hides them.
				if (itemData.getIs_show_delete() == 1)
				{
					tv_delete.setVisibility(View.VISIBLE);
				} else
				{
					tv_delete.setVisibility(View.GONE);
				}


				if (itemData.getIs_show_reply() == 1)
				{
					tv_reply.setVisibility(View.VISIBLE);
				} else
				{
					tv_reply.setVisibility(View.GONE);
				}

				// One Bundle is shared by all five clickable views of this row and replaced on
				// each bind, so a recycled holder always reports the comment it currently shows.
				Bundle bundle = new Bundle();
				bundle.putInt(POSITION, position);
				bundle.putString(USER_ID, itemData.getUser_id());
				bundle.putString(TO_COMMENT_ID, itemData.getComment_id());
				fl_head.setTag(bundle);
				tv_delete.setTag(bundle);
				tv_reply.setTag(bundle);
				ll_child_comment.setTag(bundle);
				tv_name.setTag(bundle);

				tv_name.setOnClickListener(this);
				fl_head.setOnClickListener(this);
				tv_delete.setOnClickListener(this);
				tv_reply.setOnClickListener(this);
				ll_child_comment.setOnClickListener(this);

				// The child-comment summary shows the nickname and a formatted total only when the
				// count is above zero; otherwise the whole block is hidden.
				if (itemData.getComment_count() > 0)
				{
					FViewBinder.setTextView(tv_comment_name, itemData.getComment_nick_name(), "");
					FViewBinder.setTextView(tv_comment_count, String.format(getResources().getString(R.string.lo_str_et_all_reply), itemData.getComment_count()), "");
					ll_child_comment.setVisibility(View.VISIBLE);
				} else
				{
					ll_child_comment.setVisibility(View.GONE);
				}
			}

			/**
			 * Tapping the name or avatar opens UserCodeActivity for the logged-in user's own
			 * comments and UserInfoActivity for others, and does nothing without a stored user or
			 * a user id. Delete passes the comment id to the delete dialog. Reply opens the child
			 * screen with its box open, and the summary block opens it without.
			 */
			@Override
			public void onClick(View v)
			{
				Bundle bundle = (Bundle) v.getTag();
				switch (v.getId())
				{
					case R.id.tv_name:
					case R.id.fl_head:
						UserModel userModel = UserModelDao.query();
						String userId = bundle.getString(USER_ID);
						if (userModel != null && userModel.getId() != null && userId != null)
						{
							if (userModel.getId().equals(userId))
							{
								UserCodeActivity.start(getActivity(), userId);
							}else
							{
								UserInfoActivity.start(getActivity(), userId);
							}

						}
						break;
					case R.id.tv_delete:
						mDeleteCommentDialog.setData(bundle.getString(TO_COMMENT_ID));
						mDeleteCommentDialog.getDialoger().show();
						break;
					case R.id.tv_reply:
						toggleChildCommentDetailActivity(bundle.getString(TO_COMMENT_ID), true);
						break;
					case R.id.ll_child_comment:
						toggleChildCommentDetailActivity(bundle.getString(TO_COMMENT_ID), false);
						break;
					default:
						break;
				}
			}
		}
	}
}
