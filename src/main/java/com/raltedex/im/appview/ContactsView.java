/*
 * Hosts a three-page contacts screen (friends, groups, phone contacts) whose pages are prebuilt
 * ContactsBaseView instances served by an inner pager adapter, with three underline tabs kept in
 * step with the pager. The constructor binds the views, styles and wires the tabs through a select
 * manager, builds the pager, then fetches share info and caches it on disk. Tab selection moves
 * the pager and page swipes select the tab by the same index, so tab order in setItems must match
 * page order in the adapter list. The add button opens a menu whose WeChat entry shares using the
 * cached info, and notifyRefresh forwards refreshes to the friend and group pages.
 */
package com.raltedex.im.appview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltedex.im.R;
import com.raltedex.im.activity.SearchContactsActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dialog.MoreMenuDialog;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.UserShareInfoResponse;
import com.raltedex.im.umeng.UmengSocialManager;
import com.sd.lib.adapter.FPagerAdapter;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.cache.FCache;
import com.sd.lib.dialoger.TargetDialoger;
import com.sd.lib.selection.config.FViewSelection;
import com.sd.lib.selection.config.PropertiesConfig;
import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selection.properties.ViewProperties;
import com.sd.lib.selection.views.FTabUnderline;
import com.sd.lib.selectmanager.FSelectViewManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.viewpager.FViewPager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ContactsView extends BaseAppView
{
    /**
     * The call order matters: initView must bind the tabs and pager before the other steps use
     * them, and the tab callback set up in initIndicator reads mPagerAdapter, which initViewPager
     * only assigns afterwards.
     */
    public ContactsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_contacts);
        initView();
        initIndicator();
        initViewPager();
        requestShareInfo();
    }

    private FTabUnderline tab_friend;
    private FTabUnderline tab_group;
    private FTabUnderline tab_contacts;
    private FViewPager vp_content;
    private LinearLayout ll_add;
    private LinearLayout ll_search;

    private void initView()
    {
        tab_friend = (FTabUnderline) findViewById(R.id.tab_friend);
        tab_group = (FTabUnderline) findViewById(R.id.tab_group);
        tab_contacts = (FTabUnderline) findViewById(R.id.tab_contacts);
        vp_content = (FViewPager) findViewById(R.id.vp_content);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        // The view itself is the listener; onClick dispatches on the clicked view's id.
        ll_add.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    /**
     * Holds the three tabs with one selected at a time; its indices follow the setItems order, 0
     * friend, 1 group, 2 contacts.
     */
    private SelectManager<FTabUnderline> mSelectManager = new FSelectViewManager<>();

    private void initIndicator()
    {
        tab_friend.tv_text.setText(R.string.contacts_friend);
        tab_group.tv_text.setText(R.string.contacts_group);
        tab_contacts.tv_text.setText(R.string.contacts_phone);

        tab_friend.tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab_group.tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab_contacts.tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Sets the starting color; the selection configs below then recolor the text per state.
        tab_friend.tv_text.setTextColor(getActivity().getResources().getColor(R.color.res_text_tab_normal));
        tab_group.tv_text.setTextColor(getActivity().getResources().getColor(R.color.res_text_tab_normal));
        tab_contacts.tv_text.setTextColor(getActivity().getResources().getColor(R.color.res_text_tab_normal));

        // Each underline is fixed at 45dp, converted to pixels for the current screen density.
        FViewUtil.setWidth(tab_friend.view_underline, FResUtil.dp2px(45));
        FViewUtil.setWidth(tab_group.view_underline, FResUtil.dp2px(45));
        FViewUtil.setWidth(tab_contacts.view_underline, FResUtil.dp2px(45));

        // mViewConfig and mTvConfig are field initializers, so they already exist here even though
        // they are declared further down.
        FViewSelection.ofView(tab_friend.view_underline).setConfig(mViewConfig);
        FViewSelection.ofView(tab_group.view_underline).setConfig(mViewConfig);
        FViewSelection.ofView(tab_contacts.view_underline).setConfig(mViewConfig);

        FViewSelection.ofTextView(tab_friend.tv_text).setConfig(mTvConfig);
        FViewSelection.ofTextView(tab_group.tv_text).setConfig(mTvConfig);
        FViewSelection.ofTextView(tab_contacts.tv_text).setConfig(mTvConfig);

        // 对选择项进行操作
        mSelectManager.setItems(tab_friend, tab_group, tab_contacts);

        // 设置默认选中项
        mSelectManager.setSelected(0, true);

        // 选中回调
        mSelectManager.addCallback(new SelectManager.Callback<FTabUnderline>()
        {
            @Override
            public void onSelectedChanged(boolean isSelected, FTabUnderline view)
            {
                // Only the newly selected tab acts; the deselection event of the previous tab is
                // ignored.
                if (isSelected)
                {
                    if (view == tab_friend)
                    {
                        vp_content.setCurrentItem(0);
                    } else if (view == tab_group)
                    {
                        vp_content.setCurrentItem(1);
                    } else if (view == tab_contacts)
                    {
                        vp_content.setCurrentItem(2);
                        // The phone page is refreshed every time its tab is selected, including
                        // when a swipe to page 2 selects it; the null check covers a holder with
                        // no entry at that index.
                        ContactsBaseView contactsBaseView = mPagerAdapter.getDataHolder().get(2);
                        if (contactsBaseView != null)
                        {
                            contactsBaseView.notifyRefresh();
                        }
                    }
                }
            }
        });
    }

    /**
     * Selected tabs get the selected text color, all others the normal one.
     */
    PropertiesConfig<TextViewProperties> mTvConfig = new PropertiesConfig<TextViewProperties>()
    {
        @Override
        public void config(TextViewProperties normal, TextViewProperties selected)
        {
            selected.setTextColor(getResources().getColor(R.color.res_text_tab_selected));
            normal.setTextColor(getResources().getColor(R.color.res_text_tab_normal));
        }
    };

    /**
     * Both states share the same drawable, so only visibility marks the selected tab; INVISIBLE
     * rather than GONE keeps the underline's space, so unselected tabs keep the same height.
     */
    PropertiesConfig<ViewProperties> mViewConfig = new PropertiesConfig<ViewProperties>()
    {
        @Override
        public void config(ViewProperties normal, ViewProperties selected)
        {
            selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.res_layer_main_color));
            selected.setVisibility(View.VISIBLE);

            normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.res_layer_main_color));
            normal.setVisibility(View.INVISIBLE);
        }
    };

    private TabPagerAdapter mPagerAdapter;

    private void initViewPager()
    {
        ContactsFriendView viewFriend = new ContactsFriendView(getActivity());
        viewFriend.setItemClickCallback(new ItemClickCallback<ContactFriendModel>()
        {
            @Override
            public void onItemClick(int position, ContactFriendModel model, View view)
            {
                // The friend id is converted to a string before opening the user info screen.
                UserInfoActivity.start(getActivity(), String.valueOf(model.getId()));
            }
        });
        ContactsGroupView viewGroup = new ContactsGroupView(getActivity());
        ContactsPhoneView viewPhone = new ContactsPhoneView(getActivity());

        // List order fixes page indices: 0 friends, 1 groups, 2 phone, matching the tab indices
        // and the get(0), get(1) and get(2) lookups elsewhere.
        List<ContactsBaseView> listView = new ArrayList<>();
        listView.add(viewFriend);
        listView.add(viewGroup);
        listView.add(viewPhone);
        mPagerAdapter = new TabPagerAdapter(getActivity());
        mPagerAdapter.getDataHolder().setData(listView);

        // With three pages and a limit of 1, standing on the middle page keeps all three attached,
        // while the first or last page keeps only its neighbour.
        vp_content.setOffscreenPageLimit(1);
        vp_content.setAdapter(mPagerAdapter);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Selecting the tab at the same index feeds back into the tab callback, which
                // calls setCurrentItem on the page already shown; for position 2 it also refreshes
                // the phone page.
                mSelectManager.setSelected(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.ll_add)
        {
            onClickMore();
        } else if (i == R.id.ll_search)
        {
            onClickSearch();
        }
    }

    /**
     * On an ok response the share info is stored in the disk cache keyed by its class, which is
     * where shareWx reads it back; on failure nothing is cached.
     */
    private void requestShareInfo()
    {
        CommonInterface.requestUserShareInfo(new AppRequestCallback<UserShareInfoResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    UserShareInfoResponse.ShareInfoBean shareInfoBean = getActModel().getData();
                    FCache.disk().cacheObject().put(shareInfoBean);
                }
            }
        });
    }

    private void onClickSearch()
    {
        getActivity().startActivity(new Intent(getActivity(), SearchContactsActivity.class));
    }

    private void onClickMore()
    {

        // The WeChat friend entry is offered only when the init model exists and its wx_app_api is
        // 1; otherwise the menu has three items.
        InitInfoModel model = InitModelDao.query();
        MoreMenuDialog dialog;
        if (model != null && model.getWx_app_api() == 1)
        {
            dialog = new MoreMenuDialog(getActivity(), MoreMenuDialog.Menu.AddFriend, MoreMenuDialog.Menu.AddGroupPassword, MoreMenuDialog.Menu.WechatFriend, MoreMenuDialog.Menu.Scan);
        } else
        {
            dialog = new MoreMenuDialog(getActivity(), MoreMenuDialog.Menu.AddFriend, MoreMenuDialog.Menu.AddGroupPassword, MoreMenuDialog.Menu.Scan);
        }

        dialog.setOnClickItemCallback(new MoreMenuDialog.ItemCallback()
        {
            @Override
            public void onClickItem(MoreMenuDialog.Menu item)
            {
                // Only the WeChat entry is handled in this callback; other items get no action
                // here.
                if (item == MoreMenuDialog.Menu.WechatFriend)
                {
                    shareWx();

                }
            }
        });
        // The menu is anchored below ll_add, aligned outside its right edge, and shifted by -20 on
        // the x axis.
        dialog.target().setMarginX(-20).show(ll_add, TargetDialoger.Position.BottomOutsideRight);
    }

    private void shareWx()
    {
        // If requestShareInfo never cached data, for example because the request failed or has not
        // returned, sharing quietly does nothing.
        UserShareInfoResponse.ShareInfoBean shareInfoBean = FCache.disk().cacheObject().get(UserShareInfoResponse.ShareInfoBean.class);
        if (shareInfoBean == null)
        {
            return;
        }
        // Arguments go in the order title, content text, avatar as the image, then the link to
        // open.
        UmengSocialManager.shareWeixin(shareInfoBean.getShare_title(),
                shareInfoBean.getShare_content(), shareInfoBean.getAvatar(),
                shareInfoBean.getShare_content_url(), getActivity(), new UMShareListener()
                {
                    @Override
                    public void onResult(SHARE_MEDIA share_media)
                    {
                        FToast.show(getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable)
                    {
                        // The throwable's message is appended directly to the failure text.
                        FToast.show(getContext().getString(R.string.share_fail) + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media)
                    {
                        FToast.show(getContext().getString(R.string.share_cancel));
                    }

                    @Override
                    public void onStart(SHARE_MEDIA share_media)
                    {

                    }
                });
    }


    /**
     * Serves the prebuilt page views straight from the data holder instead of inflating new ones.
     */
    private class TabPagerAdapter extends FPagerAdapter<ContactsBaseView>
    {
        TabPagerAdapter(Activity activity)
        {
            super(activity);
        }

        @Override
        public View getView(ViewGroup container, int position)
        {
            return getDataHolder().get(position);
        }

    }

    /**
     * Refreshes only the friend and group pages; the phone page refreshes on tab selection
     * instead. Any exception from the lookups or refreshes is caught and turned into a toast.
     */
    public void notifyRefresh()
    {
        try
        {
            ContactsBaseView friendView = mPagerAdapter.getDataHolder().get(0);
            ContactsBaseView groupView = mPagerAdapter.getDataHolder().get(1);

            if (friendView != null)
            {
                friendView.notifyRefresh();
            }
            if(groupView != null){
                groupView.notifyRefresh();
            }
        } catch (Exception e)
        {
            FToast.show(" Contacts refresh error");
        }
    }
}
