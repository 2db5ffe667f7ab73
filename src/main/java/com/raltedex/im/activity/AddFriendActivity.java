/*
 * Search screen for finding a user and opening their profile. While the field has text, a search
 * row echoes it; when the field is empty, a tips panel shows instead. Tapping the row or pressing
 * the keyboard's search key calls clickSearch. A keyword equal to the current user's mobile,
 * nickname or id opens UserCodeActivity. Any other keyword goes to requestFriendSearch, and the
 * first result opens in UserInfoActivity. The field's hint depends on register_type in the cached
 * init info.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.FriendSearchResponse;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.UserModel;
import com.sd.lib.utils.context.FToast;

import java.util.List;

public class AddFriendActivity extends BaseActivity
{
    private EditText et_content;
    private View tv_cancel;
    private ConstraintLayout cl_search;
    private TextView tv_search_content;
    private FrameLayout fl_search_tips;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_friend);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        cl_search = findViewById(R.id.cl_search);
        tv_search_content = findViewById(R.id.tv_search_content);
        fl_search_tips = findViewById(R.id.fl_search_tips);


        cl_search.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        initEditText();


        // A register_type of "mobile" selects the mobile hint and any other non-null value selects
        // the account hint. A null model or type leaves the layout's hint unchanged.
        InitInfoModel initInfoModel = InitModelDao.query();
        if (initInfoModel != null)
        {
            if (initInfoModel.getRegister_type() != null)
            {
                if (initInfoModel.getRegister_type().equals("mobile"))
                {
                    et_content.setHint(getString(R.string.search_add_friend_mobile, getString(R.string.app_name)));
                }
                else
                {
                    et_content.setHint(getString(R.string.search_add_friend_account, getString(R.string.app_name)));
                }
            }
        }


    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.cl_search)
        {
            // Uses the echoed row text, which the watcher keeps equal to the field's content.
            clickSearch(tv_search_content.getText().toString());
        }
        else if (i == R.id.tv_cancel)
        {
            finish();
        }
    }

    private void initEditText()
    {
        // Makes the keyboard show a search key, which the editor-action listener below handles.
        et_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_content.setInputType(InputType.TYPE_CLASS_TEXT);

        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any character counts, spaces included. For example, a single " " shows the row,
                // while an empty field restores the tips panel.
                if (s.toString().length() > 0)
                {
                    tv_search_content.setText(s.toString());
                    cl_search.setVisibility(View.VISIBLE);
                    fl_search_tips.setVisibility(View.GONE);
                }
                else
                {
                    cl_search.setVisibility(View.GONE);
                    fl_search_tips.setVisibility(View.VISIBLE);
                }
            }
        });

        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Returning true consumes the search action; every other action is left to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    clickSearch(et_content.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void clickSearch(String keyword)
    {
        if (TextUtils.isEmpty(keyword))
        {
            return;
        }
        // Trimmed after the emptiness check, so " alice " is matched and searched as "alice".
        keyword = keyword.trim();

        // If no user is cached, all three values stay null. equals(null) is false, so every
        // keyword then goes to the server.
        UserModel user = UserModelDao.query();
        String mobile = null;
        String account = null;
        String userId = null;
        if (user != null)
        {
            mobile = user.getMobile();
            account = user.getNickname();
            userId = user.getId();
        }
        // The nickname counts as the account here, so typing your own nickname opens your own code
        // screen instead of searching.
        if (keyword.equals(mobile) || keyword.equals(account)||keyword.equals(userId))
        {
            UserCodeActivity.start(getActivity(),userId);
            return;
        }

        CommonInterface.requestFriendSearch(keyword, new AppRequestCallback<FriendSearchResponse>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // The progress dialog is shown in onStart and dismissed in onFinish, bracketing
                // the request.
                showProgressDialog("");
            }

            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    List<UserModel> data = getActModel().getData();
                    // Only the first match is opened. An ok reply with a null or empty list does
                    // nothing and shows no message.
                    if (data != null && data.size() > 0)
                    {
                        UserModel userModel = data.get(0);
                        UserInfoActivity.start(getActivity(), userModel.getId());
                    }
                }
                else
                {
                    // A reply that is not ok shows the server's errmsg.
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
}
