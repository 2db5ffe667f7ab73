/*
 * Collects an amount, a count, a greeting and a token for a group red envelope, then submits it
 * after the pay password is entered. initView ends the screen when no group id was passed;
 * otherwise it wires the input watchers and the tappable type switch, then requestData loads the
 * user's default token, balance and pay-password state. Picking another token arrives as an
 * ESelectCode event, which resets the amount and reloads the balance; an ESetPayPsdSuccess event
 * unblocks payment. On submit the password dialog feeds sendEnvelopesGroup, which posts
 * ERedPacketSuccess and closes the screen on success. mTypeGroup and mDecimals are shared by the
 * watchers, the dialog and the request.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dialog.EnterPayPsdDialog;
import com.raltedex.im.dialog.common.AppDialogConfirm;
import com.raltedex.im.event.ERedPacketSuccess;
import com.raltedex.im.event.ESelectCode;
import com.raltedex.im.event.ESetPayPsdSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.DefaultVcoinModel;
import com.raltedex.im.model.RedEnvelopesSendResponse;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.raltedex.im.model.UserVCoinDataModel;
import com.raltedex.im.model.UserVCoinModel;
import com.raltedex.im.model.VCoinsIndexDataModel;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.view.PayPassWordView;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.span.utils.FSpanUtil;
import com.sd.lib.utils.FMathUtil;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.context.FToast;

/**
 * 群组红包
 */
public class RedSendGroupActivity extends BaseActivity{
    /**
     * Intent key for the group id: start writes it and initView reads it back.
     */
    private static final String EXTRA_GROUP_ID = "extra_group_id";

    //总金额 下拉框选择 留空 代币选择
    private TextView tv_token,tv_balance,
            tv_tips,//拼手气隐藏
            tv_type,//切换类型
            tv_count;//输入字 数

    private ImageView iv_token_icon;
    private TextView tv_submit;

    private EditText et_money, et_count,et_content;
    private LinearLayout ll_count;

    /**
     * These type codes are also sent as-is as the type argument of the send request.
     */
    private final static int RED_ENVELOPES_NORMAL = 1;
    private final static int RED_ENVELOPES_PING = 2;

