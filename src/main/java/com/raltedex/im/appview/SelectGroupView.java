/*
 * Shows the user's groups and reports the group that is tapped through the item-click callback.
 * onBaseInit sets the title, points the back arrow at the friend picker, hides the inherited group
 * entry and chat text, then loads groups from ContactsDao, falling back to a server request when
 * the cache is empty. Search text is matched against group names, ignoring case.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ContactGroupAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupIndexResponse;
import com.raltedex.im.model.GroupModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.utils.FCollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupView extends SelectTargetBaseView
{
    private ContactGroupAdapter mAdapterGroup;
    /**
     * Unfiltered group list used for searching; it stays null until loadSourceData assigns it.
     */
    private List<GroupModel> listGroup;

    public SelectGroupView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();
        getTitleView().getItemMiddle().textTop().setText(getContext().getString(R.string.text_select_group)).item();
        getTitleView().getItemLeft().imageLeft().setImageResource(R.drawable.ic_arrow_left_back_white).item().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //返回到好友
                getToggleCallback().toggleFriendView();
            }
        });
        //群组隐藏
        rl_more.setVisibility(GONE);
        //聊天隐藏
        tv_chat.setVisibility(GONE);

        // A single tap reports that group at once; unlike the friend picker, there is no
        // multi-selection and no limit.
        mAdapterGroup = new ContactGroupAdapter();
        mAdapterGroup.setItemClickCallback(new ItemClickCallback<GroupModel>()
        {
            @Override
            public void onItemClick(int position, GroupModel item, View view)
            {
                getItemOnClickCallback().onClickItemGroup(item);
            }
        });
        rv_content.setAdapter(mAdapterGroup);

        loadSourceData();
    }

    private void loadSourceData()
    {
        // Cache first; the server is asked only when the cache is null or empty.
        listGroup = ContactsDao.getGroup();

        if (!FCollectionUtil.isEmpty(listGroup))
        {
            mAdapterGroup.getDataHolder().setData(listGroup);
        } else
        {
            CommonInterface.requestGroupIndex(new AppRequestCallback<GroupIndexResponse>()
            {
                @Override
                public void onSuccess()
                {
                    // A response that is not ok leaves the adapter without data.
                    if (getActModel().isOk())
                    {
                        listGroup = getActModel().getData();
                        // The fetched groups are cached for later opens.
                        ContactsDao.putGroup(listGroup);
                        mAdapterGroup.getDataHolder().setData(listGroup);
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
     * Returns the field itself, which is null before loading.
     */
    public List<GroupModel> getListGroup()
    {
        return listGroup;
    }

    /**
     * Called by the base view's text watcher on every change in the search box.
     */
    @Override
    protected void onSearchKeyword(String word)
    {
        withGroupByKeyword(word);
    }

    /**
     * 模糊筛选群组
     */
    public void withGroupByKeyword(String keyword)
    {
        // A null or empty group list is passed to the adapter unchanged. Otherwise an empty
        // keyword matches every name, because contains("") is true, so clearing the search shows
        // every group again.
        if (FCollectionUtil.isEmpty(listGroup))
        {
            mAdapterGroup.getDataHolder().setData(listGroup);
            return;
        }
        int listSize = listGroup.size();
        List<GroupModel> listWith = new ArrayList<>();
        GroupModel model;
        for (int i = 0; i < listSize; i++)
        {
            model = listGroup.get(i);
            if (model != null)
            {
                // Substring match ignoring case, skipping null entries; for example "TEAM" matches
                // "my team".
                if (model.getName().toLowerCase().contains(keyword.toLowerCase()))
                {
                    listWith.add(model);
                }
            }
        }
        mAdapterGroup.getDataHolder().setData(listWith);
    }
}
