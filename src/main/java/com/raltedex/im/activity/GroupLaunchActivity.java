/*
 * Lets the user pick friends and start a group chat with them. The friend list comes from
 * requestFriendIndex. The user id passed in the extra is preselected and cannot be toggled. Typing
 * filters the list by nickname. Each model's selected flag mirrors the select manager and feeds
 * the horizontal strip of chosen contacts. Finish first creates a group named after the current
 * user's nickname plus a suffix. It then invites every selected id in one comma-separated batch,
 * opens the group chat and closes. mModels holds the full list shared by search, selection and
 * invite, and it is null until the friend request succeeds.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.raltedex.im.R;
import com.raltedex.im.adapter.SelectContactsAdapter;
import com.raltedex.im.adapter.SelectedContactsAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ContactFriendRespone;
import com.raltedex.im.model.GroupAddResponse;
import com.raltedex.im.model.GroupInviteBatchModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupLaunchActivity extends BaseActivity
{
    EditText et_content;
    FStateLayout view_state_layout;
    FRecyclerView rv_selected;
    FRecyclerView rv_content;
    SelectedContactsAdapter mSelectedContactsAdapter;
    SelectContactsAdapter mAdapter;
    private String mUserId;
    /**
     * Reused buffer for search hits, cleared each time the query changes.
     */
    List<ContactFriendModel> mSearchModels = new ArrayList<>();

    /**
     * Full friend list as read back from the adapter's data holder. Handlers that need it return
     * early while it is still null.
     */
    List<ContactFriendModel> mModels;

    public static void startGroupLaunch(Activity activity, String userId)
    {
        Intent intent = new Intent(activity, GroupLaunchActivity.class);
        // Uses the extra key defined on TansferAccountActivity; getIntentData reads the same key.
        intent.putExtra(TansferAccountActivity.EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_contacts);
        // mUserId must be read first because the click and selection handlers compare against it.
        // initView must come before initDataAndListener, which attaches to the views it finds.
        getIntentData();
        initTitleBar();
        initView();

        initDataAndListener();
        requestData();
    }

    private void getIntentData()
    {
        if (getIntent() != null)
        {
            mUserId = getIntent().getStringExtra(TansferAccountActivity.EXTRA_USER_ID);
        }
    }

    private void initTitleBar()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.conversation_launch));
        getTitleView().getItemRight().textTop().setText(getString(R.string.text_finish));
        getTitleView().getItemRight().textTop().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mModels == null)
                    return;
                // With nobody selected no group is made: the tip shows, as the invite would.
                boolean anySelected = false;
                // Reads the model flags, because they hold the selection across search filtering
                // while the adapter only shows a subset.
                for (ContactFriendModel model : mModels)
                {
                    anySelected |= model.isSelected();
                }
                if (!anySelected)
                {
                    FToast.show(getString(R.string.select_contacts_tips));
                    return;
                }
                showProgressDialog("");
                // The group is named from the local user's nickname plus a fixed string. The
                // invite runs only after creation returns data carrying the new group id.
                CommonInterface.requestGroupAdd(UserModelDao.query().getNickname() + GroupLaunchActivity.this.getString(R.string.conversation_tips1), new AppRequestCallback<GroupAddResponse>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getActModel().isOk() && getActModel().getData() != null)
                        {
                            GroupAddResponse.Data response = getActModel().getData();
                            requestGroupInvite(response.getId());
                        } else
                        {
                            // When creation fails the server message is shown and no invite is
                            // sent.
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
        });
    }


    private void initView()
    {
        et_content = (EditText) findViewById(R.id.et_content);
        view_state_layout = (FStateLayout) findViewById(R.id.view_state_layout);
        rv_selected = (FRecyclerView) findViewById(R.id.rv_selected);
        // Lays out the strip of selected contacts horizontally.
        rv_selected.setLinearLayoutManager(LinearLayoutManager.HORIZONTAL);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
    }

    private void initDataAndListener()
    {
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
                if (mModels == null)
                    return;
                // Plain case-sensitive substring match on nickname; for example "an" matches
                // "Jane" but not "ANNE". Entries with a null nickname never match.
                if (s.toString().length() > 0)
                {
                    mSearchModels.clear();
                    for (ContactFriendModel model : mModels)
                    {
                        if (model.getNickname() != null && model.getNickname().contains(s.toString()))
                        {
                            mSearchModels.add(model);
                        }
                    }
                    mAdapter.getDataHolder().setData(mSearchModels);
                    // After the list is swapped, each shown row's selection is set again from its
                    // model flag, so picks made before filtering still show.
                    for (ContactFriendModel model : mSearchModels)
                    {
                        mAdapter.getSelectManager().setSelected(model, model.isSelected());
                    }
                } else
                {
                    mAdapter.getDataHolder().setData(mModels);
                    for (ContactFriendModel model : mModels)
                    {
                        mAdapter.getSelectManager().setSelected(model, model.isSelected());
                    }
                }
            }
        });
        mSelectedContactsAdapter = new SelectedContactsAdapter();
        mAdapter = new SelectContactsAdapter();
        mAdapter.getSelectManager().setMode(SelectManager.Mode.MULTI_MUST_ONE_SELECTED);
        mAdapter.setItemClickCallback(new ItemClickCallback<ContactFriendModel>()
        {
            @Override
            public void onItemClick(int position, ContactFriendModel item, View view)
            {
                // The preselected user cannot be toggled, so taps on it are ignored. A non-numeric
                // mUserId throws NumberFormatException here.
                if (item.getId() == Integer.valueOf(mUserId))
                    return;

                if (item.isSelected())
                {
                    mAdapter.getSelectManager().setSelected(item, false);
                } else
                {
                    mAdapter.getSelectManager().setSelected(item, true);
                }
            }
        });
        rv_selected.setAdapter(mSelectedContactsAdapter);
        rv_content.setAdapter(mAdapter);
        view_state_layout.setAdapter(mAdapter);
        view_state_layout.getEmptyView().setContentView(R.layout.view_state_empty_contact);
        mAdapter.getSelectManager().addCallback(new SelectManager.Callback<ContactFriendModel>()
        {
            @Override
            public void onSelectedChanged(boolean selected, ContactFriendModel item)
            {
                // Changes for the preselected user are ignored. Otherwise the flag is updated and
                // the strip is rebuilt from the full mModels, not the filtered list, leaving out
                // that user. For example, with user 7 preselected and 3 and 5 picked, the strip
                // shows 3 and 5.
                final int id = item.getId();
                if (id == Integer.valueOf(mUserId))
                    return;

                item.setSelected(selected);

                List<ContactFriendModel> selectList = new ArrayList<>();
                for (ContactFriendModel model : mModels)
                {
                    if (model.isSelected() && model.getId() != Integer.valueOf(mUserId))
                    {
                        selectList.add(model);
                    }
                }
                mSelectedContactsAdapter.getDataHolder().setData(selectList);
            }
        });
    }

    private void requestData()
    {
        showProgressDialog("");
        CommonInterface.requestFriendIndex(new AppRequestCallback<ContactFriendRespone>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    List<ContactFriendModel> list = getActModel().getData();
                    mAdapter.getDataHolder().setData(list);
                    // Read back from the data holder after setData, so later code works on
                    // whatever list the holder keeps.
                    mModels = mAdapter.getDataHolder().getData();
                    ContactFriendModel model = getTargetSelect(list);
                    if (model != null)
                    {
                        // The flag is set directly because onSelectedChanged returns early for
                        // this id. The select manager call only marks the row.
                        model.setSelected(true);
                        mAdapter.getSelectManager().setSelected(model, true);
                    }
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

    /**
     * Returns the first non-null model whose id equals mUserId, or null if none matches.
     */
    private ContactFriendModel getTargetSelect(List<ContactFriendModel> list)
    {
        for (ContactFriendModel model : list)
        {
            if (model != null && model.getId() == Integer.valueOf(mUserId))
            {
                return model;
            }
        }
        return null;
    }

    private void requestGroupInvite(final int groupId)
    {
        // For example, models 3, 5 and 7 selected build "3,5,7," and the trim below gives "3,5,7".
        // The preselected user is included, since its flag was set directly.
        String userIds = "";
        for (ContactFriendModel model : mModels)
        {
            if (model.isSelected())
            {
                userIds += model.getId() + ",";
            }
        }
        // Empty only when no model is selected; then no invite is sent and the screen stays.
        if (userIds.length() == 0)
        {
            FToast.show(getString(R.string.select_contacts_tips));
            return;
        }
        userIds = userIds.substring(0, userIds.length() - 1);
        showProgressDialog("");
        CommonInterface.requestGroupInviteBatch(groupId, userIds, new AppRequestCallback<GroupInviteBatchModel>()
        {
            @Override
            public void onSuccess()
            {
                // On success the server's message is shown as a toast.
                FToast.show(getActModel().getErrmsg());
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
                // Runs after the batch call ends, whatever its outcome: it opens the new group's
                // chat and closes this screen.
                ConversationActivity.startFirstGroupChat(getActivity(), String.valueOf(groupId));
                finish();
            }
        });
    }

}
