/*
 * Builds long-press menu entries for chat messages and adds them to, or removes them from,
 * RongMessageItemLongClickActionManager. The setTop factory shows its entry only for text messages
 * outside encrypted conversations, while more sets no filter. An entry appears only after register
 * is called, and it must be removed with unregister on the same instance, since the wrapped action
 * object is what the manager holds.
 */
package com.raltedex.im.imsdk;

import com.raltedex.im.R;
import com.sd.lib.utils.context.FResUtil;

import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class AppMessageItemLongClickAction
{
    /**
     * This one object is handed to the manager on both add and remove, so register and unregister
     * must use the same wrapper.
     */
    private final MessageItemLongClickAction mAction;

    public AppMessageItemLongClickAction(MessageItemLongClickAction action)
    {
        mAction = action;
    }

    public static AppMessageItemLongClickAction setTop(MessageItemLongClickAction.MessageItemLongClickListener listener)
    {
        MessageItemLongClickAction action = new MessageItemLongClickAction.Builder()
                .title(FResUtil.getResources().getString(R.string.conversation_top_message))
                .showFilter(new MessageItemLongClickAction.Filter()
                {
                    @Override
                    public boolean filter(UIMessage uiMessage)
                    {
                        // Both tests must pass: the content must be a TextMessage, and the
                        // conversation must not be ENCRYPTED.
                        return uiMessage.getContent() instanceof TextMessage
                                && !uiMessage.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                    }
                })
                .actionListener(listener)
                .build();
        return new AppMessageItemLongClickAction(action);
    }

    /**
     * No showFilter is set, unlike setTop, and the title comes from the shared more-item string
     * resource.
     */
    public static AppMessageItemLongClickAction more(MessageItemLongClickAction.MessageItemLongClickListener listener)
    {
        MessageItemLongClickAction action = new MessageItemLongClickAction.Builder()
                .title(FResUtil.getResources().getString(R.string.rc_dialog_item_message_more))
                .actionListener(listener)
                .build();
        return new AppMessageItemLongClickAction(action);
    }

    public void register()
    {
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(mAction);
    }

    public void unregister()
    {
        RongMessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(mAction);
    }
}
