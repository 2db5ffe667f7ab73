/*
 * Shares an image: setData gives the image object to ShareImagePresenter and registers this view
 * as the target callback. Choosing a conversation, friends or a group opens a ShareMessageDialog
 * bound to that presenter, then stores the target on it. Confirming sends through the presenter
 * and calls detach. The container is the activity's content root.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raltedex.im.dialog.share.ShareImagePresenter;
import com.raltedex.im.dialog.share.ShareMessageDialog;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.dialogview.DialogConfirmView;

import java.util.List;

public class ShareImageView extends SelectTargetView implements SelectTargetView.Callback
{
    private ShareImagePresenter mPresenter;

    public ShareImageView(Context context, AttributeSet attrs)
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
     * The image value is passed through as an Object; until this is called, picked targets are
     * dropped because mCallback is still null.
     */
    public void setData(Object imageInfo)
    {
        getPresenter().setShareContent(imageInfo);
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
     * Each pick builds a new dialog, but all of them share the one presenter.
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
                // The view is detached only after send has been called.
                detach();
            }
        });
        dialog.getDialoger().show();
    }

    /**
     * Created on first use and reused, so the content and the target end up on the same presenter.
     */
    public ShareImagePresenter getPresenter()
    {
        if (mPresenter == null)
        {
            mPresenter = new ShareImagePresenter();
        }
        return mPresenter;
    }
}
