/*
 * Shows the user's existing chat conversations whose nickname contains a search keyword, capped at
 * three rows with a "more" row that opens the full results screen. onBaseInit wires the adapter
 * and starts an asynchronous conversation load. The load converts every conversation to a
 * ConversationListModel and keeps the unfiltered list in mList. withConversationByKeyword and the
 * load callback both feed onLoadConversationList, so filtering reruns whichever of the two happens
 * last. The view hides itself unless at least one conversation matches, and it hides the caller's
 * empty-state view when it shows results.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.activity.SearchContactsMoreActivity;
import com.raltedex.im.adapter.ConversationListAdapter;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.ConversationListModel;
import com.sd.lib.adapter.Adapter;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FAppView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索聊天
 */
public class SearchConversationView extends FAppView
{
    private RelativeLayout rl_more_conversation;
    private FRecyclerView rv_content;
    private TextView tv_conversation;
    /**
     * Set only by withConversationByKeyword; while it is empty, onLoadConversationList hides the
     * view.
     */
    private String mKeyword;
    /**
     * Empty-state view owned by the caller; it is hidden whenever this view has matches to show.
     */
    private View layout_empty;
    /**
     * Unfiltered result of the last successful load, or null before the first load completes.
     */
    private List<ConversationListModel> mList;

    public SearchConversationView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SearchConversationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SearchConversationView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();

        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        tv_conversation = (TextView) findViewById(R.id.tv_conversation);
        rl_more_conversation = (RelativeLayout) findViewById(R.id.rl_more_conversation);
        // The adapter is attached before the load starts, so a fast callback already has somewhere
        // to put its rows.
        rv_content.setAdapter(getAdapter());

        rl_more_conversation.setOnClickListener(this);

        loadConversationList();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.rl_more_conversation)
        {
            // Opens the full results screen with the current keyword and the integer 3; the other
            // search views pass 0, 1 and 2.
            SearchContactsMoreActivity.start(getActivity(), mKeyword, 3);
        }
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_search_conversation;
    }

    /**
     * 绑定关键字进行搜索
     *
     * @param keyword
     * @param layout_empty
     */
    public void withConversationByKeyword(String keyword, View layout_empty)
    {
        // Both fields are stored before filtering, because onLoadConversationList reads them. If
        // the load has not finished, mList is null and the view is simply hidden until the load
        // callback filters again.
        mKeyword = keyword;
        this.layout_empty = layout_empty;
        onLoadConversationList(mList);
    }

    /**
     * 返回会话列表
     *
     * @return
     */
    public List<ConversationListModel> getListConversation()
    {
        return mList;
    }

    private ConversationListAdapter mAdapter;

    public final ConversationListAdapter getAdapter()
    {
        // Created lazily on first use. With the notify mode set to None, rows refresh through the
        // explicit notifyDataSetChanged calls that follow each setData.
        if (mAdapter == null)
        {
            mAdapter = new ConversationListAdapter();
            mAdapter.setNotifyDataChangeMode(Adapter.NotifyDataChangeMode.None);
            mAdapter.setItemClickCallback(new ItemClickCallback<ConversationListModel>()
            {
                @Override
                public void onItemClick(int position, ConversationListModel item, View viewClicked)
                {
                    ConversationActivity.startConversation(getActivity(), item.getConversationType(), item
                            .getTargetId());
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
        // Runs asynchronously. Each Conversation is read into a model and then given locally
        // stored info, and a null result becomes an empty list. onError does nothing, so mList
        // keeps its previous value.
        AppIMUtils.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>()
        {
            @Override
            public void onSuccess(List<Conversation> conversations)
            {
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
                // Keeping the full list lets a later keyword change filter again without another
                // load.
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
        // Either nothing is loaded yet or no keyword is set, so there is nothing to show.
        if (FCollectionUtil.isEmpty(list) || TextUtils.isEmpty(mKeyword))
        {
            setVisibility(GONE);
            return;
        }

        int size = list.size();
        List<ConversationListModel> listFind = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            ConversationListModel item = list.get(i);
            if (item != null)
            {
                // Conversations with no nickname can never match and are skipped.
                if (TextUtils.isEmpty(item.getNickname()))
                {
                    continue;
                }
                // Case-insensitive substring match, so keyword "Al" matches nickname "alice".
                if (item.getNickname().toLowerCase().contains(mKeyword.toLowerCase()))
                {
                    listFind.add(item);
                }
            }
        }

        if (FCollectionUtil.isEmpty(listFind))
        {
            setVisibility(GONE);
            return;
        }

        // layout_empty is non-null here, because reaching this line needs a non-empty mKeyword,
        // and only withConversationByKeyword sets that together with layout_empty.
        layout_empty.setVisibility(GONE);
        setVisibility(VISIBLE);

        int total = listFind.size();
        // Example: 5 matches show the first 3 rows, and the more row's format string receives 5 -
        // 3 = 2.
        if (total > 3)
        {
            rl_more_conversation.setVisibility(VISIBLE);
            tv_conversation.setText(String.format(getActivity().getString(R.string
                    .search_more_conversation), total - 3));
            getAdapter().getDataHolder().setData(FCollectionUtil.subList(listFind, 0, 3));
            notifyDataSetChanged();
        } else
        {
            rl_more_conversation.setVisibility(GONE);
            getAdapter().getDataHolder().setData(listFind);
            notifyDataSetChanged();
        }
    }

    /**
     * post runs the refresh on the view's UI thread, whichever thread called this. It locks on the
     * view while notifying the adapter.
     */
    public void notifyDataSetChanged()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (SearchConversationView.this)
                {
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }
}
