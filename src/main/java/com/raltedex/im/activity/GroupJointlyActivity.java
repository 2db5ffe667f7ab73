/*
 * Shows the list of groups the server returns for a given user id and opens a group conversation
 * when one is tapped. start passes the id as an extra. getIntentData closes the screen if the id
 * is empty; otherwise it starts requestData. The response fills the adapter and replaces the title
 * with one that includes the group count. The state layout watches the same adapter and shows an
 * empty view with a tip text when there is nothing to list.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ContactGroupAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupIndexResponse;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class GroupJointlyActivity extends BaseActivity
{
    /**
     * Key under which start stores the user id and getIntentData reads it back.
     */
    private static final String EXTRA_USER_ID = "extra_user_id";

    private ContactGroupAdapter mAdapter;

    private String mUserId;

    public static void start(Activity activity, String userId)
    {
        Intent intent = new Intent(activity, GroupJointlyActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_jointly);
        FRecyclerView rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        FStateLayout view_state_layout = (FStateLayout) findViewById(R.id.view_state_layout);

        mAdapter = new ContactGroupAdapter();
        mAdapter.setItemClickCallback(new ItemClickCallback<GroupModel>()
        {
            @Override
            public void onItemClick(int position, GroupModel item, View view)
            {
                // The group id is turned into a string because the conversation target id is
                // passed as a string.
                ConversationActivity.startConversation(GroupJointlyActivity.this, Conversation.ConversationType.GROUP, String.valueOf(item.getId()));
            }
        });


        rv_content.setAdapter(mAdapter);
        // The state layout observes the same adapter, which lets it switch to the empty view set
        // up just below.
        view_state_layout.setAdapter(mAdapter);

        view_state_layout.getEmptyView().setContentView(R.layout.view_state_empty_contact);
        TextView tv_tips = (TextView) view_state_layout.getEmptyView().findViewById(R.id.tv_tips);
        tv_tips.setText(getString(R.string.contacts_tips2));

        getTitleView().getItemMiddle().textTop().setText(getString(R.string.user_group)).item();
        // Called last so the adapter and empty view are in place before any response can arrive.
        getIntentData();
    }

    private void getIntentData()
    {
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        // A missing or empty id closes the screen without sending a request.
        if (TextUtils.isEmpty(mUserId))
        {
            finish();
            return;
        }

        requestData();
    }


    private void requestData()
    {
        showProgressDialog("");
        CommonInterface.requestGroupJointly(mUserId, new AppRequestCallback<GroupIndexResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    List<GroupModel> list = getActModel().getData();


                    // count stays 0 for a null or empty list, so the title shows 0 instead of
                    // failing; a list of 3 groups gives 3.
                    int count = 0;
                    if (!FCollectionUtil.isEmpty(list))
                        count = list.size();

                    getTitleView().getItemMiddle().textTop().setText(String.format(getString(R.string.user_group_title), count));

                    // Replaces the adapter contents; the state layout then decides whether the
                    // empty view shows.
                    mAdapter.getDataHolder().setData(list);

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
