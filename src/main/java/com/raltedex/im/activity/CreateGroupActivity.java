/*
 * Lets the user name a new group and set one option by checkbox, then asks the server to create
 * the group. A text watcher keeps the create button enabled only while the name is non-empty and
 * keeps a length counter current. When the response is ok and carries data, the first group chat
 * is opened with the new group's id and this page closes; otherwise the server's message is shown.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupAddResponse;
import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.utils.context.FToast;

public class CreateGroupActivity extends BaseActivity
{
    EditText et_group_name;
    TextView tv_name_length;
    TextView tv_create;
    TextView tv_create_group_tips;
    CheckBox cb_select;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_group);

        getTitleView().getItemMiddle().setTextTop(getResources().getString(R.string.create_group));

        initView();
        initEvent();
    }

    private void initView()
    {
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        tv_name_length = (TextView) findViewById(R.id.tv_name_length);
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_create_group_tips = (TextView) findViewById(R.id.tv_create_group_tips);
        //选项
        cb_select = (CheckBox) findViewById(R.id.cb_select);
    }

    private void initEvent()
    {
        // The create button is the only clicked view; onClick matches it by id.
        tv_create.setOnClickListener(this);

        et_group_name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every character, spaces included, counts, so a name of two spaces enables the
                // button and also passes the empty check on click.
                if (s.toString().length() > 0)
                {
                    tv_create.setEnabled(true);
                } else
                {
                    tv_create.setEnabled(false);
                }
                // Shows the current length next to 30; for example a 12-character name fills the
                // string with 12 and 30.
                tv_name_length.setText(getResources().getString(R.string.group_name_limit_tips, s.toString().length(), 30));
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // The tip is filled from the cached init data; if none is cached, the layout's own text
        // stays.
        InitInfoModel initInfoModel = InitModelDao.query();
        if (initInfoModel != null)
        {
            tv_create_group_tips.setText(getString(R.string.create_group_tips, initInfoModel.getNormal_group_num()));
        }

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_create)
        {
            // Checks emptiness again at tap time before any request is sent.
            if (TextUtils.isEmpty(et_group_name.getText().toString()))
            {
                FToast.show(getString(R.string.group_name_empty));
            } else
            {
                showProgressDialog("");
                // The checkbox state is sent as the isDirectGroup flag of the create request.
                boolean isDirectGroup = cb_select.isChecked();
                CommonInterface.requestGroupAdd(et_group_name.getText().toString(), isDirectGroup, new AppRequestCallback<GroupAddResponse>()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Both an ok status and a non-null data block are needed, since the new id
                        // comes from the data block.
                        if (getActModel().isOk() && getActModel().getData() != null)
                        {
                            GroupAddResponse.Data data = getActModel().getData();
                            // The numeric id is turned into a string for the chat screen;
                            // finishing afterwards takes this form off the back stack.
                            ConversationActivity.startFirstGroupChat(getActivity(), String.valueOf(data.getId()));
                            finish();
                        } else
                        {
                            FToast.show(getActModel().getErrmsg());
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        // Runs after success or failure, so the progress dialog shown before the
                        // request is closed either way.
                        dismissProgressDialog();
                    }
                });
            }
        }
    }


}
