/*
 * Shares a link string as a text message. setShareContent has to precede the target setters,
 * because each queued message copies the string and the preview shows it. Choosing a chat, group
 * or friends replaces the queue; send then sends the link and, if a comment was typed, a second
 * text to each recipient, in queue order.
 */
package com.raltedex.im.dialog.share;

import android.text.TextUtils;

import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBGroupModel;
import com.raltedex.im.database.DBUserModel;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.utils.FCollectionUtil;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ShareLinkPresenter extends BaseSharePresenter
{
    /**
     * Link text; copied into each queued message and shown as the preview text.
     */
    private String mContent;
    /**
     * Pending sends, one per recipient, rebuilt on each target change.
     */
    private List<LinkMessage> mListMessage = new ArrayList<>();

    @Override
    public void setTargetChat(ConversationListModel conversationListModel)
    {
        if (mView != null)
        {
            mListMessage.clear();

            String targetId = conversationListModel.getTargetId();
            Conversation.ConversationType conversationType = conversationListModel.getConversationType();

            addMessage(targetId, conversationType);

            // -1 unless a private or group target is found in the in-memory cache.
            int certifiedType = -1;
            switch (conversationListModel.getConversationType())
            {
                case PRIVATE:
                    DBUserModel userModel = AppCacheManager.getInstance().getMemoryDBUserModel(targetId);
                    if (userModel != null)
                    {
                        certifiedType = userModel.getCertified_type();
                    }
                    break;

                case GROUP:
                    DBGroupModel groupModel = AppCacheManager.getInstance().getMemoryDBGroupModel(targetId);
                    if (groupModel != null)
                    {
                        certifiedType = groupModel.getCertified_type();
                    }
                    break;

                default:
                    break;
            }

            // Single-conversation targets pass count 0 and no list, so there is no count label and
            // no grid update.
            updateView(conversationListModel.getHeadImage(), certifiedType, 0, conversationListModel.getNickname(), null);
        }
    }

    @Override
    public void setTargetFriend(List<ContactFriendModel> list)
    {
        if (mView != null)
        {
            int count = list.size();
            ContactFriendModel friend = FCollectionUtil.get(list, 0);
            String nickname = friend.getNickname();
            // Only more than one friend builds the comma-joined name and one message per non-null
            // friend; e.g. A, B, C gives "A,B,C" and three messages.
            if (count > 1)
            {
                for (int i = 0; i < count; i++)
                {
                    ContactFriendModel item = list.get(i);
                    if (item != null && i > 0)
                    {
                        nickname += "," + item.getNickname();
                    }
                }
                mListMessage.clear();
                for (ContactFriendModel friends : list)
                {
                    if (null == friends)
                    {
                        continue;
                    }
                    String targetId = String.valueOf(friends.getId());
                    addMessage(targetId, Conversation.ConversationType.PRIVATE);
                }
            } else
            {
                // Single friend: the empty list is passed on, so the selected grid is not
                // refreshed.
                list = new ArrayList<>();
                mListMessage.clear();

                String targetId = String.valueOf(friend.getId());
                addMessage(targetId, Conversation.ConversationType.PRIVATE);
            }
            updateView(friend.getAvatar(), friend.getCertified_type(), count, nickname, list);
        }
    }

    @Override
    public void setTargetGroup(GroupModel group)
    {
        if (mView != null)
        {
            mListMessage.clear();

            String targetId = group.getId();
            Conversation.ConversationType conversationType = Conversation.ConversationType.GROUP;
            addMessage(targetId, conversationType);
            // Group target: id from the model, certification and avatar straight from the group,
            // count 0.
            updateView(group.getAvatar(), group.getCertified_type(), 0, group.getName(), null);
        }
    }

    @Override
    public void setShareContent(Object obj)
    {
        mContent = (String) obj;
    }

    @Override
    public void toggleSelectedList()
    {
        // Returns early for zero or one recipient, so the flag and the grid change only with two
        // or more.
        if (FCollectionUtil.isEmpty(mListMessage))
        {
            return;
        }

        if (mListMessage.size() <= 1)
        {
            return;
        }

        if (mView != null)
        {
            setVisible(!isVisible());
            mView.setVisibilitySelected(isVisible());
        }
    }

    @Override
    public void send()
    {
        String contentText = getContentText();
        for (LinkMessage message : mListMessage)
        {
            // Link first, then the optional comment, as two separate text messages per recipient.
            AppIMUtils.sendText(message.targetId, message.text, message.type, null);

            if (!TextUtils.isEmpty(contentText))
            {
                AppIMUtils.sendText(message.targetId, contentText, message.type, null);
            }
        }
    }

    /**
     * Stores recipient, type and the current link text; a later setShareContent does not change
     * messages already queued.
     */
    private void addMessage(String targetId, Conversation.ConversationType type)
    {
        LinkMessage m = new LinkMessage();
        m.targetId = targetId;
        m.type = type;
        m.text = mContent;
        mListMessage.add(m);
    }

    private void updateView(Object headImage, int certifiedType, int count, String name, List<ContactFriendModel> list)
    {
        mView.setHeadImage(headImage, certifiedType);
        // No image preview for links; the link itself is the preview text.
        mView.setContentImage(null);
        mView.setTargetCount(count);
        mView.setContentText(mContent);
        mView.setTargetName(name);
        mView.setSelectedData(list);
    }


    /**
     * Holder for one pending link send.
     */
    private class LinkMessage
    {
        private Conversation.ConversationType type;
        private String targetId;

        private String text;
    }
}
