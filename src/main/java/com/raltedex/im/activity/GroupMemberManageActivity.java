/*
 * Android screen for picking members of one group for one of four operations: removing members,
 * adding managers, removing managers or transferring ownership. onCreate reads the group id and
 * operation from the intent, builds the title bar, views and dialogs, then loads the first page of
 * members through CommonInterface.requestGroupUsers with a role filter chosen by the operation.
 * Picks are tracked by the adapter's select manager and mirrored into mSelectedUserMap, keyed by
 * user id, so they survive paging and search results replacing the list. Typing in the search box
 * swaps the paged list for search results, and clearing it restores the saved paged list. The
 * finish button joins the selected ids into a comma-separated string, then confirms and sends the
 * request for the current operation.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.GroupMemberListAdapter;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.DeleteGroupMemberDialog;
import com.raltedex.im.event.EGroupInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.GroupUserModel;
import com.raltedex.im.model.GroupUsersModel;
import com.raltedex.im.utils.AdapterSelectManager;
import com.raltedex.library.SmartRecyclerAdapter;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.selectmanager.FSelectManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberManageActivity extends BaseActivity
{
    /**
     * Intent keys. Both start helpers set the group id and operation type; only transferGroupStart
     * sets the two count keys, so in every other mode the counts are read as 0.
     */
    public static final String EXTRA_GROUP_ID_INT = "extra_group_id_int";
    public static final String EXTRA_MEMBER_OPERATE_TYPE_INT = "extra_member_operate_type_int";

    public static final String EXTRA_GROUP_MEMBER_COUNT_INT = "extra_group_member_count_int";
    public static final String EXTRA_GROUP_MANAGER_COUNT_INT = "extra_group_manager_count_int";

    //从群成员删除群成员
    public final static int REDUCE_MEMBER_TYPE = 0;
    //增加管理员
    public final static int ADD_MANAGER_TYPE = 1;
    //从群管理员删除管理员
    public final static int REDUCE_MANAGER_TYPE = 2;
    //转让群
    public final static int TRANSFER_GROUP_TYPE = 3;


    /**
     * The view fields are looked up in initView and must be set before initDataAndListener, which
     * attaches adapters and listeners to them.
     */
    FRecyclerView rv_content;
    FRecyclerView rv_selected;
    FStateLayout view_state_layout;
    private FPullToRefreshView view_refresh;
    private IndexBar index_bar;
    private EditText et_content;
    /**
     * Stays 0 when the intent lacks the group id extra, since getIntExtra falls back to that
     * default.
     */
    private int mGroupId;
    private int mOperateType;
    private int mMemberCount;
    private int mManagerCount;

    private int mPage = 1; //当前页
    /**
     * Set true after a page comes back with exactly PAGE_COUNT items; read by requestDataLoadMore
     * to choose between another request and the end footer.
     */
    private boolean mHasNext = false;  //是否还有下一页
    /**
     * Page size for both paging and search. A final page of exactly 20 still sets mHasNext, so the
     * next pull sends one more request that returns fewer items.
     */
    private final int PAGE_COUNT = 20;

    private SelectContactsBaseAdapter mMemberAdapter; //成员列表
    private SelectedContactsAdapter mSelectedContactsAdapter; //选中成员列表
    /**
     * Wraps mMemberAdapter so a footer view can be appended under the member rows; it is the
     * adapter actually given to rv_content and the state layout.
     */
    private SmartRecyclerAdapter mSmartRecyclerAdapter;

    private FDialogConfirmView mDialogConfirmView; //对话框
    private DeleteGroupMemberDialog mDeleteGroupMemberDialog; //删除群成员对话框

    private SuspensionDecoration mDecoration;

    /**
     * True while the list shows the paged members. The first non-empty search text flips it to
     * false so the switch to search mode runs once; clearing the text sets it back.
     */
    private boolean mNeedSaveData = true; //成员列表是否需要保存
    /**
     * The paged member list kept aside while search results are displayed. It is reassigned to the
     * adapter's data after each page load and put back when the search box is cleared.
     */
    private List<GroupUserModel> mTempAdapterList = new ArrayList<>();

    /**
     * Set once load-more finds no next page, so the end footer can be re-added after a search is
     * cleared.
     */
    private boolean mLoadCompleted;

    /**
     * Selected users keyed by id, so selecting the same user again replaces the entry and a user
     * found in both paged and search results counts once.
     */
    private Map<Integer, GroupUserModel> mSelectedUserMap = new HashMap<>();  //保存所有选中的成员

    /**
     * Starts the screen for any operation without the member and manager counts; those counts are
     * only read in transfer mode, which has its own helper.
     */
    public static void start(Activity activity, int groupId, int operateType)
    {
        Intent intent = new Intent(activity, GroupMemberManageActivity.class);
        intent.putExtra(EXTRA_GROUP_ID_INT, groupId);
        intent.putExtra(EXTRA_MEMBER_OPERATE_TYPE_INT, operateType);
        activity.startActivity(intent);
    }

    /**
     * Transfer-mode entry point; the counts it passes are read in addAdapterItemDecoration for the
     * transfer list's section headers.
     */
    public static void transferGroupStart(Activity activity, int groupId, int memberCount, int managerCount)
    {
        Intent intent = new Intent(activity, GroupMemberManageActivity.class);
        intent.putExtra(EXTRA_GROUP_ID_INT, groupId);
        intent.putExtra(EXTRA_MEMBER_OPERATE_TYPE_INT, TRANSFER_GROUP_TYPE);

        intent.putExtra(EXTRA_GROUP_MEMBER_COUNT_INT, memberCount);
        intent.putExtra(EXTRA_GROUP_MANAGER_COUNT_INT, managerCount);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member_manage);
        getIntentData();

        // Only 0 to 3 are valid operations; a missing extra yields -1 and the screen closes before
        // any view is set up.
        if (mOperateType < 0 || mOperateType > 3)
        {
            finish();
            return;
        }

        // Order matters: views must exist before initDataAndListener wires them, and adapters must
        // exist before requestData's callback fills them.
        initTitleBar();
        initView();
        initDataAndListener();
        requestData();
    }

    private void getIntentData()
    {
        if (getIntent() != null)
        {
            mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID_INT, 0);
            mOperateType = getIntent().getIntExtra(EXTRA_MEMBER_OPERATE_TYPE_INT, -1);
            mMemberCount = getIntent().getIntExtra(EXTRA_GROUP_MEMBER_COUNT_INT, 0);
            mManagerCount = getIntent().getIntExtra(EXTRA_GROUP_MANAGER_COUNT_INT, 0);
        }
    }

    private void initTitleBar()
    {
        // The title depends on the operation; the right-hand item is always the finish button.
        switch (mOperateType)
        {
            case REDUCE_MEMBER_TYPE:
                getTitleView().getItemMiddle().textTop().setText(getString(R.string.delete_member));
                break;
            case ADD_MANAGER_TYPE:
                getTitleView().getItemMiddle().textTop().setText(getString(R.string.text_select_contact));
                break;
            case REDUCE_MANAGER_TYPE:
                getTitleView().getItemMiddle().textTop().setText(getString(R.string.delete_manager));
                break;
            case TRANSFER_GROUP_TYPE:
                getTitleView().getItemMiddle().textTop().setText(getString(R.string.select_group_owner));
                break;
        }

        getTitleView().getItemRight().textTop().setText(getString(R.string.text_finish));
        getTitleView().getItemRight().textTop().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickCompleted();
            }
        });
    }

    /**
     * Collects the selected ids from the rows currently held by the adapter (search results while
     * a search is shown) rather than from mSelectedUserMap, then either sends the request straight
     * away (adding managers) or shows a confirmation dialog first.
     */
    private void clickCompleted()
    {
        final String finalIds;
        List<GroupUserModel> adapterList = mMemberAdapter.getDataHolder().getData();
        String id = "";
        String ownerName = "";
        for (GroupUserModel model : adapterList)
        {
            if (model.isSelected())
            {
                // Each selected id is followed by a comma, e.g. ids 12 and 37 give "12,37,"; the
                // trailing comma is stripped below to give "12,37".
                id += model.getId() + ",";
                if (mOperateType == TRANSFER_GROUP_TYPE)
                {
                    // Transfer mode uses a single-select adapter, so at most one nickname is kept
                    // here for the confirmation text.
                    ownerName = model.getNickname();
                }
            }
        }
        // Nothing selected: the toast wording differs for adding managers, and no dialog or
        // request is made.
        if (id.length() == 0)
        {
            switch (mOperateType)
            {
                case REDUCE_MEMBER_TYPE:
                case REDUCE_MANAGER_TYPE:
                case TRANSFER_GROUP_TYPE:
                    FToast.show(getString(R.string.select_members_tips));
                    break;
                case ADD_MANAGER_TYPE:
                    FToast.show(getString(R.string.select_contacts_tips));
                    break;
            }
            return;
        }
        finalIds = id.substring(0, id.length() - 1);

        // Shared result handler. On success, removing members or managers posts EGroupInfoRefresh
        // and closes the screen; adding managers shows an info dialog; transfer posts the event
        // and opens GroupInfoActivity while this screen stays open. A failed response shows the
        // server message.
        AppRequestCallback callback = new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    switch (mOperateType)
                    {
                        case REDUCE_MEMBER_TYPE:
                        case REDUCE_MANAGER_TYPE:
                            FEventBus.getDefault().post(new EGroupInfoRefresh());
                            finish();
                            break;
                        case ADD_MANAGER_TYPE:
                        {
                            // The progress dialog is dismissed here before the info dialog
                            // appears; onFinish dismisses it again, which covers failures.
                            dismissProgressDialog();
                            mDialogConfirmView.setTextContent(getString(R.string.add_group_manager_tip));
                            mDialogConfirmView.setTextConfirm(getString(R.string.confirm));
                            // A null cancel text leaves only the confirm button, whose click is
                            // handled by confirmCallback's ADD_MANAGER branch.
                            mDialogConfirmView.setTextCancel(null);
                            mDialogConfirmView.getDialoger().show();
                        }
                        break;
                        case TRANSFER_GROUP_TYPE:
                            FEventBus.getDefault().post(new EGroupInfoRefresh());
                            startActivity(new Intent(getActivity(), GroupInfoActivity.class));
                            break;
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
            }
        };

        // Runs when the user confirms a dialog. For three operations it sends the request; for
        // adding managers the request was already sent, so confirming the follow-up info dialog
        // only refreshes group info and closes.
        DialogConfirmView.Callback confirmCallback = new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View v, DialogConfirmView dialogView)
            {
                switch (mOperateType)
                {
                    case REDUCE_MEMBER_TYPE:
                        showProgressDialog("");
                        // The delete dialog's checkbox state is passed along with the ids, so it
                        // must be read at confirm time, not when the dialog is built.
                        CommonInterface.requestGroupQuitUsers(mGroupId, finalIds, mDeleteGroupMemberDialog.isForbidEnterGroup(), callback);
                        break;
                    case ADD_MANAGER_TYPE:
                        FEventBus.getDefault().post(new EGroupInfoRefresh());
                        finish();
                        break;
                    case REDUCE_MANAGER_TYPE:
                        showProgressDialog("");
                        // The same set-managers request as the add path, with 0 here instead of
                        // the 1 passed when adding.
                        CommonInterface.requestGroupSetManagers(mGroupId, finalIds, 0, callback);
                        break;
                    case TRANSFER_GROUP_TYPE:
                        showProgressDialog("");
                        CommonInterface.requestGroupTransfer(mGroupId, finalIds, callback);
                        break;
                }
            }
        };
        switch (mOperateType)
        {
            case REDUCE_MEMBER_TYPE:
                // The dialog title depends on whether more than one id was picked: "12,37"
                // contains a comma and gives true, "12" gives false.
                mDeleteGroupMemberDialog.setTitle(finalIds.contains(","));
                mDeleteGroupMemberDialog.setCallback(confirmCallback);
                mDeleteGroupMemberDialog.getDialoger().show();
                break;
            case ADD_MANAGER_TYPE:
                // Adding managers needs no confirmation; the callback is attached now so the info
                // dialog shown on success can close the screen.
                showProgressDialog("");
                mDialogConfirmView.setCallback(confirmCallback);
                CommonInterface.requestGroupSetManagers(mGroupId, finalIds, 1, callback);
                break;
            case REDUCE_MANAGER_TYPE:
                mDialogConfirmView.setTextContent(getString(R.string.delete_group_manager_tips));
                mDialogConfirmView.setTextConfirm(getString(R.string.confirm));
                mDialogConfirmView.setTextCancel(getString(R.string.cancel));
                mDialogConfirmView.setCallback(confirmCallback);
                mDialogConfirmView.getDialoger().show();
                break;
            case TRANSFER_GROUP_TYPE:
                mDialogConfirmView.setTextContent(getString(R.string.transfer_group_tips, ownerName));
                mDialogConfirmView.setTextConfirm(getString(R.string.confirm));
                mDialogConfirmView.setTextCancel(getString(R.string.cancel));
                mDialogConfirmView.setCallback(confirmCallback);
                mDialogConfirmView.getDialoger().show();
                break;
        }
    }

    private void initView()
    {
        et_content = (EditText) findViewById(R.id.et_content);
        view_state_layout = (FStateLayout) findViewById(R.id.view_state_layout);
        rv_selected = (FRecyclerView) findViewById(R.id.rv_selected);
        // The selected-members strip scrolls horizontally above the member list.
        rv_selected.setLinearLayoutManager(LinearLayout.HORIZONTAL);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        index_bar = (IndexBar) findViewById(R.id.index_bar);
        view_refresh = (FPullToRefreshView) findViewById(R.id.view_refresh);
        // Only pulling from the footer is enabled, which drives paging; header pulls are never
        // started.
        view_refresh.setMode(PullToRefreshView.Mode.PULL_FROM_FOOTER);
    }

    private void initDataAndListener()
    {
        // Both dialogs are created once and reused across clicks; they cannot be dismissed by back
        // or outside touch, so the user must press a button.
        mDialogConfirmView = new FDialogConfirmView(getActivity());
        mDialogConfirmView.getDialoger().setCancelable(false);

        mDeleteGroupMemberDialog = new DeleteGroupMemberDialog(getActivity());
        mDeleteGroupMemberDialog.getDialoger().setCancelable(false);

        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Non-empty text: the first time only, paging is disabled, the list is emptied and
                // the footer removed; every change then sends a new search request.
                if (s.toString().length() > 0)
                {
                    if (mNeedSaveData)
                    {
                        mNeedSaveData = false;
                        view_refresh.setMode(PullToRefreshView.Mode.PULL_DISABLE);
                        mMemberAdapter.getDataHolder().setData(null);
                        mSmartRecyclerAdapter.setFooterView(null);
                    }
                    requestSearchData(s.toString());
                } else
                {
                    // Cleared text: the saved paged list returns, each row's selected flag is
                    // recomputed from mSelectedUserMap, and selected rows are re-registered with
                    // the select manager so it matches the restored list.
                    mNeedSaveData = true;
                    view_refresh.setMode(PullToRefreshView.Mode.PULL_FROM_FOOTER);
                    mMemberAdapter.getDataHolder().setData(mTempAdapterList);
                    for (GroupUserModel model : mTempAdapterList)
                    {
                        if (mSelectedUserMap.containsKey(model.getId()))
                        {
                            model.setSelected(true);
                            mMemberAdapter.getSelectManager().setSelected(model, model.isSelected());
                        } else
                        {
                            model.setSelected(false);
                        }

                    }
                    List<GroupUserModel> list = mTempAdapterList;
                    // Section headers and the index bar are rebuilt for the restored list because
                    // the search results replaced them.
                    addAdapterItemDecoration(list);

                    // Re-adds the end footer only if paging had already reached the last page
                    // before the search.
                    if (mLoadCompleted)
                    {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_container_footer, rv_content, false);
                        mSmartRecyclerAdapter.setFooterView(view);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        view_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            // Left empty because the mode set in initView never triggers header refreshes.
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

        // Transfer picks exactly one new owner with a single-select adapter, so the
        // selected-members strip is hidden; other modes allow several picks and show the strip.
        if (mOperateType != TRANSFER_GROUP_TYPE)
        {
            rv_selected.setVisibility(View.VISIBLE);
            mMemberAdapter = new SelectContactsAdapter();
        } else
        {
            rv_selected.setVisibility(View.GONE);
            mMemberAdapter = new SelectContactsAdapter2();
        }
        mSelectedContactsAdapter = new SelectedContactsAdapter();
        mSmartRecyclerAdapter = new SmartRecyclerAdapter(mMemberAdapter);
        rv_selected.setAdapter(mSelectedContactsAdapter);
        rv_content.setAdapter(mSmartRecyclerAdapter);
        // The state layout gets the same wrapped adapter and uses the empty-contact layout for its
        // empty view.
        view_state_layout.setAdapter(mSmartRecyclerAdapter);
        view_state_layout.getEmptyView().setContentView(R.layout.view_state_empty_contact);

        // Keeps three things in step on every selection change: the model's own flag,
        // mSelectedUserMap, and the strip. The strip is rebuilt from the map's values each time,
        // so its order follows HashMap iteration, not the order of picking.
        mMemberAdapter.getSelectManager().addCallback(new SelectManager.Callback<GroupUserModel>()
        {
            @Override
            public void onSelectedChanged(boolean isSelected, GroupUserModel model)
            {
                model.setSelected(isSelected);
                if (isSelected)
                {
                    mSelectedUserMap.put(model.getId(), model);
                } else if (mSelectedUserMap.containsKey(model.getId()))
                {
                    mSelectedUserMap.remove(model.getId());
                }

                List<GroupUserModel> list = new ArrayList<>();
                for (Map.Entry<Integer, GroupUserModel> entry : mSelectedUserMap.entrySet())
                {
                    list.add(entry.getValue());
                }
                mSelectedContactsAdapter.getDataHolder().setData(list);
            }
        });
    }

    /**
     * A fresh load always starts from page 1.
     */
    private void requestData()
    {
        mPage = 1;
        requestData(false);
    }

    private void requestDataLoadMore()
    {
        // With no further page, the end footer is shown instead of a request, and the pull
        // indicator must be stopped here because no callback will do it.
        if (mHasNext)
        {
            requestData(true);
        } else
        {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_container_footer, rv_content, false);
            mSmartRecyclerAdapter.setFooterView(view);
            view_refresh.stopRefreshing();
            mLoadCompleted = true;
        }
    }

    /**
     * Search always asks for page 1 with PAGE_COUNT items and the same role filter as paging for
     * the operation. Results replace the displayed list but leave mTempAdapterList untouched, so
     * the paged list can be restored later.
     */
    private void requestSearchData(String text)
    {
        AppRequestCallback callback = new AppRequestCallback<GroupUsersModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    List<GroupUserModel> itemList = getActModel().getData();
                    for (GroupUserModel model : itemList)
                    {
                        // Search results are new model objects, so their selected flags are
                        // restored from the map by user id before binding.
                        if (mSelectedUserMap.containsKey(model.getId()))
                        {
                            model.setSelected(true);
                        }
                    }
                    mMemberAdapter.getDataHolder().setData(itemList);

                    for (final GroupUserModel model : itemList)
                    {
                        // Registers every result with the select manager using its restored flag,
                        // so rows picked earlier show as checked.
                        mMemberAdapter.getSelectManager().setSelected(model, model.isSelected());
                    }
                    addAdapterItemDecoration(itemList);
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
        };

        switch (mOperateType)
        {
            case REDUCE_MEMBER_TYPE:
                // The last argument picks which members are listed: 0 for removing members and
                // adding managers, 1 for removing managers, -1 for transfer; requestData uses the
                // same mapping.
                CommonInterface.requestGroupUsers(mGroupId, 1, PAGE_COUNT, text, 0, callback);
                break;
            case ADD_MANAGER_TYPE:
                CommonInterface.requestGroupUsers(mGroupId, 1, PAGE_COUNT, text, 0, callback);
                break;
            case REDUCE_MANAGER_TYPE:
                CommonInterface.requestGroupUsers(mGroupId, 1, PAGE_COUNT, text, 1, callback);
                break;
            case TRANSFER_GROUP_TYPE:
                CommonInterface.requestGroupUsers(mGroupId, 1, PAGE_COUNT, text, -1, callback);
                break;
        }
    }

    /**
     * Loads page mPage. A first load replaces the adapter data, a load-more appends to it; both
     * show the progress dialog and refresh the saved list and decorations on success.
     */
    private void requestData(final boolean isLoadMore)
    {
        showProgressDialog("");

        AppRequestCallback callback = new AppRequestCallback<GroupUsersModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    List<GroupUserModel> itemList = getActModel().getData();
                    // A full page means more may follow: e.g. 20 items on page 1 move mPage to 2;
                    // 13 items leave mPage as is and clear mHasNext.
                    if (getActModel().getData().size() == PAGE_COUNT)
                    {
                        mPage++;
                        mHasNext = true;
                    } else
                    {
                        mHasNext = false;
                    }

                    if (!isLoadMore)
                    {
                        mMemberAdapter.getDataHolder().setData(itemList);
                    } else
                    {
                        // An empty load-more page changes nothing in the list; a non-empty one is
                        // appended and its selected flags are restored from the map by id.
                        if (itemList.size() > 0)
                        {
                            mMemberAdapter.getDataHolder().addData(itemList);
                            for (GroupUserModel model : itemList)
                            {
                                if (mSelectedUserMap.containsKey(model.getId()))
                                {
                                    model.setSelected(true);
                                }
                            }
                            for (final GroupUserModel model : itemList)
                            {
                                mMemberAdapter.getSelectManager().setSelected(model, model.isSelected());
                            }
                        }
                    }
                    // The saved list is taken from the adapter after the update, so it holds all
                    // pages loaded so far.
                    mTempAdapterList = mMemberAdapter.getDataHolder().getData();
                    List<GroupUserModel> list = mTempAdapterList;
                    addAdapterItemDecoration(list);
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
                // Only load-more is started by a pull, so only then does the pull indicator need
                // stopping.
                if (isLoadMore)
                {
                    view_refresh.stopRefreshing();
                }
            }
        };

        switch (mOperateType)
        {
            case REDUCE_MEMBER_TYPE:
                CommonInterface.requestGroupUsers(mGroupId, mPage, PAGE_COUNT, "", 0, callback);
                break;
            case ADD_MANAGER_TYPE:
                CommonInterface.requestGroupUsers(mGroupId, mPage, PAGE_COUNT, "", 0, callback);
                break;
            case REDUCE_MANAGER_TYPE:
                CommonInterface.requestGroupUsers(mGroupId, mPage, PAGE_COUNT, "", 1, callback);
                break;
            case TRANSFER_GROUP_TYPE:
                CommonInterface.requestGroupUsers(mGroupId, mPage, PAGE_COUNT, "", -1, callback);
                break;
        }
    }

    /**
     * Rebuilds the list's section headers for the given rows. The old decoration is removed first;
     * without that each reload would add another layer of headers.
     */
    private void addAdapterItemDecoration(List<GroupUserModel> adapterList)
    {
        if (mDecoration != null)
        {
            rv_content.removeItemDecoration(mDecoration);
        }

        //设置分组间隔
        switch (mOperateType)
        {
            case ADD_MANAGER_TYPE:
                // Adding managers groups the member models directly under floating headers and
                // also shows the side index bar.
                mDecoration = new SuspensionDecoration(getActivity(), adapterList);
                mDecoration.setColorTitleBg(getResources().getColor(R.color.white));
                mDecoration.setColorTitleFont(getResources().getColor(R.color.res_text_gray_l));
                rv_content.addItemDecoration(mDecoration);
                setIndexBarData(adapterList);
                break;
            case TRANSFER_GROUP_TYPE:
                // The counts are set on GroupMemberListAdapter.Data before each model is wrapped
                // with genData, and the headers are built from those wrapped items rather than the
                // raw models.
                GroupMemberListAdapter.Data.setMemberCount(mMemberCount);
                GroupMemberListAdapter.Data.setManagerCount(mManagerCount);
                List<GroupMemberListAdapter.Data> datas = new ArrayList<>();
                for (GroupUserModel model : adapterList)
                {
                    datas.add(GroupMemberListAdapter.Data.genData(model));
                }

                mDecoration = new SuspensionDecoration(getActivity(), datas);
                mDecoration.setColorTitleBg(getResources().getColor(R.color.white));
                mDecoration.setColorTitleFont(getResources().getColor(R.color.res_text_gray_l));
                rv_content.addItemDecoration(mDecoration);
                break;
            default:
                // Other operations get no new decoration, and the index bar is hidden.
                setIndexBarData(null);
                break;
        }
    }

    private void setIndexBarData(List<GroupUserModel> dataList)
    {
        // A null or empty list hides the bar; otherwise it is bound to rv_content's layout manager
        // and the given rows.
        if (dataList != null && dataList.size() > 0)
        {
            index_bar.setVisibility(View.VISIBLE);
            index_bar.setNeedRealIndex(true)
                    .setmLayoutManager(rv_content.getLinearLayoutManager())
                    .setmSourceDatas(dataList)
                    .invalidate();
        } else
        {
            index_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Base for the two member-list adapters: both expose one select manager bound to the adapter,
     * and subclasses choose single or multi selection in their constructors.
     */
    public static abstract class SelectContactsBaseAdapter extends FSimpleRecyclerAdapter<GroupUserModel>
    {
        /**
         * Created in the field initializer so it already exists when a subclass constructor sets
         * its mode.
         */
        protected FSelectManager<GroupUserModel> mSelectManager = new AdapterSelectManager<>(this);

        public FSelectManager<GroupUserModel> getSelectManager()
        {
            return mSelectManager;
        }
    }

    /**
     * Single-choice member list used for ownership transfer.
     */
    public static class SelectContactsAdapter2 extends SelectContactsBaseAdapter
    {
        public SelectContactsAdapter2()
        {
            mSelectManager.setMode(SelectManager.Mode.SINGLE_MUST_ONE_SELECTED);
        }

        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.item_select_contacts2;
        }

        /**
         * These fields are overwritten on every bind; the click handler uses the final model
         * parameter, not these fields.
         */
        private AppHeadImageView view_headimage;
        private TextView tv_name;
        private ImageView iv_select;
        private TextView tv_me;

        @Override
        public void onBindData(FRecyclerViewHolder<GroupUserModel> holder, int position, final GroupUserModel model)
        {
            view_headimage = (AppHeadImageView) holder.get(R.id.view_headimage);
            tv_name = (TextView) holder.get(R.id.tv_name);
            iv_select = (ImageView) holder.get(R.id.iv_select);
            tv_me = (TextView) holder.get(R.id.tv_me);
            view_headimage.setShapeHead(AppHeadImageView.HeadShape.Corner);

            tv_name.setText(model.getNickname());

            // Identity 0 loads the user avatar with certification type; 1 and 2 load the avatar
            // with a manager or owner placeholder image. Identity 2 also shows the tv_me label and
            // disables the row, and a disabled view does not deliver clicks, so that row cannot be
            // picked. Any other value leaves these views as the row's previous binding set them.
            switch (model.getIdentity())
            {
                case 0:
                    view_headimage.loadUser(model.getAvatar(), model.getCertified_type());
                    tv_me.setVisibility(View.GONE);
                    holder.itemView.setEnabled(true);
                    break;
                case 1:
                    view_headimage.loadImage(model.getAvatar(), R.drawable.ic_group_manager);
                    tv_me.setVisibility(View.GONE);
                    holder.itemView.setEnabled(true);
                    break;
                case 2:
                    view_headimage.loadImage(model.getAvatar(), R.drawable.ic_group_owner);
                    tv_me.setVisibility(View.VISIBLE);
                    holder.itemView.setEnabled(false);
                    break;
            }

            // The select manager is the source of truth; the model flag is copied from it on every
            // bind so the click handler below toggles from the right state.
            if (getSelectManager().isSelected(model))
            {
                iv_select.setVisibility(View.VISIBLE);
                model.setSelected(true);
            } else
            {
                iv_select.setVisibility(View.GONE);
                model.setSelected(false);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (model.isSelected())
                    {
                        getSelectManager().setSelected(model, false);
                    } else
                    {
                        getSelectManager().setSelected(model, true);
                    }
                }
            });
        }
    }

    /**
     * Multi-choice member list used for removing members and adding or removing managers.
     */
    public static class SelectContactsAdapter extends SelectContactsBaseAdapter
    {
        public SelectContactsAdapter()
        {
            mSelectManager.setMode(SelectManager.Mode.MULTI_MUST_ONE_SELECTED);
        }

        /**
         * Returns the same manager as the base class.
         */
        @Override
        public FSelectManager<GroupUserModel> getSelectManager()
        {
            return mSelectManager;
        }


        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.item_select_contacts;
        }

        private CheckBox cb_select;
        private AppHeadImageView view_headimage;
        private TextView tv_name;

        @Override
        public void onBindData(FRecyclerViewHolder<GroupUserModel> holder, int position, final GroupUserModel model)
        {
            cb_select = (CheckBox) holder.get(R.id.cb_select);
            view_headimage = (AppHeadImageView) holder.get(R.id.view_headimage);
            tv_name = (TextView) holder.get(R.id.tv_name);
            view_headimage.setShapeHead(AppHeadImageView.HeadShape.Corner);
            view_headimage.loadUser(model.getAvatar(), model.getCertified_type());
            tv_name.setText(model.getNickname());

            // Same rule as the single-choice list: the checkbox and model flag follow the select
            // manager, and a click flips the selection through it.
            if (getSelectManager().isSelected(model))
            {
                cb_select.setChecked(true);
                model.setSelected(true);
            } else
            {
                cb_select.setChecked(false);
                model.setSelected(false);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (model.isSelected())
                    {
                        getSelectManager().setSelected(model, false);
                    } else
                    {
                        getSelectManager().setSelected(model, true);
                    }
                }
            });
        }
    }

    /**
     * Avatar-only list for the selected-members strip; it is refilled from mSelectedUserMap on
     * every selection change.
     */
    public static class SelectedContactsAdapter extends FSimpleRecyclerAdapter<GroupUserModel>
    {
        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.item_selected_contacts;
        }

        @Override
        public void onBindData(FRecyclerViewHolder<GroupUserModel> holder, int position, final GroupUserModel model)
        {
            AppHeadImageView view_headimage = (AppHeadImageView) holder.get(R.id.view_headimage);
            view_headimage.setShapeHead(AppHeadImageView.HeadShape.Corner);
            view_headimage.loadUser(model.getAvatar(), model.getCertified_type());
        }
    }
}
