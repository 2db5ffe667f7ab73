/*
 * Lists every match from one category (friends, groups, phone contacts or conversations) for a
 * keyword passed in by start. getIntentData reads the type and keyword, loads that category's
 * entries and keeps only the matches in a field. It then binds the category's adapter to both the
 * recycler view and the state layout. The conversation list arrives asynchronously from the IM
 * client, while the other three come straight from ContactsDao. Later typing re-filters the stored
 * list, and tapping an item opens a conversation, a user profile or an SMS composer.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.ContactAdapter;
import com.raltedex.im.adapter.ContactGroupAdapter;
import com.raltedex.im.adapter.ContactPhoneAdapter;
import com.raltedex.im.adapter.ConversationListAdapter;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ContactModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.UserShareInfoResponse;
import com.sd.lib.adapter.Adapter;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.cache.FCache;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsMoreActivity extends BaseActivity {
    /**
     * These four values are passed to start as searchType and decide which list, adapter and title
     * getIntentData and inputWatcher use.
     */
    public static final int SEARCH_CONTACT_FRIEND = 0;// 联系人
    public static final int SEARCH_CONTACT_GROUP = 1;// 群聊
    public static final int SEARCH_CONTACT_PHONE = 2;// 手机联系人
    public static final int SEARCH_CONTACT_CONVERSATION = 3;// 会话

    /**
     * Intent extra keys shared by start, which writes them, and getIntentData, which reads them
     * back.
     */
    private static final String EXTRA_SEARCH_KEYWORD = "extra_search_keyword";
    private static final String EXTRA_SEARCH_TYPE = "extra_search_type";
    private EditText et_content;
    private ImageView iv_back;
    private TextView tv_cancel;
    private TextView tv_title;
    private FRecyclerView rv_content;
    private ContactAdapter mAdapterFriend;
    private ContactGroupAdapter mAdapterGroup;
    private ContactPhoneAdapter mAdapterPhone;
    private ConversationListAdapter mAdapterConversation;

    private FStateLayout stateLayout;

    /**
     * Each list holds the entries that matched the launch keyword, not the full DAO data.
     * inputWatcher filters from these, so clearing the box shows the launch results again. Only
     * the list for the current type is ever assigned.
     */
    private List<ContactFriendModel> listFriend;
    private List<ConversationListModel> listConversation;
    private List<ContactModel> listPhone;
    private List<GroupModel> listGroup;

    /**
     * Stays -1 if the intent lacks a type. No switch case matches -1, so then no adapter is bound
     * and typing changes nothing.
     */
    private int mSearchType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_contacts_more);
        // initView must run first, because getIntentData sets the title and binds adapters that
        // initView creates.
        initView();
        getIntentData();
    }

    private void initView() {
        stateLayout = (FStateLayout) findViewById(R.id.view_state_layout);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        tv_cancel.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        mAdapterConversation = new ConversationListAdapter();
        mAdapterFriend = new ContactAdapter();
        mAdapterGroup = new ContactGroupAdapter();
        mAdapterPhone = new ContactPhoneAdapter();

        rv_content.setNestedScrollingEnabled(false);
        et_content.addTextChangedListener(inputWatcher);

        // The state layout shows these views in place of the list; it watches whichever adapter
        // getIntentData hands to it.
        stateLayout.getEmptyView().setContentView(R.layout.view_state_empty_content);
        stateLayout.getErrorView().setContentView(R.layout.view_state_error_net);


        // 会话
        mAdapterConversation.setNotifyDataChangeMode(Adapter.NotifyDataChangeMode.None);
        // A tapped conversation is reopened by its own conversation type and target id.
        mAdapterConversation.setItemClickCallback(new ItemClickCallback<ConversationListModel>() {
            @Override
            public void onItemClick(int position, ConversationListModel item, View v) {
                ConversationActivity.startConversation(getActivity(), item.getConversationType(),
                        item.getTargetId());
            }
        });

        // 联系人
        mAdapterFriend.setItemClickCallback(new ItemClickCallback<ContactFriendModel>() {
            @Override
            public void onItemClick(int position, ContactFriendModel item, View v) {
                // The numeric user id is turned into a String for UserInfoActivity.start.
                UserInfoActivity.start(SearchContactsMoreActivity.this, String.valueOf(item.getId()));
            }
        });

        // 群聊
        mAdapterGroup.hideInfo();
        mAdapterGroup.setItemClickCallback(new ItemClickCallback<GroupModel>() {
            @Override
            public void onItemClick(int position, GroupModel item, View v) {
                // Group ids are numeric, so each is turned into a String and used as the target of
                // a GROUP conversation.
                ConversationActivity.startConversation(SearchContactsMoreActivity.this,
                        Conversation.ConversationType.GROUP, String.valueOf(item.getId()));
            }
        });

        // 手机联系人
        mAdapterPhone.hideInvite();
        mAdapterPhone.setItemClickCallback(new ItemClickCallback<ContactModel>() {
            @Override
            public void onItemClick(int position, ContactModel item, View v) {
                // Builds a "smsto:" intent addressed to the contact's number. When share info was
                // cached earlier, its share content URL becomes the message body. When the cache
                // is empty, the SMS app opens with no body.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.getPhone()));
                UserShareInfoResponse.ShareInfoBean shareInfo = FCache.disk().cacheObject().get(UserShareInfoResponse.ShareInfoBean.class);
                if (shareInfo != null) {
                    smsIntent.putExtra("sms_body", shareInfo.getSms_share_content_url());
                }
                startActivity(smsIntent);
            }
        });
    }

    /**
     * The keyword may be null or empty. In that case every filter method returns the DAO list
     * unchanged, so the whole category is shown.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mSearchType = intent.getIntExtra(EXTRA_SEARCH_TYPE, -1);
        String keyWord = intent.getStringExtra(EXTRA_SEARCH_KEYWORD);
        switch (mSearchType) {
            case SEARCH_CONTACT_FRIEND:
                tv_title.setText(getString(R.string.contacts_title));
                listFriend = withFriendByKeyword(keyWord, ContactsDao.getFriend());
                mAdapterFriend.getDataHolder().setData(listFriend);
                rv_content.setAdapter(mAdapterFriend);
                stateLayout.setAdapter(mAdapterFriend);
                break;
            case SEARCH_CONTACT_GROUP:
                tv_title.setText(getString(R.string.search_group));
                listGroup = withGroupByKeyword(keyWord, ContactsDao.getGroup());
                mAdapterGroup.getDataHolder().setData(listGroup);
                rv_content.setAdapter(mAdapterGroup);
                stateLayout.setAdapter(mAdapterGroup);
                break;
            case SEARCH_CONTACT_PHONE:
                tv_title.setText(getString(R.string.contacts_phone));
                listPhone = withPhoneByKeyword(keyWord, ContactsDao.getPhone());
                mAdapterPhone.getDataHolder().setData(listPhone);
                rv_content.setAdapter(mAdapterPhone);
                stateLayout.setAdapter(mAdapterPhone);
                break;
            case SEARCH_CONTACT_CONVERSATION:
                tv_title.setText(getString(R.string.tab_chat));
                // The conversation list loads asynchronously, so listConversation stays null until
                // onSuccess runs. A null result or an error binds no adapter at all, which leaves
                // the list blank.
                AppIMUtils.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        List<ConversationListModel> list = new ArrayList<>();
                        if (conversations != null) {
                            // Each SDK conversation is wrapped in a ConversationListModel so it
                            // can be filtered by nickname and shown by the conversation adapter.
                            for (Conversation item : conversations) {
                                ConversationListModel model = new ConversationListModel();
                                model.read(item);
                                model.fillInfoLocal();
                                list.add(model);
                            }
                            listConversation = withConversationByKeyword(keyWord, list);
                            mAdapterConversation.getDataHolder().setData(listConversation);
                            rv_content.setAdapter(mAdapterConversation);
                            stateLayout.setAdapter(mAdapterConversation);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

                break;
        }
    }

    /**
     * Every keystroke filters the list stored at launch rather than the previous result. For
     * example, typing "a" and then "ab" both start from the same base list.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String keyword = et_content.getText().toString();
            switch (mSearchType) {
                // The conversation adapter was given NotifyDataChangeMode.None, so this case calls
                // notifyDataSetChanged itself. It has no break, so the friend case below also
                // runs. In conversation mode that case works on a null listFriend and updates only
                // the friend adapter, which is not bound.
                case SEARCH_CONTACT_CONVERSATION:
                    List<ConversationListModel> conversation = withConversationByKeyword(keyword, listConversation);
                    mAdapterConversation.getDataHolder().setData(conversation);
                    mAdapterConversation.notifyDataSetChanged();
                    // falls through
                case SEARCH_CONTACT_FRIEND:
                    List<ContactFriendModel> friends = withFriendByKeyword(keyword, listFriend);
                    mAdapterFriend.getDataHolder().setData(friends);
                    break;
                case SEARCH_CONTACT_GROUP:
                    List<GroupModel> groups = withGroupByKeyword(keyword, listGroup);
                    mAdapterGroup.getDataHolder().setData(groups);
                    break;
                case SEARCH_CONTACT_PHONE:
                    List<ContactModel> phones = withPhoneByKeyword(keyword, listPhone);
                    mAdapterPhone.getDataHolder().setData(phones);
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Any searchType outside the four constants opens a screen with no title and no list.
     */
    public static void start(Activity activity, String keyword, int searchType) {
        Intent intent = new Intent(activity, SearchContactsMoreActivity.class);
        intent.putExtra(EXTRA_SEARCH_KEYWORD, keyword);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        activity.startActivity(intent);
    }

    /**
     * The back arrow and the cancel text both just close the screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * 根据关键词，获取好友列表
     */
    private List<ContactFriendModel> withFriendByKeyword(String keyWord,
                                                         List<ContactFriendModel> lists) {
        // An empty or null keyword returns the given list itself, with no copy, and it may be
        // null.
        if (TextUtils.isEmpty(keyWord)) {
            return lists;
        }
        // Only reached with a non-empty keyword; a null or empty input list then gives null
        // instead of an empty list.
        if (FCollectionUtil.isEmpty(lists)) {
            return null;
        } else {
            int size = lists.size();
            List<ContactFriendModel> listSearch = new ArrayList<ContactFriendModel>();
            for (int i = 0; i < size; i++) {
                ContactFriendModel model = lists.get(i);
                // The match ignores case because both sides are lowercased: keyword "An" matches
                // nickname "Joanna", since "an" appears in "joanna". Null entries are skipped, and
                // input order is kept.
                if (model != null && model.getNickname().toLowerCase().contains(keyWord.toLowerCase())) {
                    listSearch.add(model);
                }
            }
            return listSearch;
        }
    }

    /**
     * 根据关键词，获取会话列表
     */
    private List<ConversationListModel> withConversationByKeyword(String keyWord,
                                                                  List<ConversationListModel> lists) {
        // Follows the same empty-keyword and empty-list rules as withFriendByKeyword.
        if (TextUtils.isEmpty(keyWord)) {
            return lists;
        }
        if (FCollectionUtil.isEmpty(lists)) {
            return null;
        } else {
            int size = lists.size();
            List<ConversationListModel> listSearch = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ConversationListModel model = lists.get(i);
                // Unlike the friend filter, this one first skips models whose nickname is null or
                // empty, so conversations that have no nickname never match a keyword.
                if (model != null && !TextUtils.isEmpty(model.getNickname()) && model.getNickname().toLowerCase().contains(keyWord.toLowerCase())) {
                    listSearch.add(model);
                }
            }
            return listSearch;
        }
    }

    /**
     * 根据关键词，获取群聊列表
     */
    private List<GroupModel> withGroupByKeyword(String keyWord, List<GroupModel> lists) {
        if (TextUtils.isEmpty(keyWord)) {
            return lists;
        }
        if (FCollectionUtil.isEmpty(lists)) {
            return null;
        } else {
            int size = lists.size();
            List<GroupModel> listSearch = new ArrayList<GroupModel>();
            for (int i = 0; i < size; i++) {
                GroupModel model = lists.get(i);
                // Matches the group's name, ignoring case. The result is a new list in input
                // order, and null entries are left out.
                if (model != null && model.getName().toLowerCase().contains(keyWord.toLowerCase())) {
                    listSearch.add(model);
                }
            }
            return listSearch;
        }
    }

    /**
     * Filters phone contacts by name, ignoring case, with the same rules: an empty keyword returns
     * the input as is, and an empty input with a keyword returns null.
     */
    private List<ContactModel> withPhoneByKeyword(String keyWord, List<ContactModel> lists) {

        if (TextUtils.isEmpty(keyWord)) {
            return lists;
        }
        if (FCollectionUtil.isEmpty(lists)) {
            return null;
        } else {
            int size = lists.size();
            List<ContactModel> listSearch = new ArrayList<ContactModel>();
            for (int i = 0; i < size; i++) {
                ContactModel model = lists.get(i);
                if (model != null && model.getName().toLowerCase().contains(keyWord.toLowerCase())) {
                    listSearch.add(model);
                }
            }
            return listSearch;
        }
    }
}
