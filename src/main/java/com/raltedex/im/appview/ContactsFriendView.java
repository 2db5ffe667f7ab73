/*
 * Lists the user's friends with an alphabetical index bar and sticky section headers. On init it
 * shows the friends cached in ContactsDao and then requests the list from the server. A successful
 * response is cached and shown; an error shows the cache again. notifyRefresh and an
 * EContactsRefresh event of type 0 send a new request, and an EUserInfoRefresh event changes one
 * friend's remark name in place.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ContactAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.event.EContactsRefresh;
import com.raltedex.im.event.EUserInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ContactFriendRespone;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

public class ContactsFriendView extends ContactsBaseView
{
    private IndexBar index_bar;
    private FRecyclerView rv_content;
    private TextView tv_index;//显示的索引字母

    private LinearLayoutManager mManager;
    /**
     * Public, so code outside this view can reach the adapter directly.
     */
    public ContactAdapter mAdapter;
    private SuspensionDecoration mDecoration;

    public ContactsFriendView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();

        initView();
        // The cached list is shown first so the list is not blank while the request runs.
        updateIndex(ContactsDao.getFriend());
        requestData();
    }

    private void initView()
    {
        tv_index = (TextView) findViewById(R.id.tv_hint);
        index_bar = (IndexBar) findViewById(R.id.index_bar);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        mManager = new LinearLayoutManager(getActivity());

        mAdapter = new ContactAdapter();

        // The state layout is tied to this adapter, and its empty view gets the friends tip text.
        getStateLayout().setAdapter(mAdapter);
        getStateLayout().getEmptyView().setContentView(R.layout.view_state_empty_contact);
        TextView tv_tips = (TextView) getStateLayout().getEmptyView().findViewById(R.id.tv_tips);
        tv_tips.setText(getContext().getString(R.string.contacts_tips1));

        rv_content.setAdapter(mAdapter);
        rv_content.setLayoutManager(mManager);
    }

    public void setItemClickCallback(ItemClickCallback<ContactFriendModel> itemClickCallback)
    {
        mAdapter.setItemClickCallback(itemClickCallback);
    }

    private void requestData()
    {
        CommonInterface.requestFriendIndex(new AppRequestCallback<ContactFriendRespone>()
        {
            @Override
            public void onSuccess()
            {

                // A response that is not ok leaves both the cache and the shown list unchanged.
                if (getActModel().isOk())
                {
                    List<ContactFriendModel> datas = getActModel().getData();
                    ContactsDao.putFriend(datas);
                    updateIndex(datas);
                }

            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                updateIndex(ContactsDao.getFriend());
            }

            @Override
            public void onFinish()
            {
                super.onFinish();

            }
        });
    }

    private void updateIndex(List<ContactFriendModel> datas)
    {
        // An empty or null list still goes to the adapter so old rows are cleared, but the index
        // bar and decoration stay as they were.
        if (FCollectionUtil.isEmpty(datas))
        {
            mAdapter.getDataHolder().setData(datas);
        } else
        {
            index_bar.setVisibility(View.VISIBLE);
            mAdapter.getDataHolder().setData(datas);

            // The old decoration is removed first, or each update would add another set of
            // headers.
            if (mDecoration != null)
            {
                rv_content.removeItemDecoration(mDecoration);
            }
            mDecoration = new SuspensionDecoration(getActivity(), datas);
            mDecoration.setmDatas(datas);

            rv_content.addItemDecoration(mDecoration);
            // The index bar gets the same list and layout manager as the RecyclerView, so pressing
            // a letter can move the list to that section.
            index_bar.setmPressedShowTextView(tv_index)    //设置字母索引弹出框
                    .setNeedRealIndex(true)  //设置需要真实的索引
                    .setmLayoutManager(mManager) //设置RecyclerView的LayoutManager
                    .setmSourceDatas(datas)      //设置原数据
                    .invalidate();
        }

    }

    @Override
    protected void notifyRefresh()
    {
        super.notifyRefresh();

        requestData();
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_contacts_book;
    }

    //会话界面通讯录数据刷新通知，包括群组和好友
    FEventObserver<EContactsRefresh> refreshList = new FEventObserver<EContactsRefresh>()
    {
        @Override
        public void onEvent(EContactsRefresh event)
        {
            // Type 0 is the friends case of this shared event; ContactsGroupView handles type 1.
            if (event.getType() == 0)
            {
                requestData();
            }
        }
    }.setLifecycle(this);

    //个人信息变更
    FEventObserver<EUserInfoRefresh> eventObserver = new FEventObserver<EUserInfoRefresh>()
    {
        @Override
        public void onEvent(EUserInfoRefresh event)
        {
            // Friends are matched by id. Each match gets the new remark, its row is redrawn, and
            // the index and headers are rebuilt from the same list.
            int fid = event.id;
            List<ContactFriendModel> list = mAdapter.getDataHolder().getData();
            if (FCollectionUtil.isEmpty(list))
            {
                return;
            }
            for (int i = 0, size = list.size(); i < size; i++)
            {
                ContactFriendModel friendModel = list.get(i);
                if (friendModel != null && friendModel.getId() == fid)
                {
                    friendModel.setRemark_nickname(event.newRemark);
                    mAdapter.notifyItemViewChanged(i);
                    updateIndex(list);
                }
            }
        }
    }.setLifecycle(this);
}
