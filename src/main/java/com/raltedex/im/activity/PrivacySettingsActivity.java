/*
 * Privacy settings with one switch saved to the server as a join-group type and a blacklist row
 * that shows a count and opens BlacklistActivity. onCreate loads the current user's join-group
 * type into the switch. The blacklist total is refetched on each onResume, including the return
 * from BlacklistActivity.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.FriendBlackModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.switchbutton.SwitchButton;

/**
 * 隐私设置
 */
public class PrivacySettingsActivity extends BaseActivity
{
    private FSwitchButton sb_push;
    private LinearLayout ll_blacklist;
    private TextView tv_total_text;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_settings);
        initTitle();
        initView();
        initListener();
        requestUserGetMyInfo();
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.view_my_text_15));
    }

    private void initView()
    {
        sb_push = (FSwitchButton) findViewById(R.id.sb_push);
        ll_blacklist = (LinearLayout) findViewById(R.id.ll_blacklist);
        tv_total_text = (TextView) findViewById(R.id.tv_total_text);
        ll_blacklist.setOnClickListener(this);
    }

    private void initListener()
    {
        // Each toggle shows a progress dialog and sends type "1" when checked or "0" when
        // unchecked; onSuccess does nothing, so the switch keeps the state the user set.
        sb_push.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback()
        {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton sb)
            {
                showProgressDialog("");

                String type = null;
                if (isChecked)
                {
                    type = "1";
                } else
                {
                    type = "0";
                }

                CommonInterface.requestJoinGroupType(type, new AppRequestCallback<BaseResponse>()
                {
                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        // The progress dialog opened in onCheckedChanged is closed here.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess()
                    {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == ll_blacklist)
        {
            clickBlacklist();
        }
    }

    private void clickBlacklist()
    {
        Intent intent = new Intent(this, BlacklistActivity.class);
        startActivity(intent);
    }

    private void requestUserGetMyInfo()
    {
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>()
        {
            @Override
            public void onSuccess()
            {
                UserGetModel actModel = getActModel();
                if (actModel.isOk())
                {
                    SimpleUserInfo data = actModel.getData();
                    if (data == null)
                    {
                        return;
                    }

                    // Only joingroup_type 1 turns the switch on; any other value, such as 0 or 2,
                    // leaves it off.
                    sb_push.setChecked(data.getJoingroup_type() == 1, false, false);
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the count is requested again after returning from the blacklist
        // screen.
        requestFriendBlack();
    }

    private void requestFriendBlack()
    {
        CommonInterface.requestFriendBlack(new AppRequestCallback<FriendBlackModel>()
        {
            @Override
            public void onSuccess()
            {
                FriendBlackModel actModel = getActModel();
                if (actModel.isOk())
                {
                    // Only an ok response updates the count; otherwise the previous text stays.
                    tv_total_text.setText(String.valueOf(actModel.getTotal()));
                }
            }
        });
    }

}
