/*
 * Shows the chat tab: a title bar with the IM connection status and an add menu, above a
 * conversation list whose rows can be long-pressed to remove that conversation. Event observers
 * bound to this view keep the list current. A connection change refreshes the title and reloads
 * the list on CONNECTED, a removal event drops the matching row, and a received message fetches
 * its conversation and moves or inserts its row. Row edits run in FTask jobs that lock on the list
 * view, and the list also reloads on activity resume and 500 ms after attach.
 */
package com.raltedex.im.appview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.dialog.MoreMenuDialog;
import com.raltedex.im.event.EIMConnectionStatusChange;
import com.raltedex.im.event.EIMConversationRemoved;
import com.raltedex.im.event.EIMReceiveMessage;
import com.raltedex.im.imsdk.AppIMConnectionStatusListener;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.imsdk.MessageUtil;
import com.raltedex.im.model.ConversationListModel;
import com.sd.lib.adapter.callback.ItemLongClickCallback;
import com.sd.lib.adapter.data.DataHolder;
import com.sd.lib.dialoger.TargetDialoger;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.http.task.FTask;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;

import io.rong.imkit.manager.InternalModuleManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;

import java.util.Iterator;

/**
 * 会话列表模块
 */
public class TabConversationView extends BaseAppView
{
    private FTitle view_title;
    /**
     * Besides showing the rows, this instance is the lock that both background edits of the
     * adapter data hold, so a removal and an update never interleave.
     */
    private ConversationListView view_conversation_list;

    public TabConversationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The layout must be set before the findViewById lookups below, or both fields would be
        // null and the init calls would fail.
        setContentView(R.layout.view_tab_conversation);

        view_title = (FTitle) findViewById(R.id.view_title);
        view_conversation_list = (ConversationListView) findViewById(R.id.view_conversation_list);

