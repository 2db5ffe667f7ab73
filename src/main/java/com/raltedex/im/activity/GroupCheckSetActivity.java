/*
 * Lets the user switch a group's add_check flag between 1 and 0 through the group-manage endpoint.
 * The starting value and the group id come in as extras. Two rows act as a pair of choices whose
 * icons show the current value, and the icons change only after the server confirms. Every exit
 * passes the current flag back to the caller as the activity result, and each successful change
 * also posts EGroupInfoRefresh.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EGroupInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.sd.lib.eventbus.FEventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCheckSetActivity extends BaseActivity
{
    /**
     * This key is used both for the incoming extra and for the result extra that finish returns.
     */
    public static final String EXTRA_ADD_CHECK = "extra_add_check";
    /**
     * This is the request code passed to startActivityForResult, so the caller's onActivityResult
     * can recognise the returned flag.
     */
    public static final int EXTRA_EXTRA_REQUEST_ADD_CHECK = 200;

    private static final String EXTRA_GROUP_ID = "extra_group_id";

    private RelativeLayout rl_allow;
    /**
     * 群聊禁止加群
     */
    private ImageView iv_ban;
    /**
     * 群聊允许加群
     */
    private ImageView iv_allow;
    private RelativeLayout rl_ban;

    /**
     * Holds 1 or 0 once known, or -1 when the extra is missing; it is overwritten only after a
     * successful server update.
     */
    private int mIsAddCheck;
    private int mGroupID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_check);
        initView();
        getIntentData();
    }

    private void initView()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.group_add_check)).item();
        rl_allow = (RelativeLayout) findViewById(R.id.rl_allow);
        rl_ban = (RelativeLayout) findViewById(R.id.rl_ban);
        iv_allow = (ImageView) findViewById(R.id.iv_allow);
        iv_ban = (ImageView) findViewById(R.id.iv_ban);

        rl_allow.setOnClickListener(this);
        rl_ban.setOnClickListener(this);
    }

    public static void start(Activity activity, int groupId, int mIsAddCheck)
    {
        Intent intent = new Intent(activity, GroupCheckSetActivity.class);
        intent.putExtra(EXTRA_ADD_CHECK, mIsAddCheck);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivityForResult(intent, EXTRA_EXTRA_REQUEST_ADD_CHECK);
    }

    private void getIntentData()
    {
        this.mIsAddCheck = getIntent().getIntExtra(EXTRA_ADD_CHECK, -1);
        this.mGroupID = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);

        // Without a group id the screen closes at once, and finish still sends RESULT_OK with
        // whatever flag was read.
        if (this.mGroupID == -1)
        {
            finish();
            return;
        }

        // Any value other than 1, including the -1 default, shows the closed state.
        if (mIsAddCheck == 1) {
            notifyLayoutOpen();
        } else {
            notifyLayoutClose();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == rl_allow)
        {
            // Tapping rl_allow sends add_check 0 and tapping rl_ban sends add_check 1. Each tap is
            // skipped when the flag already has that value, so repeated taps make no redundant
            // requests.
            if (mIsAddCheck != 0)
            {
                setCheckClose();
            }
        } else if (v == rl_ban)
        {
            if (mIsAddCheck != 1)
            {
                setCheckOpen();
            }
        }
    }

    private void setCheckOpen()
    {
        try
        {
            // The request body is the JSON text {"add_check":1}, passed to requestGroupManage
            // together with the group id.
            JSONObject o = new JSONObject();
            o.put("add_check", 1);
            String json = o.toString();
            CommonInterface.requestGroupManage(mGroupID, json, new AppRequestCallback<BaseResponse>()
            {
                @Override
                public void onSuccess()
                {
                    // The local flag, the icons and the refresh event change only on an ok
                    // response, so a failed request leaves the screen showing the old value.
                    if (getActModel().isOk()) {
                        mIsAddCheck = 1;
                        notifyLayoutOpen();
                        FEventBus.getDefault().post(new EGroupInfoRefresh());
                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void setCheckClose() {
        try {
            JSONObject o = new JSONObject();
            o.put("add_check", 0);
            String json = o.toString();
            CommonInterface.requestGroupManage(mGroupID, json, new AppRequestCallback<BaseResponse>()
            {
                @Override
                public void onSuccess()
                {
                    if (getActModel().isOk())
                    {
                        mIsAddCheck = 0;
                        notifyLayoutClose();
                        FEventBus.getDefault().post(new EGroupInfoRefresh());
                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * In the closed state (flag 0) iv_allow shows the selected icon; notifyLayoutOpen reverses
     * this for flag 1.
     */
    private void notifyLayoutClose()
    {
        iv_ban.setImageResource(R.drawable.ic_check_normal);
        iv_allow.setImageResource(R.drawable.ic_check_selected);
    }

    private void notifyLayoutOpen()
    {
        iv_ban.setImageResource(R.drawable.ic_check_selected);
        iv_allow.setImageResource(R.drawable.ic_check_normal);
    }

    @Override
    public void finish() {
        // Because finish is overridden, every way out (back, early exit or normal close) sets
        // RESULT_OK with the current mIsAddCheck, which can be -1 if the extra was missing.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ADD_CHECK, mIsAddCheck);
        setResult(RESULT_OK, intent);

        super.finish();
    }
}
