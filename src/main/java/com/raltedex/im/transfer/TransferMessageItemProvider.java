/*
 * Draws transfer messages in the chat list and forwards taps to the host's listener. newView
 * inflates the bubble and keeps its views in a ViewHolder on the view's tag, which bindView reads
 * back, so bindView needs a view made by newView. The bubble side and its text follow the message
 * direction: received bubbles name the payer, sent ones the payee, and a memo replaces either.
 * getContentSummary gives the conversation list text.
 */
package com.raltedex.im.transfer;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.redpacket.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = TransferMessage.class, showProgress = false, showReadState = true)
public class TransferMessageItemProvider extends IContainerItemProvider.MessageProvider<TransferMessage> {

    private static final String TAG = "TransferMessageItemProvider";

    /**
     * May be null; then taps are ignored and the tag shows "IM".
     */
    private ITransferClickListener iContactCardClickListener;

    public TransferMessageItemProvider(ITransferClickListener iContactCardClickListener)
    {
        this.iContactCardClickListener = iContactCardClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Layout and strings come from the redpacket package's R, shared with the red packet
        // views.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_message_transfer, null);
        ViewHolder holder = new ViewHolder();
        holder.mLayout = (ConstraintLayout) view.findViewById(R.id.cl_layout);
        holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        holder.tv_tag = (TextView)view.findViewById(R.id.tv_tag);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, int i, final TransferMessage transferMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Amount and currency are joined with one space, so "10" and "ABC" give "10 ABC". An empty
        // amount leaves tv_money unchanged.
        if (!TextUtils.isEmpty(transferMessage.getCoinCount()))
        {
            SpannableStringBuilder builder=new SpannableStringBuilder(transferMessage.getCoinCount()+" "+ transferMessage.getCoinName());
            AndroidEmoji.ensure(builder);
            holder.tv_money.setText(builder);
        }
        String appName;
        if(iContactCardClickListener!=null)
            appName = iContactCardClickListener.getAppName();
        else
            appName="IM";
        holder.tv_tag.setText(view.getResources().getString(R.string.transfer_tag, appName));
        // For a received message, the payer's name fills the rc_transfer_from format unless a memo
        // is set, and the bubble uses the left background.
        if(uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE){
            // Nothing is written when transferFrom is empty, even if a memo is set.
            if(!TextUtils.isEmpty(transferMessage.getTransferFrom())){
                String fromText =  view.getResources().getString(R.string.rc_transfer_from, transferMessage.getTransferFrom());
                String text = !TextUtils.isEmpty(transferMessage.getMemo())?transferMessage.getMemo():fromText;
                SpannableStringBuilder builder=new SpannableStringBuilder(text);
                AndroidEmoji.ensure(builder);
                holder.tv_content.setText(builder);
            }
            holder.mLayout.setBackgroundResource(R.drawable.ic_transfer_bg_left);
        }else{
            // For a sent message, the same rule applies with the payee and the rc_transfer_to
            // format, on the right background.
            if(!TextUtils.isEmpty(transferMessage.getTransferTo())){
                String fromText = view.getResources().getString(R.string.rc_transfer_to, transferMessage.getTransferTo());
                String text = !TextUtils.isEmpty(transferMessage.getMemo())?transferMessage.getMemo():fromText;
                SpannableStringBuilder builder=new SpannableStringBuilder(text);
                AndroidEmoji.ensure(builder);
                holder.tv_content.setText(builder);
            }
            holder.mLayout.setBackgroundResource(R.drawable.ic_transfer_bg_right);

        }

    }

    @Override
    public Spannable getContentSummary(TransferMessage contactMessage) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, TransferMessage transferMessage) {
        String format;
        String msgFormat;
        // If the current user is the sender, the to_others format is used with the payee. Any
        // other case, including no sender info, uses to_me with the payer.
        if (transferMessage != null) {
            // Throws if no user is logged in.
            if(transferMessage.getUserInfo() != null && RongIM.getInstance().getCurrentUserId().equals(transferMessage.getUserInfo().getUserId())){
                msgFormat = context.getResources().getString(R.string.rc_transfer_clause_to_others);
                format = String.format(msgFormat, transferMessage.getTransferTo());
            }else{
                msgFormat = context.getResources().getString(R.string.rc_transfer_clause_to_me);
                format = String.format(msgFormat, transferMessage.getTransferFrom());
            }
          return new SpannableString(format);
        } else {
            // Only a null message falls back to the bracketed plugin name.
            return new SpannableString("["+context.getResources().getString(R.string.transfer_accounts_plugin)+"]");
        }
    }

    @Override
    public void onItemClick(View view, int i, TransferMessage transferMessage, UIMessage uiMessage) {
        if(iContactCardClickListener !=null)
            iContactCardClickListener.onClickTransferMsg(view,transferMessage);
    }

    /**
     * Views found once in newView and reused by bindView.
     */
    private static class ViewHolder {
        ConstraintLayout mLayout;    //布局
        TextView tv_money;           //金额
        TextView tv_content;        //备注或转账说明
        TextView tv_tag;              //ICON后面的文字应用名称
    }

}