        initTitle();
        initConversationListView();
    }

    private void initTitle()
    {
        FViewUtil.setPaddingLeft(view_title.getItemLeft().tv_top, FResUtil.dp2px(15));
        view_title.getItemLeft().tv_top.getPaint().setFakeBoldText(true);
        view_title.getItemLeft().tv_top.setTextSize(20);
        view_title.getItemLeft().textTop()
                .setMaxWidth(FResUtil.dp2px(150))
                .setText(getResources().getString(R.string.tab_chat));

        // The status text is read once here; afterwards only the connection-change observer
        // rewrites it.
        view_title.getItemMiddle().textTop()
                .setMaxWidth(FResUtil.dp2px(150))
                .setText(AppIMConnectionStatusListener.getConnectionDesc());

        view_title.getItemRight().imageLeft()
                .setImageResource(R.drawable.ic_add)
                .item()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The add icon opens a five-entry menu anchored below and outside the
                        // right icon, offset 15 dp vertically and 5 dp horizontally.
                        new MoreMenuDialog(getActivity(),
                                MoreMenuDialog.Menu.AddFriend,
                                MoreMenuDialog.Menu.AddGroupPassword,
                                MoreMenuDialog.Menu.CreateGroup,
                                MoreMenuDialog.Menu.Scan,
                                MoreMenuDialog.Menu.ReceivablesAndPayment)
                                .target()
                                .setMarginY(FResUtil.dp2px(15))
                                .setMarginX(FResUtil.dp2px(5))
                                .show(view_title.getItemRight().iv_left, TargetDialoger.Position.BottomOutsideRight);
                    }
                });
    }

    private void initConversationListView()
    {
        view_conversation_list.getAdapter().setItemLongClickCallback(new ItemLongClickCallback<ConversationListModel>()
        {
            @Override
            public boolean onItemLongClick(int position, ConversationListModel item, View v)
            {
                showItemMenuDialog(item);
                return false;
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        super.onActivityResumed(activity);
        // Reloads on every resume so changes made while another activity was in front appear when
        // the user returns.
        view_conversation_list.loadConversationList();
    }

    /**
     * 长按item弹出菜单
     *
     * @param item
     */
    private void showItemMenuDialog(final ConversationListModel item)
    {
        FDialogMenuView dialogView = new FDialogMenuView(getActivity());
        dialogView.setItems(getResources().getString(R.string.rc_conversation_list_dialog_remove));
        dialogView.setCallback(new DialogMenuView.Callback()
        {
            @Override
            public void onClickItem(View v, int index, DialogMenuView menuView)
            {
                super.onClickItem(v, index, menuView);
                // Only one entry exists, so index 0 is remove; this asks AppIMUtils to remove the
                // conversation, while the row itself is dropped by removeListConversation when an
                // EIMConversationRemoved event arrives.
                if (index == 0)
                {
                    AppIMUtils.removeConversation(item.getConversationType(), item.getTargetId(), null);
                }
            }
        });
        dialogView.getDialoger().show();
    }

    private final FEventObserver<EIMConnectionStatusChange> mEIMConnectionStatusChangeFEventObserver = new FEventObserver<EIMConnectionStatusChange>()
    {
        @Override
        public void onEvent(EIMConnectionStatusChange event)
        {
            view_title.getItemMiddle().textTop()
                    .setText(AppIMConnectionStatusListener.getConnectionDesc());

            // Every status change updates the title, but only CONNECTED triggers a reload;
            // disconnected or connecting states keep the current rows.
            if (event.connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)
            {
                view_conversation_list.loadConversationList();
            }
        }
    }.setLifecycle(this);

    private final FEventObserver<EIMConversationRemoved> mEIMConversationRemovedFEventObserver = new FEventObserver<EIMConversationRemoved>()
    {
        @Override
        public void onEvent(EIMConversationRemoved event)
        {
            removeListConversation(event.targetId, event.type);
        }
    }.setLifecycle(this);

    private final FEventObserver<EIMReceiveMessage> mEIMReceiveMessageFEventObserver = new FEventObserver<EIMReceiveMessage>()
    {
        @Override
        public void onEvent(EIMReceiveMessage event)
        {
            final Message message = event.message;
            final String targetId = message.getTargetId();
            final Conversation.ConversationType type = message.getConversationType();
            // Messages that MessageUtil classifies as removing a group conversation are skipped,
            // so they never create or move a row.
            if (MessageUtil.isRemoveGroupConversation(message))
            {
                return;
            }

            // The full conversation is fetched asynchronously; onError ignores failures, leaving
            // the list as it was.
            AppIMUtils.getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>()
            {
                @Override
                public void onSuccess(Conversation conversation)
                {
                    // The group-notify check runs first and tolerates null, and
                    // updateConversationIfNeed also returns early on null.
                    updateGroupNotifyUnread(conversation);
                    updateConversationIfNeed(conversation, message);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode)
                {
                }
            });
        }
    }.setLifecycle(this);

    /**
     * 删除item
     *
     * @param targetId
     * @param type
     */
    private void removeListConversation(final String targetId, final Conversation.ConversationType type)
    {
        // Removal runs as a sequenced FTask under the list-view lock, matching by both targetId
        // and type, and edits the adapter's own data list through the iterator.
        new FTask()
        {
            @Override
            protected void onRun()
            {
                synchronized (view_conversation_list)
                {
                    Iterator<ConversationListModel> it = view_conversation_list.getAdapter().getDataHolder().getData().iterator();
                    while (it.hasNext())
                    {
                        ConversationListModel item = it.next();
                        if (targetId.equals(item.getTargetId()) && type == item.getConversationType())
                        {
                            it.remove();
                            view_conversation_list.notifyDataSetChanged();
                            // Stops at the first match, so one event removes at most one row even
                            // if duplicates exist.
                            break;
                        }
                    }
                }
            }
        }.submitSequence();
    }

    /**
     * 更新item
     *
     * @param conversation
     * @param message
     */
    private void updateConversationIfNeed(final Conversation conversation, final Message message)
    {
        // A null conversation from the fetch is ignored and no task is submitted.
        if (conversation == null)
        {
            return;
        }
        new FTask()
        {
            @Override
            protected void onRun()
            {
                synchronized (view_conversation_list)
                {
                    final DataHolder<ConversationListModel> holder = view_conversation_list.getAdapter().getDataHolder();

                    ConversationListModel item = null;
                    // The existing row, if any, is refreshed in place with read(conversation)
                    // before being repositioned.
                    for (ConversationListModel temp : holder.getData())
                    {
                        if (temp.getTargetId().equals(conversation.getTargetId()) &&
                                temp.getConversationType() == conversation.getConversationType())
                        {
                            item = temp;
                            temp.read(conversation);
                            break;
                        }
                    }

                    Integer index = null;
                    if (item == null)
                    {
                        item = new ConversationListModel();
                        item.read(conversation);
                    } else
                    {
                        // The existing row is taken out so it can be reinserted at its new
                        // position, which moves it rather than duplicating it.
                        holder.removeData(item);
                    }

                    // Pinned rows go to index 0. Others go just before the first unpinned row, or
                    // to the end if none exists. Example: [A pinned, B pinned, C, D] plus an
                    // unpinned row gives index 2, so [A, B, row, C, D]; with [A pinned, B pinned]
                    // index becomes size 2.
                    if (item.isTop())
                    {
                        index = 0;
                    } else
                    {
                        for (int i = 0; i < holder.size(); i++)
                        {
                            if (!holder.get(i).isTop())
                            {
                                index = i;
                                break;
                            }
                        }
                        if (index == null)
                        {
                            index = holder.size();
                        }
                    }
                    holder.addData(index, item);
                    view_conversation_list.notifyDataSetChanged();
                }
            }
        }.submitSequence();
    }

    private void updateGroupNotifyUnread(Conversation conversation)
    {
        // Only a conversation whose targetId is "__group__" sets the cached group-notify flag to
        // true; nothing here clears it.
        if (conversation != null && "__group__".equals(conversation.getTargetId()))
        {
            AppCacheManager.getInstance().setGroupNotify(true);
        }
    }

    /**
     * A single Runnable instance is kept so removeCallbacks on detach can cancel exactly the load
     * posted on attach.
     */
    private final Runnable mLoadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            view_conversation_list.loadConversationList();
        }
    };

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Each attach schedules one list load 500 ms later, clears all push notifications and
        // tells InternalModuleManager loading is done.
        postDelayed(mLoadRunnable, 500);
        RongPushClient.clearAllNotifications(getContext());

        InternalModuleManager.getInstance().onLoaded();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancels the delayed load if the view detaches within 500 ms, so no load runs after
        // detach.
        removeCallbacks(mLoadRunnable);
    }
}
