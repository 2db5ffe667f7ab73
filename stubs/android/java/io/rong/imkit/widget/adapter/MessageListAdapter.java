/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The rows of a conversation, oldest first. A row (rc_kit_item_message) has the time, the
 * portraits (rc_left / rc_right with their tags), the sender's name, the send state and the content
 * container (rc_content) into which the content type's provider draws. Clicks go to the app's
 * ConversationClickListener first, then to the provider; a long press offers the registered
 * long-click actions.
 */
public class MessageListAdapter extends BaseAdapter
{
    private static final long TIME_GAP = 3 * 60 * 1000;

    private final Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();
    private boolean mShowCheckBox;

    public MessageListAdapter(Context context)
    {
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position)
    {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        UIMessage message = getItem(position);
        return message == null ? -1 : message.getMessageId();
    }

    public void add(UIMessage message)
    {
        mList.add(message);
    }

    public void add(UIMessage message, int index)
    {
        mList.add(index, message);
    }

    public void addCollection(Collection<UIMessage> messages)
    {
        mList.addAll(messages);
    }

    public void addCollection(Collection<UIMessage> messages, int index)
    {
        mList.addAll(index, messages);
    }

    public void remove(int position)
    {
        if (position >= 0 && position < mList.size())
        {
            mList.remove(position);
        }
    }

    public void removeAll()
    {
        mList.clear();
    }

