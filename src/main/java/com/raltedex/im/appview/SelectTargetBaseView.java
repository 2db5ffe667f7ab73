/*
 * Shared base for the chat, friend and group pickers: it binds the search box, the content list
 * and the "more" and chat rows, and passes each change in the search box to onSearchKeyword, which
 * subclasses override. It holds two callbacks, one for switching between pickers and one for
 * reporting chosen targets. When either is unset, it puts a do-nothing version in its place, so
 * subclasses can call them without null checks. The title view is looked up the first time it is
 * needed and then kept.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.title.FTitle;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FAppView;

import java.util.List;

public class SelectTargetBaseView extends FAppView
{
    /**
     * Bound in initView from whatever layout the subclass supplies.
     */
    protected View layout_search;
    protected FRecyclerView rv_content;
    protected EditText et_content;
    protected RelativeLayout rl_more;
    protected TextView tv_content;
    protected TextView tv_chat;

    /**
     * Set by the host that switches pickers; getToggleCallback fills it with a do-nothing version
     * if it is still null.
     */
    private ToggleViewCallback mToggleCallback;
    /**
     * Receives the chosen targets; it falls back to a do-nothing version in the same way.
     */
    private ItemOnClickCallback mItemOnClickCallback;
    private FTitle mTitleView;

    public SelectTargetBaseView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SelectTargetBaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SelectTargetBaseView(Context context)
    {
        super(context);
    }

    /**
     * initView runs after super, so subclasses must call super.onBaseInit before they use these
     * fields.
     */
    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();
        initView();
    }

    /**
     * Every id looked up here must exist in the subclass layout, because findViewById returns null
     * for a missing id and the listener calls below would then throw.
     */
    protected void initView()
    {
        layout_search = findViewById(R.id.layout_search);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        et_content = (EditText) findViewById(R.id.et_content);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_chat = (TextView) findViewById(R.id.tv_chat);

        // This view is the click listener, so subclasses handle rl_more and other ids by
        // overriding onClick.
        rl_more.setOnClickListener(this);
        rv_content.setNestedScrollingEnabled(false);
        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the full current text on each change, so filtering always starts from the
                // whole list; typing "ab" calls onSearchKeyword with "a" and then with "ab".
                String word = et_content.getText().toString();
                onSearchKeyword(word);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    /**
     * 获得标题
     */
    public FTitle getTitleView()
    {
        // Cached once found; while the lookup returns null, it is repeated on every call.
        if (mTitleView == null)
        {
            mTitleView = (FTitle) findViewById(R.id.view_title);
        }
        return mTitleView;
    }

    @Override
    protected int onCreateContentView()
    {
        // Default layout; the friend picker overrides this and supplies its own.
        return R.layout.view_select_target_base;
    }

    /**
     * 设置切换Callback
     */
    protected void setOnToggleViewCallback(ToggleViewCallback callback)
    {
        mToggleCallback = callback;
    }

    protected ToggleViewCallback getToggleCallback()
    {
        // The do-nothing version is stored, so later calls return it until setOnToggleViewCallback
        // replaces it.
        if (mToggleCallback == null)
        {
            mToggleCallback = new ToggleViewCallback()
            {
                @Override
                public void toggleChatView()
                {

                }

                @Override
                public void toggleFriendView()
                {

                }

                @Override
                public void toggleGroupView()
                {

                }
            };
            return mToggleCallback;
        }
        return mToggleCallback;
    }

    /**
     * Implemented by the host view, which swaps the picker on show.
     */
    public interface ToggleViewCallback
    {
        void toggleChatView();

        void toggleFriendView();

        void toggleGroupView();
    }

    /**
     * 设置点击通知Callback
     */
    public void setItemOnClickCallback(ItemOnClickCallback callback)
    {
        mItemOnClickCallback = callback;
    }

    protected ItemOnClickCallback getItemOnClickCallback()
    {
        // Same fallback as the toggle callback: a stored do-nothing version.
        if (mItemOnClickCallback == null)
        {
            mItemOnClickCallback = new ItemOnClickCallback()
            {
                @Override
                public void onClickItemChat(ConversationListModel model)
                {

                }

                @Override
                public void onClickItemFriend(List<ContactFriendModel> list)
                {

                }

                @Override
                public void onClickItemGroup(GroupModel model)
                {

                }
            };
            return mItemOnClickCallback;
        }
        return mItemOnClickCallback;
    }

    /**
     * One method for each picker: a conversation, a list of friends, or a group.
     */
    public interface ItemOnClickCallback
    {
        void onClickItemChat(ConversationListModel model);

        void onClickItemFriend(List<ContactFriendModel> list);

        void onClickItemGroup(GroupModel model);
    }


    /**
     * 搜索关键词
     */
    protected void onSearchKeyword(String word)
    {

    }


}
