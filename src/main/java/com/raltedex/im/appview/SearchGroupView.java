/*
 * Filters the user's groups by name and shows at most three matches, with a "more" row that opens
 * the full results. Group data comes from local storage when present, otherwise from a server
 * request whose successful result is also cached. withGroupByKeyword filters only what listGroup
 * holds when it is called, so data that arrives later shows up on the next search call. Tapping a
 * group opens its group conversation.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.activity.SearchContactsMoreActivity;
import com.raltedex.im.adapter.ContactGroupAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupIndexResponse;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FAppView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群聊
 */
public class SearchGroupView extends FAppView
{
    private RelativeLayout rl_more_group;
    private FRecyclerView rv_group;
    private TextView tv_group;
    private String mKeyword;
    private ContactGroupAdapter mAdapterGroup;
    /**
     * Unfiltered groups to search; null or empty until loaded.
     */
    private List<GroupModel> listGroup;

    public SearchGroupView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SearchGroupView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SearchGroupView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();

        tv_group = (TextView) findViewById(R.id.tv_contact_group);
        rv_group = (FRecyclerView) findViewById(R.id.rv_group);
        rl_more_group = (RelativeLayout) findViewById(R.id.rl_more_group);

        rl_more_group.setOnClickListener(this);
        mAdapterGroup = new ContactGroupAdapter();
        mAdapterGroup.setItemClickCallback(new ItemClickCallback<GroupModel>()
        {
            @Override
            public void onItemClick(int position, GroupModel item, View viewClicked)
            {
                // The chat is opened as a GROUP conversation, with the group's numeric id
                // converted to a string as the target id.
                ConversationActivity.startConversation(getActivity(), Conversation.ConversationType.GROUP, String
                        .valueOf(item
                                .getId()));
            }
        });
        rv_group.setAdapter(mAdapterGroup);
        // Nested scrolling is turned off so this list scrolls together with its parent instead of
        // on its own.
        rv_group.setNestedScrollingEnabled(false);
        mAdapterGroup.hideInfo();

        loadSourceData();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.rl_more_group)
        {
            // Passes the current keyword and the integer 1 to the shared results screen.
            SearchContactsMoreActivity.start(getActivity(), mKeyword, 1);
        }
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_search_group;
    }

    /**
     * 绑定关键字进行搜索
     *
     * @param keyword
     */
    public void withGroupByKeyword(String keyword, View layout_empty)
    {
        // The keyword must be non-null because it is lower-cased below, and it is kept for the
        // more row.
        mKeyword = keyword;
        if (FCollectionUtil.isEmpty(listGroup))
        {
            setVisibility(GONE);
            return;
        }
        int size = listGroup.size();
        List<GroupModel> listFind = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            GroupModel item = listGroup.get(i);
            if (item != null)
            {
                // Example: keyword "Team" matches group name "dev team" because both sides are
                // lower-cased before the substring test.
                if (item.getName().toLowerCase().contains(keyword.toLowerCase()))//群聊名字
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

        // The caller's empty-state view is hidden only when this view has matches to show.
        layout_empty.setVisibility(GONE);

        setVisibility(VISIBLE);
        int total = listFind.size();
        // Example: 4 matches show 3 rows, and the more label is formatted with 4 - 3 = 1.
        if (total > 3)
        {
            rl_more_group.setVisibility(VISIBLE);
            tv_group.setText(String.format(getActivity().getString(R.string.search_more_group), total - 3));
            mAdapterGroup.getDataHolder().setData(FCollectionUtil.subList(listFind, 0, 3));
        } else
        {
            rl_more_group.setVisibility(GONE);
            mAdapterGroup.getDataHolder().setData(listFind);
        }

    }

    private void loadSourceData()
    {
        // Cached groups are used directly, and the network is asked only when the cache is empty.
        listGroup = ContactsDao.getGroup();
        if (FCollectionUtil.isEmpty(listGroup))
        {
            CommonInterface.requestGroupIndex(new AppRequestCallback<GroupIndexResponse>()
            {
                @Override
                public void onSuccess()
                {
                    // A failed response leaves listGroup as it was and writes nothing to the
                    // cache.
                    if (getActModel().isOk())
                    {
                        listGroup = getActModel().getData();
                        ContactsDao.putGroup(listGroup);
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
     * 返回群聊列表
     */
    public List<GroupModel> getListGroup()
    {
        return listGroup;
    }
}
