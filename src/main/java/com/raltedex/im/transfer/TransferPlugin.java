/*
 * Adds a transfer entry to the chat extension panel, with its icon and title taken from resources.
 * A click records the current activity, conversation type and target id, passes the target id and
 * activity to the injected provider, and then collapses the panel. The static sendTransfer wraps
 * the transfer fields in a TransferMessage and sends it through RongIM, with push text built from
 * the sender and receiver. Activity results and send callbacks are ignored.
 */
package com.raltedex.im.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.raltedex.im.redpacket.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class TransferPlugin implements IPluginModule {

    /**
     * Receives each click; it is set once in the constructor.
     */
    private ITransferSelectProvider mITransferSelectProvider;
    /**
     * This and the next two fields hold values from the most recent onClick and stay null until
     * the first click.
     */
    private Context context;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public TransferPlugin(ITransferSelectProvider iTransferSelectProvider) {
        mITransferSelectProvider = iTransferSelectProvider;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_transfer_accounts);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.transfer_accounts_plugin);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.context = currentFragment.getActivity();
        this.conversationType = extension.getConversationType();
        this.targetId = extension.getTargetId();

        // Only the target id and the activity are passed on; the stored conversation type is not.
        mITransferSelectProvider.onTransferPluginClick(targetId, currentFragment.getActivity());
        // Runs after the provider call, so the panel closes even while the provider opens its own
        // screen.
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 发送转账
     */
    public static void sendTransfer(String targetId, Conversation.ConversationType type,
                                    String transferId, String transferFrom,
                                    String transferTo, String transferAmount,
                                    String transferMemo, String transferRemark) {
        // The transfer fields go into the message in the same order they are received.
        TransferMessage transferMessage = TransferMessage.obtain(transferId, transferFrom, transferTo,
                transferAmount, transferMemo, transferRemark);
        // The push template takes two arguments, filled with the sender and receiver read back
        // from the built message.
        String pushContent = String.format(
                RongContext.getInstance().getResources().getString(R.string.rc_transfer_push),
                transferMessage.getTransferFrom(), transferMessage.getTransferTo());
        // Push data is null, and all three callbacks are empty, so the caller learns nothing of
        // attach, success or failure.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, transferMessage),
                pushContent, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
