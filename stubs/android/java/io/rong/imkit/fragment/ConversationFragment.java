/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One conversation: its messages (history paged in from the IM client's store, new ones as they are
 * kept, sent or received) and the input bar. The conversation is the one its activity's intent
 * data names: rong://&lt;package&gt;/conversation/&lt;type name&gt;?targetId=&lt;id&gt;. The fragment is
 * registered on io.rong.eventbus while it lives.
 */
public class ConversationFragment extends Fragment
{
    private static final int HISTORY_COUNT = 20;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private AutoRefreshListView mList;
    private MessageListAdapter mListAdapter;
    private RongExtension mRongExtension;
    private View mMoreBar;
    private View mMoreDelete;
    private View mNewMessageView;
    private int mExtensionVisibility = View.VISIBLE;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        if (uri != null && uri.getPathSegments().size() >= 2 && "conversation".equals(uri.getPathSegments().get(0)))
        {
            String name = uri.getPathSegments().get(1);
            for (Conversation.ConversationType type : Conversation.ConversationType.values())
            {
                if (type.getName().equalsIgnoreCase(name))
                {
                    mConversationType = type;
                }
            }
            mTargetId = uri.getQueryParameter("targetId");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.rc_kit_fr_conversation, container, false);
        mList = (AutoRefreshListView) view.findViewById(R.id.rc_list);
        mRongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        mMoreBar = view.findViewById(R.id.rc_more_bar);
        mMoreDelete = view.findViewById(R.id.rc_more_delete);
        mNewMessageView = view.findViewById(R.id.rc_new_message_count);