    //群id
    private String mGroupId;
    private RelativeLayout rl_token;
    private SpannableStringBuilder mBuilderNormal;
    private SpannableStringBuilder mBuilderPing;
    /**
     * Starts as PING, so initView first shows mBuilderPing and envelope_tips2.
     */
    private int mTypeGroup = RED_ENVELOPES_PING;
    /**
     * Largest number of digits allowed after the decimal point in the amount; it stays 5 until
     * requestData or a token pick replaces it with that token's decimals.
     */
    private int mDecimals = 5;
    /**
     * True when the server reports has_fee_password as 0; while true, submit shows a prompt to set
     * a pay password instead of the payment dialog.
     */
    private boolean mIsSetPayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_red_envelopes_send);

        initView();
    }

    /**
     * Launch helper that attaches the group id under EXTRA_GROUP_ID, which initView requires.
     */
    public static void start(Activity activity ,String id) {
        Intent intent = new Intent(activity, RedSendGroupActivity.class);
        intent.putExtra(EXTRA_GROUP_ID,id);
        activity.startActivity(intent);
    }

    private void initView()
    {
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // Nothing can be sent without a group, so the screen closes; the return skips all later
        // setup on the finishing activity.
        if (TextUtils.isEmpty(mGroupId))
        {
            finish();
            return;
        }
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.envelope_send)).item();

        //设置右侧点击提示
        getTitleView().getItemRight().imageLeft().setImageResource(R.drawable.ic_3point);
        // The menu has one entry, and position 0 opens the envelope record list.
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FDialogMenuView view = new FDialogMenuView(RedSendGroupActivity.this);
                view.setItems(getString(R.string.envelope_record));
                view.setCallback(new DialogMenuView.Callback(){
                    @Override
                    public void onClickItem(View v, int position, DialogMenuView dialog)
                    {
                        super.onClickItem(v, position, dialog);
                        if(position==0){
                            startActivity(new Intent(getActivity(), RedEnvelopesListActivity.class));
                        }
                    }
                });

                view.getDialoger().show();
            }
        });

        rl_token = (RelativeLayout) findViewById(R.id.rl_token);
        iv_token_icon = (ImageView) findViewById(R.id.iv_token_icon);
        tv_token = (TextView) findViewById(R.id.tv_token);
        tv_balance = (TextView) findViewById(R.id.tv_balance);

        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_type = (TextView) findViewById(R.id.tv_type);

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        et_money = (EditText) findViewById(R.id.et_money);
        et_count = (EditText) findViewById(R.id.et_count);
        et_content = (EditText) findViewById(R.id.et_content);

        ll_count = (LinearLayout) findViewById(R.id.ll_count);

        //设置留言最多输入字数
        tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, 25));
        // Only updates the greeting length counter; the count is refreshed on every edit.
        et_content.addTextChangedListener(inputWatcher);
        //设置默认红包币选择listener
        tv_submit.setOnClickListener(this);
        rl_token.setOnClickListener(this);
        // Amount and count share one watcher, so editing either field rechecks whether submit is
        // enabled.
        et_count.addTextChangedListener(inputWatcherGroup);
        et_money.addTextChangedListener(inputWatcherGroup);

        //字符串
        String tip10 = getString(R.string.envelope_tips10);
        String tip11 = getString(R.string.envelope_tips11);
        String tip12 = getString(R.string.envelope_tips12);
        String tip13 = getString(R.string.envelope_tips13);

        //切换 普通红包
        mBuilderNormal = new SpannableStringBuilder();
        mBuilderNormal.append(tip10);
        // The appended tip11 text is coloured and made tappable through onClickType, so only that
        // part of tv_type switches the type.
        FSpanUtil.appendSpan(mBuilderNormal,tip11,new ForegroundColorSpan(getResources().getColor(R.color.res_main_color)),onClickType);

        //切换 拼手气
        mBuilderPing = new SpannableStringBuilder();
        mBuilderPing.append(tip12);
        FSpanUtil.appendSpan(mBuilderPing,tip13,new ForegroundColorSpan(getResources().getColor(R.color.res_main_color)),onClickType);

        // The initial texts are chosen from mTypeGroup so that they match the type that will be
        // submitted.
        if(mTypeGroup == RED_ENVELOPES_NORMAL){
            tv_type.setText(mBuilderNormal);
            tv_tips.setText(getString(R.string.envelope_tips1));
        }else if(mTypeGroup == RED_ENVELOPES_PING){
            tv_type.setText(mBuilderPing);
            tv_tips.setText(getString(R.string.envelope_tips2));
        }

        tv_tips.setVisibility(View.VISIBLE);
        // A transparent highlight hides the pressed-link background, and the LinkMovementMethod on
        // the next line is what lets ClickableSpan taps reach onClickType.
        tv_type.setHighlightColor(getResources().getColor(R.color.transparent));
        tv_type.setMovementMethod(LinkMovementMethod.getInstance());
        requestData();
    }

    /**
     * Toggles between the two types, then clears count and amount. In NORMAL the amount is
     * multiplied by the count before sending, while in PING it is sent unchanged, so a value typed
     * under one type would mean something else under the other.
     */
    private ClickableSpan onClickType = new ClickableSpan()
    {
        @Override
        public void onClick(View widget)
        {
            if(mTypeGroup == RED_ENVELOPES_NORMAL){
                mTypeGroup = RED_ENVELOPES_PING;
                tv_type.setText(mBuilderPing);
                tv_tips.setText(getString(R.string.envelope_tips2));
            }else if(mTypeGroup == RED_ENVELOPES_PING){
                mTypeGroup = RED_ENVELOPES_NORMAL;
                tv_type.setText(mBuilderNormal);
                tv_tips.setText(getString(R.string.envelope_tips1));
            }
            et_count.setText(null);
            et_money.setText(null);
        }

        // The empty body stops ClickableSpan's default link colour and underline, so the
        // ForegroundColorSpan colour is what shows.
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    };


    private void requestData(){
        // The progress dialog is closed in onFinish, which runs after success or failure.
        showProgressDialog("");
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>(){
            @Override
            public void onSuccess()
            {

                if (getActModel().isOk())
                {
                    SimpleUserInfo user = getActModel().getData();
                    if (user == null)
                    {
                        return;
                    }

                    // Cached here and read on every submit.
                    mIsSetPayPassword = user.getHas_fee_password()==0;

                    DefaultVcoinModel vcoin = user.getDefaultVcoin();
                    // With no default token, the token label and the 5-digit decimal limit stay as
                    // they were.
                    if(vcoin!=null){
                        tv_token.setText(vcoin.getVcoin_code());
                        tv_balance.setText(String.format(getString(R.string.envelope_balance),String.valueOf(vcoin.getBalance())));
                        GlideUtil.load(vcoin.getIcon()).into(iv_token_icon);
                        mDecimals = vcoin.getDecimals();
                    }
                }else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    //输入 留言
    private TextWatcher inputWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        // Example: typing "hello" formats 5 and 25 into group_name_limit_tips; an empty field
        // shows 0.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            //设置留言最多输入字数
            String content = et_content.getText().toString();
            if(TextUtils.isEmpty(content)){
                tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, 25));
            }else{
                tv_count.setText(String.format(getString(R.string.group_name_limit_tips), content.length(), 25));
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private TextWatcher inputWatcherGroup = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String money = et_money.getText().toString();
            String count2 = et_count.getText().toString();
            // Submit is enabled only when both the amount and the count are positive. For example,
            // "0.5" with "3" enables it, while "0" for either value disables it.
            tv_submit.setEnabled(FNumberUtil.getDouble(money) > 0 && FNumberUtil.getInt(count2) > 0);



        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Both fields call this, but only the amount text is corrected; the checks apply only
            // once it contains a dot.
            String money = et_money.getText().toString();
            if (money.contains("."))
            {
                // Example with mDecimals 2: in "1.234" the dot is at index 1 and 5-1-1=3 digits
                // follow, so the text is cut to "1.23". setText calls this watcher again, and the
                // return keeps the rest of this pass from working on stale text.
                if (money.length() - 1 - money.indexOf(".") > mDecimals)
                {
                    money = money.subSequence(0, money.indexOf(".") + mDecimals + 1).toString();
                    et_money.setText(money);
                    et_money.setSelection(money.length());
                    return;
                }

                // A lone "." becomes "0." with the caret after the dot, at index 2.
                if(money.equals(".")){
                    money= "0" + money;
                    et_money.setText(money);
                    et_money.setSelection(2);
                    return;
                }

                // A leading zero not followed by the dot collapses the field to "0", as in "03.5"
                // becoming "0", while "0.5" is kept.
                if (money.startsWith("0") && money.length() > 1)
                {
                    if (!money.substring(1, 2).equals("."))
                    {
                        et_money.setText(money.subSequence(0, 1));
                        et_money.setSelection(1);
                    }
                }
            }
        }
    };
    //选择token
    private FEventObserver<ESelectCode> token = new FEventObserver<ESelectCode>(){

        @Override
        public void onEvent(ESelectCode event){
            // The chosen token comes from the selection screen opened by rl_token.
            final VCoinsIndexDataModel vcoin = event.model;
            if(vcoin == null){
                return;
            }
            tv_token.setText(vcoin.getVcoin_code());
            GlideUtil.load(vcoin.getIcon()).into(iv_token_icon);
            // The precision changes before the amount is cleared, so the next input is trimmed to
            // the new token's decimals and no amount typed for the old token remains.
            mDecimals = vcoin.getDecimals();

            //更换token
            et_money.setText("");

            //获取用户代币余额
            CommonInterface.requestUserVCoin(vcoin.getVcoin_code(),new AppRequestCallback<UserVCoinModel>(){

                @Override
                public void onSuccess()
                {
                    // The reported balance replaces the text only when the response is ok and
                    // carries data.
                    UserVCoinModel model = (UserVCoinModel) getActModel();

                    if (model.isOk())
                    {
                        final UserVCoinDataModel data = model.getData();
                        if (data == null)
                        {
                            return;
                        }

                        tv_balance.setText(String.format(getString(R.string.envelope_balance),String.valueOf(data.getBalance())));
                    }
                }
            });
        }
    }.setLifecycle(this);


    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == tv_submit)
        {

            // While no pay password exists, the confirm button leads to setting one;
            // ESetPayPsdSuccess later clears this flag.
            if(mIsSetPayPassword){
                AppDialogConfirm dialog = new AppDialogConfirm(this);

                dialog.setTextTitle(null);
                dialog.setTextContent(getString(R.string.set_pay_psd_two_title));
                dialog.setTextColorContent(getResources().getColor(R.color.res_text_gray_l));
                dialog.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                dialog.setCallback(new DialogConfirmView.Callback(){

                    @Override
                    public void onClickConfirm(View v, DialogConfirmView dialog)
                    {
                        super.onClickConfirm(v, dialog);
                        //进入设置支付密码
                        SetPayPsdOneActivity.start(RedSendGroupActivity.this);
                    }
                });

                dialog.getDialoger().show();
                return;
            }

            final EnterPayPsdDialog dialog = new EnterPayPsdDialog(this);
            String money = et_money.getText().toString();
            // Shows the same total that will be sent: in NORMAL it is the amount times the count,
            // for example 0.5 and 4 giving 2, and otherwise the typed amount.
            dialog.setData(mTypeGroup == RED_ENVELOPES_NORMAL ? getMoneyNormal() : money , iv_token_icon.getDrawable() , tv_token.getText().toString());
            dialog.setInputCompleteListener(new PayPassWordView.InputCompleteListener()
            {
                @Override
                public void inputComplete(String content)
                {
                    // The dialog closes before sending, and the entered password is passed
                    // straight to the request.
                    dialog.dismiss();
                    sendEnvelopesGroup(content);
                }

                @Override
                public void invalidContent()
                {
                }
            });
            dialog.show();
        }else if(v == rl_token){
            // The result returns through the ESelectCode observer, not through an activity result.
            startActivity(new Intent(this,SelectRedCodeActivity.class));
        }
    }

    private void sendEnvelopesGroup(String password)
    {
        String content = et_content.getText().toString();
        String count = et_count.getText().toString();
        String token = tv_token.getText().toString();
        String multi_money = et_money.getText().toString();
        // Computed the same way as the amount shown in the payment dialog, so the confirmed value
        // and the sent value agree.
        String money = mTypeGroup == RED_ENVELOPES_NORMAL ? getMoneyNormal() : multi_money;

        // An empty greeting is replaced with envelope_tips7 before it is sent.
        if(TextUtils.isEmpty(content))
            content = getString(R.string.envelope_tips7);

        showProgressDialog("");
        CommonInterface.requestRedBagSendGroup(money, mGroupId, content, token, password, count, mTypeGroup, new AppRequestCallback<RedEnvelopesSendResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    String id = getActModel().getData().getId();
                    String title = getActModel().getData().getTitle();

                    ERedPacketSuccess event = new ERedPacketSuccess(id,title);
                    // Posts the new envelope's id and title to any EventBus listeners, then closes
                    // this screen.
                    FEventBus.getDefault().post(event);
                    finish();
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }
    //data = data* count
    private String getMoneyNormal(){
        // Per-share amount times count; both fields are parsed with Double.parseDouble, which
        // throws on empty or non-numeric text.
        return String.valueOf(FMathUtil.multiply(Double.parseDouble(et_money.getText().toString()), Double.parseDouble(et_count.getText().toString())));
    }

    //支付密码设置成功
    private FEventObserver<ESetPayPsdSuccess> setPayPsdSuccessFEventObserver = new FEventObserver<ESetPayPsdSuccess>(){

        @Override
        public void onEvent(ESetPayPsdSuccess event){
            // A successful password setup lets the next submit go straight to the payment dialog.
            mIsSetPayPassword = false;
        }
    }.setLifecycle(this);

}
