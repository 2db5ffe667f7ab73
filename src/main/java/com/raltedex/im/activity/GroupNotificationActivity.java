/*
 * Shows group notifications of message types 2 and 3 in a paged list with pull-to-refresh at both
 * ends, lets the user agree to or reject pending ones, and clears them all from a title menu.
 * onCreate reads the target id and conversation type, then builds the title, finds the views,
 * wires the list, and loads page 1. mPage and mHasNext are shared by the reload and load-more
 * paths, and each full page of PAGE_COUNT items advances mPage. Agree and reject clicks travel
 * from the adapter's callback to one of two auditing requests, and the item is updated in place.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.ClearGroupNotifyDialog;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.imsdk.MessageUtil;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.GroupAuditingUserResponse;
import com.raltedex.im.model.MessageGetModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.utils.json.FJson;
import com.sd.lib.views.FRecyclerView;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 群通知
 */
public class GroupNotificationActivity extends BaseActivity
{
	/**
	 * Intent keys written by start and read by getIntentData.
	 */
	public static final String EXTRA_INT_CONVERSATION_TYPE = "extra_int_conversation_type";
	public static final String EXTRA_STRING_TARGET_ID = "extra_string_target_id";
	/**
	 * Identify the IM conversation that is removed after a successful clear.
	 */
	private String mTargetId;
	private Conversation.ConversationType mConversationType;


	FStateLayout mStateLayout;
	FPullToRefreshView mPullToRefreshView;
	FRecyclerView mRecyclerView;

	GroupNotificationAdapter mAdapter;


	/**
	 * Created on the first menu click and reused afterwards.
	 */
	ClearGroupNotifyDialog mClearGroupNotifyDialog;

	public static void start(Activity activity, String targetId, int conversationType)
	{
		Intent intent = new Intent(activity, GroupNotificationActivity.class);
		{
			intent.putExtra(EXTRA_STRING_TARGET_ID, targetId);
			intent.putExtra(EXTRA_INT_CONVERSATION_TYPE, conversationType);
		}
		activity.startActivity(intent);
	}