    /**
     * The position of the message, or -1.
     */
    public int findPosition(long messageId)
    {
        for (int i = mList.size() - 1; i >= 0; i--)
        {
            if (mList.get(i).getMessageId() == messageId)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The check boxes of the "more" mode.
     */
    public void setShowCheckBox(boolean show)
    {
        mShowCheckBox = show;
        if (!show)
        {
            for (UIMessage message : mList)
            {
                message.setChecked(false);
            }
        }
    }

    public boolean isShowCheckBox()
    {
        return mShowCheckBox;
    }

    public List<UIMessage> getCheckedMessages()
    {
        List<UIMessage> checked = new ArrayList<>();
        for (UIMessage message : mList)
        {
            if (message.isChecked())
            {
                checked.add(message);
            }
        }
        return checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_kit_item_message, group, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data)
    {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final RongContext context = RongContext.getInstance();
        final MessageContent content = data.getContent();
        if (context == null || content == null)
        {
            holder.layout.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            return;
        }
        final IContainerItemProvider.MessageProvider provider = context.findMessageTemplate(content.getClass());
        ProviderTag tag = context.findMessageProviderTag(content.getClass());
        holder.layout.setVisibility(tag.hide() ? View.GONE : View.VISIBLE);
        bindTime(holder, position, data, tag.hide());
        if (tag.hide())
        {
            return;
        }

        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        UserInfo user = context.getUserInfo(data.getSenderUserId());
        if (user == null)
        {
            user = content.getUserInfo();
        }
        final UserInfo sender = user != null ? user : new UserInfo(data.getSenderUserId(), null, null);
        String portrait = sender.getPortraitUri() == null ? null : sender.getPortraitUri().toString();
        holder.left.setVisibility(tag.showPortrait() && !send ? View.VISIBLE : View.GONE);
        holder.right.setVisibility(tag.showPortrait() && send ? View.VISIBLE : View.GONE);
        holder.leftTag.setVisibility(View.GONE);
        holder.rightTag.setVisibility(View.GONE);
        if (tag.showPortrait())
        {
            AsyncImageView portraitView = send ? holder.right : holder.left;
            portraitView.setAvatar(portrait, 0);
            portraitView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    RongIM.ConversationClickListener listener = context.getConversationClickListener();
                    if (listener != null)
                    {
                        listener.onUserPortraitClick(view.getContext(), data.getConversationType(), sender, data.getTargetId());
                    }
                }
            });
            portraitView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    RongIM.ConversationClickListener listener = context.getConversationClickListener();
                    return listener != null && listener.onUserPortraitLongClick(view.getContext(), data.getConversationType(), sender, data.getTargetId());
                }
            });
        }
        holder.content.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START);

        boolean showName = !send && tag.showPortrait() && tag.showSummaryWithName()
                && data.getConversationType() == Conversation.ConversationType.GROUP;
        holder.title.setVisibility(showName ? View.VISIBLE : View.GONE);
        holder.title.setText(TextUtils.isEmpty(sender.getName()) ? sender.getUserId() : sender.getName());

        holder.progress.setVisibility(send && tag.showProgress() && data.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        holder.warning.setVisibility(send && data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
        holder.warning.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                confirmResend(view.getContext(), data);
            }
        });

        holder.checkBox.setVisibility(mShowCheckBox ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(data.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                data.setChecked(holder.checkBox.isChecked());
            }
        });

        holder.container.setVisibility(View.VISIBLE);
        final View contentView = holder.container.inflate(provider);
        provider.bindView(contentView, position, content, data);
        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mShowCheckBox)
                {
                    data.setChecked(!data.isChecked());
                    holder.checkBox.setChecked(data.isChecked());
                    return;
                }
                RongIM.ConversationClickListener listener = context.getConversationClickListener();
                if (listener == null || !listener.onMessageClick(view.getContext(), view, data.getMessage()))
                {
                    provider.onItemClick(contentView, position, content, data);
                }
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                if (mShowCheckBox)
                {
                    return true;
                }
                RongIM.ConversationClickListener listener = context.getConversationClickListener();
                if ((listener == null || !listener.onMessageLongClick(view.getContext(), view, data.getMessage()))
                        && !provider.onItemLongClick(contentView, position, content, data))
                {
                    showActions(view.getContext(), data);
                }
                return true;
            }
        });
    }

    private void bindTime(ViewHolder holder, int position, UIMessage data, boolean hidden)
    {
        UIMessage previous = getItem(position - 1);
        boolean show = !hidden && (previous == null || data.getSentTime() - previous.getSentTime() > TIME_GAP);
        holder.time.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show)
        {
            holder.time.setText(DateUtils.formatDateTime(mContext, data.getSentTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
        }
    }

    private void showActions(final Context context, final UIMessage data)
    {
        final List<MessageItemLongClickAction> actions =
                RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(context, data);
        if (actions.isEmpty())
        {
            return;
        }
        String[] titles = new String[actions.size()];
        for (int i = 0; i < titles.length; i++)
        {
            titles[i] = actions.get(i).getTitle(context);
        }
        new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                MessageItemLongClickAction.MessageItemLongClickListener listener = actions.get(which).getListener();
                if (listener != null)
                {
                    listener.onMessageItemLongClick(context, data);
                }
            }
        }).show();
    }

    /**
     * A failed message is deleted and sent again as a new one.
     */
    private void confirmResend(Context context, final UIMessage data)
    {
        new AlertDialog.Builder(context)
                .setMessage(R.string.rc_kit_resend)
                .setPositiveButton(R.string.rc_send, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Message old = data.getMessage();
                        RongIM.getInstance().deleteMessages(new int[]{old.getMessageId()}, null);
                        RongIM.getInstance().sendMessage(Message.obtain(old.getTargetId(), old.getConversationType(), old.getContent()), null, null, null);
                    }
                })
                .setNegativeButton(R.string.rc_kit_cancel, null)
                .show();
    }

    private static class ViewHolder
    {
        final TextView time;
        final View layout;
        final CheckBox checkBox;
        final AsyncImageView left;
        final AsyncImageView leftTag;
        final AsyncImageView right;
        final AsyncImageView rightTag;
        final LinearLayout content;
        final TextView title;
        final ProgressBar progress;
        final View warning;
        final ProviderContainerView container;

        ViewHolder(View view)
        {
            time = (TextView) view.findViewById(R.id.rc_time);
            layout = view.findViewById(R.id.rc_layout);
            checkBox = (CheckBox) view.findViewById(R.id.rc_checkbox);
            left = (AsyncImageView) view.findViewById(R.id.rc_left);
            leftTag = (AsyncImageView) view.findViewById(R.id.rc_left_tag);
            right = (AsyncImageView) view.findViewById(R.id.rc_right);
            rightTag = (AsyncImageView) view.findViewById(R.id.rc_right_tag);
            content = (LinearLayout) view.findViewById(R.id.rc_layout_content);
            title = (TextView) view.findViewById(R.id.rc_title);
            progress = (ProgressBar) view.findViewById(R.id.rc_progress);
            warning = view.findViewById(R.id.rc_warning);
            container = (ProviderContainerView) view.findViewById(R.id.rc_content);
        }
    }
}
