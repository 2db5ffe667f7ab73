/*
 * Shows another user's profile, optionally within a group: it reads a user id and an optional
 * group id from the intent, fetches the profile, and fills the header, shared-group count, memo,
 * blacklist switch and send button. When the group id is above zero, the memo comes from the group
 * nickname and sending is disabled for a non-friend whose private chat is banned. Otherwise the
 * memo is the nickname and the moments row shows only for friends. Toggling the blacklist switch
 * puts it back at once, sends the add or remove request, and moves it to the new state only on
 * success. An EUserInfoRefresh event reloads the profile.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.appview.ShareCardView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.dialog.MoreMenuDialog;
import com.raltedex.im.event.EUserInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetResponse;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.moments.activity.MomentsActivity;
import com.sd.lib.dialoger.TargetDialoger;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.switchbutton.SwitchButton;
import com.sd.lib.utils.FViewBinder;

import io.rong.imlib.model.Conversation;

public class UserInfoActivity extends BaseActivity
{
    /**
     * Intent keys written by the start overloads and read in getIntentData.
     */
    private static final String EXTRA_USER_ID = "extra_user_id";

    private static final String EXTRA_GROUP_ID = "extra_group_id";

    private String mUserID;
    /**
     * Group context; it stays 0 when the screen is started without a group, which selects the
     * non-group branches in requestData.
     */
    private int mGroupID;

    private AppHeadImageView iv_head;
    private TextView tv_count;
    private TextView tv_memo;
    private TextView tv_name;
    private TextView tv_number;
    private TextView tv_auth;
    private TextView tv_summary;
    private TextView tv_send;
    private FSwitchButton sb_blacklist;
    private RelativeLayout rl_memo;
    private RelativeLayout rl_group;
    private RelativeLayout rl_moments;

    /**
     * Last loaded profile; it stays null until a response that is ok and carries data.
     */
    private SimpleUserInfo mUserInfo;
    /**
     * Number of shared groups from the profile; onClickGroup opens the list only when it is above
     * zero.
     */
    private int mGroupCount;
    /**
     * Memo shown under the name and passed to UserMemoActivity: the group nickname in group
     * context, the nickname otherwise.
     */
    private String mUserMemo;
    /**
     * Display name from the profile; onClickSend needs it non-empty, so sending does nothing
     * before the profile loads.
     */
    private String mUserName;

    /**
     * The request is started from getIntentData, and only after the id check passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info);

        initView();
        getIntentData();
    }

    private void initView()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.user_title)).item();
        getTitleView().getItemRight().imageLeft().setImageResource(R.drawable.ic_3point);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickMore();
            }
        });

        iv_head = (AppHeadImageView) findViewById(R.id.iv_head);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_auth = (TextView) findViewById(R.id.tv_auth);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        tv_send = (TextView) findViewById(R.id.tv_send);
        sb_blacklist = (FSwitchButton) findViewById(R.id.sb_blacklist);

        rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
        rl_group = (RelativeLayout) findViewById(R.id.rl_group);
        rl_moments = (RelativeLayout) findViewById(R.id.rl_moments);

        iv_head.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        rl_memo.setOnClickListener(this);
        rl_group.setOnClickListener(this);
        rl_moments.setOnClickListener(this);

        // User toggles go through updateBlackButton, which undoes the toggle until the server
        // confirms.
        sb_blacklist.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback()
        {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton button)
            {
                updateBlackButton(isChecked);
            }
        });
    }

    /**
     * Fetches the profile with the group id as well. The progress dialog is dismissed in onFinish,
     * so it closes whatever the response; a non-ok response or missing data leaves the views as
     * they were.
     */
    private void requestData()
    {
        showProgressDialog("");
        CommonInterface.requestUserGet(mUserID, mGroupID, new AppRequestCallback<UserGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    mUserInfo = getActModel().getData();
                    if (mUserInfo == null)
                    {
                        return;
                    }

                    mUserName = mUserInfo.getName();

                    iv_head.loadUser(mUserInfo.getAvatar(), mUserInfo.getCertified_type());
                    tv_name.setText(mUserName);
                    tv_number.setText(String.format(getString(R.string.user_number), getString(R.string.app_name), mUserInfo.getId()));
                    // user_auth is a format filled with the app name and the certification info.
                    tv_auth.setText(String.format(getString(R.string.user_auth), getString(R.string.app_name), mUserInfo.getCertified_info()));
                    if (TextUtils.isEmpty(mUserInfo.getAutograph()))
                    {
                        tv_summary.setText(getString(R.string.user_tips3));
                    } else
                    {
                        tv_summary.setText(String.format(getString(R.string.user_summary), mUserInfo.getAutograph()));
                    }

                    mGroupCount = mUserInfo.getJointly_group();
                    tv_count.setText(String.valueOf(mGroupCount));
                    // is_black equal to 1 checks the switch, and any other value unchecks it.
                    sb_blacklist.setChecked(mUserInfo.getIs_black() == 1, false, false);
                    if (mGroupID > 0)
                    {
                        mUserMemo = mUserInfo.getGroup_nickname();
                        // Only the pair private_chat 1 and is_friend 0 disables sending; e.g.
                        // private_chat 1 with is_friend 1 keeps the button enabled.
                        if (mUserInfo.getPrivate_chat() == 1 && mUserInfo.getIs_friend() == 0)//禁止私聊 否定不是好友
                        {
                            tv_send.setEnabled(false);
                            tv_send.setText(getString(R.string.user_send_ban));
                        } else
                        {
                            tv_send.setEnabled(true);
                            tv_send.setText(getString(R.string.user_send));
                        }
                    } else
                    {
                        mUserMemo = mUserInfo.getNickname();
                        // Outside a group, the moments row is visible only when is_friend is
                        // exactly 1.
                        if (mUserInfo.getIs_friend() == 1)
                        {
                            rl_moments.setVisibility(View.VISIBLE);
                        } else
                        {
                            rl_moments.setVisibility(View.GONE);
                        }
                    }
                    FViewBinder.setTextViewVisibleOrGone(tv_memo, mUserMemo);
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

    public static void start(Activity activity, String userId)
    {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);

        activity.startActivity(intent);
    }

    /**
     * Group variant; groupId must be above 0 for requestData to take the group branch.
     */
    public static void start(Activity activity, String userId, int groupId)
    {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_GROUP_ID, groupId);

        activity.startActivity(intent);
    }

    /**
     * An empty id closes the screen before the group id is read or any request starts; a missing
     * group extra defaults to 0.
     */
    private void getIntentData()
    {
        mUserID = getIntent().getStringExtra(EXTRA_USER_ID);

        if (TextUtils.isEmpty(mUserID))
        {
            finish();
            return;
        }
        mGroupID = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
        requestData();
    }

    /**
     * Dispatches by view reference after the base-class handling; other views are ignored.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_head)
        {
            onClickImage();
        } else if (v == rl_memo)
        {
            onClickMemo();
        } else if (v == rl_group)
        {
            onClickGroup();
        } else if (v == tv_send)
        {
            onClickSend();
        } else if (v == rl_moments)
        {
            onClickMoments();
        }
    }

    /**
     * Opens a full-screen preview of the avatar URL, and does nothing before the profile has
     * loaded.
     */
    private void onClickImage()
    {
        if (mUserInfo != null)
        {
            ImagePreview.getInstance()
                    .setContext(this)
                    .setImage(mUserInfo.getAvatar())
                    .start();
        }
    }

    private void onClickMoments()
    {
        // Passes mUserName, which is null until the profile loads.
        MomentsActivity.startFriend(getActivity(), mUserID, mUserName);
    }

    private void onClickGroup()
    {
        if (mGroupCount > 0)
        {
            GroupJointlyActivity.start(this, mUserID);
        }
    }

    /**
     * Also passes the group id, so a value of 0 means the memo is edited without group context.
     */
    private void onClickMemo()
    {
        UserMemoActivity.start(this, mUserID, mGroupID, mUserMemo);
    }

    /**
     * Needs both the id and the loaded name, then opens a private conversation keyed by the user
     * id.
     */
    private void onClickSend()
    {
        if (!TextUtils.isEmpty(mUserID) && !TextUtils.isEmpty(mUserName))
        {
            ConversationActivity.startConversation(getActivity(), Conversation.ConversationType.PRIVATE, mUserID);
        }
    }

    /**
     * Popup menu with QR code, report and card entries, anchored below and right of the title's
     * right item and shifted by -20 on the x axis.
     */
    private void onClickMore()
    {
        MoreMenuDialog dialog = new MoreMenuDialog(getActivity(), MoreMenuDialog.Menu.QrCode, MoreMenuDialog.Menu.Report, MoreMenuDialog.Menu.Card);
        dialog.setOnClickItemCallback(new MoreMenuDialog.ItemCallback()
        {
            @Override
            public void onClickItem(MoreMenuDialog.Menu menu)
            {
                switch (menu)
                {
                    case QrCode:
                        UserCodeActivity.start(UserInfoActivity.this, mUserID);
                        break;
                    case Report:
                        // Report opens the H5 report page with _token, type=user and the user id
                        // as query parameters; nothing opens if the init model or the cached user
                        // is missing.
                        InitInfoModel model = InitModelDao.query();
                        UserModel user = UserModelDao.query();
                        if (model != null && user != null)
                        {
                            String url = model.getH5_report_url() + "?_token=" + user.get_token() + "&type=user&id=" + mUserID;
                            Intent intent = new Intent(UserInfoActivity.this, AppWebViewActivity.class);
                            intent.putExtra("extra_url", url);
                            intent.putExtra("extra_title", getString(R.string.inform));
                            startActivity(intent);
                        }
                        break;
                    case Card:
                        // Card attaches a share view built from the loaded profile in mUserInfo.
                        ShareCardView shareCardView = new ShareCardView(getActivity(), null);
                        shareCardView.setData(mUserInfo);
                        shareCardView.attach(false);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.target().setMarginX(-20)
                .show(getTitleView().getItemRight(), TargetDialoger.Position.BottomOutsideRight);
    }

    /**
     * Receives the state the user switched to. The switch is first set back to !isChecked, so it
     * keeps the old state while the request runs, and only the success callback of blackAddFriend
     * or blackRemoveFriend moves it to the new state. For example, if the user turns it on, it
     * returns to off, requestBlackAdd is sent, and an ok response sets it on; a failed request
     * leaves it off.
     */
    private void updateBlackButton(final boolean isChecked)
    {
        sb_blacklist.setChecked(!isChecked, false, false);

        if (isChecked)
        {
            blackAddFriend();
        } else
        {
            blackRemoveFriend();
        }
    }

    /**
     * 群黑名单 移除
     */
    private void blackRemoveGroup()
    {
        CommonInterface.requestGroupUserEdit(mGroupID, mUserID, null, 1, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    sb_blacklist.setChecked(true, true, false);
                }
            }
        });
    }

    /**
     * 群黑名单 添加
     */
    private void blackAddGroup()
    {
        CommonInterface.requestGroupUserEdit(mGroupID, mUserID, null, 3, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    sb_blacklist.setChecked(true, true, false);
                }
            }
        });
    }

    /**
     * 移除黑名单
     */
    private void blackRemoveFriend()
    {
        // An ok response sets the switch unchecked, matching the removed state.
        CommonInterface.requestBlackRemove(mUserID, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    sb_blacklist.setChecked(false, true, false);
                }
            }
        });
    }

    /**
     * 添加黑名单
     */
    private void blackAddFriend()
    {
        // An ok response sets the switch checked, matching the added state.
        CommonInterface.requestBlackAdd(mUserID, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    sb_blacklist.setChecked(true, true, false);
                }
            }
        });
    }

    //event start ------------------

    /**
     * 资料刷新
     */
    FEventObserver<EUserInfoRefresh> eventObserver = new FEventObserver<EUserInfoRefresh>()
    {
        // The observer is tied to this activity through setLifecycle, and each EUserInfoRefresh
        // event re-runs requestData to reload the memo and the rest of the profile.
        @Override
        public void onEvent(EUserInfoRefresh event)
        {
            //备注名称刷新
            requestData();
        }
    }.setLifecycle(this);

    //event end ------------------
}
