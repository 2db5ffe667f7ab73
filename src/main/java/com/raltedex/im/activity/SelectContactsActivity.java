/*
 * Lets the user pick contacts from their friend list, either several to invite into a group or a
 * single one to send as a contact card, as the intent extras choose. onCreate reads the extras,
 * builds the views and adapters, then loads friends into mModels; the search box swaps the shown
 * list between mModels and a filtered copy. The main adapter's select manager drives selection:
 * its callback copies each change onto the model's own flag and rebuilds the horizontal strip of
 * selected avatars from mModels. The title's finish button then either posts a card event or sends
 * a batch invite, and closes the page on success.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.event.EContactCardSuccess;
import com.raltedex.im.event.EGroupInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ContactFriendRespone;
import com.raltedex.im.model.GroupInviteBatchModel;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.utils.AdapterSelectManager;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.selectmanager.FSelectManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从通讯录中选择联系人
 */
public class SelectContactsActivity extends BaseActivity
{
    EditText et_content;
    FRecyclerView rv_selected;
    FRecyclerView rv_content;
    FStateLayout view_state_layout;
    /**
     * Empty until the contact request succeeds; the finish button and search box then read the
     * loaded list.
     */
    List<ContactFriendModel> mModels = new ArrayList<>();
    /**
     * Filtered subset of mModels shown while the search box has text; it holds the same model
     * objects, so a pick made while searching also marks the full list.
     */
    List<ContactFriendModel> mSearchModels = new ArrayList<>();
    SelectContactsAdapter mAdapter;
    SelectedContactsAdapter mSelectedContactsAdapter;
    /**
     * Created once in initDataAndListener and reused for both invite outcome tips.
     */
    private FDialogConfirmView mDialogConfirmView;
    /**
     * Carries the group id as an int extra; when it is absent, mGroupId reads 0.
     */
    public static final String EXTRA_GROUP_ID_STR = "extra_group_id_str";
    /**
     * When true the page picks one contact for a card instead of inviting people to a group.
     */
    public static final String EXTRA_CARD_SELECT_BOOL = "extra_card_select_bool";
    private int mGroupId;
    private boolean mCardSelect;

    /**
     * Opens the page in invite mode for the given group; the card flag stays false.
     */
    public static void startAddGroupMember(Activity activity, int groupId)
    {
        Intent intent = new Intent(activity, SelectContactsActivity.class);
        intent.putExtra(SelectContactsActivity.EXTRA_GROUP_ID_STR, groupId);
        activity.startActivity(intent);
    }

    /**
     * Opens the page in card mode; no group id is passed, so mGroupId reads 0.
     */
    public static void startContactCard(Activity activity)
    {
        Intent intent = new Intent(activity, SelectContactsActivity.class);
        intent.putExtra(EXTRA_CARD_SELECT_BOOL, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_contacts);

        // Extras are read first because initDataAndListener picks the selection mode from
        // mCardSelect and requestData picks the request from it.
        getIntentData();
        initTitleBar();
        initView();
        initDataAndListener();
        requestData();
    }

    private void getIntentData()
    {
        if (getIntent() != null)
        {
            mGroupId = getIntent().getIntExtra(SelectContactsActivity.EXTRA_GROUP_ID_STR, 0);
            mCardSelect = getIntent().getBooleanExtra(EXTRA_CARD_SELECT_BOOL, false);
        }
    }

