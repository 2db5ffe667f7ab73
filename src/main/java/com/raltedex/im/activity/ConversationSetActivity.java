/*
 * Shows settings for a one-to-one chat with a single user whose id arrives in the launching
 * Intent, then loads that user's avatar from the server into the header image. start() and
 * getIntentData() use the same extra key, so the id written by one is the id read by the other.
 * Taps go through onClick to four actions: start a group with this user, open their profile, open
 * a web report page built from cached login data, or confirm and clear the chat history on the
 * device and on the server.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetResponse;
import com.raltedex.im.model.UserModel;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 私聊会话设置页面
 */
public class ConversationSetActivity extends BaseActivity
{
    /**
     * Target user's id, read once from the Intent; every request, navigation and history-clearing
     * call below uses it.
     */
    private String mUserId;

    private ImageView iv_add;
    private AppHeadImageView iv_head;
    private TextView tv_inform;
    private TextView tv_clean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_conversation_set);
        // Views are bound before the request starts so the success callback can draw into iv_head.
        initView();
        getIntentData();
        requestData();
    }

    private void initView()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.conversation_set)).item();

        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_head = (AppHeadImageView) findViewById(R.id.iv_head);
        tv_inform = (TextView) findViewById(R.id.tv_inform);
        tv_clean = (TextView) findViewById(R.id.tv_clean);

        iv_add.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_inform.setOnClickListener(this);
        tv_clean.setOnClickListener(this);
    }

    private void requestData()
    {
        showProgressDialog("");
        // A progress dialog stays up until onFinish; on an ok response the avatar and
        // certification type go to the head view, otherwise the server's error message is toasted.
        CommonInterface.requestUserGet(mUserId, new AppRequestCallback<UserGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    SimpleUserInfo simpleUserInfo = getActModel().getData();
                    iv_head.loadUser(simpleUserInfo.getAvatar(), simpleUserInfo.getCertified_type());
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

    public static void start(Activity activity, String userId)
    {
        Intent intent = new Intent(activity, ConversationSetActivity.class);
        // The extra key is the one getIntentData() reads back, so both must stay the same
        // constant.
        intent.putExtra(TansferAccountActivity.EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    private void getIntentData()
    {
        mUserId = getIntent().getStringExtra(TansferAccountActivity.EXTRA_USER_ID);
        // Without a user id there is no conversation to configure, so the page closes.
        if (TextUtils.isEmpty(mUserId))
        {
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles the click first; the checks below compare the view instances
        // themselves rather than their ids.
        super.onClick(v);
        if (v == iv_add)
        {
            GroupLaunchActivity.startGroupLaunch(this, mUserId);
        } else if (v == iv_head)
        {
            UserInfoActivity.start(this, mUserId);
        } else if (v == tv_inform)
        {
            // 点击举报
            onClickReport();
        } else if (v == tv_clean)
        {
            // 点击清空记录
            FDialogConfirmView dialog = new FDialogConfirmView(this);
            dialog.setTextTitle(getString(R.string.conversation_clean));
            // The dialog shows a centered title only, with its content text cleared.
            FViewUtil.setLayoutGravity(dialog.tv_title, Gravity.CENTER);
            dialog.setTextContent(null);
            dialog.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickConfirm(View v, DialogConfirmView dialogConfirm)
                {
                    //清除本地消息
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, mUserId, new RongIMClient.ResultCallback<Boolean>()
                    {
                        @Override
                        public void onSuccess(Boolean aBoolean)
                        {
                            FToast.show(getString(R.string.clear_success));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode)
                        {
                            FToast.show(getString(R.string.clear_failure));
                        }
                    });

                    //清除服务器端消息
                    RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, mUserId, System.currentTimeMillis(), null);

                    // The dialog closes right after both calls are issued, without waiting for
                    // either to finish.
                    dialogConfirm.getDialoger().dismiss();
                }
            });
            dialog.getDialoger().show();
        }
    }

    /**
     * 点击举报
     */
    private void onClickReport()
    {
        InitInfoModel initInfoModel = InitModelDao.query();
        UserModel userModel = UserModelDao.query();
        // Both the cached init data and the logged-in user are needed; if either is missing the
        // tap does nothing.
        if (initInfoModel != null && userModel != null)
        {
            // Builds base?_token=T&type=user&id=U; for example a base of B, a token of T and user
            // id 42 give B?_token=T&type=user&id=42.
            StringBuilder sb = new StringBuilder();
            sb.append(initInfoModel.getH5_report_url());
            sb.append("?");
            sb.append("_token=").append(userModel.get_token());
            sb.append("&");
            sb.append("type=").append("user");
            sb.append("&");
            sb.append("id=").append(mUserId);

            String url = sb.toString();

            Intent intent = new Intent(this, AppWebViewActivity.class);
            // The web page receives the built address and a title under these two extra keys.
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_title", getString(R.string.inform));
            startActivity(intent);
        }
    }

}
