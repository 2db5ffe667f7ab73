/*
 * Searches the phone's address book by contact name and shows at most three matches, with a "more"
 * row for the full list. onBaseInit asks for the contacts permission, and only if it is granted
 * does it load contacts, from local storage or, failing that, by reading the device on a
 * background thread. Tapping a contact asks for the SMS permission and then opens an SMS composer
 * to that number, pre-filled with a share link from the disk cache. withPhoneByKeyword filters
 * whatever listPhone holds at call time.
 */
package com.raltedex.im.appview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.SearchContactsMoreActivity;
import com.raltedex.im.adapter.ContactPhoneAdapter;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.model.ContactModel;
import com.raltedex.im.model.UserShareInfoResponse;
import com.raltedex.im.permission.PermissionChecker;
import com.raltedex.im.utils.ContactUtil;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.cache.FCache;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FHandlerManager;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FAppView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 搜索通讯录
 */
public class SearchPhoneView extends FAppView
{
    private RelativeLayout rl_more_phone;
    private FRecyclerView rv_phone;
    private TextView tv_phone;
    private String mKeyword;

    private ContactPhoneAdapter mAdapterPhone;
    /**
     * Stays null if the contacts permission is denied, which makes every search hide this view.
     */
    private List<ContactModel> listPhone;

    public SearchPhoneView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SearchPhoneView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SearchPhoneView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();
        tv_phone = (TextView) findViewById(R.id.tv_contact_phone);
        rv_phone = (FRecyclerView) findViewById(R.id.rv_phone);
        rl_more_phone = (RelativeLayout) findViewById(R.id.rl_more_phone);

        rl_more_phone.setOnClickListener(this);
        mAdapterPhone = new ContactPhoneAdapter();
        // The adapter's invite control is turned off for this list.
        mAdapterPhone.hideInvite();
        mAdapterPhone.setItemClickCallback(new ItemClickCallback<ContactModel>()
        {
            @Override
            public void onItemClick(int position, ContactModel item, View viewClicked)
            {
                onClickSendSMS(item);
            }
        });
        rv_phone.setAdapter(mAdapterPhone);
        rv_phone.setNestedScrollingEnabled(false);

        // Loading waits for READ_CONTACTS. A denial shows a toast and leaves the list unloaded.
        new PermissionChecker(getActivity())
        {
            @Override
            protected String[] getPermissions()
            {
                return new String[]{Manifest.permission.READ_CONTACTS};
            }

            @Override
            protected void onGranted(List<String> listGranted)
            {
                loadSourceData();
            }

            @Override
            protected void onDenied(List<String> listDenied, boolean never)
            {
                FToast.show("不能读取通讯录");
            }
        }.check();
    }

    /**
     * The intent starts only after SEND_SMS is granted, and a denial only shows a toast.
     */
    private void onClickSendSMS(final ContactModel model)
    {
        new PermissionChecker(getActivity())
        {
            @Override
            protected String[] getPermissions()
            {
                return new String[]{Manifest.permission.SEND_SMS};
            }

            @Override
            protected void onGranted(List<String> listGranted)
            {
                // The smsto URI carries the contact's number, so the SMS app opens with that
                // recipient.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + model.getPhone()));
                // The message body comes from a ShareInfoBean held in the disk cache. This code
                // expects that object to be cached already, because its getter is called directly
                // on the result.
                intent.putExtra("sms_body", FCache.disk().cacheObject().get(UserShareInfoResponse
                        .ShareInfoBean.class)
                        .getSms_share_content_url());
                getActivity().startActivity(intent);
            }

            @Override
            protected void onDenied(List<String> listDenied, boolean never)
            {
                FToast.show("没有发送短信的权限");
            }
        }.check();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.rl_more_phone)
        {
            // Passes the current keyword and the integer 2 to the shared results screen.
            SearchContactsMoreActivity.start(getActivity(), mKeyword, 2);
        }
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_search_phone;

    }

    /**
     * 绑定关键字进行搜索
     *
     * @param keyword
     */
    public void withPhoneByKeyword(String keyword, View layout_empty)
    {
        // The keyword must be non-null because it is lower-cased in the loop.
        mKeyword = keyword;
        if (FCollectionUtil.isEmpty(listPhone))
        {
            setVisibility(GONE);
            return;
        }
        int size = listPhone.size();
        List<ContactModel> listFind = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            ContactModel item = listPhone.get(i);
            if (item != null)
            {
                // Example: keyword "li" matches contact name "Li Wei" using a case-insensitive
                // substring test.
                if (item.getName().toLowerCase().contains(keyword.toLowerCase()))//联系人名字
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

        // Matches exist, so the caller's empty-state view is hidden and this view is shown.
        layout_empty.setVisibility(GONE);

        setVisibility(VISIBLE);
        int total = listFind.size();
        // Example: 6 matches show 3 rows, and the more label is formatted with 6 - 3 = 3.
        if (total > 3)
        {
            rl_more_phone.setVisibility(VISIBLE);
            tv_phone.setText(String.format(getActivity().getString(R.string.search_more_contact), total - 3));
            mAdapterPhone.getDataHolder().setData(FCollectionUtil.subList(listFind, 0, 3));
        } else
        {
            rl_more_phone.setVisibility(GONE);
            mAdapterPhone.getDataHolder().setData(listFind);
        }

    }

    private void loadSourceData()
    {
        // Stored contacts are used when present, so the device is read only on an empty store.
        listPhone = ContactsDao.getPhone();
        if (FCollectionUtil.isEmpty(listPhone))
        {
            // Reading the address book runs on the shared background handler instead of the UI
            // thread. The list it produces is assigned there and becomes visible to later
            // searches.
            FHandlerManager.getBackgroundHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    ContactUtil contactUtil = new ContactUtil(getContext());
                    try
                    {
                        // On a JSONException, nothing is assigned or stored, so listPhone keeps
                        // the value it had before.
                        listPhone = contactUtil.getContactInfo();
                        ContactsDao.putPhone(listPhone);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public List<ContactModel> getListPhone()
    {
        return listPhone;
    }
}
