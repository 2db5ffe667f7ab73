/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The actions a long press on a message offers: the kit's copy (text) and delete, then the app's,
 * in the order added. Removal is by identity.
 */
public class RongMessageItemLongClickActionManager
{
    private static final RongMessageItemLongClickActionManager sInstance = new RongMessageItemLongClickActionManager();

    private final List<MessageItemLongClickAction> mActions = new CopyOnWriteArrayList<>();
    private boolean mDefaultsAdded;

    public static RongMessageItemLongClickActionManager getInstance()
    {
        return sInstance;
    }

    public void addMessageItemLongClickAction(MessageItemLongClickAction action)
    {
        if (action != null)
        {
            mActions.add(action);
        }
    }

    public void removeMessageItemLongClickAction(MessageItemLongClickAction action)
    {
        for (MessageItemLongClickAction item : mActions)
        {
            if (item == action)
            {
                mActions.remove(item);
                return;
            }
        }
    }

    /**
     * The actions offered for the message.
     */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(Context context, UIMessage message)
    {
        addDefaults(context);
        List<MessageItemLongClickAction> result = new ArrayList<>();
        for (MessageItemLongClickAction action : mActions)
        {
            if (action.filter(message))
            {
                result.add(action);
            }
        }
        return result;
    }

    private synchronized void addDefaults(Context context)
    {
        if (mDefaultsAdded)
        {
            return;
        }
        mDefaultsAdded = true;
        mActions.add(0, new MessageItemLongClickAction.Builder()
                .title(context.getString(R.string.rc_kit_copy))
                .showFilter(new MessageItemLongClickAction.Filter()
                {
                    @Override
                    public boolean filter(UIMessage message)
                    {
                        return message.getContent() instanceof TextMessage;
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener()
                {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message)
                    {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null)
                        {
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextMessage) message.getContent()).getContent()));
                        }
                        return true;
                    }
                })
                .build());
        mActions.add(1, new MessageItemLongClickAction.Builder()
                .title(context.getString(R.string.rc_kit_delete))
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener()
                {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message)
                    {
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        return true;
                    }
                })
                .build());
    }
}
