/*
 * Shares a user card: setData gives the user info to ShareCardPresenter and registers this view as
 * the target callback. Choosing a conversation, friends or a group opens a ShareMessageDialog
 * bound to that same presenter, then stores the target on the presenter. Confirming sends through
 * the presenter and then calls detach on this view. The view's container is the activity's content
 * root.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raltedex.im.dialog.share.ShareCardPresenter;
import com.raltedex.im.dialog.share.ShareMessageDialog;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.sd.lib.dialogview.DialogConfirmView;

import java.util.List;

public class ShareCardView extends SelectTargetView implements SelectTargetView.Callback
{
    private ShareCardPresenter mPresenter;

    public ShareCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Uses the activity's content frame as this view's container.
        setContainer(getActivity().findViewById(android.R.id.content));
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();
    }

    /**
     * Until this runs, mCallback is null, so targets the user picks are dropped.
     */
    public void setData(SimpleUserInfo userInfo)
    {
        getPresenter().setShareContent(userInfo);
        setCallback(this);
    }

    @Override
    public void onTargetChat(ConversationListModel model)
    {
        showDialog();
        getPresenter().setTargetChat(model);
    }

    @Override
    public void onTargetFriend(List<ContactFriendModel> list)
    {
        showDialog();
        getPresenter().setTargetFriend(list);
    }

    @Override
    public void onTargetGroup(GroupModel model)
    {
        showDialog();
        getPresenter().setTargetGroup(model);
    }

    /**
     * A new dialog is built each time, but every dialog shares the one presenter, which holds both
     * the content and the target.
     */
    private void showDialog()
    {
        ShareMessageDialog dialog = new ShareMessageDialog(getActivity());
        dialog.setPresenter(getPresenter());
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View v, DialogConfirmView dialogConfirmView)
            {
                super.onClickConfirm(v, dialogConfirmView);
                getPresenter().send();
                // After sending, the view is detached so the picker closes.
                detach();
            }
        });
        dialog.getDialoger().show();
    }

    /**
     * Created on first use and then reused, so the content from setData and the target from the
     * pickers end up on the same object.
     */
    public ShareCardPresenter getPresenter()
    {
        if (mPresenter == null)
        {
            mPresenter = new ShareCardPresenter();
        }
        return mPresenter;
    }
}
