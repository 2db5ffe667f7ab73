/*
 * Contact picker for a payment. A ContactsFriendView fills fl_content, and tapping a contact opens
 * TansferAccountActivity for that contact's id and closes this screen. Text typed in et_content
 * filters the view's adapter data by nickname. The full list is kept aside while a search is
 * active and put back when the text is cleared.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.raltedex.im.R;
import com.raltedex.im.appview.ContactsFriendView;
import com.raltedex.im.model.ContactFriendModel;
import com.sd.lib.adapter.callback.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

public class PaySelectContactActivity extends BaseActivity
{

    private FrameLayout fl_content;
    private ContactsFriendView mContactsFriendView;
    private EditText et_content;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_contact);
        initTitle();
        initView();
        initListener();
        // initContacts adds the view after initListener has run. The watcher reaches the same
        // instance through getContactsFriendView, which creates it lazily.
        initContacts();
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.pay_select_contact_title));
    }

    private void initView()
    {
        et_content = (EditText) findViewById(R.id.et_content);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
    }

    private void initListener()
    {
        et_content.addTextChangedListener(new TextWatcher()
        {
            // Full contact list captured on the first non-empty search; null means no search is
            // active.
            private List<ContactFriendModel> listSearch;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (TextUtils.isEmpty(s.toString()))
                {
                    // Restores the full list only if a search had replaced it, then clears the
                    // snapshot so the next search captures a fresh one.
                    if (listSearch != null)
                    {
                        getContactsFriendView().mAdapter.getDataHolder().setData(listSearch);
                        listSearch = null;
                    }
                } else
                {
                    // The snapshot is taken once, so each later keystroke filters the full list
                    // rather than the previous result. For example, typing "ab" and then deleting
                    // back to "a" still finds every contact whose nickname contains "a".
                    if (listSearch == null)
                    {
                        listSearch = getContactsFriendView().mAdapter.getDataHolder().getData();
                    }

                    List<ContactFriendModel> listCopy = new ArrayList();
                    for (ContactFriendModel model : listSearch)
                    {
                        // Plain substring match on the nickname; the match is case-sensitive.
                        if (model.getNickname().contains(s.toString()))
                        {
                            listCopy.add(model);
                        }
                    }
                    getContactsFriendView().mAdapter.getDataHolder().setData(listCopy);
                }
            }
        });
    }

    private void initContacts()
    {
        fl_content.addView(getContactsFriendView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private ContactsFriendView getContactsFriendView()
    {
        // Created on first use and reused afterwards, so the watcher and initContacts share one
        // view.
        if (mContactsFriendView == null)
        {
            mContactsFriendView = new ContactsFriendView(getActivity());
            mContactsFriendView.setItemClickCallback(new ItemClickCallback<ContactFriendModel>()
            {
                @Override
                public void onItemClick(int position, ContactFriendModel item, View view)
                {
                    // Passes the chosen contact's id to the transfer screen and finishes this
                    // picker, so back does not return here.
                    TansferAccountActivity.start(getActivity(), item.getStrId());
                    finish();
                }
            });
        }
        return mContactsFriendView;
    }
}
