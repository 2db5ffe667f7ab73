/*
 * Shares one image, given as a Uri, to a chat, a group or several friends. setShareContent must
 * come first, since each target setter queues one image message per recipient built from that Uri
 * and shows it as the preview. send posts the image, plus the typed comment when there is one, to
 * every queued recipient, then schedules deletion of the locally saved image on a background
 * handler.
 */
package com.raltedex.im.dialog.share;

import android.net.Uri;
import android.text.TextUtils;

import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBGroupModel;
import com.raltedex.im.database.DBUserModel;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.utils.ImageSaveUtil;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FHandlerManager;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ShareImagePresenter extends BaseSharePresenter
{
    /**
     * Image to share; both addMessage and updateView dereference it, so it must be set before a
     * target setter runs.
     */
    private Uri mContent;
    /**
     * Queue of pending image sends, cleared and refilled by each target setter.
     */
    private List<ImageMessage> mListMessage = new ArrayList<>();

    @Override
    public void setTargetChat(ConversationListModel conversationListModel)
    {
        if (mView != null)
        {
            mListMessage.clear();

            String targetId = conversationListModel.getTargetId();
            Conversation.ConversationType conversationType = conversationListModel.getConversationType();

            addMessage(targetId, conversationType);

            // Falls back to -1 when the type is neither private nor group, or the target is not in
            // the in-memory cache.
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
            // For friends A and B: name "A,B", two private messages, count 2, and the list passed
            // on for the selected grid.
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
                // One friend: an empty list makes setSelectedData return without touching the
                // grid, and count 1 hides the count label.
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
            updateView(group.getAvatar(), group.getCertified_type(), 0, group.getName(), null);
        }
    }

    @Override
    public void setShareContent(Object obj)
    {
        mContent = (Uri) obj;
    }

    @Override
    public void toggleSelectedList()
    {
        // Nothing toggles unless the queue holds two or more recipients.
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
        for (ImageMessage message : mListMessage)
        {
            // The same Uri serves as thumbnail and original, with isFull set by addMessage.
            AppIMUtils.sendImage(message.targetId,
                    message.thumbUri,
                    message.originalUri,
                    message.isFull,
                    message.type,
                    null);
            // The comment follows the image as a separate text message, only when non-empty.
            if (!TextUtils.isEmpty(contentText))
            {
                AppIMUtils.sendText(message.targetId, contentText, message.type, null);
            }
        }

        // Deletion runs 2000 ms later on the background handler, after the loop has issued every
        // send call; the send calls pass null callbacks, so nothing here waits for them to finish.
        FHandlerManager.getBackgroundHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ImageSaveUtil.deleteLocalImage();
            }
        }, 2000);
    }

    /**
     * Builds one full-image message for a recipient, pointing thumb and original at the shared
     * Uri.
     */
    private void addMessage(String targetId, Conversation.ConversationType type)
    {
        ImageMessage message = new ImageMessage();
        message.isFull = true;
        message.originalUri = mContent;
        message.targetId = targetId;
        message.thumbUri = mContent;
        message.type = type;
        mListMessage.add(message);
    }

    private void updateView(Object headImage, int certifiedType, int count, String name, List<ContactFriendModel> list)
    {
        mView.setHeadImage(headImage, certifiedType);
        // The preview shows the image from the Uri's string form and hides the content text.
        mView.setContentImage(mContent.toString());
        mView.setTargetCount(count);
        mView.setContentText(null);
        mView.setTargetName(name);
        mView.setSelectedData(list);
    }


    /**
     * Holder for one pending image send: recipient, conversation type, the two Uris and the
     * full-image flag.
     */
    private class ImageMessage
    {
        private Conversation.ConversationType type;
        private String targetId;

        private Uri thumbUri;
        private Uri originalUri;
        private boolean isFull;
    }
}
