/*
 * Lists hot groups in a pull-to-refresh list and opens each one according to whether the user has
 * joined it. Data is loaded once on create and again on every header pull. Each response replaces
 * the adapter's whole data set, which the state layout also watches. Tapping a joined group opens
 * its group conversation; tapping any other group opens GroupInfoActivity.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ContactGroupAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupIndexResponse;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import io.rong.imlib.model.Conversation;

public class GroupHotActivity extends BaseActivity
{
    /**
     * This one adapter feeds both the recycler view and the state layout, so setting its data
     * updates the list and the state view together.
     */
    private ContactGroupAdapter mHotAdapter;
    private FRecyclerView rv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout comes from onCreateContentView, not from a setContentView call here.
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.group_hot));

        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        mHotAdapter = new ContactGroupAdapter();
        mHotAdapter.setItemClickCallback(new ItemClickCallback<GroupModel>()
        {
            @Override
            public void onItemClick(int resId, GroupModel item, View viewClicked)
            {
                // A group with has_join 1 opens its group conversation, keyed by the id as a
                // string. For any other group the id is parsed with Integer.valueOf and passed as
                // "extra_group_id", so a non-numeric id throws NumberFormatException.
                if (item.getHas_join() == 1)
                {
                    ConversationActivity.startConversation(getActivity(), Conversation.ConversationType.GROUP, String.valueOf(item.getId()));
                } else
                {
                    Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                    intent.putExtra("extra_group_id", Integer.valueOf(item.getId()));
                    startActivity(intent);
                }
            }
        });
        rv_content.setAdapter(mHotAdapter);

        getStateLayout().setAdapter(mHotAdapter);

        // Only pulling from the header is enabled, so the footer callback below is left empty.
        getPullToRefreshView().setMode(PullToRefreshView.Mode.PULL_FROM_HEADER);
        getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
                requestData();
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {

            }
        });
        // The first load runs immediately; later loads happen only through header pulls.
        requestData();
    }

    private void requestData()
    {
        showProgressDialog("");
        // Every call shows a progress dialog, including the ones started by pulling, and passes 0
        // as the first argument.
        CommonInterface.requestGroupHot(0, new AppRequestCallback<GroupIndexResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    // The whole data set is replaced, not appended, so each refresh shows only the
                    // latest response.
                    mHotAdapter.getDataHolder().setData(getActModel().getData());
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Both the pull spinner and the progress dialog are cleared in onFinish, after
                // success and error handling have run.
                getPullToRefreshView().stopRefreshing();
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected int onCreateContentView()
    {
        // This supplies the layout that holds rv_content for the base activity.
        return R.layout.act_group_hot;
    }
}
