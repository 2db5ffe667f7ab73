/*
 * Shows a contact search screen that splits results into four sections: conversations, friends,
 * groups and phone contacts. While the box is empty, only the tip text is visible. Each edit runs
 * inputWatcher, which asks every section view to filter by the keyword. It then shows the empty
 * layout when all four sections end up hidden. On creation the screen also fetches the user's
 * share info and caches it on disk, where SearchContactsMoreActivity later reads it to fill the
 * SMS body.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.SearchConversationView;
import com.raltedex.im.appview.SearchFriendView;
import com.raltedex.im.appview.SearchGroupView;
import com.raltedex.im.appview.SearchPhoneView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserShareInfoResponse;
import com.sd.lib.cache.FCache;
import com.sd.lib.utils.FCollectionUtil;

public class SearchContactsActivity extends BaseActivity
{
    private TextView tv_cancel;
    private EditText et_content;
    private TextView tv_tips;
    private View layout_empty;

    private SearchConversationView viewConversation;
    private SearchFriendView viewFriend;
    private SearchGroupView viewGroup;
    private SearchPhoneView viewPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_contacts);
        initView();
        requestShareInfo();
    }

    /**
     * Fires the share-info request once per creation. Only a response that reports isOk stores its
     * data in the disk object cache, replacing any earlier entry of that type. On a failed or
     * not-ok response nothing is cached, and nothing is shown to the user.
     */
    private void requestShareInfo() {
        CommonInterface.requestUserShareInfo(new AppRequestCallback<UserShareInfoResponse>() {
            @Override
            public void onSuccess() {
                if (getActModel().isOk()) {
                    UserShareInfoResponse.ShareInfoBean shareInfoBean = getActModel().getData();
                    //缓存data
                    FCache.disk().cacheObject().put(shareInfoBean);
                }
            }
        });
    }

    /**
     * Must run before any text can change, because inputWatcher reads every field assigned here.
     */
    private void initView()
    {
        layout_empty = findViewById(R.id.layout_empty);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        viewConversation = (SearchConversationView) findViewById(R.id.view_conversation);
        viewFriend = (SearchFriendView) findViewById(R.id.view_friend);
        viewGroup = (SearchGroupView) findViewById(R.id.view_group);
        viewPhone = (SearchPhoneView) findViewById(R.id.view_phone);

        // Cancel clicks are routed to this activity's onClick, which finishes the screen.
        tv_cancel.setOnClickListener(this);
        et_content.setSingleLine();
        et_content.addTextChangedListener(inputWatcher);

        // The four sections start hidden, so the first screen shows only the tip until the user
        // types.
        viewConversation.setVisibility(View.GONE);
        viewFriend.setVisibility(View.GONE);
        viewGroup.setVisibility(View.GONE);
        viewPhone.setVisibility(View.GONE);
    }

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String keyword = et_content.getText().toString();
            // An empty keyword restores the start state: the tip is shown, and all sections and
            // the empty layout are hidden.
            if (TextUtils.isEmpty(keyword))
            {
                tv_tips.setVisibility(View.VISIBLE);

                viewConversation.setVisibility(View.GONE);
                viewFriend.setVisibility(View.GONE);
                viewGroup.setVisibility(View.GONE);
                viewPhone.setVisibility(View.GONE);

                layout_empty.setVisibility(View.GONE);
            } else
            {
                tv_tips.setVisibility(View.GONE);
                // When none of the four views holds any data, there is nothing to filter, so the
                // empty layout is shown without calling the per-view filters.
                if (FCollectionUtil.isEmpty(viewConversation.getListConversation())
                        && FCollectionUtil.isEmpty(viewFriend.getListFriend())
                        && FCollectionUtil.isEmpty(viewGroup.getListGroup())
                        && FCollectionUtil.isEmpty(viewPhone.getListPhone()))
                {
                    layout_empty.setVisibility(View.VISIBLE);
                } else
                {
                    // Each view receives the same keyword and the shared empty layout, and may
                    // change its own visibility and that layout's.
                    viewConversation.withConversationByKeyword(keyword, layout_empty);
                    viewFriend.withFriendByKeyword(keyword, layout_empty);
                    viewGroup.withGroupByKeyword(keyword, layout_empty);
                    viewPhone.withPhoneByKeyword(keyword, layout_empty);
                    // Runs after all four filter calls so it sees the visibility they left. If any
                    // one section is still visible, the empty layout is hidden; it is shown only
                    // when every section is GONE.
                    if (viewConversation.getVisibility() == View.GONE && viewFriend.getVisibility() == View.GONE && viewGroup.getVisibility() == View.GONE
                            && viewPhone.getVisibility() == View.GONE)
                    {
                        layout_empty.setVisibility(View.VISIBLE);
                    } else
                    {
                        layout_empty.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

    };

    /**
     * Only the cancel text is handled here; every other click is passed to the base class alone.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.tv_cancel)
        {
            finish();
        }
    }

}
