/*
 * Shares a link: setData gives the link to ShareLinkPresenter, records whether sending links is
 * forbidden, and registers this view as the target callback. Choosing a conversation, friends or a
 * group opens a ShareMessageDialog bound to that presenter, then stores the target on it.
 * Confirming either shows a "forbidden" toast or sends and calls detach, depending on the recorded
 * flag. The container is the activity's content root.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.dialog.share.ShareLinkPresenter;
import com.raltedex.im.dialog.share.ShareMessageDialog;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.context.FToast;

import java.util.List;

public class ShareLinkView extends SelectTargetView implements SelectTargetView.Callback
{
    private ShareLinkPresenter mPresenter;
    /**
     * When true, confirming shows a toast instead of sending.
     */
    private boolean mForbidLink;

    public ShareLinkView(Context context, AttributeSet attrs)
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
     * Until this is called, mForbidLink is false and picked targets are dropped because mCallback
     * is still null.
     */
    public void setData(String linkUrl, boolean forbidLink)
    {
        getPresenter().setShareContent(linkUrl);
        mForbidLink = forbidLink;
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
                // When links are forbidden, the toast is shown and nothing is sent; the view is
                // not detached, so the picker stays open.
                if (mForbidLink)
                {
                    FToast.show(FContext.get().getString(R.string.all_forbid_send_link));
                } else
                {
                    getPresenter().send();
                    detach();
                }
            }
        });
        dialog.getDialoger().show();
    }

    /**
     * Created on first use and reused, so the link and the target end up on the same presenter.
     */
    public ShareLinkPresenter getPresenter()
    {
        if (mPresenter == null)
        {
            mPresenter = new ShareLinkPresenter();
        }
        return mPresenter;
    }
}