    private void initTitleBar()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.text_select_contact));
        getTitleView().getItemRight().textTop().setText(getString(R.string.text_finish));
        getTitleView().getItemRight().textTop().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds a comma-joined id list from the selected flags of every loaded model,
                // including ones hidden by the current search; e.g. selected ids 5 and 9 give
                // "5,9,".
                String ids = "";
                for (ContactFriendModel model : mModels)
                {
                    if (model.isSelected())
                    {
                        ids = ids + model.getId() + ",";
                    }
                }
                // An empty string means nothing is selected, which also covers a list that has not
                // loaded yet.
                if (ids.length() == 0)
                {
                    FToast.show(getString(R.string.select_contacts_tips));
                    return;
                }

                if (mCardSelect)
                {
                    // Card mode sends the select manager's selected item, a single contact in its
                    // single-select mode, and ignores the id string.
                    sendContactCard(mAdapter.getSelectManager().getSelectedItem());
                    return;
                }

                // Drops the trailing comma, so "5,9," becomes "5,9".
                String members = ids.substring(0, ids.length() - 1);
                showProgressDialog("");
                AppRequestCallback<GroupInviteBatchModel> requestCallback = new AppRequestCallback<GroupInviteBatchModel>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getActModel().isOk())
                        {
                            // An empty data string means the invite went through with nothing to
                            // report, so the group info is refreshed and the page closes;
                            // otherwise the returned text goes into a tip and the page closes only
                            // when the tip is confirmed.
                            if (TextUtils.isEmpty(getActModel().getData()))
                            {
                                FEventBus.getDefault().post(new EGroupInfoRefresh());
                                finish();
                            } else
                            {
                                inviteTipsShow(getString(R.string.invite_enter_group_tip, getActModel().getData()), getString(R.string.confirm));
                            }
                        } else if (getActModel().getErrcode() == 22009)
                        {
                            inviteTipsShow(getString(R.string.invite_forbid_enter_group_tip), getString(R.string.get_it));
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                };
                CommonInterface.requestGroupInviteBatch(mGroupId, members, requestCallback);
            }
        });
    }

    /**
     * Reuses the single dialog view, replacing its texts and callback on each call; confirming
     * posts a group refresh and closes the page.
     */
    private void inviteTipsShow(String tipContent, String confirmText)
    {
        mDialogConfirmView.setTextContent(tipContent);
        mDialogConfirmView.setTextConfirm(confirmText);
        mDialogConfirmView.setTextCancel(null);
        mDialogConfirmView.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View v, DialogConfirmView dialogView)
            {
                FEventBus.getDefault().post(new EGroupInfoRefresh());
                finish();
            }
        });
        mDialogConfirmView.getDialoger().show();
    }

    private void sendContactCard(ContactFriendModel model)
    {
        // The sender fields come from the stored current user; with no stored user it returns
        // early and the page stays open.
        UserModel user = UserModelDao.query();
        if (user == null)
        {
            return;
        }
        // The contact id is turned into a string for the event, while the sender id and nickname
        // come from the stored user.
        EContactCardSuccess success = new EContactCardSuccess(String.valueOf(model.getId()), model.getNickname(), model.getAvatar(), user.getId(), user.getNickname());
        FEventBus.getDefault().post(success);
        finish();
    }

    private void initView()
    {
        et_content = (EditText) findViewById(R.id.et_content);

        view_state_layout = (FStateLayout) findViewById(R.id.view_state_layout);
        rv_selected = (FRecyclerView) findViewById(R.id.rv_selected);
        rv_selected.setLinearLayoutManager(FRecyclerView.HORIZONTAL);

        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
    }

    private void initDataAndListener()
    {
        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A non-empty query keeps only models whose nickname contains it as a
                // case-sensitive substring; models with a null nickname never match.
                if (s.toString().length() > 0)
                {
                    mSearchModels.clear();
                    for (ContactFriendModel model : mModels)
                    {
                        if (model.getNickname() != null && model.getNickname().contains(s.toString()))
                        {
                            mSearchModels.add(model);
                        }
                    }
                    // After the data is swapped, each shown model's own flag is written back into
                    // the select manager, so the manager's state matches the flags kept on the
                    // models.
                    mAdapter.getDataHolder().setData(mSearchModels);
                    for (ContactFriendModel searchModel : mSearchModels)
                    {
                        mAdapter.getSelectManager().setSelected(searchModel, searchModel.isSelected());
                    }
                } else
                {
                    // An empty query restores the full list and re-applies its selections the same
                    // way.
                    mAdapter.getDataHolder().setData(mModels);
                    for (ContactFriendModel friendModel : mModels)
                    {
                        mAdapter.getSelectManager().setSelected(friendModel, friendModel.isSelected());
                    }
                }
            }
        });

        mSelectedContactsAdapter = new SelectedContactsAdapter();
        mAdapter = new SelectContactsAdapter();

        // Invite mode uses the multi-select mode, card mode the single-select mode.
        if (!mCardSelect)
        {
            mAdapter.getSelectManager().setMode(SelectManager.Mode.MULTI_MUST_ONE_SELECTED);
        } else
        {
            mAdapter.getSelectManager().setMode(SelectManager.Mode.SINGLE_MUST_ONE_SELECTED);
        }

        rv_selected.setAdapter(mSelectedContactsAdapter);
        rv_content.setAdapter(mAdapter);

        // Links the state layout to the main adapter and sets the view it uses for the empty
        // state.
        view_state_layout.setAdapter(mAdapter);
        view_state_layout.getEmptyView().setContentView(R.layout.view_state_empty_contact);

        // Every selection change lands here: the flag is copied onto the model, then the selected
        // strip is rebuilt from the whole of mModels in list order, so picks hidden by a search
        // stay in the strip.
        mAdapter.getSelectManager().addCallback(new SelectManager.Callback<ContactFriendModel>()
        {
            @Override
            public void onSelectedChanged(boolean selected, final ContactFriendModel item)
            {
                item.setSelected(selected);
                List<ContactFriendModel> selectedList = new ArrayList<>();
                for (ContactFriendModel friendModel : mModels)
                {
                    if (friendModel.isSelected())
                    {
                        selectedList.add(friendModel);
                    }
                }
                mSelectedContactsAdapter.getDataHolder().setData(selectedList);
            }
        });

        mDialogConfirmView = new FDialogConfirmView(getActivity());
    }

    private void requestData()
    {
        showProgressDialog("");
        AppRequestCallback<ContactFriendRespone> requestCallback = new AppRequestCallback<ContactFriendRespone>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    // mModels is taken back from the data holder after setData, so the finish
                    // button, the search and the selection callback all read the list the adapter
                    // holds; a response that is not ok leaves mModels empty.
                    mAdapter.getDataHolder().setData(getActModel().getData());
                    mModels = mAdapter.getDataHolder().getData();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        };
        // Card mode asks for the plain friend index; invite mode passes false and the group id
        // with it.
        if (mCardSelect)
        {
            CommonInterface.requestFriendIndex(requestCallback);
        } else
        {
            CommonInterface.requestFriendIndex(false, mGroupId, requestCallback);
        }
    }

    /**
     * Binds each contact row and owns the select manager that the activity reads for selection.
     */
    public static class SelectContactsAdapter extends FSimpleRecyclerAdapter<ContactFriendModel>
    {
        /**
         * Reassigned on every onBindData call, so these fields only point at the last row bound.
         */
        private CheckBox cb_select;
        private AppHeadImageView view_headimage;
        private TextView tv_name;

        private FSelectManager<ContactFriendModel> mSelectManager = new AdapterSelectManager<>(this);

        public FSelectManager<ContactFriendModel> getSelectManager()
        {
            return mSelectManager;
        }

        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.item_select_contacts;
        }

        @Override
        public void onBindData(FRecyclerViewHolder<ContactFriendModel> viewHolder, int position, final ContactFriendModel model)
        {
            cb_select = viewHolder.get(R.id.cb_select);
            view_headimage = viewHolder.get(R.id.view_headimage);
            view_headimage.setShapeHead(AppHeadImageView.HeadShape.Corner);
            tv_name = viewHolder.get(R.id.tv_name);

            view_headimage.loadUser(model.getAvatar(), model.getCertified_type());
            tv_name.setText(model.getNickname());

            // Copies the manager's state onto both the checkbox and the model flag, so a reused
            // row never keeps a stale check.
            if (getSelectManager().isSelected(model))
            {
                cb_select.setChecked(true);
                model.setSelected(true);
            } else
            {
                cb_select.setChecked(false);
                model.setSelected(false);
            }

            // A tap flips the selection through the manager rather than the model, so the
            // activity's callback runs and updates the model and the strip.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (model.isSelected())
                    {
                        getSelectManager().setSelected(model, false);
                    } else
                    {
                        getSelectManager().setSelected(model, true);
                    }
                }
            });
        }
    }

    /**
     * Shows only the avatar of each picked contact in the horizontal strip; its data is replaced
     * on every selection change.
     */
    public static class SelectedContactsAdapter extends FSimpleRecyclerAdapter<ContactFriendModel>
    {
        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.item_selected_contacts;
        }

        @Override
        public void onBindData(FRecyclerViewHolder<ContactFriendModel> viewHolder, int position, ContactFriendModel model)
        {
            AppHeadImageView view_headimage = viewHolder.get(R.id.view_headimage);
            view_headimage.loadUser(model.getAvatar(), model.getCertified_type());
        }
    }
}
