/*
 * Lists the user's blocked contacts in an indexed, sectioned list and opens the user page for a
 * tapped row. Each onResume fetches the blacklist again. The result is converted to contact models
 * and passed to updateIndex, which sets the adapter data and rebuilds the section header
 * decoration and the side index bar from the same list. An event observer edits a row's remark
 * when user info changes elsewhere and runs updateIndex again.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ContactAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EUserInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.FriendBlackModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BlacklistActivity extends BaseActivity
{

    private FRecyclerView rv_content;
    private LinearLayoutManager mManager;
    /**
     * Also handed to the state layout so it can show the empty view when there is no data.
     */
    public ContactAdapter mAdapter;

    private TextView tv_index;
    private IndexBar index_bar;
    private SuspensionDecoration mDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No setContentView call here; the layout comes from onCreateContentView.
        initView();
    }

    private void initView()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.text_blacklist));
        tv_index = (TextView) findViewById(R.id.tv_hint);
        index_bar = (IndexBar) findViewById(R.id.index_bar);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        mManager = new LinearLayoutManager(getActivity());
        mAdapter = new ContactAdapter();
        mAdapter.setItemClickCallback(new ItemClickCallback<ContactFriendModel>()
        {
            @Override
            public void onItemClick(int i, final ContactFriendModel model, View view)
            {
                // The user page takes the id as a string.
                UserInfoActivity.start(BlacklistActivity.this, String.valueOf(model.getId()));
            }
        });
        getStateLayout().setAdapter(mAdapter);
        getStateLayout().getEmptyView().setContentView(R.layout.view_state_empty_content);
        rv_content.setAdapter(mAdapter);
        rv_content.setLayoutManager(mManager);
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.act_blacklist;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, so the list is reloaded each time and not only
        // on first creation.
        requestData();
    }

    private void requestData()
    {
        CommonInterface.requestFriendBlack(new AppRequestCallback<FriendBlackModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    List<SimpleUserInfo> data = ((FriendBlackModel) getActModel()).getData();
                    // An empty or missing list clears the adapter, hides the index bar and skips
                    // the decoration rebuild.
                    if (FCollectionUtil.isEmpty(data))
                    {
                        mAdapter.getDataHolder().setData(null);
                        index_bar.setVisibility(View.GONE);
                        return;
                    }
                    final List<ContactFriendModel> listModel = new ArrayList<>();
                    for (SimpleUserInfo item : data)
                    {
                        // fillUserInfo wraps each user in the model that the adapter, decoration
                        // and index bar all read.
                        listModel.add(ContactFriendModel.fillUserInfo(item));
                    }
                    updateIndex(listModel);
                }
            }
        });
    }

    private void updateIndex(final List<ContactFriendModel> listModel)
    {
        if (FCollectionUtil.isEmpty(listModel))
        {
            mAdapter.getDataHolder().setData(listModel);
            return;
        }

        if (FCollectionUtil.isEmpty(listModel))
        {
            index_bar.setVisibility(View.GONE);
        } else
        {
            index_bar.setVisibility(View.VISIBLE);
        }

        mAdapter.getDataHolder().setData(listModel);

        // RecyclerView draws every decoration it holds, so the previous one is removed before the
        // new list's decoration is added; otherwise headers would be drawn once per refresh.
        if (mDecoration != null)
        {
            rv_content.removeItemDecoration(mDecoration);
        }
        mDecoration = new SuspensionDecoration(getActivity(), listModel);
        mDecoration.setmDatas(listModel);
        rv_content.addItemDecoration(mDecoration);

        // Binds the index bar to the layout manager and the same list, with tv_index shown as the
        // pressed letter hint.
        index_bar.setmPressedShowTextView(tv_index)
                .setNeedRealIndex(true)
                .setmLayoutManager(mManager)
                .setmSourceDatas(listModel)
                .invalidate();
    }

    /**
     * Registered when the field is created, until the activity is destroyed. It updates
     * the remark in place and rebuilds the index, because a new remark can change which section a
     * row falls under.
     */
    FEventObserver<EUserInfoRefresh> eventObserver = new FEventObserver<EUserInfoRefresh>()
    {
        @Override
        public void onEvent(EUserInfoRefresh param)
        {
            int id = param.id;
            List<ContactFriendModel> list = mAdapter.getDataHolder().getData();
            if (FCollectionUtil.isEmpty(list))
            {
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++)
            {
                ContactFriendModel item = list.get(i);
                // The loop does not stop at the first match; each row with the id gets the new
                // remark and triggers its own index rebuild.
                if (item != null && item.getId() == id)
                {
                    item.setRemark_nickname(param.newRemark);
                    mAdapter.notifyItemViewChanged(i);
                    updateIndex(list);
                }
            }
        }
    }.setLifecycle(this);
}
