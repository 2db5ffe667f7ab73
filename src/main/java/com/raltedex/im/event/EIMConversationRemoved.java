/*
 * Immutable pair of conversation type and target id, both fixed at construction in public final
 * fields, which together identify one conversation.
 */
package com.raltedex.im.event;

import io.rong.imlib.model.Conversation.ConversationType;

public class EIMConversationRemoved
{
    public final ConversationType type;
    public final String targetId;

    public EIMConversationRemoved(ConversationType type, String targetId)
    {
        this.type = type;
        this.targetId = targetId;
    }
}
