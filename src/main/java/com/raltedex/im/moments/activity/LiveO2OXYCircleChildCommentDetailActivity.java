/*
 * Shows one comment of a moments post together with its replies: the parent comment is drawn as a
 * list header and the replies are paged in below it. requestData fetches a page for mWeiboId and
 * mWeiboCommentId. A refresh resets to page 1 and rebuilds the header, while load more appends and
 * relies on mPage and on the has_next flag of the last response, kept in mCommentModel. Pulling
 * down, deleting through the dialog and sending a null comment all reload page 1, while a sent
 * comment object is inserted at the top locally. The write-comment bar opens by itself on start
 * when the intent asks for it.
 */
package com.raltedex.im.moments.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.BaseActivity;
import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.moments.adapter.LiveO2OXYCircleChildCommentDetailAdapter;
import com.raltedex.im.moments.appview.LiveO2OXYCircleWriteCommentView;
import com.raltedex.im.moments.dialog.LiveO2ODeleteCommentDialog;
import com.raltedex.im.moments.model.LiveO2OReplyCommentModel;
import com.raltedex.im.moments.model.LiveO2OXYCirclePublishTypeModel;
import com.raltedex.im.moments.utils.LoDateUtil;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.library.SmartRecyclerAdapter;
import com.sd.lib.adapter.Adapter;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

/**
 * 小朋友圈 - 子评论详情
 */
