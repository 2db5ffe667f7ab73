/*
 * Edits a group's notice: the current text arrives through the intent from start and is shown in
 * an editor with a live character count. The title's right item sends the text as a group edit,
 * and an ok response posts EGroupInfoRefresh and closes the screen. The back item closes at once
 * when the field is empty or unchanged, and asks for confirmation otherwise.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EGroupInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.GroupEditModel;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.utils.FViewUtil;

public class GroupNoticeEditActivity extends BaseActivity
{
    /**
     * Intent keys written by start and read by initView, so both sides must use these constants.
     */
    private static final String EXTRA_GROUP_NOTICE = "extra_group_notice";
    private static final String EXTRA_GROUP_ID = "extra_group_id";

    private EditText et_content;
    private TextView tv_count;
    /**
     * The notice as received, which the back item compares against the field to tell whether
     * anything was edited.
     */
    private String mNotice;
    /**
     * Group to edit; 0 when the intent carries no id.
     */
    private int mGroupID;

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        // Recomputes the counter from the whole field rather than from the change counts, so "abc"
        // shows 3 whatever edit produced it; an empty field formats 0.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String content = et_content.getText().toString();
            if (TextUtils.isEmpty(content))
            {
                tv_count.setText(String.format(getString(R.string.group_count), 0));
            } else
            {
                tv_count.setText(String.format(getString(R.string.group_count), content.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_notice_edit);
        initView();

    }

    /**
     * 初始化View
     */
    private void initView()
    {
        // Both extras are read before the views exist; a missing notice is null, and null never
        // equals non-empty typed text, so the back check then asks before leaving.
        mNotice = getIntent().getStringExtra(EXTRA_GROUP_NOTICE);
        mGroupID = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);

        getTitleView().getItemMiddle().textTop().setText(getString(R.string.group_notice)).item();
        getTitleView().getItemRight().textTop().setText(getString(R.string.group_publish)).item();
        FViewUtil.setMarginRight(getTitleView().getItemRight(), 20);
        getTitleView().getItemRight().tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickSave();
            }
        });
        getTitleView().getItemLeft().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaves without asking if the field is empty or still equals the received notice;
                // for example, with "Hi" received, a field of "Hi!" opens the confirm dialog,
                // while "Hi" or "" closes at once.
                if (TextUtils.isEmpty(et_content.getText().toString())
                        || et_content.getText().toString().equals(mNotice))
                {
                    finish();
                } else
                {
                    final FDialogConfirmView dialog = new FDialogConfirmView(GroupNoticeEditActivity.this);
                    dialog.setTextContent(getString(R.string.group_tips5));
                    dialog.setCallback(new DialogConfirmView.Callback()
                    {
                        @Override
                        public void onClickConfirm(View v, DialogConfirmView dialog)
                        {
                            // Confirming closes the screen without sending the edited text.
                            super.onClickConfirm(v, dialog);
                            finish();
                        }
                    });

                    dialog.getDialoger().show();
                }
            }
        });

        et_content = (EditText) findViewById(R.id.et_content);
        tv_count = (TextView) findViewById(R.id.tv_count);
        // The watcher is attached before the notice is set, so filling the field from mNotice also
        // runs it and the counter matches the received text.
        et_content.addTextChangedListener(inputWatcher);
        // Counter text shown before the watcher first runs.
        tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, 500));
        et_content.setText(mNotice);
    }

    /**
     * Opens the editor for groupID with notice prefilled; the extra keys must match the ones
     * initView reads.
     */
    public static void start(Activity act, int groupID, String notice)
    {
        Intent intent = new Intent(act, GroupNoticeEditActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupID);
        intent.putExtra(EXTRA_GROUP_NOTICE, notice);
        act.startActivity(intent);
    }

    /**
     * 点击保存按钮
     */
    private void onClickSave()
    {
        // The text is read into a local, so mNotice keeps the notice passed in. If the request
        // fails, pressing back still asks before leaving with the edited text.
        final String notice = this.et_content.getText().toString();
        GroupEditModel requestModel = new GroupEditModel();
        requestModel.setNotice(notice);

        // The progress dialog shown here is dismissed in onFinish.
        showProgressDialog("");
        CommonInterface.requestGroupEdit(mGroupID, requestModel, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                // Only an ok response posts the refresh event and closes; otherwise the screen
                // stays open with the edited text kept.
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
