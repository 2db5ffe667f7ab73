/*
 * Holds the chat, friend and group pickers in one replaceable container and acts as both their
 * switching callback and their target callback. onBaseInit creates each picker once, shows the
 * chat picker first and registers itself on all three. Switching only changes which of these same
 * instances the container shows. Chosen targets are passed on to mCallback when it is set, and are
 * dropped when it is null.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;

import com.raltedex.im.R;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.views.FReplaceableLayout;
import com.sd.libcore.view.FAppView;

import java.util.List;

public class SelectTargetView extends FAppView
        implements SelectTargetBaseView.ToggleViewCallback, SelectTargetBaseView.ItemOnClickCallback
{
    /**
     * Created once in onBaseInit and reused every time the container switches to them.
     */
    private SelectChatView view_chat;
    private SelectFriendView view_friend;
    private SelectGroupView view_group;
    /**
     * The container whose single content view is swapped between the three pickers.
     */
    private FReplaceableLayout view_content;
    private String mShareContent;

    public SelectTargetView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SelectTargetView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SelectTargetView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();
        view_content = (FReplaceableLayout) findViewById(R.id.view_content);
        view_chat = new SelectChatView(getActivity());
        view_friend = new SelectFriendView(getActivity());
        view_group = new SelectGroupView(getActivity());
        // The chat picker is the first one shown.
        view_content.setContentView(view_chat);

        // Registering this view lets any picker ask for another picker, for example the friend
        // picker's "more" row opening the group picker.
        view_chat.setOnToggleViewCallback(this);
        view_friend.setOnToggleViewCallback(this);
        view_group.setOnToggleViewCallback(this);

        view_chat.setItemOnClickCallback(this);
        view_friend.setItemOnClickCallback(this);
        view_group.setItemOnClickCallback(this);
    }

    @Override
    public void toggleChatView()
    {
        view_content.setContentView(view_chat);
    }

    @Override
    public void toggleFriendView()
    {
        view_content.setContentView(view_friend);
    }

    @Override
    public void toggleGroupView()
    {
        view_content.setContentView(view_group);
    }

    @Override
    public void onClickItemChat(ConversationListModel model)
    {
        // With no callback set, the chosen conversation is dropped silently.
        if (mCallback != null)
        {
            mCallback.onTargetChat(model);
        }
    }

    @Override
    public void onClickItemFriend(List<ContactFriendModel> list)
    {
        if (mCallback != null)
        {
            mCallback.onTargetFriend(list);
        }
    }

    @Override
    public void onClickItemGroup(GroupModel model)
    {
        if (mCallback != null)
        {
            mCallback.onTargetGroup(model);
        }
    }

    /**
     * Subclasses pass themselves in through their setData methods.
     */
    public void setCallback(Callback mCallback)
    {
        this.mCallback = mCallback;
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_select_target;
    }

    /**
     * Implemented by the share views, which turn each chosen target into a confirmation dialog.
     */
    public interface Callback
    {
        void onTargetChat(ConversationListModel model);

        void onTargetFriend(List<ContactFriendModel> list);

        void onTargetGroup(GroupModel model);
    }

    /**
     * Public field read by the onClickItem methods above; it stays null until setCallback is
     * called.
     */
    public Callback mCallback;
}
