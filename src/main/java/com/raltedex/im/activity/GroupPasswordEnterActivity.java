/*
 * Collects a group password from GroupPasswordView, sends it with requestGroupEnter, and on
 * success opens the group conversation whose id comes back in the response. The view's
 * input-finished callback is the only trigger: it stores the password, then saveGroupKey reads it
 * again from the view, checks it, and shows a progress dialog while the request runs. After any
 * completed response the screen closes, whether or not the server accepted the password.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.raltedex.im.R;
import com.raltedex.im.appview.GroupPasswordView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupEnterResponse;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.utils.context.FToast;

import io.rong.imlib.model.Conversation;

/**
 * 输入群密码
 */
public class GroupPasswordEnterActivity extends BaseActivity
{
    private GroupPasswordView view_password;

    /**
     * Set by the input callback and again from view_password in saveGroupKey; the value read from
     * the view is the one sent.
     */
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_password_enter);
        initView();
    }

    private void initView()
    {
        getTitleView()
                .getItemMiddle()
                .textTop().setText(getString(R.string.contacts_in))
                .item();

        view_password = (GroupPasswordView) findViewById(R.id.view_password);
        view_password.setCallback(new GroupPasswordView.InputCallback()
        {
            @Override
            public void onInputFinish(String password)
            {
                mPassword = password;

                saveGroupKey();
            }
        });
    }

    /**
     * 保存群组key
     */
    private void saveGroupKey()
    {
        mPassword = view_password.getPassword();
        // An empty or null password stops here with a hint toast, and no request is made.
        if (TextUtils.isEmpty(mPassword))
        {
            FToast.show(getString(R.string.group_tips4));
            return;
        }

        showProgressDialog("");
        // Only the password is supplied and the first argument is null; the group id used to open
        // the chat comes from the response's GroupModel.
        CommonInterface.requestGroupEnter(null, mPassword, new AppRequestCallback<GroupEnterResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    GroupModel data = getActModel().getData();
                    if (data == null)
                    {
                        // The request was accepted but returned no group data, so the screen
                        // closes without opening a conversation.
                        finish();
                        return;
                    }

                    ConversationActivity.startConversation(GroupPasswordEnterActivity.this,
                            Conversation.ConversationType.GROUP, data.getId());
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }

                // Reached after opening the conversation and after an error toast, so a rejected
                // password also closes this screen.
                finish();
            }

            @Override
            public void onFinish()
            {
                // Runs on success and on failure, so the dialog never outlives the request.
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }
}
