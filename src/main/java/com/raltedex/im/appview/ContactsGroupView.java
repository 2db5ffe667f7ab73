/*
 * Shows two lists of groups: hot groups and the groups the user has joined. requestData sends both
 * requests at once. Each onFinish adds one to loadCount and posts ELoadFinish, and the ELoadFinish
 * observer acts only when the count is 2. It then shows the empty state if both adapters are empty
 * and hides the state layout otherwise. Only the joined list is saved to ContactsDao and restored
 * from it on error. Loading starts only from notifyRefresh or an EContactsRefresh event of type 1.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.activity.GroupHotActivity;
import com.raltedex.im.activity.GroupInfoActivity;
import com.raltedex.im.adapter.ContactGroupAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.event.EContactsRefresh;
import com.raltedex.im.event.ELoadFinish;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupIndexResponse;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class ContactsGroupView extends ContactsBaseView
{

    private FRecyclerView rv_content;
    private FRecyclerView rv_hot;
    private LinearLayout ll_hot;
    private LinearLayout ll_group;
    private TextView tv_more;

    private ContactGroupAdapter mAdapter;
    private ContactGroupAdapter mHotAdapter;

    /**
     * Counts finished requests in the current round and is reset to 0 by requestData. The value 2
     * means both requests have ended, whether they succeeded or failed.
     */
    private int loadCount = 0;

    public ContactsGroupView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();

        initView();
    }

    private void initView()
    {
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        rv_hot = (FRecyclerView) findViewById(R.id.rv_hot);
        ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
        tv_more = (TextView) findViewById(R.id.tv_more);

        mAdapter = new ContactGroupAdapter();
        mAdapter.setItemClickCallback(new ItemClickCallback<GroupModel>()
        {
            @Override
            public void onItemClick(int position, GroupModel item, View view)
            {
                // Joined groups open the group conversation, using the group id as a string target
                // id.
                ConversationActivity.startConversation(getActivity(), Conversation.ConversationType.GROUP, String.valueOf(item.getId()));
            }
        });
        rv_content.setAdapter(mAdapter);

        mHotAdapter = new ContactGroupAdapter();
        mHotAdapter.setItemClickCallback(new ItemClickCallback<GroupModel>()
        {
            @Override
            public void onItemClick(int position, GroupModel item, View view)
            {
                // Hot groups may not be joined. has_join of 1 opens the conversation; any other
                // value opens GroupInfoActivity with the id passed as an Integer extra.
                if (item.getHas_join() == 1)
                {
                    ConversationActivity.startConversation(getActivity(), Conversation.ConversationType.GROUP, String.valueOf(item.getId()));
                } else
                {
                    Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                    intent.putExtra("extra_group_id", Integer.valueOf(item.getId()));
                    getActivity().startActivity(intent);
                }
            }
        });
        rv_hot.setAdapter(mHotAdapter);

        // The empty view gets the groups tip text; the observer below decides when it is shown.
        getStateLayout().getEmptyView().setContentView(R.layout.view_state_empty_contact);
        TextView tv_tips = (TextView) getStateLayout().getEmptyView().findViewById(R.id.tv_tips);
        tv_tips.setText(getContext().getString(R.string.contacts_tips2));

        tv_more.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().startActivity(new Intent(getActivity(), GroupHotActivity.class));
            }
        });
    }

    private void requestData()
    {
        loadCount = 0;
        CommonInterface.requestGroupHot(2, new AppRequestCallback<GroupIndexResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    List<GroupModel> datas = getActModel().getData();

                    // Empty hot data hides both the header row and the list, and the adapter still
                    // receives the data so old items are cleared.
                    if (FCollectionUtil.isEmpty(datas))
                    {
                        ll_hot.setVisibility(GONE);
                        rv_hot.setVisibility(GONE);
                    } else
                    {
                        ll_hot.setVisibility(VISIBLE);
                        rv_hot.setVisibility(VISIBLE);
                    }
                    mHotAdapter.getDataHolder().setData(datas);
                } else
                {
                    // A response that is not ok shows the server message and keeps the previous
                    // hot items.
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
                // The count goes up in onFinish so that failed requests also count toward 2.
                // Otherwise the empty-or-content check would never run after an error.
                loadCount++;
                FEventBus.getDefault().post(new ELoadFinish());
            }
        });

        CommonInterface.requestGroupIndex(new AppRequestCallback<GroupIndexResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    List<GroupModel> datas = getActModel().getData();

                    if (FCollectionUtil.isEmpty(datas))
                    {
                        // Only the section header is hidden; rv_content stays with an empty
                        // adapter.
                        ll_group.setVisibility(GONE);
                    } else
                    {
                        ll_group.setVisibility(VISIBLE);
                    }
                    mAdapter.getDataHolder().setData(datas);

                    // Only ok data is cached, and onError below shows that cache when a later
                    // request fails.
                    ContactsDao.putGroup(datas);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);

                // The hot list has no such fallback, so on error it keeps whatever it showed
                // before.
                mAdapter.getDataHolder().setData(ContactsDao.getGroup());
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                loadCount++;
                FEventBus.getDefault().post(new ELoadFinish());
            }
        });
    }

    @Override
    protected void notifyRefresh()
    {
        super.notifyRefresh();
        requestData();
    }

    //    会话界面通讯录数据刷新通知，包括群组和好友
    FEventObserver<EContactsRefresh> refreshList = new FEventObserver<EContactsRefresh>()
    {
        @Override
        public void onEvent(EContactsRefresh event)
        {
            if (event.getType() == 1)
            {
                requestData();
            }
        }
    }.setLifecycle(this);

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_contacts_group;
    }

    FEventObserver<ELoadFinish> observer = new FEventObserver<ELoadFinish>()
    {

        @Override
        public void onEvent(ELoadFinish event)
        {
            // Example: the hot request ends first, the count is 1 and nothing happens; the joined
            // request ends, the count is 2 and both adapters are checked. Any ELoadFinish posted
            // while the count is still 2 runs the check again.
            if (loadCount == 2)
            {
                // The empty view appears only when both lists have no items; if either has items,
                // the whole state layout is hidden.
                if (mAdapter.getItemCount() == 0 && mHotAdapter.getItemCount() == 0)
                {
                    getStateLayout().showEmpty();
                    getStateLayout().setVisibility(VISIBLE);
                } else
                {
                    getStateLayout().showContent();
                    getStateLayout().setVisibility(GONE);
                }
            }
        }
    }.setLifecycle(this);
}
