/*
 * Shows the IM conversation list in a recycler wrapped by a state layout that shows an empty
 * message when there are no items. loadConversationList fetches conversations from the IM client,
 * converts them to list models on a background task, records their target ids in the app cache,
 * then posts the data swap and refresh to the UI thread. While binding, each model first tries to
 * fill its name and avatar locally and otherwise asks the info loader, whose callbacks fill the
 * model and post a refresh. List building, data replacement and refreshes all synchronize on this
 * view, and pending loads are cancelled when the view leaves the window.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.activity.GroupNotificationActivity;
import com.raltedex.im.activity.SearchContactsActivity;
import com.raltedex.im.adapter.ConversationListAdapter;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.utils.ConversationInfoLoader;
import com.sd.lib.adapter.Adapter;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.http.task.FTask;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.utils.LogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListView extends BaseAppView
{
    /**
     * One loader serves the view's whole lifetime and is cancelled in onDetachedFromWindow.
     */
    private final ConversationInfoLoader mInfoLoader = new ConversationInfoLoader();

    private FRecyclerView view_recycler;
    private EditText et_content;
    private CardView view_search_bar;

    public ConversationListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_conversation_list);

        view_state_layout = (FStateLayout) findViewById(R.id.view_state_layout);
        view_recycler = (FRecyclerView) findViewById(R.id.view_recycler);
        et_content = (EditText) findViewById(R.id.et_content);
        view_search_bar = (CardView) findViewById(R.id.view_search_bar);

        // Not focusable, so tapping the field opens the search screen through onClick instead of
        // bringing up the keyboard.
        et_content.setFocusable(false);
        et_content.setOnClickListener(this);
        view_search_bar.setOnClickListener(this);

        // The recycler and the state layout share the single adapter from getAdapter, so the empty
        // view follows the same data the list shows.
        view_recycler.setAdapter(getAdapter());

        view_state_layout.setAdapter(getAdapter());
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_state_empty_content, null);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_state_empty);
        tv_empty.setText(R.string.text_no_data_conversation);
        view_state_layout.getEmptyView().setContentView(emptyView);
    }

    private ConversationListAdapter mAdapter;
    private FStateLayout view_state_layout;

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.et_content || viewId == R.id.view_search_bar)
        {
            getActivity().startActivity(new Intent(getActivity(), SearchContactsActivity.class));
        }
    }

    /**
     * Created once on first call; later calls return the same instance with its bind override and
     * click callback.
     */
    public final ConversationListAdapter getAdapter()
    {
        if (mAdapter == null)
        {
            mAdapter = new ConversationListAdapter()
            {
                @Override
                public void onBindData(FRecyclerViewHolder<ConversationListModel> holder, int position, final ConversationListModel model)
                {
                    // When the model cannot fill its info locally, a load is started and the row
                    // still binds now with whatever the model holds; the loader callback refreshes
                    // it later.
                    if (!model.fillInfoLocal())
                    {
                        loadInfoIfNeed(model);
                    }
                    super.onBindData(holder, position, model);
                }
            };
            // With notify mode None, the explicit notifyDataSetChanged calls after setData are
            // what refresh the list.
            mAdapter.setNotifyDataChangeMode(Adapter.NotifyDataChangeMode.None);
            mAdapter.setItemClickCallback(new ItemClickCallback<ConversationListModel>()
            {
                @Override
                public void onItemClick(int position, ConversationListModel model, View view)
                {
                    // The special target id "__group__" opens the group notification screen and
                    // clears the group notify flag first; every other id opens a normal
                    // conversation.
                    if ("__group__".equals(model.getTargetId()))
                    {
                        AppCacheManager.getInstance().setGroupNotify(false);
                        GroupNotificationActivity.start(getActivity(), model.getTargetId(), model.getConversationType().getValue());

                    } else
                    {
                        ConversationActivity.startConversation(getActivity(), model.getConversationType(), model.getTargetId());
                    }
                }
            });
        }
        return mAdapter;
    }

    private void loadInfoIfNeed(final ConversationListModel model)
    {
        // A null MissingInfo means nothing is missing, so no request is made.
        ConversationListModel.MissingInfo info = model.getMissingInfo();
        if (info == null)
        {
            return;
        }

        if (info.isGroupId())
        {
            mInfoLoader.loadGroupInfo(info.getId(), new ConversationInfoLoader.LoadCallback<GroupModel>()
            {
                @Override
                public void onSuccess(GroupModel result, boolean fill)
                {
                    model.fillGroupInfo(new ConversationListModel.FillInfo(result.getId(), result.getName(), result.getAvatar()));

                    LogUtil.i("onLoadGroupInfo:" + result.getId() + " " + result.getName() + " -> " + model.getNickname() + " " + model.getConversationType());
                    // The list is refreshed only when the loader reports fill as true.
                    if (fill)
                    {
                        notifyDataSetChanged();
                    }
                }
            });
        } else
        {
            mInfoLoader.loadUserInfo(info.getId(), new ConversationInfoLoader.LoadCallback<SimpleUserInfo>()
            {
                @Override
                public void onSuccess(SimpleUserInfo result, boolean fill)
                {
                    model.fillUserInfo(new ConversationListModel.FillInfo(result.getId(), result.getNickname(), result.getAvatar()));

                    LogUtil.i("onLoadUserInfo:" + result.getId() + " " + result.getNickname() + " -> " + model.getNickname() + " " + model.getConversationType());
                    if (fill)
                    {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void loadConversationList()
    {
        AppIMUtils.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>()
        {
            @Override
            public void onSuccess(final List<Conversation> conversations)
            {
                // The conversion runs off the UI thread, and the lock on this view keeps one build
                // from overlapping another or a posted data swap.
                new FTask()
                {
                    @Override
                    protected void onRun()
                    {
                        synchronized (ConversationListView.this)
                        {
                            List<ConversationListModel> listModel = new ArrayList<>();
                            // A null result becomes an empty list, which the state layout shows as
                            // the empty message.
                            if (conversations != null)
                            {
                                for (Conversation item : conversations)
                                {
                                    ConversationListModel model = new ConversationListModel();
                                    model.read(item);
                                    listModel.add(model);
                                }
                            }
                            // Target ids are recorded from the new models before the UI update is
                            // posted.
                            AppCacheManager.getInstance().setAppCacheTargetIds(listModel);
                            onLoadConversationList(listModel);
                        }
                    }
                }.submitSequence();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e)
            {
            }
        });
    }

    /**
     * Each call captures its own list, and posted runnables run in posting order, so the last
     * posted list is the one that stays.
     */
    protected void onLoadConversationList(final List<ConversationListModel> listModel)
    {
        // Called from the background task while holding the lock; the data replacement and the
        // notify are posted to the UI thread together.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (ConversationListView.this)
                {
                    getAdapter().getDataHolder().setData(listModel);
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loader callbacks call this; posting moves the refresh onto the UI thread, and the lock keeps
     * it from overlapping a data swap.
     */
    public void notifyDataSetChanged()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (ConversationListView.this)
                {
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancelling pending loads stops their callbacks from filling models and posting refreshes
        // after the view is detached.
        mInfoLoader.cancel();
    }
}