public class LiveO2OXYCircleChildCommentDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read by getIntentData: they choose the post, the parent comment, and
     * whether the reply bar opens at once.
     */
    public static final String WEIBO_ID                = "weibo_id";
    public static final String WEIBO_COMMENT_ID        = "weibo_comment_id";
    public static final String BOOL_SHOW_COMMENT_BAR   = "bool_show_comment_bar";
    /**
     * Current reply page, counted from 1; it is raised before a load-more request and lowered
     * again when that request fails.
     */
    private             int    mPage                   = 1;
    private             String mWeiboId;
    private             String mWeiboCommentId;
    private             boolean mIsShowCommentBar      = false;                              //是否显示评论条

    private LiveO2OXYCircleChildCommentDetailAdapter mAdapter;
    /**
     * Last successful response, read by loadMoreViewer and by the header clicks; it stays null
     * until the first page loads.
     */
    private LiveO2OReplyCommentModel                 mCommentModel;
    private LiveO2ODeleteCommentDialog               mDialog;

    ImageView iv_head;
    TextView  tv_name;
    TextView  tv_content;
    TextView  tv_time;
    TextView  tv_reply;
    TextView  tv_delete;

    FPullToRefreshView                view_pull_to_refresh;
    FRecyclerView                     rv_content;
    LiveO2OXYCircleWriteCommentView view_xycircle_write_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData();
        initTitle();
        initView();
        initData();
        requestData(false);
    }

    /**
     * Runs before initView, so the comment bar is reached only through the delayed post in
     * showCommentBar.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            mWeiboId = getIntent().getStringExtra(WEIBO_ID);
            mWeiboCommentId = getIntent().getStringExtra(WEIBO_COMMENT_ID);
            mIsShowCommentBar = getIntent().getBooleanExtra(BOOL_SHOW_COMMENT_BAR, false);

            showCommentBar();
        }
    }

    /**
     * 显示评论框
     */
    private void showCommentBar() {
        if (mIsShowCommentBar) {
            // The 500 ms delay lets onCreate finish, including initView assigning
            // view_xycircle_write_comment, before the bar is shown.
            Handler handleInputKB = new Handler();
            handleInputKB.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_xycircle_write_comment.show(mWeiboId, mWeiboCommentId);
                }
            }, 500);
        }
    }

    private void initTitle() {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.lo_str_comment));
    }

    private void initView() {
        view_pull_to_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_to_refresh);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        view_xycircle_write_comment = (LiveO2OXYCircleWriteCommentView) findViewById(R.id.view_xycircle_write_comment);
    }

    private void initData()
    {
        mDialog = new LiveO2ODeleteCommentDialog(getActivity());
        mDialog.setDeleteCallback(new LiveO2ODeleteCommentDialog.DeleteCallback() {
            @Override
            public void onDeleted() {
                requestData(false);
            }
        });
        // A null comment from the bar means reload page 1. Otherwise its fields are copied into a
        // CommentChild and shown first, without a request.
        view_xycircle_write_comment.setCallback(new LiveO2OXYCircleWriteCommentView.Callback() {
            @Override
            public void onClickSent(LiveO2OXYCirclePublishTypeModel.Comment comment) {
                if (comment == null) {
                    //重新加载数据
                    requestData(false);
                } else {
                    //插入本地数据
                    LiveO2OReplyCommentModel.CommentChild commentChild = new LiveO2OReplyCommentModel.CommentChild();
                    commentChild.setUser_id(comment.getUser_id());
                    commentChild.setComment_id(comment.getComment_id());
                    commentChild.setAvatar(comment.getAvatar());
                    commentChild.setNickname(comment.getNickname());
                    commentChild.setContent(comment.getContent());
                    commentChild.setCreate_time(comment.getCreate_time());
                    commentChild.setIs_show_delete(comment.getIs_show_delete());
                    mAdapter.getDataHolder().addData(0, commentChild);
                    // The notify mode set below is None, so the list is refreshed by hand after
                    // each data holder change.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // Delete on a reply row opens the same dialog as the header delete, keyed by that reply's
        // comment id; the dialog's callback then reloads page 1.
        mAdapter = new LiveO2OXYCircleChildCommentDetailAdapter(getActivity(),
                new LiveO2OXYCircleChildCommentDetailAdapter.Callback() {
                    @Override
                    public void onItemClickDelete(View v, int position, String commentId) {
                        mDialog.setData(commentId);
                        mDialog.getDialoger().show();
                    }
                });
        // With this mode, every data change in this class is followed by an explicit
        // notifyDataSetChanged.
        mAdapter.setNotifyDataChangeMode(Adapter.NotifyDataChangeMode.None);

        getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view) {
                requestData(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view) {
                loadMoreViewer();
            }
        });
    }

    /**
     * A refresh resets mPage to 1, while load more uses the page loadMoreViewer has already
     * advanced. On a refresh the header is rebuilt and the list replaced. On load more, items of
     * the new page that equal items already held are removed from the old list and the whole page
     * is appended, so a reply present in both moves to the end.
     */
    private void requestData(final boolean isLoadMore) {
        if(!isLoadMore) {
            mPage = 1;
        }
        showProgressDialog("");
        CommonInterface.requestXYCircleReplyCommentList(mWeiboId, mWeiboCommentId, mPage, new AppRequestCallback<LiveO2OReplyCommentModel>() {
            @Override
            public void onSuccess() {
                if (getActModel().isOk() && getActModel().getData() != null) {
                    mCommentModel = getActModel();
                    if(!isLoadMore) {
                        setData(mCommentModel.getData().getComment_list());
                        if (mCommentModel.getData().getComment_list() != null) {
                            mAdapter.getDataHolder().setData(mCommentModel.getData().getComment_list().getList());
                        }
                    } else {
                        List<LiveO2OReplyCommentModel.CommentChild> oldList = mAdapter.getDataHolder().getData();
                        List<LiveO2OReplyCommentModel.CommentChild> newList = mCommentModel.getData().getComment_list().getList();
                        for (LiveO2OReplyCommentModel.CommentChild child : newList) {
                            if (oldList.contains(child)) {
                                oldList.remove(child);
                            }
                        }
                        mAdapter.getDataHolder().addData(newList);
                    }
                    mAdapter.notifyDataSetChanged();
                }else {
                    // A failed load more gives back the page number raised in loadMoreViewer, so
                    // the next pull asks for the same page again.
                    if (isLoadMore) {
                        mPage--;
                    }
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish() {
                // The progress dialog and the pull-to-refresh indicator are both stopped on any
                // outcome.
                super.onFinish();
                dismissProgressDialog();
                getPullToRefreshView().stopRefreshing();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mPage--;
            }
        });
    }

    /**
     * Called from the footer pull. With has_next equal to 1, page 2 is requested after page 1;
     * otherwise the user is told there is no more data and the footer stops.
     */
    public void loadMoreViewer()
    {
        if (mCommentModel == null) {
            return;
        }
        if (mCommentModel.getData().getHas_next() == 1) {
            mPage = mPage + 1;
            requestData(true);
        } else {
            FToast.show(getResources().getString(R.string.lo_str_no_more_data));
            getPullToRefreshView().stopRefreshing();
        }
    }

    /**
     * Rebuilds the list adapter on each call by wrapping mAdapter with a header view for the
     * parent comment and setting it on the RecyclerView. Until a non-null parent comment arrives,
     * mAdapter is not attached.
     */
    public void setData(LiveO2OReplyCommentModel.Comment comment) {
        if(comment == null) {
            return;
        }
        SmartRecyclerAdapter adapter = new SmartRecyclerAdapter(mAdapter);
        adapter.setHeaderView(initHeaderView(comment.getAvatar(), comment.getNickname(),
                comment.getContent(), comment.getCreate_time(),
                (comment.getIs_show_delete() == 1), (comment.getIs_show_reply() == 1)));
        rv_content.setAdapter(adapter);
    }

    @NonNull
    private View initHeaderView(String avatarUrl, String userName, String content, String createTime, boolean isShowDelete, boolean isShowReply) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_live_o2o_xycircle_comment_detail_header, null);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_reply = (TextView) view.findViewById(R.id.tv_reply);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        //设置点击监听
        iv_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_reply.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        //设置数据
        GlideUtil.load(avatarUrl).into(iv_head);
        FViewBinder.setTextView(tv_name, userName, "");
        FViewBinder.setTextView(tv_content, content, "");
        FViewBinder.setTextView(tv_time, LoDateUtil.formatDuringFrom(FDateUtil.yyyyMMddHHmmss2Mil(createTime)), "");
        if (isShowDelete) {
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.GONE);
        }
        // The reply link shows only when the server flag is 1.
        if (isShowReply) {
            tv_reply.setVisibility(View.VISIBLE);
        } else {
            tv_reply.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.getDialoger().isShowing()) {
            mDialog.dismiss();
        }
        if (view_xycircle_write_comment != null) {
            view_xycircle_write_comment.hide();
        }
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.live_o2o_act_xycircle_child_comment_detail;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Head and name open the parent comment author's page: the logged-in user's own id goes to
        // UserCodeActivity, any other id to UserInfoActivity. The try block covers a click before
        // the first response, when mCommentModel is null; userId then stays null and nothing
        // opens.
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.tv_name:
                UserModel userModel = UserModelDao.query();
                String userId = null; //评论人id
                try {
                    userId = mCommentModel.getData().getComment_list().getUser_id();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                if (userModel != null && userModel.getId() != null && userId != null) {
                    if (userModel.getId().equals(userId)) {
                        UserCodeActivity.start(getActivity(), userId);
                    } else {
                        UserInfoActivity.start(getActivity(), userId);
                    }
                }
                break;
            case R.id.tv_delete:
                // Header delete targets the parent comment's id from the last response.
                if (mCommentModel != null && mCommentModel.getData().getComment_list() != null) {
                    mDialog.setData(mCommentModel.getData().getComment_list().getComment_id());
                    mDialog.getDialoger().show();
                }
                break;
            case R.id.tv_reply:
                // Reply from the header writes to the same parent comment as the bar opened at
                // start.
                view_xycircle_write_comment.show(mWeiboId, mWeiboCommentId);
                break;
            default:
                break;
        }
    }

}
