/*
 * Sets a group's 4-character password, stored as add_order, for a group passed in as a serialized
 * GroupModel. The saved password is prefilled into the password view, and the title's right item
 * sends the current input as a group edit. On an ok response EGroupInfoRefresh is posted and the
 * screen closes. Without a GroupModel extra the activity finishes and skips building its views.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.appview.GroupPasswordView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EGroupInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.GroupEditModel;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;

public class GroupPasswordActivity extends BaseActivity
{
    /**
     * Key for the GroupModel extra written by start.
     */
    public static final String EXTRA_INFO_EDIT = "extra_info_edit";

    private String mGroupID;
    /**
     * Prefilled from add_order, updated by the view's input callback, and reread from the view
     * before saving.
     */
    private String mPassword;
    private GroupModel mData;

    private TextView tv_name;
    private TextView tv_time;
    private AppHeadImageView iv_head;
    private GroupPasswordView view_password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_password);
        getIntentData();
        // Without group data the activity is already finishing
        if (mData == null)
        {
            return;
        }
        initView();
    }

    private void initView()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.group_password)).item();
        getTitleView().getItemRight().textBottom().setText(getString(R.string.lib_language_finish)).item();
        FViewUtil.setMarginRight(getTitleView().getItemRight(), 20);
        getTitleView().getItemRight().tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveGroupKey();
            }
        });

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_head = (AppHeadImageView) findViewById(R.id.iv_head);
        view_password = (GroupPasswordView) findViewById(R.id.view_password);

        view_password.setCallback(new GroupPasswordView.InputCallback()
        {
            @Override
            public void onInputFinish(String password)
            {
                // Keeps the last completed input; saveGroupKey still rereads the view.
                mPassword = password;
            }
        });

        // Only a non-empty saved password is pushed into the view.
        if (!TextUtils.isEmpty(mPassword))
        {
            view_password.setPassword(mPassword);
        }

        tv_name.setText(mData.getName());
        iv_head.loadGroup(mData.getAvatar(), mData.getCertified_type());

    }

    public static void start(Activity activity, GroupModel data)
    {
        Intent intent = new Intent(activity, GroupPasswordActivity.class);
        intent.putExtra(EXTRA_INFO_EDIT, data);
        activity.startActivity(intent);
    }

    private void getIntentData()
    {
        // A missing extra calls finish, and onCreate then returns before initView, which
        // dereferences mData.
        mData = (GroupModel) getIntent().getSerializableExtra(EXTRA_INFO_EDIT);
        if (mData == null)
        {
            finish();
        } else
        {
            mGroupID = mData.getId();
            mPassword = mData.getAdd_order();
        }
    }

    private void saveGroupKey()
    {
        mPassword = view_password.getPassword();

        // Rejects anything but exactly 4 characters, such as "123" or "", with a toast and no
        // request.
        if (TextUtils.isEmpty(mPassword) || mPassword.length() != 4)
        {
            FToast.show(getString(R.string.group_tips4));
            return;
        }

        GroupEditModel requestModel = new GroupEditModel();
        requestModel.setAdd_order(mPassword);


        showProgressDialog("");
        // The group id is kept as a string and converted here, so it must hold a decimal integer,
        // or Integer.valueOf throws.
        CommonInterface.requestGroupEdit(Integer.valueOf(mGroupID), requestModel, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                // Only an ok response refreshes and closes; otherwise the screen stays open for
                // another try.
                if (getActModel().isOk())
                {
                    FEventBus.getDefault().post(new EGroupInfoRefresh());
                    finish();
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
}
