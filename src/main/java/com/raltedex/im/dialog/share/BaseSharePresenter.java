/*
 * Base presenter for the share dialog: it holds the attached view, the comment the user types and
 * whether the selected-targets list is shown, while the targeting, content and send hooks are
 * empty here for each share type to override.
 */
package com.raltedex.im.dialog.share;

import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;

import java.util.List;

public class BaseSharePresenter implements IBaseShareContract.IBasePresenter<IShareDialogView>
{
    /**
     * Left public so subclasses can push data into the view; null while detached, which the
     * subclass setters check before use.
     */
    public IShareDialogView mView;

    private boolean isVisible;
    private String mEtContent;

    @Override
    public void attachView(IShareDialogView view)
    {
        this.mView = view;
    }

    @Override
    public void detachView()
    {
        if (mView != null)
        {
            mView = null;
        }
    }

    public void setTargetChat(ConversationListModel conversationListModel)
    {

    }

    public void setTargetFriend(List<ContactFriendModel> list)
    {

    }

    public void setTargetGroup(GroupModel group)
    {

    }

    public void setShareContent(Object obj)
    {

    }

    public void send()
    {
    }

    public void toggleSelectedList()
    {
    }

    public String getContentText()
    {
        return mEtContent;
    }

    public void setContentText(String contentText)
    {
        this.mEtContent = contentText;
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public void setVisible(boolean visible)
    {
        isVisible = visible;
    }

}
