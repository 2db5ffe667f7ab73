/*
 * Lets the user pick up to nine friends, shown in a main list with sticky letter headers and an
 * index bar, plus a horizontal strip of the friends already chosen. onBaseInit sets up the title,
 * then the lists and selection callbacks, then loads friends from ContactsDao; if that cache is
 * empty it asks the server and stores the result. Tapping a row toggles it through the adapter's
 * SelectManager, and the selection callback rebuilds the strip from listFriend and enables the
 * finish button only while something is chosen. The finish button passes the strip's list to the
 * item-click callback, and search text filters listFriend by nickname.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.SelectContactsAdapter;
import com.raltedex.im.adapter.SelectedContactsAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ContactFriendRespone;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendView extends SelectTargetBaseView
{
    /**
     * Horizontal strip of chosen friends, fed by mAdapterSelected; its item count is what the
     * nine-friend cap checks.
     */
    protected FRecyclerView rv_selected;
    private TextView tv_index;
    private IndexBar index_bar;
    /**
     * Adapter for the main rv_content list; its SelectManager holds the selection state.
     */
    private SelectContactsAdapter mAdapter;
    private SelectedContactsAdapter mAdapterSelected;
    private LinearLayoutManager mManager;
    /**
     * Kept in a field so loadSourceData can remove the old decoration before updateFriendIndex
     * adds a new one.
     */
    private SuspensionDecoration mDecoration;
    /**
     * Full, unfiltered friend list, used for filtering, for rebuilding the selection and by the
     * index bar; it stays null until loadSourceData assigns it.
     */
    private List<ContactFriendModel> listFriend;

    public SelectFriendView(Context context)
    {
        super(context);
    }

    /**
     * Order matters: super binds rv_content and the other base views, initIndex needs rv_content,
     * and loadSourceData needs mAdapter and index_bar to exist.
     */
    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();
        initTitle();
        initIndex();
        loadSourceData();
    }

    private void initIndex()
    {
        rv_selected = (FRecyclerView) findViewById(R.id.rv_selected);
        // The index bar shows the letter being pressed in this text view (see updateFriendIndex).
        tv_index = (TextView) findViewById(R.id.tv_hint);
        index_bar = (IndexBar) findViewById(R.id.index_bar);

        //横向的
        rv_selected.setLinearLayoutManager(LinearLayoutManager.HORIZONTAL);
        mAdapterSelected = new SelectedContactsAdapter();
        rv_selected.setAdapter(mAdapterSelected);

        mManager = new LinearLayoutManager(getActivity());
        mAdapter = new SelectContactsAdapter();
        // MULTI mode lets several rows stay selected at the same time.
        mAdapter.getSelectManager().setMode(SelectManager.Mode.MULTI);
        rv_content.setAdapter(mAdapter);
        rv_content.setLayoutManager(mManager);

        mAdapter.setItemClickCallback(new ItemClickCallback<ContactFriendModel>()
        {
            @Override
            public void onItemClick(int position, ContactFriendModel item, View view)
            {
                // Caps the selection at nine: tapping an unselected row while the strip holds nine
                // shows a toast and changes nothing, while tapping a selected row always deselects
                // it, for example going from 9 down to 8.
                if (!item.isSelected() && mAdapterSelected.getItemCount() == 9)
                {
                    FToast.show("最多只可以选择9人");
                    return;
                }
                mAdapter.getSelectManager().setSelected(item, !item.isSelected());
            }
        });
        mAdapter.getSelectManager().addCallback(new SelectManager.Callback<ContactFriendModel>()
        {
            @Override
            public void onSelectedChanged(boolean selected, ContactFriendModel item)
            {
                // Checks the same cap again, using the strip's count from before this change is
                // applied.
                final int count = mAdapterSelected.getItemCount();
                if (count == 9 && selected)
                {
                    FToast.show("最多只可以选择9人");
                    return;
                }
                // Sets the item's own flag so the loop below finds it; the strip is rebuilt in
                // listFriend order, not in the order rows were tapped.
                item.setSelected(selected);
                List<ContactFriendModel> listSelected = new ArrayList<>();
                for (ContactFriendModel model : listFriend)
                {
                    if (model.isSelected())
                    {
                        listSelected.add(model);
                    }
                }
                // The strip becomes visible on the first change and stays visible even after the
                // selection is emptied again.
                rv_selected.setVisibility(VISIBLE);
                mAdapterSelected.getDataHolder().setData(listSelected);
                final int countSelected = listSelected.size();
                // With at least one friend chosen, the finish button is enabled and white; with
                // none it is disabled and gray, the same as its starting state.
                if (countSelected > 0)
                {
                    getTitleView().getItemRight().setEnabled(true);
                    getTitleView().getItemRight().textTop().setTextColor(getContext().getResources().getColor(R.color.white));
                } else
                {
                    getTitleView().getItemRight().setEnabled(false);
                    getTitleView().getItemRight().textTop().setTextColor(getContext().getResources().getColor(R.color.res_text_gray_s));
                }
            }
        });
        // The finish button starts disabled and gray until a friend is selected.
        getTitleView().getItemRight().tv_top.setEnabled(false);
        getTitleView().getItemRight().textTop().setTextColor(getContext().getResources().getColor(R.color.res_text_gray_s));
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getContext().getString(R.string.text_select_contact)).item();
        getTitleView().getItemLeft().imageLeft().setImageResource(R.drawable.ic_arrow_left_back_white).item().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back arrow asks the host to switch back to the chat picker.
                getToggleCallback().toggleChatView();
            }
        });
        getTitleView().getItemRight().textTop().setText(getContext().getString(R.string.text_finish));
        getTitleView().getItemRight().textTop().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        getTitleView().getItemRight().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hands the list currently held by the strip's adapter to the item-click callback.
                getItemOnClickCallback().onClickItemFriend(mAdapterSelected.getDataHolder().getData());
            }
        });
    }

    /**
     * rl_more was wired to this listener in the base initView; tapping it switches to the group
     * picker.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.rl_more://群组
                getToggleCallback().toggleGroupView();
                break;
            default:
                break;
        }
    }

    /**
     * 根据关键词筛选好友
     */
    public void withFriendByKeyword(String keyword)
    {
        // A null or empty keyword restores the full list.
        if (TextUtils.isEmpty(keyword))
        {
            mAdapter.getDataHolder().setData(listFriend);
            return;
        }

        // Keeps friends whose nickname contains the keyword, ignoring case, and skips null
        // entries; for example "LI" matches "alice".
        int listSize = listFriend.size();
        List<ContactFriendModel> listWith = new ArrayList<>();
        ContactFriendModel friendModel;
        for (int i = 0; i < listSize; i++)
        {
            friendModel = listFriend.get(i);
            if (friendModel != null)
            {
                if (friendModel.getNickname().toLowerCase().contains(keyword.toLowerCase()))
                {
                    listWith.add(friendModel);
                }
            }
        }
        // When nothing matches, an empty list is shown.
        mAdapter.getDataHolder().setData(listWith);
    }

    /**
     * 加载数据源
     */
    private void loadSourceData()
    {
        // Without this removal, loading a second time would stack a second set of sticky headers.
        if (mDecoration != null)
        {
            rv_content.removeItemDecoration(mDecoration);
        }

        // The local cache is tried first; the network is used only when it returns null or an
        // empty list.
        listFriend = ContactsDao.getFriend();

        if (!FCollectionUtil.isEmpty(listFriend))
        {
            updateFriendIndex();
        } else
        {
            CommonInterface.requestFriendIndex(new AppRequestCallback<ContactFriendRespone>()
            {
                @Override
                public void onSuccess()
                {
                    // Only an ok response changes anything; otherwise the list keeps its cached
                    // null or empty value and nothing is shown.
                    if (getActModel().isOk())
                    {
                        listFriend = getActModel().getData();
                        // The fetched list is saved so later opens can read it from the cache.
                        ContactsDao.putFriend(listFriend);
                        // For an empty server list, the adapter gets that empty list and the index
                        // bar is hidden, with no decoration added.
                        if (FCollectionUtil.isEmpty(listFriend))
                        {
                            mAdapter.getDataHolder().setData(listFriend);
                            index_bar.setVisibility(View.GONE);
                        } else
                        {
                            updateFriendIndex();
                        }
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
     * Called only with a non-empty listFriend; the adapter, decoration and index bar all receive
     * that same list instance, so the headers and letters line up with the rows.
     */
    private void updateFriendIndex()
    {
        index_bar.setVisibility(View.VISIBLE);
        mDecoration = new SuspensionDecoration(getActivity(), listFriend);
        mAdapter.getDataHolder().setData(listFriend);
        mDecoration.setmDatas(listFriend);
        rv_content.addItemDecoration(mDecoration);
        // The index bar gets the list's layout manager and source data, and shows the pressed
        // letter in tv_index.
        index_bar.setmPressedShowTextView(tv_index)
                .setNeedRealIndex(true)
                .setmLayoutManager(mManager)
                .setmSourceDatas(listFriend)
                .invalidate();
    }

    /**
     * Returns the field itself, which is null before loading.
     */
    public List<ContactFriendModel> getListFriend()
    {
        return listFriend;
    }

    /**
     * Called by the base view's text watcher on every change in the search box.
     */
    @Override
    protected void onSearchKeyword(String word)
    {
        withFriendByKeyword(word);
    }

    /**
     * This layout must contain rv_selected, tv_hint and index_bar, as well as every id the base
     * initView looks up.
     */
    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_select_target_friend;
    }
}
