/*
 * Shows a group's settings screen and lets the user act on the group according to their role in
 * it. onCreate reads the group id and wires the views, then requestGetGroupInfo starts two HTTP
 * requests (group details and the first page of members) and a RongIM query for the mute status.
 * Each HTTP onFinish calls requestFinish, which fills the screen and turns on the click listeners
 * only when both requests have finished and both succeeded. The member and manager grids share the
 * nested GroupMemberAdapter, whose Data rows are either real users or the shared plus and minus
 * tiles, and each grid's click callback opens a screen depending on the row type.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.dialog.GroupLinkDialog;
import com.raltedex.im.dialog.common.AppDialogConfirm;
import com.raltedex.im.event.EContactsRefresh;
import com.raltedex.im.event.EGroupInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.GroupEnterResponse;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.GroupUserModel;
import com.raltedex.im.model.GroupUsersModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.utils.CertifyIconInfo;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.animator.FNodeAnimator;
import com.sd.lib.animator.listener.api.OnEndGone;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.switchbutton.SwitchButton;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊设置
 */
public class GroupInfoActivity extends BaseActivity
{
    /**
     * Intent key for the numeric group id; onNewIntent checks for it to decide whether to rebuild
     * the screen.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";

    /**
     * Cap on plain members copied into the member grid, before the plus and minus tiles are
     * appended.
     */
    private static final int MAX_GROUP_MEMBER = 11;
    /**
     * When the owner's manager list already holds this many entries, only the minus tile is
     * appended and no plus tile.
     */
    private static final int MAX_GROUP_MANAGER = 5;

    private NestedScrollView nsv_content;
    private FrameLayout fl_top;
    private ImageView iv_back;
    private ImageView iv_edit;
    private AppHeadImageView civ_headimage;
    private TextView tv_group_name;
    private TextView tv_intro;
    private LinearLayout ll_group_key;
    private LinearLayout ll_group_link;
    private LinearLayout ll_group_qrcode;
    private View ll_sign_in;
    private View iv_sign_in;
    private LinearLayout ll_group_member;
    private TextView tv_manger_count;
    private TextView tv_member_count;
    private FRecyclerView rv_manager;
    private FRecyclerView rv_member;
    private RelativeLayout rl_group_notice;
    private TextView tv_group_no_notice;
    private TextView tv_group_notice;
    private FSwitchButton sb_msg_not_disturb;
    private RelativeLayout rl_group_management;
    private RelativeLayout rl_inform;
    private TextView tv_quit_group;

    /**
     * Read by getIntentData with a default of 0, so it is 0 when the intent lacks EXTRA_GROUP_ID;
     * every request and screen launched from here uses it.
     */
    private int mGroupID;
    /**
     * Set only by a successful group request; the click handlers that read it are bound only after
     * requestFinish sees both requests succeed.
     */
    private GroupModel mGetGroupModelData;
    /**
     * First page of group users, at most 20 as requested, split into managers and members in
     * requestFinish.
     */
    private List<GroupUserModel> mGroupUserModels;
    private GroupLinkDialog mGroupLinkDialog;

    private AppDialogConfirm mAppDialogConfirm;
    private GroupMemberAdapter mGroupManagerAdapter;
    /**
     * Both row lists are reused across reloads: requestGetGroupInfo clears them before a reload
     * and requestFinish refills them and hands them to the adapters.
     */
    private List<GroupMemberAdapter.Data> mGroupManagerList = new ArrayList<>();
    private List<GroupMemberAdapter.Data> mGroupMemberList = new ArrayList<>();
    private GroupMemberAdapter mGroupMemberAdapter;

    /**
     * Counts how many of the two HTTP requests succeeded in the current load; reset to 0 at the
     * start of each load.
     */
    private int mRequestSuccessCount;
    /**
     * Counts how many of the two HTTP requests reached onFinish; requestFinish acts when it
     * reaches 2.
     */
    private int mRequestFinishCount;

