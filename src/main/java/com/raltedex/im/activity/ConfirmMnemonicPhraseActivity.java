/*
 * Makes the user rebuild their mnemonic phrase by tapping words from a pool into an ordered
 * selection, in one of three modes set by the start helpers. onCreate reads the intent, sets the
 * titles and wires both word adapters. It then fills the pool: with the known words shuffled after
 * registration, or with words fetched from the server for forgotten-password and pay-password
 * setup. Taps move a word between the two adapters' lists, and confirm is enabled only when
 * exactly MNEMONIC_WORD_COUNT words are selected. checkMnemonic then verifies the order, locally
 * or by server request, and opens the next password screen.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.MnemonicWordModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.utils.json.FJson;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfirmMnemonicPhraseActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_title;
    TextView tv_tip;
    FRecyclerView rv_selected;
    FRecyclerView rv_no_select;
    TextView tv_confirm;

    /**
     * Intent keys. Only startFirst puts EXTRA_MNEMONIC_LIST; the other modes fetch their words
     * instead.
     */
    public static final String EXTRA_TYPE_INT = "extra_type_int";
    public static final String EXTRA_USERNAME = "extra_username";
    public static final String EXTRA_MNEMONIC_LIST = "extra_mnemonic_list";

    public static final int TYPE_FIRST_CONFIRM = 0;//注册后第一次确认助记词
    public static final int TYPE_FORGET_PWD = 1;//忘记密码
    public static final int TYPE_CONFIRM_SETTING_PWD = 2;//设置密码之前确认助记词

    private int mType;
    private String mUsername;

    /**
     * Number of words a complete selection must contain. It is also the exact size required of the
     * list passed to startFirst.
     */
    private static final int MNEMONIC_WORD_COUNT = 8;

    private MnemonicPhraseAdapter mNoSelectAdapter;
    private MnemonicPhraseAdapter mSelectedAdapter;

    private List<String> mNoSelectList;//未选择的助记词
    /**
     * Words in their correct order; only the first-confirm mode uses them, to compare against the
     * selection.
     */
    private List<String> mCorrectOrderList;//正确的助记词顺序

    /**
     * Starts the post-registration check with the words in their correct order; getIntentData
     * requires exactly MNEMONIC_WORD_COUNT of them.
     */
    public static void startFirst(Activity activity, String username, ArrayList<String> mnemonicList) {
        Intent intent = new Intent(activity, ConfirmMnemonicPhraseActivity.class);
        intent.putExtra(EXTRA_TYPE_INT, TYPE_FIRST_CONFIRM);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_MNEMONIC_LIST, mnemonicList);
        activity.startActivity(intent);
    }

    /**
     * Passes only the username; the words come from requestUser_MnemonicWord in requestData.
     */
    public static void startForget(Activity activity, String username) {
        Intent intent = new Intent(activity, ConfirmMnemonicPhraseActivity.class);
        intent.putExtra(EXTRA_TYPE_INT, TYPE_FORGET_PWD);
        intent.putExtra(EXTRA_USERNAME, username);
        activity.startActivity(intent);
    }

    // 设置密码之前，确认助记词，然后进入设置密码下一步
    public static void startConfirmSettingPwd(Activity activity) {
        // No username is passed, because the request for this mode takes no username.
        Intent intent = new Intent(activity, ConfirmMnemonicPhraseActivity.class);
        intent.putExtra(EXTRA_TYPE_INT, TYPE_CONFIRM_SETTING_PWD);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_confirm_mnemonic);
        getIntentData();
        initView();
        initAdapter();
        // requestData must come after initAdapter, because it fills mNoSelectAdapter.
        requestData();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            // A missing type extra reads as 0, which is TYPE_FIRST_CONFIRM.
            mType = getIntent().getIntExtra(EXTRA_TYPE_INT, 0);
            mUsername = getIntent().getStringExtra(EXTRA_USERNAME);
            mCorrectOrderList = getIntent().getStringArrayListExtra(EXTRA_MNEMONIC_LIST);
        }

        if (mType == TYPE_FIRST_CONFIRM) {
            // After registration the list must hold exactly MNEMONIC_WORD_COUNT words; otherwise
            // the screen is finished.
            if (mCorrectOrderList == null || mCorrectOrderList.size() != MNEMONIC_WORD_COUNT) {
                finish();
            }
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_tip = findViewById(R.id.tv_tip);
        rv_selected = findViewById(R.id.rv_selected);
        rv_no_select = findViewById(R.id.rv_no_select);
        tv_confirm = findViewById(R.id.tv_confirm);

        iv_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        if (mType == TYPE_FIRST_CONFIRM) {
            tv_title.setText(getString(R.string.confirm_mnemonic_phrase));
            tv_confirm.setText(getString(R.string.text_finish));
        } else if (mType == TYPE_FORGET_PWD || mType == TYPE_CONFIRM_SETTING_PWD) {
            if (mType == TYPE_FORGET_PWD) {
                tv_title.setText(getString(R.string.text_forget_psd));
            } else {
                tv_title.setText(getString(R.string.set_pay_psd_two_title));
            }
            tv_confirm.setText(getString(R.string.login_next));
        }
    }

    private void requestData() {
        switch (mType) {
            case TYPE_FIRST_CONFIRM:
                // Copies the correct list before shuffling, so mCorrectOrderList keeps the order
                // that checkMnemonic compares against.
                mNoSelectList = new ArrayList<>();
                for (String word : mCorrectOrderList) {
                    mNoSelectList.add(word);
                }
                Collections.shuffle(mNoSelectList);//打乱集合顺序
                mNoSelectAdapter.getDataHolder().setData(mNoSelectList);
                break;
            case TYPE_FORGET_PWD:
                // 忘记密码：获取助记词
                showProgressDialog("");
                CommonInterface.requestUser_MnemonicWord(mUsername, new AppRequestCallback<MnemonicWordModel>() {
                    @Override
                    public void onSuccess() {
                        // The pool is filled only when the response is OK and has data. Otherwise
                        // the server message is shown and the pool stays empty.
                        if (getActModel().isOk() && getActModel().getData() != null) {
                            mNoSelectList = getActModel().getData();
                            mNoSelectAdapter.getDataHolder().setData(mNoSelectList);
                        } else {
                            FToast.show(getActModel().getErrmsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish hides the progress dialog shown before the request, whatever
                        // the outcome.
                        dismissProgressDialog();
                    }
                });
                break;
            case TYPE_CONFIRM_SETTING_PWD:
                // 设置密码之前，确认助记词
                showProgressDialog("");
                CommonInterface.requestUser_MnemonicWord(new AppRequestCallback<MnemonicWordModel>() {
                    @Override
                    public void onSuccess() {
                        if (getActModel().isOk() && getActModel().getData() != null) {
                            mNoSelectList = getActModel().getData();
                            mNoSelectAdapter.getDataHolder().setData(mNoSelectList);
                        } else {
                            FToast.show(getActModel().getErrmsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
                break;
        }
    }

    private void initAdapter() {
        mNoSelectAdapter = new MnemonicPhraseAdapter();
        mSelectedAdapter = new MnemonicPhraseAdapter();

        mNoSelectAdapter.setItemClickCallback(new ItemClickCallback<String>() {
            @Override
            public void onItemClick(final int item, String model, View view) {
                // The contains check ignores taps on a word that is no longer in the pool. The
                // word is appended to the end of the selection, so tap order becomes phrase order.
                // It is then removed from the pool and the confirm state is refreshed.
                if (mNoSelectAdapter.getDataHolder().getData().contains(model)) {
                    List<String> selectedList = mSelectedAdapter.getDataHolder().getData();
                    // If the selected adapter has no list yet, a new one is created for the first
                    // tap.
                    if (selectedList == null) {
                        selectedList = new ArrayList<>();
                    }
                    selectedList.add(model);
                    mSelectedAdapter.getDataHolder().setData(selectedList);
                    mNoSelectAdapter.getDataHolder().removeData(model);
                    showSelectedMnemonic(selectedList);
                }
            }
        });
        mSelectedAdapter.setItemClickCallback(new ItemClickCallback<String>() {
            @Override
            public void onItemClick(int item, String model, View view) {
                // Reverse move: a tapped selected word goes back to the end of the pool, not to
                // its old place, and the selection shrinks by one.
                if (mSelectedAdapter.getDataHolder().getData().contains(model)) {
                    List<String> unSelectedList = mNoSelectAdapter.getDataHolder().getData();
                    if (null == unSelectedList) {
                        unSelectedList = new ArrayList<>();
                    }
                    unSelectedList.add(model);
                    mNoSelectAdapter.getDataHolder().setData(unSelectedList);
                    mSelectedAdapter.getDataHolder().removeData(model);
                    showSelectedMnemonic(mSelectedAdapter.getDataHolder().getData());
                }
            }
        });

        // Both lists use the wrapping layout, with 8dp transparent dividers as gaps between chips
        // in each direction.
        rv_no_select.setLayoutManager(new MnemonicPhraseLayoutManager());
        rv_no_select.addDividerVertical(new FDrawable().size(FResUtil.dp2px(8)).color(getResources().getColor(R.color.transparent)));
        rv_no_select.addDividerHorizontal(new FDrawable().size(FResUtil.dp2px(8)).color(getResources().getColor(R.color.transparent)));
        rv_selected.setLayoutManager(new MnemonicPhraseLayoutManager());
        rv_selected.addDividerVertical(new FDrawable().size(FResUtil.dp2px(8)).color(getResources().getColor(R.color.transparent)));
        rv_selected.addDividerHorizontal(new FDrawable().size(FResUtil.dp2px(8)).color(getResources().getColor(R.color.transparent)));

        rv_no_select.setAdapter(mNoSelectAdapter);
        rv_selected.setAdapter(mSelectedAdapter);
    }

    public void showSelectedMnemonic(List<String> selectedList) {
        // Confirm is enabled only at exactly MNEMONIC_WORD_COUNT selected words; 7 or fewer keeps
        // it disabled.
        if (selectedList.size() == MNEMONIC_WORD_COUNT) {
            tv_confirm.setEnabled(true);
        } else {
            tv_confirm.setEnabled(false);
        }
    }

    public void checkMnemonic() {
        final List<String> selectedList = mSelectedAdapter.getDataHolder().getData();
        // The selected words are serialized to JSON in tap order. This string is what the server
        // checks and what the next screen receives.
        final String mnemonicWordJson = FJson.objectToJson(selectedList);
        switch (mType) {
            case TYPE_FIRST_CONFIRM:
                //注册后第一次确认助记词
                boolean isCorrect = true;
                // Compares position by position and stops at the first mismatch. For example,
                // correct [a, b, ...] against selected [b, a, ...] fails at index 0 and shows the
                // error toast.
                for (int i = 0; i < selectedList.size(); i++) {
                    String wordSelected = selectedList.get(i);
                    String wordCorrect = mCorrectOrderList.get(i);
                    if (!wordCorrect.equals(wordSelected)) {
                        isCorrect = false;
                        break;
                    }
                }

                // If every position matches, the login-password screen opens with mode 0; the
                // forgot-password path passes 1.
                if (isCorrect) {
                    //选择正确，进入首次设置登录密码界面
                    MnemonicPhraseSettingLoginPwdActivity.start(this, 0, mUsername, mnemonicWordJson);
                } else {
                    FToast.show(getString(R.string.mnemonic_phrase_error_tips));
                }
                break;
            case TYPE_FORGET_PWD:
                // 忘记密码：将选择的助记词和用户名提交给服务器验证
                showProgressDialog("");
                // Forgot password: the server checks the words against the username. Only an OK
                // response opens the reset screen, with the same JSON.
                CommonInterface.requestUser_check_MnemonicWord(mUsername, mnemonicWordJson, new AppRequestCallback<BaseResponse>() {
                    @Override
                    public void onSuccess() {
                        if (getActModel().isOk()) {
                            MnemonicPhraseSettingLoginPwdActivity.start(getActivity(), 1, mUsername, mnemonicWordJson);
                        } else {
                            FToast.show(getActModel().getErrmsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
                break;
            case TYPE_CONFIRM_SETTING_PWD:
                // 将选择的助记词提交给服务器验证，确认助记词正确，则进入设置密码界面
                showProgressDialog("");
                // Pay-password setup: on an OK check, this screen opens the next step and finishes
                // itself, so back does not return here.
                CommonInterface.requestUser_check_MnemonicWord(mnemonicWordJson, new AppRequestCallback<BaseResponse>() {
                    @Override
                    public void onSuccess() {
                        if (getActModel().isOk()) {
                            //确认助记词无误，跳转设置密码下一步
                            SetPayPsdTwoActivity.startMnemonic(getActivity(), mnemonicWordJson);
                            finish();
                        } else {
                            FToast.show(getActModel().getErrmsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id: the back icon closes the screen and confirm runs checkMnemonic.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                checkMnemonic();
                break;
        }
    }

    /**
     * 展示助记词的适配器
     */
    public static class MnemonicPhraseAdapter extends FSimpleRecyclerAdapter<String> {
        @Override
        public int getLayoutId(ViewGroup parent, int viewType) {
            return R.layout.adapter_mnemonic_phrase;
        }

        /**
         * Shows the word and reports taps with the bound word, which the activity callbacks use to
         * find and move it by value.
         */
        @Override
        public void onBindData(final FRecyclerViewHolder<String> holder, int position, final String model) {
            TextView tv_word = holder.get(R.id.tv_word);
            tv_word.setText(model);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClickCallback(model, holder.itemView);
                }
            });
        }
    }

    /**
     * 助记词展示的布局管理器
     */
    public static class MnemonicPhraseLayoutManager extends RecyclerView.LayoutManager {
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            // Children are sized to their content, so each chip is only as wide as its word.
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Scrapping the attached views first lets each relayout reuse them instead of adding
            // duplicates.
            detachAndScrapAttachedViews(recycler);

            // 可用宽度
            int parentWidth = getWidth() - getPaddingLeft() - getPaddingRight();

            int left = getPaddingLeft();
            int top = getPaddingTop();

            // Holds the height of the item placed just before, used as the row step when wrapping.
            int retainOffsetMaxHeight = 0;
            // 遍历所有条目view
            for (int i = 0; i < getItemCount(); i++) {
                // 获取view：实际上是通过Recycler从缓存中获取
                View child = recycler.getViewForPosition(i);
                // 为RecyclerView添加view
                addView(child);
                // measure测量
                measureChildWithMargins(child, 0, 0);

                // 获取View宽度、高度（包含margin值）
                int w = getDecoratedMeasuredWidth(child);
                int h = getDecoratedMeasuredHeight(child);

                // 先判断一下剩余宽度是否够放
                if (left + w <= parentWidth) {
                    // Flow layout: an item stays on the current row if it fits. Otherwise top
                    // moves down and left restarts at the left padding. For example, with 300px
                    // available, no padding and 100px chips, three fit at left 0, 100 and 200; the
                    // fourth sees 300 + 100 > 300 and wraps.
                    layoutDecorated(child, left, top, left + w, top + h);
                } else {//摆放不开，换行，下移上一个Item的高度
                    top += retainOffsetMaxHeight;
                    left = getPaddingLeft();
                    layoutDecorated(child, left, top, left + w, top + h);
                }

                // 记录offset
                left += w;

                // Only the latest item's height is kept, not the tallest on the row.
                retainOffsetMaxHeight = h;
            }
        }
    }
}
