/*
 * Lets the user edit a memo of up to 10 characters about another user and saves it through a
 * server request, either as that user's entry in a group or as a friend nickname. start packs the
 * user id, the current memo and, only when positive, the group id into the intent. initView reads
 * them back, prefills the editor and wires the counter and the save button. onClickSave picks the
 * request by group id: a positive id edits the group member entry, otherwise the friend nickname
 * is saved and an EUserInfoRefresh event is posted. The screen closes only when the response
 * reports success.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EUserInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.sd.lib.eventbus.FEventBus;

public class UserMemoActivity extends BaseActivity
{
    private static final String EXTRA_USER_ID = "extra_user_id";
    private static final String EXTRA_MEMO = "extra_memo";
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private EditText et_content;
    private TextView tv_count;
    private TextView tv_create;

    private String mUserID;
    /**
     * Zero when the intent carries no group id, which start arranges for any id of 0 or less; this
     * value sends saving down the friend path.
     */
    private int mGroupID;
    private String mMemo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_memo);

        initView();
    }

    private void initView()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.user_memo)).item();
        et_content = (EditText) findViewById(R.id.et_content);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_create = (TextView) findViewById(R.id.tv_create);

        et_content.addTextChangedListener(inputWatcher);
        // The filter and the counter's second argument share the limit 10, so change both
        // together. The filter is installed before the prefill, so a stored memo longer than 10
        // characters is cut to 10 when shown.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // Shows 0 of 10 before the memo is prefilled; the setText below fires inputWatcher, which
        // then shows the real length, e.g. 4 of 10 for a four-character memo.
        tv_count
                .setText(String.format(getString(R.string.group_name_limit_tips), 0, 10));

        mMemo = getIntent().getStringExtra(EXTRA_MEMO);
        mUserID = getIntent().getStringExtra(EXTRA_USER_ID);
        mGroupID = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);

        if (!TextUtils.isEmpty(mMemo))
        {
            et_content.setText(mMemo);
        }

        tv_create.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickSave();
            }
        });
    }

    public static void start(Activity activity, String userID, int groupID, String memo)
    {
        Intent intent = new Intent(activity, UserMemoActivity.class);
        intent.putExtra(EXTRA_USER_ID, userID);
        intent.putExtra(EXTRA_MEMO, memo);
        // Leaves the extra out for 0 or negative ids, so the receiver reads its default of 0 and
        // treats the memo as a friend memo.
        if (groupID > 0)
        {
            intent.putExtra(EXTRA_GROUP_ID, groupID);
        }
        activity.startActivity(intent);
    }

    private void onClickSave()
    {
        if (mGroupID > 0)
        {
            setupMemoGroup();
        } else
        {
            setupMemoFriend();
        }
    }

    private void setupMemoGroup()
    {
        showProgressDialog("");
        // Sends the editor text as it is, which may be empty.
        CommonInterface.requestGroupUserEdit(mGroupID, mUserID, et_content.getText().toString(), -1
                , new AppRequestCallback<BaseResponse>()
                {
                    @Override
                    public void onSuccess()
                    {
                        // onSuccess only means a response arrived; the response's own status
                        // decides whether the screen closes, and on failure it stays open with the
                        // text intact.
                        if (getActModel().isOk())
                        {
                            finish();
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        // Hides the progress dialog opened at the start of setupMemoGroup.
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
    }

    private void setupMemoFriend()
    {
        showProgressDialog("");
        CommonInterface.requestNickName(mUserID, et_content.getText().toString(),
                new AppRequestCallback<BaseResponse>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getActModel().isOk())
                        {
                            // Parses mUserID as an int for the event and sends the editor's
                            // current text, which is the value just saved.
                            FEventBus.getDefault().post(new EUserInfoRefresh(Integer.valueOf(mUserID), et_content.getText().toString()));
                            finish();
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        // Hides the progress dialog opened at the start of setupMemoFriend.
                        dismissProgressDialog();
                    }
                });
    }

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Reads the editor itself rather than s; both hold the same text here. The empty
            // branch gives the same result the length branch would, 0 of 10.
            String strEdit = et_content.getText().toString();
            if (TextUtils.isEmpty(strEdit))
            {
                tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, 10));
            } else
            {
                tv_count.setText(String.format(getString(R.string.group_name_limit_tips), strEdit.length(), 10));
            }

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }

    };
}
