/*
 * Presents the user's conversations as a pickable list inside a SelectTargetBaseView, filtered by
 * the keyword the base view reports. onBaseInit sets the title and back button, attaches the
 * adapter, and starts an asynchronous load that keeps the full list in mList. Both the load
 * callback and onSearchKeyword run onLoadConversationList. With no keyword it shows everything,
 * otherwise only conversations whose nickname contains the keyword. Picking a row is handed to the
 * base view's item callback, and the more row asks the toggle callback to switch to the friend
 * view.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ConversationListAdapter;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.ConversationListModel;
import com.sd.lib.adapter.Adapter;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.utils.FCollectionUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择聊天
 */
public class SelectChatView extends SelectTargetBaseView
{
    private ConversationListAdapter mAdapter;
    /**
     * Full list from the last successful load, kept so keyword changes can filter again without
     * reloading.
     */
    private List<ConversationListModel> mList;
    private String mKeyword;

    public SelectChatView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();

        getTitleView().getItemMiddle().textTop().setText(getContext().getString(R.string.text_select_chat)).item();
        // The back arrow calls detach, which closes this view.
        getTitleView().getItemLeft().imageLeft().setImageResource(R.drawable.ic_arrow_left_back_white).item()
                .setOnClickListener
                        (new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                detach();
                            }
                        });

        rv_content.setAdapter(getAdapter());

        loadConversationList();

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.rl_more)
        {
            // The toggle callback comes from the base view, and this view only asks it to switch.
            getToggleCallback().toggleFriendView();
        }
    }

    /**
     * 返回聊天列表
     *
     * @return
     */
    public List<ConversationListModel> getListChat()
    {
        return mList;
    }

    public final ConversationListAdapter getAdapter()
    {
        if (mAdapter == null)
        {
            mAdapter = new ConversationListAdapter();
            // With the notify mode set to None, each setData below is followed by an explicit
            // notifyDataSetChanged.
            mAdapter.setNotifyDataChangeMode(Adapter.NotifyDataChangeMode.None);
            mAdapter.setItemClickCallback(new ItemClickCallback<ConversationListModel>()
            {
                @Override
                public void onItemClick(int position, ConversationListModel item, View viewClicked)
                {
                    // The chosen conversation is passed to the base view's item callback instead
                    // of being opened here.
                    getItemOnClickCallback().onClickItemChat(item);
                }
            });
        }
        return mAdapter;
    }

    /**
     * 加载会话列表
     */
    public void loadConversationList()
    {
        AppIMUtils.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>()
        {
            @Override
            public void onSuccess(List<Conversation> conversations)
            {
                // A null result becomes an empty list. onError is empty, so a failed load leaves
                // the current rows in place.
                List<ConversationListModel> listModel = new ArrayList<>();
                if (conversations != null)
                {
                    for (Conversation conversation : conversations)
                    {
                        ConversationListModel model = new ConversationListModel();
                        model.read(conversation);
                        model.fillInfoLocal();
                        listModel.add(model);
                    }
                }
                mList = listModel;
                onLoadConversationList(listModel);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e)
            {

            }
        });
    }

    protected void onLoadConversationList(List<ConversationListModel> list)
    {
        // With no keyword the list is not filtered, and the full stored list is displayed.
        if (FCollectionUtil.isEmpty(list) || TextUtils.isEmpty(mKeyword))
        {
            getAdapter().getDataHolder().setData(mList);
            notifyDataSetChanged();
            return;
        }

        int size = list.size();
        List<ConversationListModel> listFind = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            ConversationListModel item = list.get(i);
            if (item != null)
            {
                // Conversations without a nickname are left out of keyword results.
                if (TextUtils.isEmpty(item.getNickname()))
                {
                    continue;
                }
                if (item.getNickname().toLowerCase().contains(mKeyword.toLowerCase()))
                {
                    listFind.add(item);
                }
            }
        }

        // Unlike the search views, an empty match list still replaces the rows, which clears the
        // list.
        getAdapter().getDataHolder().setData(listFind);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged()
    {
        // The adapter refresh is posted so it runs on the view's UI thread after the current call
        // returns.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (SelectChatView.this)
                {
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onSearchKeyword(String keyword)
    {
        // The new keyword is stored first, because onLoadConversationList reads mKeyword.
        mKeyword = keyword;
        onLoadConversationList(mList);
    }
}
