/*
 * Lists a group's members in pages of 20 with pull-from-footer loading, and switches to
 * server-side search while the search box has text. The paged list and the search results share
 * one adapter. mTempAdapterList keeps the paged data so that clearing the search restores it,
 * along with the footer if paging had already run out. The manager and member counts from the
 * intent are handed to the adapter's Data class before any items are built, and a
 * SuspensionDecoration is kept on the same list the adapter shows. Tapping a member opens the
 * signed-in user's own code page, or the user info page for anyone else.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.raltedex.im.R;
import com.raltedex.im.adapter.GroupMemberListAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupUserModel;
import com.raltedex.im.model.GroupUsersModel;
import com.raltedex.im.model.UserModel;
import com.raltedex.library.SmartRecyclerAdapter;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends BaseActivity
{
    /**
     * Intent keys read in onCreate; each count or id defaults to 0 when its extra is missing.
     */
    public static final String EXTRA_GROUP_ID_INT = "extra_group_id_int";

    public static final String EXTRA_GROUP_MANAGER_COUNT_INT = "extra_group_manager_count_int";
    public static final String EXTRA_GROUP_MEMBER_COUNT_INT = "extra_group_membrt_count_int";

    private EditText et_content;
    private FRecyclerView rv_member;
    private FPullToRefreshView view_refresh;
    /**
     * Next page to request; reset to 1 by requestData() and advanced only when a page comes back
     * full.
     */
    private int mPage = 1;
    /**
     * True when the last page had exactly PAGE_COUNT items, so another page may exist. Example: 40
     * members give two full pages, so a third request returns none, and only then does this turn
     * false.
     */
    private boolean mHasNext = false;
    private final int PAGE_COUNT = 20;
    private int mGroupId;
    private GroupMemberListAdapter mMemberAdapter;
    private SmartRecyclerAdapter mSmartRecyclerAdapter;
    /**
     * True while the paged list is shown. The first non-empty text clears it, so the switch to
     * search (disable pull, empty adapter, drop footer) happens once per search session rather
     * than on every keystroke.
     */
    private boolean mNeedSaveData = true;
    /**
     * Set once a footer pull finds no next page, so the end footer can be put back when a search
     * is cleared.
     */
    private boolean mLoadCompleted;

    private SuspensionDecoration mDecoration;
    /**
     * Paged list saved so it can be restored after a search. It is taken from the adapter after
     * each page load and stays null until the first page succeeds.
     */
    private List<GroupMemberListAdapter.Data> mTempAdapterList;

    private int mGroupManagerCount;
    private int mGroupMemberCount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member_list);

        getTitleView().getItemMiddle().textTop().setText(getString(R.string.group_member));


        if (getIntent() != null)
        {
            mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID_INT, 0);
            mGroupManagerCount = getIntent().getIntExtra(EXTRA_GROUP_MANAGER_COUNT_INT, 0);
            mGroupMemberCount = getIntent().getIntExtra(EXTRA_GROUP_MEMBER_COUNT_INT, 0);
        }

        et_content = (EditText) findViewById(R.id.et_content);
        rv_member = (FRecyclerView) findViewById(R.id.rv_member);
        view_refresh = (FPullToRefreshView) findViewById(R.id.view_refresh);
        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any text switches to search mode and queries the server on each change. Emptying
                // the box restores the saved paged list, its decoration and the footer pull mode.
                if (s.toString().length() > 0)
                {
                    if (mNeedSaveData)
                    {
                        mNeedSaveData = false;
                        view_refresh.setMode(PullToRefreshView.Mode.PULL_DISABLE);//搜索数据的时候不需要刷新
                        // Clears the shown paged rows before the search reply arrives;
                        // mTempAdapterList still holds them for the restore below.
                        mMemberAdapter.getDataHolder().setData(null);
                        mSmartRecyclerAdapter.setFooterView(null);
                    }
                    requestSearchData(s.toString());
                } else
                {
                    mNeedSaveData = true;
                    view_refresh.setMode(PullToRefreshView.Mode.PULL_FROM_FOOTER);
                    mMemberAdapter.getDataHolder().setData(mTempAdapterList);
                    setItemDecorations(mTempAdapterList);
                    // The footer is re-added only if paging had already reached the end before the
                    // search began.
                    if (mLoadCompleted)
                    {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_container_footer, rv_member, false);
                        mSmartRecyclerAdapter.setFooterView(view);
                    }

                }
            }
        });
        // Only footer pulls are enabled, so the header callback stays empty and each footer pull
        // asks for the next page.
        view_refresh.setMode(PullToRefreshView.Mode.PULL_FROM_FOOTER);
        view_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
                requestDataLoadMore();
            }
        });

        // Counts must be set on Data before genData builds any item from the responses below.
        GroupMemberListAdapter.Data.setManagerCount(mGroupManagerCount);
        GroupMemberListAdapter.Data.setMemberCount(mGroupMemberCount);

        mMemberAdapter = new GroupMemberListAdapter();
        mSmartRecyclerAdapter = new SmartRecyclerAdapter(mMemberAdapter);
        mMemberAdapter.setItemClickCallback(new ItemClickCallback<GroupMemberListAdapter.Data>()
        {
            @Override
            public void onItemClick(int position, GroupMemberListAdapter.Data item, View view)
            {

                UserModel userModel = UserModelDao.query();
                // The stored user id is converted with FNumberUtil.getInt before it is compared
                // with the item's int id. With no stored user, every tap goes to UserInfoActivity.
                if (userModel != null && item.getId() == FNumberUtil.getInt(userModel.getId()))
                {
                    UserCodeActivity.start(getActivity(), String.valueOf(item.getId()));
                } else
                {
                    UserInfoActivity.start(getActivity(), String.valueOf(item.getId()), mGroupId);
                }
            }
        });

        // Starts with an empty list; setItemDecorations swaps in whatever list the adapter shows
        // after each load or search.
        mDecoration = new SuspensionDecoration(this, new ArrayList<GroupMemberListAdapter.Data>());
        mDecoration.setColorTitleBg(getResources().getColor(R.color.white));
        mDecoration.setColorTitleFont(getResources().getColor(R.color.res_text_gray_l));
        rv_member.setAdapter(mSmartRecyclerAdapter);
        rv_member.addItemDecoration(mDecoration);
        requestData();
    }


    /**
     * Fresh load from page 1 whose result replaces the adapter contents instead of appending.
     */
    private void requestData()
    {
        mPage = 1;
        requestData(false);
    }

    private void requestDataLoadMore()
    {
        // With no further page the pull just ends without a request: the end-of-list footer is
        // shown and mLoadCompleted is recorded.
        if (mHasNext)
        {
            requestData(true);
        } else
        {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_container_footer, rv_member, false);
            mSmartRecyclerAdapter.setFooterView(view);
            view_refresh.stopRefreshing();
            mLoadCompleted = true;
        }
    }

    private void requestSearchData(final String content)
    {
        // Search requests only page 1 with PAGE_COUNT, so search mode has no paging.
        CommonInterface.requestGroupUsers(mGroupId, 1, PAGE_COUNT, content, -1, new AppRequestCallback<GroupUsersModel>()
        {
            @Override
            public void onSuccess()
            {
                // Each keystroke sends its own request, so replies can arrive out of order. A
                // reply whose query no longer matches the box text is dropped so an older search
                // cannot overwrite a newer one. Example: typing "ab" then "abc" ignores a late
                // "ab" reply.
                if (!content.equals(et_content.getText().toString()))
                {
                    return;
                }
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    List<GroupMemberListAdapter.Data> temp = new ArrayList<>();
                    for (GroupUserModel itemModel : getActModel().getData())
                    {
                        temp.add(GroupMemberListAdapter.Data.genData(itemModel));
                    }
                    mMemberAdapter.getDataHolder().setData(temp);
                    setItemDecorations(temp);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                view_refresh.stopRefreshing();
            }
        });
    }

    private void requestData(final boolean isLoadMore)
    {
        // The progress dialog is shown for both the first load and load-more, and onFinish
        // dismisses it whatever the outcome.
        showProgressDialog("");

        CommonInterface.requestGroupUsers(mGroupId, mPage, PAGE_COUNT, new AppRequestCallback<GroupUsersModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    if (getActModel().getData() != null)
                    {
                        List<GroupMemberListAdapter.Data> temp = new ArrayList<>();
                        for (GroupUserModel adataItem : getActModel().getData())
                        {
                            temp.add(GroupMemberListAdapter.Data.genData(adataItem));
                        }

                        // A full page means more may follow, so mPage moves on, while a short page
                        // ends paging. Example: 45 members load as 20, 20 and then 5, after which
                        // mHasNext is false.
                        if (temp.size() == PAGE_COUNT)
                        {
                            mPage++;
                            mHasNext = true;
                        } else
                        {
                            mHasNext = false;
                        }
                        // A fresh load replaces the rows; load-more appends only non-empty pages.
                        if (isLoadMore == false)
                        {
                            mMemberAdapter.getDataHolder().setData(temp);
                        } else
                        {
                            if (temp.size() > 0)
                            {
                                mMemberAdapter.getDataHolder().addData(temp);
                            }
                        }
                        // Saves the combined list for the search restore and points the decoration
                        // at it.
                        mTempAdapterList = mMemberAdapter.getDataHolder().getData();
                        setItemDecorations(mTempAdapterList);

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
                // Only load-more is started by a footer pull, so only then is the pull indicator
                // stopped.
                if (isLoadMore)
                {
                    view_refresh.stopRefreshing();
                }
            }
        });
    }

    /**
     * Keeps the suspension headers in step with whichever list the adapter is showing.
     */
    private void setItemDecorations(List<GroupMemberListAdapter.Data> data)
    {
        mDecoration.setmDatas(data);
    }
}