    //群信息变更时重新请求
    private final FEventObserver<EGroupInfoRefresh> mEGroupInfoRefreshFEventObserver = new FEventObserver<EGroupInfoRefresh>()
    {
        // Fired when another screen posts EGroupInfoRefresh, so edits made there show here without
        // reopening the screen.
        @Override
        public void onEvent(EGroupInfoRefresh event)
        {
            requestGetGroupInfo();
        }
    }.setLifecycle(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_info);
        // The id must be read before the listeners and the first request, which all use mGroupID.
        getIntentData();
        initView();
        initDataAndListener();
        requestGetGroupInfo();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // One instance is kept (launch mode singleTask). The bare intent after an ownership transfer
        // brings this group back, which EGroupInfoRefresh reloads; an intent naming a group rebuilds
        // the screen for that group.
        if (intent.hasExtra(EXTRA_GROUP_ID))
        {
            setIntent(intent);
            recreate();
        }
    }

    private void getIntentData()
    {
        // A missing extra yields 0, which is still sent to the server as the group id.
        mGroupID = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
    }

    private void initView()
    {
        nsv_content = findViewById(R.id.nsv_content);
        fl_top = findViewById(R.id.fl_top);
        iv_back = findViewById(R.id.iv_back);
        iv_edit = findViewById(R.id.iv_edit);
        civ_headimage = findViewById(R.id.civ_headimage);
        tv_group_name = findViewById(R.id.tv_group_name);
        tv_intro = findViewById(R.id.tv_intro);
        ll_group_key = findViewById(R.id.ll_group_key);
        ll_group_link = findViewById(R.id.ll_group_link);
        ll_group_qrcode = findViewById(R.id.ll_group_qrcode);
        ll_sign_in = findViewById(R.id.ll_sign_in);
        iv_sign_in = findViewById(R.id.iv_sign_in);
        ll_group_member = findViewById(R.id.ll_group_member);
        tv_manger_count = findViewById(R.id.tv_manger_count);
        tv_member_count = findViewById(R.id.tv_member_count);
        rv_manager = findViewById(R.id.rv_manager);
        rv_member = findViewById(R.id.rv_member);
        rl_group_notice = findViewById(R.id.rl_group_notice);
        tv_group_no_notice = findViewById(R.id.tv_group_no_notice);
        tv_group_notice = findViewById(R.id.tv_group_notice);
        sb_msg_not_disturb = findViewById(R.id.sb_msg_not_disturb);
        rl_group_management = findViewById(R.id.rl_group_management);
        rl_inform = findViewById(R.id.rl_inform);
        tv_quit_group = findViewById(R.id.tv_quit_group);
    }

    private void initDataAndListener()
    {
        // Each user toggle goes to setMsgNotDisturb; the result callbacks there set the switch
        // with setChecked(…, false, false) rather than through a user toggle.
        sb_msg_not_disturb.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback()
        {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton view)
            {
                setMsgNotDisturb(isChecked);
            }
        });
        nsv_content.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY)
            {
                // Fades the top bar in over the first 90dp of scrolling: below 5dp it is
                // transparent, between 5dp and 90dp its alpha grows with the scroll, and from 90dp
                // on it is fully opaque.
                if (scrollY < FResUtil.dp2px(90))
                {
                    if (scrollY > FResUtil.dp2px(5))
                    {
                        fl_top.setBackgroundColor(getResources().getColor(R.color.res_main_color));
                        // Alpha is scrollY as a share of 90dp scaled to 0–255; for example if 90dp
                        // is 270px, a scrollY of 135 gives 135 * 255 / 270 = 127, about half
                        // opaque.
                        fl_top.getBackground().setAlpha(scrollY * 255 / FResUtil.dp2px(90));
                    } else
                    {
                        fl_top.setBackgroundColor(getResources().getColor(R.color.transparent));
                        fl_top.getBackground().setAlpha(255);
                    }
                } else
                {
                    fl_top.setBackgroundColor(getResources().getColor(R.color.res_main_color));
                    fl_top.getBackground().setAlpha(255);
                }
            }
        });

        // Back is bound here on its own so it works even when the group data failed to load and
        // bindClickListener(false) has cleared the other listeners.
        iv_back.setOnClickListener(this);
        mGroupManagerAdapter = new GroupMemberAdapter();
        mGroupMemberAdapter = new GroupMemberAdapter();
        // Both grids use the same call with 6 as the second argument; the member grid also gets a
        // transparent 10dp horizontal divider.
        rv_manager.setGridLayoutManager(1, 6);
        rv_member.setGridLayoutManager(1, 6);
        rv_member.addDividerHorizontal(new FDrawable()
                .size(FResUtil.dp2px(10))
                .color(getResources().getColor(R.color.transparent)));
        rv_manager.setAdapter(mGroupManagerAdapter);
        rv_member.setAdapter(mGroupMemberAdapter);
        // In the manager grid, a user row opens the user's own code screen when it is the
        // logged-in user and a profile screen otherwise; the plus tile opens
        // GroupMemberManageActivity with mode 1 and the minus tile with mode 2.
        mGroupManagerAdapter.setItemClickCallback(new ItemClickCallback<GroupMemberAdapter.Data>()
        {
            @Override
            public void onItemClick(int position, GroupMemberAdapter.Data model, View view)
            {
                switch (model.getType())
                {
                    case GroupMemberAdapter.Data.NOR_TYPE:
                        UserModel userModel = UserModelDao.query();
                        // The logged-in user's id is stored as a string, so it is parsed with
                        // FNumberUtil before it is compared with the row's int id.
                        if (userModel != null && model.getId() == FNumberUtil.getInt(userModel.getId()))
                        {
                            UserCodeActivity.start(getActivity(), String.valueOf(model.getId()));
                        } else
                        {
                            UserInfoActivity.start(getActivity(), String.valueOf(model.getId()), mGroupID);
                        }
                        break;
                    case GroupMemberAdapter.Data.ADD_TYPE:
                        GroupMemberManageActivity.start(getActivity(), mGroupID, 1);
                        break;
                    case GroupMemberAdapter.Data.REDUCE_TYPE:
                        GroupMemberManageActivity.start(getActivity(), mGroupID, 2);
                        break;
                }
            }
        });
        // Same user-row handling as the manager grid, but here the plus tile opens contact
        // selection to add members and the minus tile opens GroupMemberManageActivity with mode 0.
        mGroupMemberAdapter.setItemClickCallback(new ItemClickCallback<GroupMemberAdapter.Data>()
        {
            @Override
            public void onItemClick(int position, GroupMemberAdapter.Data model, View view)
            {
                switch (model.getType())
                {
                    case GroupMemberAdapter.Data.NOR_TYPE:
                        UserModel userModel = UserModelDao.query();
                        if (userModel != null && model.getId() == FNumberUtil.getInt(userModel.getId()))
                        {
                            UserCodeActivity.start(getActivity(), String.valueOf(model.getId()));
                        } else
                        {
                            UserInfoActivity.start(getActivity(), String.valueOf(model.getId()), mGroupID);
                        }
                        break;
                    case GroupMemberAdapter.Data.ADD_TYPE:
                        SelectContactsActivity.startAddGroupMember(getActivity(), mGroupID);
                        break;
                    case GroupMemberAdapter.Data.REDUCE_TYPE:
                        GroupMemberManageActivity.start(getActivity(), mGroupID, 0);
                        break;
                }
            }
        });
    }

    /**
     * Shows a progress dialog, asks RongIM to set the group conversation to DO_NOT_DISTURB when
     * isNotDisturb is true and to NOTIFY otherwise, and dismisses the dialog in both callbacks.
     */
    private void setMsgNotDisturb(final boolean isNotDisturb)
    {
        showProgressDialog("");
        Conversation.ConversationNotificationStatus oldStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        // oldStatus holds NOTIFY and is the value used when muting is turned off.
        Conversation.ConversationNotificationStatus newStatus = isNotDisturb ?
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB :
                oldStatus;
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, String.valueOf(mGroupID),
                newStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>()
                {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus)
                    {
                        // The switch follows the status RongIM returns, compared through getValue.
                        if (conversationNotificationStatus.getValue() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue())
                        {
                            sb_msg_not_disturb.setChecked(true, false, false);
                        } else
                        {
                            sb_msg_not_disturb.setChecked(false, false, false);
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                        // On failure the switch goes back to the opposite of the requested state,
                        // which is the state before the toggle, and the error message is shown.
                        sb_msg_not_disturb.setChecked(!isNotDisturb, false, false);
                        FToast.show(errorCode.getMessage());
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Starts a full reload: one progress dialog covers both HTTP requests and is dismissed in
     * requestFinish. The RongIM mute query runs alongside but does not add to either counter.
     */
    private void requestGetGroupInfo()
    {
        showProgressDialog("");
        // Both counters must be zeroed here or a reload would start with the previous load's
        // counts.
        mRequestSuccessCount = 0;
        mRequestFinishCount = 0;
        // Clearing before the requests keeps a reload triggered by EGroupInfoRefresh from
        // appending rows to the previous ones.
        mGroupManagerList.clear();
        mGroupMemberList.clear();
        //获取群聊信息
        CommonInterface.requestGroupGet(String.valueOf(mGroupID), new AppRequestCallback<GroupGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    // A response counts as a success only when isOk is true and the data is not
                    // null; otherwise the server's error text is shown and the count stays the
                    // same.
                    mRequestSuccessCount++;
                    mGetGroupModelData = getActModel().getData();
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // requestFinish runs on every finish, success or not, so the finish count still
                // reaches 2 when a request fails.
                requestFinish();
            }
        });
        //获取群用户列表
        CommonInterface.requestGroupUsers(mGroupID, 1, 20, new AppRequestCallback<GroupUsersModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    mRequestSuccessCount++;
                    mGroupUserModels = getActModel().getData();
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                requestFinish();
            }
        });
        //获取是否被免打扰
        RongIM.getInstance().getConversationNotificationStatus(
                Conversation.ConversationType.GROUP,
                String.valueOf(mGroupID),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>()
                {

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus data)
                    {
                        // Only DO_NOT_DISTURB checks the switch; any other status leaves it off.
                        boolean isNotDisturb = data.getValue() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue();
                        sb_msg_not_disturb.setChecked(isNotDisturb, false, false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                        FToast.show(errorCode.getMessage());
                    }
                });
    }

    /**
     * Each call adds one to the finish count; at 2 it dismisses the progress dialog and, if both
     * requests also succeeded, binds the clicks and fills every view from mGetGroupModelData and
     * mGroupUserModels. If either failed, the clickable views stay without listeners.
     */
    public void requestFinish()
    {
        mRequestFinishCount = mRequestFinishCount + 1;
        // Only the two HTTP callbacks call this, so the count reaches exactly 2 per load, and the
        // screen is filled once both results are stored.
        if (mRequestFinishCount == 2)
        {
            dismissProgressDialog();

            if (mRequestSuccessCount == 2)
            {
                bindClickListener(true);

                // Identity 1 and 2 see the group management row. Identity 3 keeps the row hidden
                // and the bottom button shows the join text, which onClick turns into a join
                // request.
                if (mGetGroupModelData.getIdentity() == 1 || mGetGroupModelData.getIdentity() == 2)
                {
                    rl_group_management.setVisibility(View.VISIBLE);
                } else
                {
                    rl_group_management.setVisibility(View.GONE);
                    if (mGetGroupModelData.getIdentity() == 3)
                    {
                        tv_quit_group.setText(getString(R.string.group_join_tip));
                    }
                }
                //群简介
                if (!TextUtils.isEmpty(mGetGroupModelData.getSummary()))
                {
                    // The summary is inserted into a format string when present; otherwise a
                    // default hint is shown.
                    tv_intro.setText(String.format(getString(R.string.user_autograph), mGetGroupModelData.getSummary()));
                } else
                {
                    tv_intro.setText(getString(R.string.group_tips1));
                }
                //群公告
                if (TextUtils.isEmpty(mGetGroupModelData.getNotice()))
                {
                    tv_group_no_notice.setVisibility(View.VISIBLE);
                    tv_group_notice.setVisibility(View.GONE);
                } else
                {
                    tv_group_no_notice.setVisibility(View.GONE);
                    tv_group_notice.setVisibility(View.VISIBLE);
                    FViewBinder.setTextView(tv_group_notice, mGetGroupModelData.getNotice(), "");
                }
                //群名称
                tv_group_name.setText(mGetGroupModelData.getName());
                //管理员和群主统计
                tv_manger_count.setText(getString(R.string.member_count_format, mGetGroupModelData.getManager_number()));
                //成员统计
                tv_member_count.setText(getString(R.string.member_count_format, mGetGroupModelData.getMember_number() - mGetGroupModelData.getManager_number()));

                // loadGroup gets the certification type along with the avatar. The member count
                // shown above is member_number minus manager_number, for example 30 members with 4
                // managers show 26.
                civ_headimage.loadGroup(mGetGroupModelData.getAvatar(), mGetGroupModelData.getCertified_type());

                //签到的显示与隐藏
                ll_sign_in.setVisibility(mGetGroupModelData.getHas_signin() == 1 ? View.VISIBLE : View.GONE);
                // The sign-in row is shown only when has_signin is 1, and its icon then starts at
                // 0.2 alpha; clickSignIn animates it up to 1 after a successful sign-in.
                iv_sign_in.setAlpha(mGetGroupModelData.getHas_signin() == 1 ? 0.2f : 1);

                //添加管理和成员数据
                for (GroupUserModel model : mGroupUserModels)
                {
                    // Identity 0 rows go to the member grid up to MAX_GROUP_MEMBER; identity 1 and
                    // 2 rows all go to the manager grid with no cap; any other identity is
                    // dropped.
                    switch (model.getIdentity())
                    {
                        case 0:
                            if (mGroupMemberList.size() < MAX_GROUP_MEMBER)
                            {
                                mGroupMemberList.add(GroupMemberAdapter.Data.genNorTypeData(model));
                            }
                            break;
                        case 1:
                        case 2:
                            mGroupManagerList.add(GroupMemberAdapter.Data.genNorTypeData(model));
                            break;
                    }
                }
                //根据身份-添加加减号数据
                switch (mGetGroupModelData.getIdentity())
                {
                    // Plain members get the report row and a plus tile but no minus tile, so they
                    // can invite but not remove.
                    case 0: //成员
                        rl_inform.setVisibility(View.VISIBLE);
                        ll_group_key.setVisibility(View.GONE);
                        mGroupMemberList.add(GroupMemberAdapter.Data.genAddTypeData());
                        break;
                    case 1: //管理员
                        rl_inform.setVisibility(View.VISIBLE);
                        ll_group_key.setVisibility(View.VISIBLE);
                        // With 11 members already listed, one is dropped so that the plus and
                        // minus tiles make 12 entries, for example 11 → 10 → 11 with plus → 12
                        // with minus.
                        if (mGroupMemberList.size() == MAX_GROUP_MEMBER)
                        {
                            //移除最后一个成员
                            mGroupMemberList.remove(MAX_GROUP_MEMBER - 1);
                        }

                        mGroupMemberList.add(GroupMemberAdapter.Data.genAddTypeData());

                        // The minus tile is added only if at least one real member sits before the
                        // plus tile; a list holding only the plus tile has size - 1 = 0.
                        if (mGroupMemberList.size() - 1 > 0)
                        {
                            mGroupMemberList.add(GroupMemberAdapter.Data.genReduceTypeData());
                        }
                        iv_edit.setVisibility(View.VISIBLE);
                        break;
                    case 2: //群主
                        rl_inform.setVisibility(View.GONE);
                        ll_group_key.setVisibility(View.VISIBLE);
                        mGroupMemberList.add(GroupMemberAdapter.Data.genAddTypeData());
                        // The owner keeps all 11 member rows, so with a full list the grid holds
                        // 13 entries.
                        if (mGroupMemberList.size() - 1 > 0)
                        {
                            mGroupMemberList.add(GroupMemberAdapter.Data.genReduceTypeData());
                        }
                        // The owner's manager list includes the owner. For example owner plus one
                        // admin gives 2, plus tile makes 3, and 3 - 1 > 1 adds a minus tile; the
                        // owner alone gives 2 - 1 = 1 and no minus tile.
                        if (mGroupManagerList.size() >= MAX_GROUP_MANAGER)
                        {
                            mGroupManagerList.add(GroupMemberAdapter.Data.genReduceTypeData());
                        } else
                        {
                            mGroupManagerList.add(GroupMemberAdapter.Data.genAddTypeData());
                            if (mGroupManagerList.size() - 1 > 1)
                            {
                                mGroupManagerList.add(GroupMemberAdapter.Data.genReduceTypeData());
                            }
                        }
                        iv_edit.setVisibility(View.VISIBLE);
                        break;
                }

                // The reused lists go to the adapters only after all tiles are appended, so each
                // grid gets its final content in one step.
                mGroupManagerAdapter.getDataHolder().setData(mGroupManagerList);
                mGroupMemberAdapter.getDataHolder().setData(mGroupMemberList);
            } else
            {
                // Clears every listener set by bindClickListener so views holding a failed load do
                // nothing when tapped.
                bindClickListener(false);
            }
        }
    }

    /**
     * The activity is the shared listener; passing false sets null on the same views so the
     * handlers that read mGetGroupModelData cannot run without data.
     */
    private void bindClickListener(boolean isClickable)
    {
        View.OnClickListener listener = isClickable ? this : null;

        civ_headimage.setOnClickListener(listener);
        iv_edit.setOnClickListener(listener);
        ll_group_key.setOnClickListener(listener);
        ll_group_link.setOnClickListener(listener);
        ll_group_qrcode.setOnClickListener(listener);
        ll_group_member.setOnClickListener(listener);
        ll_sign_in.setOnClickListener(listener);
        rl_group_notice.setOnClickListener(listener);
        rl_group_management.setOnClickListener(listener);
        rl_inform.setOnClickListener(listener);

        tv_quit_group.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.civ_headimage:
                // The preview opens only when the group data and its avatar are both non-null.
                if (mGetGroupModelData != null && mGetGroupModelData.getAvatar() != null)
                {
                    ImagePreview.getInstance()
                            .setContext(this)
                            .setImage(mGetGroupModelData.getAvatar())
                            .start();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                onClickEdit();
                break;
            case R.id.ll_group_key:
                onClickKey();
                break;
            case R.id.ll_group_link:
                // The link dialog is created once and refilled with the current group data on
                // every tap, so a reload is reflected.
                if (mGroupLinkDialog == null)
                {
                    mGroupLinkDialog = new GroupLinkDialog(getActivity());
                }
                mGroupLinkDialog.setData(mGetGroupModelData);
                mGroupLinkDialog.show();
                break;
            case R.id.ll_group_member:
                // The member list screen opens only when at least one non-manager member exists;
                // the manager count and member count go along as extras.
                int memberCount = mGetGroupModelData.getMember_number() - mGetGroupModelData.getManager_number();
                if (memberCount > 0)
                {
                    Intent intent = new Intent(this, GroupMemberListActivity.class);
                    intent.putExtra("extra_group_id_int", mGroupID);
                    intent.putExtra("extra_group_manager_count_int", mGetGroupModelData.getManager_number());
                    intent.putExtra("extra_group_membrt_count_int", memberCount);
                    startActivity(intent);
                }
                break;
            case R.id.ll_group_qrcode:
                GroupCodeActivity.start(this, mGetGroupModelData);
                break;
            case R.id.ll_sign_in:
                clickSignIn();
                break;
            case R.id.rl_group_management:
                onClickManage();
                break;
            case R.id.rl_group_notice:
                onClickNotice();
                break;
            case R.id.rl_inform:
                onClickInform();
                break;
            case R.id.tv_quit_group:
                // Identity 3 means the user is outside the group, so the same button joins instead
                // of leaving.
                if (mGetGroupModelData.getIdentity() == 3)
                {
                    onClickJoinGroup();
                } else
                {
                    onClickQuitGroup();
                }
                break;
        }
    }

    /**
     * 加入群聊
     */
    private void onClickJoinGroup()
    {
        // The progress dialog is dismissed in onFinish whatever the result. The activity finishes
        // after every success callback: when data is null, after opening the group conversation,
        // or after showing the server error.
        showProgressDialog("");
        CommonInterface.requestGroupEnter(String.valueOf(mGroupID), null, new
                AppRequestCallback<GroupEnterResponse>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getActModel().isOk())
                        {
                            GroupModel data = getActModel().getData();
                            if (data == null)
                            {
                                finish();
                                return;
                            }
                            // Before the conversation opens, an EContactsRefresh(1) event is
                            // posted so that observers reload their contact data.
                            FEventBus.getDefault().post(new EContactsRefresh(1));
                            ConversationActivity.startConversation(GroupInfoActivity.this,
                                    Conversation.ConversationType.GROUP, data.getId());
                        } else
                        {
                            FToast.show(getActModel().getErrmsg());
                        }
                        finish();
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
    }

    private void onClickInform()
    {
        // Both cached models are needed for the report URL; if either is missing the tap does
        // nothing.
        InitInfoModel mInitInfoModel = InitModelDao.query();
        UserModel mUserModel = UserModelDao.query();

        if (mInitInfoModel == null || mUserModel == null)
        {
            return;
        }

        // The report address is the H5 report URL from the init data plus query parameters for the
        // user's token, type=group and this group's id.
        String url = mInitInfoModel.getH5_report_url() + "?" + "_token=" + mUserModel.get_token() + "&type=group&id=" + mGroupID;

        Intent intent = new Intent(this, AppWebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", getString(R.string.inform));
        startActivity(intent);
    }

    private void onClickManage()
    {
        GroupManageActivity.start(this, mGetGroupModelData);
    }

    private void onClickEdit()
    {
        GroupInfoEditActivity.start(this, mGetGroupModelData);
    }

    private void onClickNotice()
    {
        // Admins and owners open the notice editor with the current notice; members open a
        // read-only notice screen; any other identity does nothing.
        switch (mGetGroupModelData.getIdentity())
        {
            case 1: //管理员
            case 2: //群主
                GroupNoticeEditActivity.start(this, mGroupID, mGetGroupModelData.getNotice());
                break;
            case 0: //成员
                GroupNoticeActivity.start(this, mGetGroupModelData.getNotice());
                break;
        }
    }

    private void onClickKey()
    {
        GroupPasswordActivity.start(this, mGetGroupModelData);
    }

    private void onClickQuitGroup()
    {
        // Returns when no group data has loaded yet, so the dialog below never reads a null model.
        if (mGetGroupModelData == null)
        {
            return;
        }
        // The dialog, its title and its callback are built on the first tap only; later taps show
        // the same instance.
        if (mAppDialogConfirm == null)
        {
            mAppDialogConfirm = new AppDialogConfirm(getActivity());
            String targetName = mGetGroupModelData.getName() == null ? "" : mGetGroupModelData.getName();
            // Names longer than 10 characters are cut to their first 9 plus "...", for example a
            // 12-character name shows 9 characters and the dots.
            String showName = targetName.length() > 10 ?
                    targetName.substring(0, 9) + "..." : targetName;
            mAppDialogConfirm.setTextTitle(getActivity().getString(R.string.exit_group_tips, showName));
            mAppDialogConfirm.setTextContent("");
            mAppDialogConfirm.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickCancel(View v, DialogConfirmView dialogView)
                {
                    super.onClickCancel(v, dialogView);
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView dialogView)
                {
                    super.onClickConfirm(v, dialogView);
                    showProgressDialog("");

                    //群成员总数（已含管理员）等于1时解散群聊，否则退出群聊
                    final int userCount = mGetGroupModelData.getMember_number();

                    // One callback serves both the delete and the exit request: success posts
                    // EContactsRefresh(1) and starts MainActivity, failure shows the server error,
                    // and the progress dialog is dismissed on finish in both cases.
                    AppRequestCallback<BaseResponse> requestCallback = new
                            AppRequestCallback<BaseResponse>()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    if (getActModel().isOk())
                                    {
                                        FEventBus.getDefault().post(new EContactsRefresh(1));
                                        startActivity(new Intent(getActivity(), MainActivity.class));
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

                    // The member count comes from the data loaded when the confirm button is
                    // tapped.
                    if (userCount == 1)
                    {
                        //解散群聊
                        CommonInterface.requestDelGroup(mGroupID, requestCallback);
                    } else
                    {
                        //退出群聊
                        CommonInterface.requestExitGroup(mGroupID, requestCallback);
                    }


                }
            });
        }

        // Each tap shows the dialog again through its dialoger, even after it was dismissed.
        mAppDialogConfirm.getDialoger().show();
    }

    private void clickSignIn()
    {
        // Returns when no group data is loaded, since the request needs the group's own id from
        // the model.
        if (mGetGroupModelData == null)
        {
            return;
        }
        // The progress dialog opens in onStart and closes in onFinish, so it covers the whole
        // request even when it fails; a failed sign-in leaves the row unchanged.
        CommonInterface.requestGroupSignIn(mGetGroupModelData.getId(), new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                showProgressDialog("");
            }

            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    //打卡了。就不给点击了
                    ll_sign_in.setClickable(false);

                    // A two-step chain: the icon first fades from its current alpha to 1, then
                    // after a 300ms delay the whole row slides right by its own width plus 10px,
                    // with an OnEndGone listener on the slide.
                    new FNodeAnimator(iv_sign_in)
                            .alpha(iv_sign_in.getAlpha(), 1f)//先完全显示打卡图标
                            .next()
                            .setTarget(ll_sign_in)//整体往右边移动
                            .translationX(ll_sign_in.getWidth() + 10)
                            .setStartDelay(300)
                            .addListener(new OnEndGone())
                            .chain()
                            .start();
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
     * Binds Data rows into adapter_group_member cells for both grids; each click goes back through
     * notifyItemClickCallback to the callback the activity set for that grid.
     */
    public static class GroupMemberAdapter extends FSimpleRecyclerAdapter<GroupMemberAdapter.Data>
    {
        /**
         * One instance per adapter, used to look up the badge icon for a certification type.
         */
        private CertifyIconInfo mCertifyIconInfo = new CertifyIconInfo();

        /**
         * Plus and minus tiles hide the name and badge and show a fixed icon; user rows show
         * avatar and name, with an owner or manager badge for identity 2 or 1, and for identity 0
         * a certification badge unless certifyType is -1.
         */
        @Override
        public void onBindData(final FRecyclerViewHolder<Data> viewHolder, final int position, final Data model)
        {
            ImageView iv_image = viewHolder.findViewById(R.id.iv_image);
            CircleImageView civ_tag = viewHolder.findViewById(R.id.civ_tag);
            TextView tv_name = viewHolder.findViewById(R.id.tv_name);

            switch (model.getType())
            {
                case Data.ADD_TYPE:
                    civ_tag.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    GlideUtil.load(R.drawable.ic_add2).into(iv_image);
                    break;
                case Data.REDUCE_TYPE:
                    civ_tag.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    GlideUtil.load(R.drawable.ic_reduce).into(iv_image);
                    break;
                case Data.NOR_TYPE:
                    tv_name.setVisibility(View.VISIBLE);

                    GlideUtil.load(model.getImage()).into(iv_image);
                    tv_name.setText(model.getName());
                    switch (model.getIdentity())
                    {
                        case 0:
                            // -1 is the value for which no certification badge is shown; any other
                            // value is passed to CertifyIconInfo.userIcon.
                            if (model.getCertifyType() != -1)
                            {
                                civ_tag.setVisibility(View.VISIBLE);
                                GlideUtil.load(mCertifyIconInfo.userIcon(model.getCertifyType())).into(civ_tag);
                            }else{
                                civ_tag.setVisibility(View.GONE);
                            }
                            break;
                        case 1://管理员
                            civ_tag.setVisibility(View.VISIBLE);
                            GlideUtil.load(R.drawable.ic_group_manager).into(civ_tag);
                            break;
                        case 2://群主
                            civ_tag.setVisibility(View.VISIBLE);
                            GlideUtil.load(R.drawable.ic_group_owner).into(civ_tag);
                            break;
                    }
                    break;
            }
            // A new click listener is set on every bind so that the row passed to the callback
            // matches the data now shown in that recycled cell.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    notifyItemClickCallback(model, viewHolder.itemView);
                }
            });
        }

        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.adapter_group_member;
        }

        /**
         * One grid entry: type chooses between a user row and the plus or minus tile, and the
         * other fields are filled only for user rows.
         */
        public static class Data
        {
            public static final int NOR_TYPE = 0;
            public static final int ADD_TYPE = 1;
            public static final int REDUCE_TYPE = 2;

            /**
             * Defaults to NOR_TYPE, so rows made by the public constructor or by genNorTypeData
             * are user rows.
             */
            private int type = NOR_TYPE;
            private int id;
            private String image;
            private String name;
            private int identity; //群用户身份0：成员，1：管理员，2：群主，3：无权限范围
            private int certifyType;
            /**
             * Cached tile instances: every list and both adapters share the same plus and the same
             * minus object.
             */
            private static Data sAddTypeData;
            private static Data sReduceTypeData;

            public int getType()
            {
                return type;
            }

            public int getId()
            {
                return id;
            }

            public void setId(int id)
            {
                this.id = id;
            }

            public String getImage()
            {
                return image;
            }

            public void setImage(String image)
            {
                this.image = image;
            }

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public int getIdentity()
            {
                return identity;
            }

            public void setIdentity(int identity)
            {
                this.identity = identity;
            }

            public int getCertifyType()
            {
                return certifyType;
            }

            public void setCertifyType(int certifyType)
            {
                this.certifyType = certifyType;
            }

            /**
             * Creates the plus tile on the first call and returns that same object after that.
             */
            public static Data genAddTypeData()
            {
                if (sAddTypeData == null)
                {
                    sAddTypeData = new Data(ADD_TYPE);
                }
                return sAddTypeData;
            }

            public static Data genReduceTypeData()
            {
                if (sReduceTypeData == null)
                {
                    sReduceTypeData = new Data(REDUCE_TYPE);
                }
                return sReduceTypeData;
            }

            /**
             * Copies id, nickname, avatar, identity and certification type from a server user, so
             * the adapter never reads GroupUserModel directly.
             */
            public static Data genNorTypeData(GroupUserModel groupUserModel)
            {
                Data data = new Data();
                data.setId(groupUserModel.getId());
                data.setName(groupUserModel.getNickname());
                data.setImage(groupUserModel.getAvatar());
                data.setIdentity(groupUserModel.getIdentity());
                data.setCertifyType(groupUserModel.getCertified_type());
                return data;
            }

            /**
             * Public no-argument constructor that builds a user row, since type keeps its NOR_TYPE
             * default.
             */
            public Data()
            {
            }

            /**
             * Private so that plus and minus tiles are made only through the cached factory
             * methods.
             */
            private Data(int type)
            {
                this.type = type;
            }
        }
    }
}