	/**
	 * Next page to request; reset to 1 by a header refresh and advanced only after a full page.
	 */
	private int mPage = 1;
	/**
	 * True when the last page returned exactly PAGE_COUNT items, so a further page may exist.
	 */
	private boolean mHasNext = false;
	private final int PAGE_COUNT = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_group_notification);

		// Order matters: initView must run before initDataAndListener and requestData, which use
		// the views it finds.
		getIntentData();
		initTitleBar();
		initView();
		initDataAndListener();
		requestData();
	}

	private void getIntentData()
	{
		if (getIntent() != null)
		{
			mTargetId = getIntent().getStringExtra(EXTRA_STRING_TARGET_ID);
			// The int extra defaults to 0 when absent and is mapped by
			// MessageUtil.getConversationType.
			mConversationType = MessageUtil.getConversationType(getIntent().getIntExtra(EXTRA_INT_CONVERSATION_TYPE, 0));
		}
	}

	private void initView()
	{
		mStateLayout = (FStateLayout) findViewById(R.id.view_state_layout);
		mPullToRefreshView = (FPullToRefreshView) findViewById(R.id.view_pull_to_refresh);
		mRecyclerView = (FRecyclerView) findViewById(R.id.rv_content);

	}

	private void initTitleBar()
	{
		getTitleView().getItemMiddle().textTop().setText(getString(R.string.group_notification));
		getTitleView().getItemRight().imageRight().setImageResource(R.drawable.ic_3point);
		getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog and its confirm callback are built once; later clicks only show it
				// again.
				if (mClearGroupNotifyDialog == null)
				{
					mClearGroupNotifyDialog = new ClearGroupNotifyDialog(getActivity());
					mClearGroupNotifyDialog.setOnClickCallBack(new ClearGroupNotifyDialog.OnClickCallBack()
					{
						@Override
						public void onConfirmClick()
						{
							showProgressDialog("");
							CommonInterface.requestMessageClear(new AppRequestCallback<BaseResponse>()
							{
								@Override
								public void onSuccess()
								{
									if (getActModel().isOk())
									{
										// On an ok response the list is emptied locally and the
										// conversation is removed through AppIMUtils, with no
										// reload from the server.
										mAdapter.getDataHolder().setData(null);
										AppIMUtils.removeConversation(mConversationType, mTargetId, null);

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
								}
							});

						}
					});
				}
				mClearGroupNotifyDialog.show();
			}
		});


	}

	private void initDataAndListener()
	{
		mRecyclerView.addDividerHorizontal(new FDrawable().size(FResUtil.dp2px(1)).color(getResources().getColor(R.color.res_stroke)));
		mPullToRefreshView.setMode(PullToRefreshView.Mode.PULL_BOTH);
		mPullToRefreshView.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
		{
			@Override
			public void onRefreshingFromHeader(PullToRefreshView pullToRefreshView)
			{
				requestData();
			}

			@Override
			public void onRefreshingFromFooter(PullToRefreshView pullToRefreshView)
			{
				requestDataLoadMore();
			}

		});


		// Agree sends status 1 and reject sends status 0; type 2 items go to the user auditing
		// request and every other type goes to the manager request.
		mAdapter = new GroupNotificationAdapter();
		mAdapter.setOnItemClickCallback(new GroupNotificationAdapter.OnItemClickCallback()
		{
			@Override
			public void onAgreeItemClick(View v, MessageGetModel.Data model, int position)
			{
				if (model.getType() == 2)
				{
					requestGroupAuditingUser(model, position, 1);

				} else
				{
					requestGroupAuditingManager(model, position, 1);
				}
			}

			@Override
			public void onRejectItemClick(View v, MessageGetModel.Data model, int position)
			{
				if (model.getType() == 2)
				{
					requestGroupAuditingUser(model, position, 0);
				} else
				{
					requestGroupAuditingManager(model, position, 0);
				}
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		// The state layout watches the same adapter, so it can switch to the empty view set below
		// when the list has no rows.
		mStateLayout.setAdapter(mAdapter);

		mStateLayout.getEmptyView().setContentView(R.layout.view_state_empty_content);


	}

	/**
	 * Sends the decision for one item by its id and, on an ok response, marks it handled: status 1
	 * gives handle 1 and status 0 gives handle 2. The row is then rebound, which replaces the
	 * buttons with the result text.
	 */
	private void requestGroupAuditingUser(final MessageGetModel.Data data, final int adapterPosition, final int status)
	{
		showProgressDialog("");

		CommonInterface.requestGroupAuditingUser(data.getId(), status, new AppRequestCallback<GroupAuditingUserResponse>()
		{
			@Override
			public void onSuccess()
			{
				if (getActModel().isOk())
				{
					data.setHandle(status == 1 ? 1 : 2);
					mAdapter.notifyItemViewChanged(adapterPosition);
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
			}
		});
	}

	/**
	 * Same flow as requestGroupAuditingUser but against the manager endpoint, with the same
	 * status-to-handle mapping.
	 */
	private void requestGroupAuditingManager(final MessageGetModel.Data data, final int adapterPosition, final int status)
	{
		showProgressDialog("");

		CommonInterface.requestGroupAuditingManager(data.getId(), status, new AppRequestCallback<GroupAuditingUserResponse>()
		{
			@Override
			public void onSuccess()
			{
				if (getActModel().isOk())
				{
					data.setHandle(status == 1 ? 1 : 2);
					mAdapter.notifyItemViewChanged(adapterPosition);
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
			}
		});
	}

	private void requestData()
	{
		// A header refresh always restarts from page 1, and its result replaces the list.
		mPage = 1;
		requestData(false);
	}

	private void requestDataLoadMore()
	{
		// With no further page, the footer refresh is stopped at once and a toast is shown instead
		// of making a request.
		if (mHasNext)
		{
			requestData(true);
		} else
		{
			mPullToRefreshView.stopRefreshing();
			FToast.show(getString(R.string.load_completed));
		}
	}

	private void requestData(final boolean loadMore)
	{
		showProgressDialog("");
		// Requests message types 2 and 3 for page mPage, PAGE_COUNT items at a time.
		CommonInterface.requestMessageGet("2,3", mPage, PAGE_COUNT, new AppRequestCallback<MessageGetModel>()
		{
			@Override
			public void onSuccess()
			{
				if (getActModel().isOk() && getActModel().getData() != null)
				{
					List<MessageGetModel.Data> listModel = getActModel().getData();

					// Example: page 1 returns 20 items, so mPage becomes 2 and mHasNext true; a
					// footer pull then fetches page 2, and if it returns 7 items mHasNext turns
					// false and mPage stays 2.
					if (getActModel().getData().size() == PAGE_COUNT)
					{
						mPage++;
						mHasNext = true;
					} else
					{
						mHasNext = false;
					}

					// A reload replaces the rows; load-more appends them, skipping an empty
					// result.
					if (!loadMore)
					{
						mAdapter.getDataHolder().setData(listModel);
					} else
					{
						if (listModel.size() > 0)
						{

							mAdapter.getDataHolder().addData(listModel);
						}
					}
				} else
				{
					// Also reached when the response is ok but carries no data list.
					FToast.show(getActModel().getErrmsg());
				}

			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				dismissProgressDialog();
				// Stops the pull indicator for both header and footer refreshes.
				mPullToRefreshView.stopRefreshing();
			}
		});
	}


	/**
	 * Binds one notification row; which views show depends on whether the item was received
	 * (is_receive) and on its handle state.
	 */
	public static class GroupNotificationAdapter extends FSimpleRecyclerAdapter<MessageGetModel.Data>
	{

		ImageView iv_head_image;
		TextView tv_title;
		TextView tv_result;
		TextView tv_agree;
		TextView tv_reject;
		TextView tv_date;

		/**
		 * Receives agree and reject clicks together with the row's model and bound position.
		 */
		OnItemClickCallback mOnItemClickCallback;

		public interface OnItemClickCallback
		{
			void onAgreeItemClick(View v, MessageGetModel.Data model, int position);

			void onRejectItemClick(View v, MessageGetModel.Data model, int position);
		}

		public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback)
		{
			mOnItemClickCallback = onItemClickCallback;
		}

		@Override
		public void onBindData(FRecyclerViewHolder<MessageGetModel.Data> holder, final int position, final MessageGetModel.Data model)
		{
			iv_head_image = holder.get(R.id.iv_head_image);
			tv_title = holder.get(R.id.tv_title);
			tv_result = holder.get(R.id.tv_result);
			tv_agree = holder.get(R.id.tv_agree);
			tv_reject = holder.get(R.id.tv_reject);
			tv_date = holder.get(R.id.tv_date);


			// These stay empty when the content cannot be parsed or the type is neither 2 nor 3.
			String headImage = "";
			String content = "";
			String groupName = "";


			// The group name comes from the JSON in content; a parse failure or null result
			// throws, is caught here, and leaves groupName empty.
			try
			{
				groupName = FJson.jsonToObject(model.getContent(), MessageGetModel.ContentData.class).getGroup_name();
			} catch (Exception e)
			{
				e.printStackTrace();
			}


			// When is_receive is 0 there are no action buttons or result view, and the handle is
			// folded into the title: 1 as agree, 2 as reject, and any other value as an empty
			// status.
			if (model.getIs_receive() == 0)
			{//我申请的回复 (显示结果放在title里)
				headImage = model.getFrom_user_avatar();
				tv_agree.setVisibility(View.GONE);
				tv_reject.setVisibility(View.GONE);
				tv_result.setVisibility(View.GONE);
				String status = "";
				switch (model.getHandle())
				{
					case 1:
						status = getContext().getResources().getString(R.string.agree);
						break;
					case 2:
						status = getContext().getResources().getString(R.string.reject);
						break;
				}

				switch (model.getType())
				{
					case 2:
						content = getContext().getResources().getString(R.string.invite_enter_group_notice, model.getTo_user_name(), status, groupName);
						break;
					case 3:
						content = getContext().getResources().getString(R.string.invite_group_manager_notice, model.getTo_user_name(), status, groupName);
						break;
				}


				FViewBinder.setTextView(tv_title, content, "");
			} else
			{//别人申请我的
				// Received item: handle 1, 2 and -1 show a result text, while 0 shows the agree
				// and reject buttons.
				headImage = model.getTo_user_avatar();
				switch (model.getHandle())
				{
					case 1:
					case 2:
					case -1:
						tv_agree.setVisibility(View.GONE);
						tv_reject.setVisibility(View.GONE);
						tv_result.setVisibility(View.VISIBLE);

						String status = "";
						switch (model.getHandle())
						{
							case 1:
								status = getContext().getResources().getString(R.string.agreed);
								break;
							case 2:
								status = getContext().getResources().getString(R.string.rejected);
								break;
							case -1:
								status = getContext().getResources().getString(R.string.dated);
								break;
						}
						FViewBinder.setTextView(tv_result, status, "");
						break;
					case 0:
						tv_agree.setVisibility(View.VISIBLE);
						tv_reject.setVisibility(View.VISIBLE);
						tv_result.setVisibility(View.GONE);
						break;
				}

				switch (model.getType())
				{
					case 2:
						content = getContext().getResources().getString(R.string.invite_enter_group_notice2, model.getTo_user_name(), groupName);
						break;
					case 3:
						content = getContext().getResources().getString(R.string.invite_group_manager_notice2, model.getTo_user_name(), groupName);
						break;
				}



				FViewBinder.setTextView(tv_title, content, "");
			}

			FViewBinder.setTextView(tv_date, model.getUpdated_at(), "");
			GlideUtil.load(headImage).into(iv_head_image);


			// The listeners capture this bind's model and position, which the activity uses to
			// update and rebind the row.
			tv_agree.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mOnItemClickCallback != null)
					{
						mOnItemClickCallback.onAgreeItemClick(v, model, position);
					}
				}
			});

			tv_reject.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mOnItemClickCallback != null)
					{
						mOnItemClickCallback.onRejectItemClick(v, model, position);
					}
				}
			});

		}

		@Override
		public int getLayoutId(ViewGroup parent, int viewType)
		{
			return R.layout.item_group_notification;
		}
	}

}
