/*
 * Lists the device's address book contacts with an alphabetical index bar and sticky headers. Each
 * time the view is attached it checks READ_CONTACTS. When the permission is granted, it registers
 * a ContentObserver on the contacts provider and loads the list if the adapter is empty. When it
 * is denied, the index bar is hidden and a toast is shown. updateContacts reads contacts on a
 * background handler, caches them in ContactsDao, and then applies them on the UI thread. The
 * observer reloads the list on outside changes and is unregistered on detach.
 */
package com.raltedex.im.appview;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ContactPhoneAdapter;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.model.ContactModel;
import com.raltedex.im.permission.PermissionChecker;
import com.raltedex.im.utils.ContactUtil;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FHandlerManager;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ContactsPhoneView extends ContactsBaseView
{
    private IndexBar index_bar;
    private FRecyclerView rv_content;
    private TextView tv_index;//显示的索引字母

    private LinearLayoutManager mManager;
    private ContactPhoneAdapter mAdapter;
    private SuspensionDecoration mDecoration;

    /**
     * Created lazily and reused, so register and unregister act on the same instance.
     */
    private ContentObserver mObserver = null;


    public ContactsPhoneView(Context context)
    {
        super(context);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();

        initView();
    }

    private void initView()
    {
        tv_index = (TextView) findViewById(R.id.tv_hint);
        index_bar = (IndexBar) findViewById(R.id.index_bar);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        mManager = new LinearLayoutManager(getActivity());

        mAdapter = new ContactPhoneAdapter();
        rv_content.setAdapter(mAdapter);
        rv_content.setLayoutManager(mManager);

        getStateLayout().setAdapter(mAdapter);
        getStateLayout().getEmptyView().setContentView(R.layout.view_state_empty_contact);
        TextView tv_tips = (TextView) getStateLayout().getEmptyView().findViewById(R.id.tv_tips);
        tv_tips.setText(getContext().getString(R.string.contacts_tips3));
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_contacts_book;
    }

    private void updateContacts()
    {
        // The old decoration is removed on the calling thread before the background read, so a new
        // one is never stacked on top of it.
        if (mDecoration != null)
        {
            rv_content.removeItemDecoration(mDecoration);
        }
        FHandlerManager.getBackgroundHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Starts empty, so a JSONException while reading still leads to an empty list
                // being cached and shown.
                List<ContactModel> mListContact = new ArrayList<>();

                ContactUtil contactUtil = new ContactUtil(getContext());
                try
                {
                    mListContact = contactUtil.getContactInfo();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                ContactsDao.putPhone(mListContact);
                // Copied into a final local because the inner Runnable cannot capture
                // mListContact, which is reassigned above.
                final List<ContactModel> finalListContact = mListContact;
                // The adapter, decoration and index bar are views, so they are changed on the UI
                // thread.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // An empty result still goes to the adapter, which lets the state layout
                        // show the contacts tip; the index bar is left as is.
                        if (FCollectionUtil.isEmpty(finalListContact))
                        {
                            mAdapter.getDataHolder().setData(finalListContact);
                        } else
                        {
                            index_bar.setVisibility(View.VISIBLE);
                            mDecoration = new SuspensionDecoration(getActivity(), finalListContact);

                            mAdapter.getDataHolder().setData(finalListContact);
                            mDecoration.setmDatas(finalListContact);

                            rv_content.addItemDecoration(mDecoration);
                            index_bar.setmPressedShowTextView(tv_index)    //设置字母索引弹出框
                                    .setNeedRealIndex(true)  //设置需要真实的索引
                                    .setmLayoutManager(mManager) //设置RecyclerView的LayoutManager
                                    .setmSourceDatas(finalListContact)      //设置原数据
                                    .invalidate();

                        }
                    }
                });

            }
        });

    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        new PermissionChecker(getActivity())
        {
            @Override
            protected String[] getPermissions()
            {
                return new String[]{
                        Manifest.permission.READ_CONTACTS
                };
            }

            @Override
            protected void onGranted(List<String> permissions)
            {
                // The observer is registered on every attach, since detaching unregisters it. The
                // list loads only while it is empty, so attaching again does not reload it.
                registerContacts();
                if (mAdapter != null && FCollectionUtil.isEmpty(mAdapter.getDataHolder().getData()))
                {
                    updateContacts();
                }
            }

            @Override
            protected void onDenied(List<String> permissions, boolean hasPermissionDenyNoMore)
            {
                // On denial nothing is loaded or registered.
                index_bar.setVisibility(GONE);
                FToast.show("不能读取通讯录");
            }
        }.check();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // getContactObserver returns the cached instance, so this removes the observer that
        // registerContacts added.
        getActivity().getContentResolver().unregisterContentObserver(getContactObserver());
    }

    private void registerContacts()
    {
        // true means changes to any URI under CONTENT_URI, such as a single contact, also notify
        // the observer.
        getFActivity().getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, getContactObserver());
    }

    private ContentObserver getContactObserver()
    {
        if (mObserver == null)
        {
            // The Handler delivers onChange on the thread that first calls this method; the work
            // itself is then posted to the background handler by updateContacts.
            mObserver = new ContentObserver(new Handler())
            {
                @Override
                public void onChange(boolean selfChange)
                {
                    super.onChange(selfChange);
                    // Changes marked as self changes are ignored; any other change triggers a full
                    // reload of the list.
                    if (!selfChange)
                    {
                        updateContacts();
                    }
                }
            };
        }

        return mObserver;
    }
}
