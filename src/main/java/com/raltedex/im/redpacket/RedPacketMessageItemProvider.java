/*
 * Draws red packet messages in the chat list and routes taps on them to the host. newView inflates
 * the bubble and stores a ViewHolder in the view's tag. bindView and receivedRedPacket both go
 * through setLayout, which reads that tag, so both need a view made by newView. The provider
 * passes itself to the click listener as the updater, so after the host acts on a tap it can
 * redraw the same bubble. Whether the bubble looks opened depends only on the Message's extra
 * string, whose status getRedPacketGetTitle turns into the caption.
 */
package com.raltedex.im.redpacket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = RedPacketMessage.class, showProgress = false, showReadState = true)
public class RedPacketMessageItemProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> implements IRedPacketUpdateUIListener
{
    private static final String TAG = "RedPacketMessageItemProvider";
    private IRedPacketClickListener mRedPacketClickListener;
    private IRedPacketUpdateUIListener mRedPacketUpdateUIListener = this;

    public RedPacketMessageItemProvider(IRedPacketClickListener redPacketClickListener)
    {
        mRedPacketClickListener = redPacketClickListener;
    }

    /**
     * Picks the caption from the status in extra. A null or GET status gives the look text to the
     * sender (me) and the get text to others; COMPLETED gives the completed text and DATED the
     * expired text. Any other status keeps the get text, so extra {"red_packet_status":"DATED"}
     * gives get_red_packet_dated.
     */
    public String getRedPacketGetTitle(boolean me, Context context, String extra)
    {
        String content = context.getResources().getString(R.string.get_red_packet);
        String status = RedPacketMessageExtra.getRedPacketMessageStatus(extra);
        if (status != null)
        {
            if (status.equals(RedPacketStatus.GET.toString()))
            {
                if (me)
                    content = context.getResources().getString(R.string.look_red_packet);
            } else if (status.equals(RedPacketStatus.COMPLETED.toString()))
            {
                content = me ? context.getResources().getString(R.string.get_red_packet_completed) : context.getResources().getString(R.string.get_red_packet_completed);
            } else if (status.equals(RedPacketStatus.DATED.toString()))
            {
                content = context.getResources().getString(R.string.get_red_packet_dated);
            }

        } else
        {
            if (me)
                content = context.getResources().getString(R.string.look_red_packet);
        }

        return content;
    }


    /**
     * Called by the host's click handler with the tapped bubble; re-runs setLayout so a changed
     * extra shows.
     */
    @Override
    public void receivedRedPacket(View v, RedPacketMessage message, UIMessage uiMessage)
    {
        setLayout(v, message, uiMessage);
    }


    @Override
    public View newView(Context context, ViewGroup group)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_message_red_packet, null);
        ViewHolder holder = new ViewHolder();
        holder.mLayout = (ConstraintLayout) view.findViewById(R.id.cl_layout);
        holder.iv_red_packet = (ImageView) view.findViewById(R.id.iv_red_packet);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, RedPacketMessage redPacketMessage, UIMessage uiMessage)
    {
        setLayout(view, redPacketMessage, uiMessage);
    }

    /**
     * 设置布局
     *
     * @param view
     * @param redPacketMessage
     * @param uiMessage
     */
    private void setLayout(View view, RedPacketMessage redPacketMessage, UIMessage uiMessage)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        String appName;
        // Without a listener the tag falls back to the app name "IM".
        if (mRedPacketClickListener != null)
            appName = mRedPacketClickListener.getAppName();
        else
            appName = "IM";
        // An empty title leaves tv_title as it was.
        if (!TextUtils.isEmpty(redPacketMessage.getTitle()))
        {
            SpannableStringBuilder redPacketTitle = new SpannableStringBuilder(redPacketMessage.getTitle());
            AndroidEmoji.ensure(redPacketTitle);
            holder.tv_title.setText(redPacketTitle);
        }
        // The tag string is a format that takes the app name as its argument.
        holder.tv_tag.setText(view.getResources().getString(R.string.red_packet_tag, appName));

        // 设置背景图片
        Drawable drawable;
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE)
            drawable = view.getResources().getDrawable(R.drawable.ic_red_packet_bg_left);
        else
            drawable = view.getResources().getDrawable(R.drawable.ic_red_packet_bg_right);

        String userId = RongIM.getInstance().getCurrentUserId();
        String targetId = redPacketMessage.getUserInfo() == null ? null : redPacketMessage.getUserInfo().getUserId();
        // True when the packet's sender info matches the logged-in user; a missing sender or no
        // current user gives false.
        boolean me = (userId != null && userId.equals(targetId));
        // 判断红包状态
        if (uiMessage.getMessage() != null && !TextUtils.isEmpty(uiMessage.getMessage().getExtra()))
        {
            // Any non-empty extra on the stored Message counts as opened: a dimmed background
            // (alpha 212 of 255) and the open icon. mutate gives this drawable its own state, so
            // the alpha does not spill onto other bubbles sharing the same resource drawable.
            drawable.mutate().setAlpha(212);
            holder.mLayout.setBackground(drawable);
            holder.iv_red_packet.setImageResource(R.drawable.ic_red_packet_open);
            holder.tv_title2.setText(getRedPacketGetTitle(me, view.getContext(), uiMessage.getMessage().getExtra()));
        } else
        {
            drawable.mutate().setAlpha(255);
            holder.mLayout.setBackground(drawable);
            holder.iv_red_packet.setImageResource(R.drawable.ic_red_packet_def);
            holder.tv_title2.setText(getRedPacketGetTitle(me, view.getContext(), null));
        }
    }

    @Override
    public Spannable getContentSummary(RedPacketMessage redPacketMessage)
    {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, RedPacketMessage redPacketMessage)
    {
        // A summary naming the sender needs both the sender's id and name; otherwise it is the
        // plugin name in brackets.
        if (redPacketMessage != null && redPacketMessage.getUserInfo() != null && !TextUtils.isEmpty(redPacketMessage.getUserInfo().getUserId()) && !TextUtils.isEmpty(redPacketMessage.getUserInfo().getName()))
        {
            String format;
            String msgFormat;
            // If the current user sent it, the to_others format gets only the title. Otherwise the
            // to_me format gets the sender's name, then the title.
            if (redPacketMessage.getUserInfo().getUserId().equals(RongIM.getInstance().getCurrentUserId()))
            {
                msgFormat = context.getResources().getString(R.string.rc_red_packet_clause_to_others);
                format = String.format(msgFormat, redPacketMessage.getTitle());
            } else
            {
                msgFormat = context.getResources().getString(R.string.rc_red_packet_clause_to_me);
                format = String.format(msgFormat, redPacketMessage.getUserInfo().getName(), redPacketMessage.getTitle());
            }
            return new SpannableString(format);
        }

        return new SpannableString("[" + context.getResources().getString(R.string.red_packet_plugin) + "]");
    }

    @Override
    public void onItemClick(View view, int i, RedPacketMessage redPacketMessage, UIMessage uiMessage)
    {
        // Taps are ignored when there is no listener.
        if (mRedPacketClickListener != null)
            mRedPacketClickListener.onClickRedPacketMsg(view, redPacketMessage, uiMessage, mRedPacketUpdateUIListener);
    }


    /**
     * Holds the views found once in newView, so setLayout need not search the layout again.
     */
    private static class ViewHolder
    {
        ConstraintLayout mLayout;
        ImageView iv_red_packet;
        TextView tv_tag;
        TextView tv_title;
        TextView tv_title2;
    }
}
