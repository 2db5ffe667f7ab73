/*
 * Filters the user's friend list by a keyword and shows at most three matches, plus a "more" row
 * for the rest. onBaseInit builds the adapter and calls loadSourceData, which reads friends from
 * local storage and requests them from the server only when storage holds none.
 * withFriendByKeyword filters whatever listFriend holds at the moment it is called. A network
 * result that arrives later is used only by the next search call. Tapping a friend opens that
 * friend's profile.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.SearchContactsMoreActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.adapter.ContactAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ContactFriendRespone;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FAppView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友
 */
public class SearchFriendView extends FAppView
{
    private RelativeLayout rl_more_friend;
    private FRecyclerView rv_friend;
    private TextView tv_friend;
    private String mKeyword;
    private ContactAdapter mAdapterFriend;
    /**
     * Source list for filtering; null or empty until storage or the server supplies it.
     */
    private List<ContactFriendModel> listFriend;

    public SearchFriendView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SearchFriendView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SearchFriendView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();
        tv_friend = (TextView) findViewById(R.id.tv_contact);

        rv_friend = (FRecyclerView) findViewById(R.id.rv_friend);
        rl_more_friend = (RelativeLayout) findViewById(R.id.rl_more_friend);

        rl_more_friend.setOnClickListener(this);
        mAdapterFriend = new ContactAdapter();
        mAdapterFriend.setItemClickCallback(new ItemClickCallback<ContactFriendModel>()
        {
            @Override
            public void onItemClick(int position, ContactFriendModel item, View viewClicked)
            {
                // The numeric friend id is passed to the profile screen as a string.
                UserInfoActivity.start(getActivity(), String.valueOf(item.getId()));
            }
        });
        rv_friend.setAdapter(mAdapterFriend);
        rv_friend.setNestedScrollingEnabled(false);

        loadSourceData();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.rl_more_friend)
        {
            SearchContactsMoreActivity.start(getActivity(), mKeyword, 0);
        }
    }

    /**
     * 绑定关键字进行搜索
     *
     * @param keyword
     */
    public void withFriendByKeyword(String keyword, View layout_empty)
    {
        // The keyword is dereferenced below, so callers must pass a non-null value. It is stored
        // for the more row, even when the view is about to hide.
        mKeyword = keyword;
        if (FCollectionUtil.isEmpty(listFriend))
        {
            setVisibility(GONE);
            return;
        }
        int size = listFriend.size();
        List<ContactFriendModel> listFind = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            ContactFriendModel item = listFriend.get(i);
            if (item != null)
            {
                // Example: keyword "1024" matches a friend whose id is 1024 by exact comparison,
                // or any nickname containing "1024" in any letter case.
                if (item.getNickname().toLowerCase().contains(keyword.toLowerCase()) || keyword.equals(String.valueOf
                        (item.getId())))//昵称或者直接输入了好友ID可进行搜索
                {
                    listFind.add(item);
                }
            }
        }

        if (FCollectionUtil.isEmpty(listFind))
        {
            setVisibility(GONE);
            return;
        }

        // Found matches hide the caller's empty-state view. This view is only ever hidden by
        // itself, so another search view's results stay untouched.
        layout_empty.setVisibility(GONE);
        setVisibility(VISIBLE);

        int total = listFind.size();
        // Example: 7 matches show 3 rows, and the more label is formatted with 7 - 3 = 4.
        if (total > 3)
        {
            rl_more_friend.setVisibility(VISIBLE);
            tv_friend.setText(String.format(getActivity().getString(R.string.search_more_contact), total - 3));
            mAdapterFriend.getDataHolder().setData(FCollectionUtil.subList(listFind, 0, 3));
        } else
        {
            rl_more_friend.setVisibility(GONE);
            mAdapterFriend.getDataHolder().setData(listFind);
        }
    }

    private void loadSourceData()
    {
        // Storage is tried first, and the request below runs only when it returns nothing.
        listFriend = ContactsDao.getFriend();
        if (FCollectionUtil.isEmpty(listFriend))
        {
            CommonInterface.requestFriendIndex(new AppRequestCallback<ContactFriendRespone>()
            {
                @Override
                public void onSuccess()
                {
                    // Only a successful response replaces the list and is written back to storage,
                    // so later views find it locally.
                    if (getActModel().isOk())
                    {
                        listFriend = getActModel().getData();
                        ContactsDao.putFriend(listFriend);
                    }
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                }
            });
        }

    }

    /**
     * 返回好友列表
     */
    public List<ContactFriendModel> getListFriend()
    {
        return listFriend;
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_search_friend;
    }

}