        mListAdapter = onResolveAdapter(getActivity());
        mList.setAdapter(mListAdapter);
        mList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefreshFromStart()
            {
                loadHistory(false);
            }
        });
        mNewMessageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scrollToBottom();
            }
        });
        mMoreDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteCheckedMessages();
            }
        });
        view.findViewById(R.id.rc_more_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetMoreActionState();
            }
        });

        mRongExtension.setConversation(this, mConversationType, mTargetId);
        mRongExtension.setExtensionListener(new RongExtension.IExtensionListener()
        {
            @Override
            public void onSendToggleClick(View v, String text)
            {
                ConversationFragment.this.onSendToggleClick(v, text);
            }

            @Override
            public void onVoiceInput(Uri uri, int duration)
            {
                send(VoiceMessage.obtain(uri, duration));
            }
        });
        watchMentions(mRongExtension.getInputEditText());
        loadDraft();
        loadHistory(true);
        return view;
    }

    public Conversation.ConversationType getConversationType()
    {
        return mConversationType;
    }

    public String getTargetId()
    {
        return mTargetId;
    }

    public Handler getHandler()
    {
        return mHandler;
    }

    /**
     * The adapter of the message list; override to draw rows differently.
     */
    public MessageListAdapter onResolveAdapter(Context context)
    {
        return new MessageListAdapter(context);
    }

    /**
     * Whether the "more" mode offers its delete action (cancel is always there).
     */
    public boolean showMoreClickItem()
    {
        return false;
    }

    /**
     * The send button of the input bar: sends the text.
     */
    public void onSendToggleClick(View v, String text)
    {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim()))
        {
            send(TextMessage.obtain(text));
        }
    }

    /**
     * Sends pictures ("file://…" keys) picked or taken for this conversation.
     */
    public void onImageResult(LinkedHashMap<String, Integer> selectedPictures, boolean sendOrigin)
    {
        if (selectedPictures != null)
        {
            SendImageManager.sendImages(mConversationType, mTargetId, selectedPictures.keySet(), sendOrigin);
        }
    }

    private void send(io.rong.imlib.model.MessageContent content)
    {
        if (mConversationType != null && mTargetId != null)
        {
            RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, content), null, null, null);
        }
    }

    /**
     * Enters the "more" mode: rows get check boxes (the message given checked), the input bar
     * gives way to the mode's actions.
     */
    public void setMoreActionState(UIMessage message)
    {
        if (mListAdapter == null)
        {
            return;
        }
        if (!mListAdapter.isShowCheckBox())
        {
            mExtensionVisibility = mRongExtension.getVisibility();
        }
        mListAdapter.setShowCheckBox(true);
        if (message != null)
        {
            message.setChecked(true);
        }
        mListAdapter.notifyDataSetChanged();
        mRongExtension.collapseExtension();
        mRongExtension.setVisibility(View.GONE);
        mMoreBar.setVisibility(View.VISIBLE);
        mMoreDelete.setVisibility(showMoreClickItem() ? View.VISIBLE : View.GONE);
    }

    public void resetMoreActionState()
    {
        if (mListAdapter == null || !mListAdapter.isShowCheckBox())
        {
            return;
        }
        mListAdapter.setShowCheckBox(false);
        mListAdapter.notifyDataSetChanged();
        mMoreBar.setVisibility(View.GONE);
        mRongExtension.setVisibility(mExtensionVisibility);
    }

    private void deleteCheckedMessages()
    {
        List<UIMessage> checked = mListAdapter.getCheckedMessages();
        int[] ids = new int[checked.size()];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = checked.get(i).getMessageId();
        }
        if (ids.length > 0)
        {
            RongIM.getInstance().deleteMessages(ids, null);
        }
        resetMoreActionState();
    }

    // ---------- the list ----------

    /**
     * Pages in HISTORY_COUNT messages older than the first row (the latest ones at first).
     */
    private void loadHistory(final boolean latest)
    {
        if (mConversationType == null || mTargetId == null)
        {
            return;
        }
        int oldestId = latest || mListAdapter.getCount() == 0 ? 0 : mListAdapter.getItem(0).getMessageId();
        RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId, oldestId, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>()
                {
                    @Override
                    public void onSuccess(List<Message> messages)
                    {
                        if (getView() == null)
                        {
                            return;
                        }
                        List<UIMessage> rows = new ArrayList<>();
                        if (messages != null)
                        {
                            for (int i = messages.size() - 1; i >= 0; i--)
                            {
                                if (mListAdapter.findPosition(messages.get(i).getMessageId()) < 0)
                                {
                                    rows.add(UIMessage.obtain(messages.get(i)));
                                }
                            }
                        }
                        mListAdapter.addCollection(rows, 0);
                        mListAdapter.notifyDataSetChanged();
                        mList.setSelection(latest ? mListAdapter.getCount() - 1 : rows.size());
                        mList.onRefreshComplete(messages != null && messages.size() >= HISTORY_COUNT);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                        if (mList != null)
                        {
                            mList.onRefreshComplete(true);
                        }
                    }
                });
    }

    private boolean isShown(Message message)
    {
        if (mListAdapter == null || message == null || message.getContent() == null
                || message.getConversationType() != mConversationType || mTargetId == null || !mTargetId.equals(message.getTargetId()))
        {
            return false;
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        return tag != null && (tag.flag() & MessageTag.PERSIST) != 0 && mListAdapter.findPosition(message.getMessageId()) < 0;
    }

    private void scrollToBottom()
    {
        mNewMessageView.setVisibility(View.GONE);
        mList.setSelection(mListAdapter.getCount() - 1);
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event)
    {
        Message message = event.getMessage();
        if (!isShown(message))
        {
            return;
        }
        boolean atBottom = mList.getLastVisiblePosition() >= mListAdapter.getCount() - 1;
        mListAdapter.add(UIMessage.obtain(message));
        mListAdapter.notifyDataSetChanged();
        if (atBottom)
        {
            scrollToBottom();
        } else if (RongIM.getInstance().isUnreadMessageIconEnabled())
        {
            mNewMessageView.setVisibility(View.VISIBLE);
        }
        if (isResumed())
        {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        }
    }

    public void onEventMainThread(Event.MessageAttachedEvent event)
    {
        if (isShown(event.getMessage()))
        {
            mListAdapter.add(UIMessage.obtain(event.getMessage()));
            mListAdapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void onEventMainThread(Event.MessageSentStatusEvent event)
    {
        if (mListAdapter != null)
        {
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Event.MessageDeleteEvent event)
    {
        if (mListAdapter == null)
        {
            return;
        }
        for (int id : event.getMessageIds())
        {
            mListAdapter.remove(mListAdapter.findPosition(id));
        }
        mListAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.MessagesClearEvent event)
    {
        if (mListAdapter != null && event.getType() == mConversationType && mTargetId != null && mTargetId.equals(event.getTargetId()))
        {
            mListAdapter.removeAll();
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A voice message starts playing: its row is redrawn.
     */
    public void onEventBackgroundThread(Event.PlayAudioEvent event)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListAdapter != null)
                {
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // ---------- input ----------

    private void loadDraft()
    {
        if (mConversationType == null || mTargetId == null)
        {
            return;
        }
        RongIMClient.getInstance().getTextMessageDraft(mConversationType, mTargetId, new RongIMClient.ResultCallback<String>()
        {
            @Override
            public void onSuccess(String draft)
            {
                EditText input = mRongExtension == null ? null : mRongExtension.getInputEditText();
                if (input != null && !TextUtils.isEmpty(draft) && input.length() == 0)
                {
                    input.setText(draft);
                    input.setSelection(input.length());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {
            }
        });
    }

    /**
     * An "@" typed in a group asks the app's group members provider and writes the picked name.
     */
    private void watchMentions(final EditText input)
    {
        input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (count == 1 && s.charAt(start) == '@' && mConversationType == Conversation.ConversationType.GROUP)
                {
                    pickMention(input, start + 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    private void pickMention(final EditText input, final int position)
    {
        RongContext context = RongContext.getInstance();
        RongIM.IGroupMembersProvider provider = context == null ? null : context.getGroupMembersProvider();
        if (provider == null)
        {
            return;
        }
        provider.getGroupMembers(mTargetId, new RongIM.IGroupMemberCallback()
        {
            @Override
            public void onGetGroupMembersResult(final List<UserInfo> members)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showMentions(input, position, members);
                    }
                });
            }
        });
    }

    private void showMentions(final EditText input, final int position, List<UserInfo> members)
    {
        if (getActivity() == null || members == null)
        {
            return;
        }
        final List<String> names = new ArrayList<>();
        String self = RongIM.getInstance().getCurrentUserId();
        for (UserInfo member : members)
        {
            if (member != null && member.getName() != null && (self == null || !self.equals(member.getUserId())))
            {
                names.add(member.getName());
            }
        }
        if (names.isEmpty())
        {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rc_kit_mention)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        int at = Math.min(position, input.length());
                        input.getText().insert(at, names.get(which) + " ");
                    }
                })
                .show();
    }

    // ---------- lifecycle ----------

    @Override
    public void onResume()
    {
        super.onResume();
        RongContext context = RongContext.getInstance();
        if (context != null)
        {
            context.setConversationShown(mConversationType, mTargetId);
        }
        if (mConversationType != null && mTargetId != null)
        {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
            if (mListAdapter != null && mListAdapter.getCount() == 0)
            {
                loadHistory(true);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        RongContext context = RongContext.getInstance();
        if (context != null && context.isConversationShown(mConversationType, mTargetId))
        {
            context.setConversationShown(null, null);
        }
        AudioPlayManager.getInstance().stopPlay();
        if (mConversationType != null && mTargetId != null && mRongExtension != null)
        {
            RongIMClient.getInstance().saveTextMessageDraft(mConversationType, mTargetId,
                    mRongExtension.getInputEditText().getText().toString(), null);
        }
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRongExtension != null)
        {
            mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRongExtension != null)
        {
            mRongExtension.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
