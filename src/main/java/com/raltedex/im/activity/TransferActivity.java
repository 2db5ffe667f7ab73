/*
 * Screen that moves an amount of one coin between the user's balance here and a selected platform,
 * then closes once the server accepts it. On create it reads the coin code from the intent into
 * tv_token. It then asks the server for the coin's details and for the platform list. The first
 * platform becomes the counterpart, and its balances fill the two sides. mType holds the direction
 * and is shared by the swap button, the platform menu, the balance callback and the password
 * dialog. Each of these reads mType when it runs. Confirm needs a pay password, so it either
 * collects one through a dialog or sends the user to set one up first.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dialog.EnterPayPsdDialog;
import com.raltedex.im.event.ESelectCode;
import com.raltedex.im.event.ESetPayPsdSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.DefaultVcoinModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.PlatFormGetDataModel;
import com.raltedex.im.model.PlatFormGetResponse;
import com.raltedex.im.model.TransferBalanceDataModel;
import com.raltedex.im.model.TransferBalanceResponse;
import com.raltedex.im.model.UserVCoinDataModel;
import com.raltedex.im.model.UserVCoinModel;
import com.raltedex.im.model.VCoinsIndexDataModel;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.view.PayPassWordView;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.FNumberUtil;

import java.util.List;

/**
 * Coin code, platform id, direction and password flag live only in fields and view text. Every
 * request reads the coin code straight from tv_token's current text.
 */
public class TransferActivity extends BaseActivity
{
    /**
     * Intent extra that holds the coin code. getIntentInfo copies it into tv_token before any
     * request runs.
     */
    public static final String EXTRA_VCOIN_CODE = "vcoin_code";

    /**
     * Most digits allowed after the decimal point in the amount field. The amount watcher cuts any
     * extra digits off.
     */
    private static final int LIMIT_DECIMAlS = 5;

    private View rl_token;
    private TextView tv_token;
    private ImageView iv_token_icon;
    private View ll_from_select_plat;
    private TextView tv_from_acccount_1;
    private ImageView iv_from_select_plat;
    private ImageView ic_transfer;
    private View ll_to_select_plat;
    private TextView tv_to_account_1;
    private TextView tv_from_account_2;
    private TextView tv_from_balance;
    private TextView tv_to_account_2;
    private TextView tv_to_balance;
    private EditText et_amount;
    private TextView tv_all;
    private TextView tv_confirm;
    private TextView tv_service_charge;
    private ImageView iv_to_select_plat;
    /**
     * Vcoin图标
     */
    private String mVcoinUrl;
    /**
     * 是否已设置资金密码 0=否，1=是
     */
    private int mHasFeePassword;
    /**
     * Platform list from the last successful platform request. A menu item's index is looked up in
     * this list, which is safe because the menu was built from the same list.
     */
    private List<PlatFormGetDataModel> mModels;
    /**
     * 转账方向：0=默认方向，1=点击转账图标切换后的方向
     */
    private int mType;
    /**
     * 平台ID
     */
    private String mPlatformId;
    /**
     * Stays null until the platform list loads with at least one entry. Until then, clicks on
     * either platform selector do nothing.
     */
    private FDialogMenuView mMenuView;

    /**
     * Created on first use by getEnterPayPsdDialog and reused for every confirm after that.
     */
    private EnterPayPsdDialog mEnterPayPsdDialog;

    /**
     * Runs when a coin is picked. It swaps the shown coin and icon, then reloads balances for the
     * current platform, because balances depend on the coin.
     */
    private FEventObserver<ESelectCode> mObserverCode = new FEventObserver<ESelectCode>()
    {
        @Override
        public void onEvent(ESelectCode data)
        {
            VCoinsIndexDataModel model = data.model;
            // A null model leaves the current coin and balances unchanged.
            if (model == null)
            {
                return;
            }

            tv_token.setText(model.getVcoin_code());
            GlideUtil.load(model.getIcon()).into(iv_token_icon);
            mVcoinUrl = model.getIcon();

            // Must come after tv_token is updated, because requestTransferBalance reads the coin
            // code from that view.
            requestTransferBalance(mPlatformId);
        }
    }.setLifecycle(this);

    FEventObserver<ESetPayPsdSuccess> mObserverPsd = new FEventObserver<ESetPayPsdSuccess>()
    {
        @Override
        public void onEvent(ESetPayPsdSuccess data)
        {
            // Lets the next confirm open the password dialog instead of the setup screen. A later
            // balance response can overwrite this value.
            mHasFeePassword = 1;
        }
    }.setLifecycle(this);

    public static void start(Activity activity, String vcode)
    {
        Intent intent = new Intent(activity, TransferActivity.class);
        intent.putExtra(EXTRA_VCOIN_CODE, vcode);
        activity.startActivity(intent);
    }

    /**
     * 获取初始化vcode并跳转到转账界面
     */
    public static void start(Activity activity)
    {
        // If there is no cached init data, or no default coin in it, the method returns and
        // nothing is launched.
        InitInfoModel model = InitModelDao.query();
        if (model == null)
        {
            return;
        }
        DefaultVcoinModel defaultModel = model.getDefault_vcoin();
        if (defaultModel == null)
        {
            return;
        }
        Intent intent = new Intent(activity, TransferActivity.class);
        String vcode = defaultModel.getVcoin_code();
        intent.putExtra(EXTRA_VCOIN_CODE, vcode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transfer);
        // The call order matters. initView binds tv_token, getIntentInfo fills it, and both
        // requests below read the coin code from it. The two requests are independent, and their
        // callbacks may finish in either order.
        initView();
        getIntentInfo();
        initTitle();
        initListener();

        requestUserVCoin();
        requestPlatFormGet();
    }

    private void getIntentInfo()
    {
        // If the extra is absent, tv_token shows no text, and later requests send that empty text
        // as the coin code.
        String vcode = getIntent().getStringExtra(EXTRA_VCOIN_CODE);
        tv_token.setText(vcode);
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.text_transfer));
    }

    private void initView()
    {
        rl_token = findViewById(R.id.rl_token);
        iv_token_icon = (ImageView) findViewById(R.id.iv_token_icon);
        tv_token = (TextView) findViewById(R.id.tv_token);
        ll_from_select_plat = findViewById(R.id.ll_from_select_plat);
        tv_from_acccount_1 = (TextView) findViewById(R.id.tv_from_acccount_1);
        iv_from_select_plat = (ImageView) findViewById(R.id.iv_from_select_plat);
        ic_transfer = (ImageView) findViewById(R.id.ic_transfer);
        ll_to_select_plat = findViewById(R.id.ll_to_select_plat);
        tv_to_account_1 = (TextView) findViewById(R.id.tv_to_account_1);
        iv_to_select_plat = (ImageView) findViewById(R.id.iv_to_select_plat);
        tv_from_account_2 = (TextView) findViewById(R.id.tv_from_account_2);
        tv_from_balance = (TextView) findViewById(R.id.tv_from_balance);
        tv_to_account_2 = (TextView) findViewById(R.id.tv_to_account_2);
        tv_to_balance = (TextView) findViewById(R.id.tv_to_balance);
        et_amount = (EditText) findViewById(R.id.et_amount);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_service_charge = (TextView) findViewById(R.id.tv_service_charge);

        //默认方向下隐藏转出方的选择图标
        iv_from_select_plat.setVisibility(View.GONE);
        ll_from_select_plat.setClickable(true);
    }

    /**
     * Every button goes to this activity's onClick. The amount watcher alone decides whether
     * confirm is enabled.
     */
    private void initListener()
    {
        rl_token.setOnClickListener(this);
        ll_from_select_plat.setOnClickListener(this);
        ic_transfer.setOnClickListener(this);
        ll_to_select_plat.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        et_amount.addTextChangedListener(new TextWatcher()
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
                String string = s.toString().trim();
                // Confirm stays enabled only while the parsed amount is above zero. Zero or
                // anything parsed as zero disables it.
                double number = FNumberUtil.getDouble(string);
                if (number > 0)
                {
                    tv_confirm.setEnabled(true);
                    //保留小数位
                    if (string.contains("."))
                    {
                        // Counts the digits after the point. For "12.345678", length 9 and dot
                        // index 2 give 9-1-2 = 6, which is more than 5. The text is cut to index
                        // 2+5+1 = 8, giving "12.34567".
                        int decimalsCount = (string.length() - 1) - string.indexOf(".");
                        if (decimalsCount > LIMIT_DECIMAlS)
                        {
                            string = string.subSequence(0, string.indexOf(".") + LIMIT_DECIMAlS + 1).toString();
                            // setText fires this watcher again. The text now has exactly the limit
                            // of decimals, so the second pass changes nothing and the loop ends.
                            // setSelection then puts the cursor back at the end.
                            et_amount.setText(string);
                            et_amount.setSelection(string.length());
                        }
                    }
                } else
                {
                    tv_confirm.setEnabled(false);
                }
            }
        });
    }

    private void requestUserVCoin()
    {
        // Replaces the coin label and icon with the server's values. mVcoinUrl is kept so the
        // password dialog can show the icon.
        CommonInterface.requestUserVCoin(tv_token.getText().toString(), new AppRequestCallback<UserVCoinModel>()
        {
            @Override
            public void onSuccess()
            {
                UserVCoinDataModel dataModel = getActModel().getData();
                if (dataModel == null)
                {
                    return;
                }
                GlideUtil.load(dataModel.getIcon()).into(iv_token_icon);
                tv_token.setText(dataModel.getVcoin_code());
                mVcoinUrl = dataModel.getIcon();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles the click first. Views are matched by identity, so only these six
        // views reach the handlers.
        super.onClick(v);
        if (v == rl_token)
        {
            clickToken();
        } else if (v == ic_transfer)
        {
            clickTransfer();
        } else if (v == tv_all)
        {
            clickAll();
        } else if (v == tv_confirm)
        {
            clickConfirm();
        } else if (v == ll_from_select_plat)
        {
            clickFromSelectPlat();
        } else if (v == ll_to_select_plat)
        {
            clickToSelectPlat();
        }
    }

    private void clickToken()
    {
        // The chosen coin comes back through mObserverCode, not as an activity result.
        startActivity(new Intent(getActivity(), SelectCodeActivity.class));
    }

    /**
     * 点击了转账图标
     */
    private void clickTransfer()
    {
        // Flips the direction. The selector arrow moves to the side that can change platform:
        // "from" when mType is 1, "to" when it is 0. Labels and balances are then swapped using
        // only the text already on screen, with no new request. For example, from "A / 10" and to
        // "B / 3" become from "B / 3" and to "A / 10".
        if (mType == 0)
        {
            mType = 1;
            iv_from_select_plat.setVisibility(View.VISIBLE);
            iv_to_select_plat.setVisibility(View.GONE);
            ll_from_select_plat.setClickable(true);
            ll_to_select_plat.setClickable(false);
        } else
        {
            mType = 0;
            ll_from_select_plat.setClickable(false);
            ll_to_select_plat.setClickable(true);
            iv_from_select_plat.setVisibility(View.GONE);
            iv_to_select_plat.setVisibility(View.VISIBLE);
        }
        String fromName = tv_from_acccount_1.getText().toString();
        String toName = tv_to_account_1.getText().toString();
        setFromToAccountName(toName, fromName);

        String fromBalance = tv_from_balance.getText().toString();
        String toBalance = tv_to_balance.getText().toString();
        setFromToBalance(toBalance, fromBalance);
    }

    private void clickAll()
    {
        // Copies the shown from-balance into the amount. The watcher then trims its decimals and
        // enables or disables confirm.
        String fromBalance = tv_from_balance.getText().toString();
        et_amount.setText(fromBalance);
    }

    private EnterPayPsdDialog getEnterPayPsdDialog()
    {
        if (mEnterPayPsdDialog == null)
        {
            mEnterPayPsdDialog = new EnterPayPsdDialog(getActivity());
            mEnterPayPsdDialog.setInputCompleteListener(new PayPassWordView.InputCompleteListener()
            {
                @Override
                public void inputComplete(String payPsd)
                {
                    // mType is read when the password is entered, not when the dialog was built. A
                    // direction swap after the dialog was first created still picks the right
                    // request.
                    if (mType == 1)
                    {
                        requestTransferIn(payPsd);
                    } else
                    {
                        requestTransferOut(payPsd);
                    }
                }

                @Override
                public void invalidContent()
                {
                }
            });

        }
        return mEnterPayPsdDialog;
    }

    private void clickConfirm()
    {
        // The flag comes from the latest balance response or from the password-set event. The
        // dialog shows the amount exactly as typed, with the coin icon and code. The amount is not
        // checked again here.
        if (mHasFeePassword == 1)
        {
            String amount = et_amount.getText().toString();
            String vcoin = tv_token.getText().toString();
            getEnterPayPsdDialog().setData(amount, mVcoinUrl, vcoin);
            getEnterPayPsdDialog().show();
        } else
        {
            // If no pay password is set yet, the user is sent to set one, and no transfer is
            // started.
            SetPayPsdOneActivity.start(getActivity());
        }
    }

    private void initMenuView(List<PlatFormGetDataModel> models)
    {
        mMenuView = new FDialogMenuView(this);
        // Items come from the list in its order, so the callback index lines up with mModels.
        // requestPlatFormGet stores that same list just after this call.
        mMenuView.setItems(models.toArray());

        mMenuView.setCallback(new DialogMenuView.Callback()
        {
            @Override
            public void onClickItem(View v, int index, DialogMenuView dialog)
            {
                super.onClickItem(v, index, dialog);
                PlatFormGetDataModel model = mModels.get(index);
                // Gets the new platform's id as an argument, so it does not depend on mPlatformId,
                // which is set on the next line.
                requestTransferBalance(model.getId());

                mPlatformId = model.getId();
                // The name goes to whichever side holds the selector in the current direction:
                // "from" for mType 1, "to" otherwise.
                if (mType == 1)
                {
                    tv_from_acccount_1.setText(model.getPlatform_name());
                    tv_from_account_2.setText(model.getPlatform_name());
                } else
                {
                    tv_to_account_1.setText(model.getPlatform_name());
                    tv_to_account_2.setText(model.getPlatform_name());
                }
            }

            @Override
            public void onClickCancel(View v, DialogMenuView dialog)
            {
                super.onClickCancel(v, dialog);
            }
        });
    }

    private void clickFromSelectPlat()
    {
        // Both selectors open the same menu. The direction decides which side a choice updates.
        if (mMenuView != null)
        {
            mMenuView.getDialoger().show();
        }
    }

    private void clickToSelectPlat()
    {
        if (mMenuView != null)
        {
            mMenuView.getDialoger().show();
        }
    }

    private void requestPlatFormGet()
    {
        CommonInterface.requestPlatFormGet(new AppRequestCallback<PlatFormGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                PlatFormGetResponse response = getActModel();
                // A failed response, a null list or an empty list leaves mMenuView, mModels and
                // mPlatformId unset. The selectors then stay inert, and transfers carry a null
                // platform id.
                if (response.isOk())
                {
                    List<PlatFormGetDataModel> models = response.getData();
                    if (models == null || models.size() == 0)
                    {
                        return;
                    }
                    // The first platform is the default counterpart. It is shown on the "to" side,
                    // which is where the selector sits in the default direction.
                    PlatFormGetDataModel model = models.get(0);
                    tv_to_account_1.setText(model.getPlatform_name());
                    tv_to_account_2.setText(model.getPlatform_name());
                    requestTransferBalance(model.getId());
                    initMenuView(models);
                    mModels = models;
                    mPlatformId = model.getId();
                }
            }
        });
    }

    /**
     * Each side shows its name in two views, so both views are always set together.
     */
    private void setFromToAccountName(String fromName, String toName)
    {
        tv_from_acccount_1.setText(fromName);
        tv_from_account_2.setText(fromName);
        tv_to_account_1.setText(toName);
        tv_to_account_2.setText(toName);
    }

    private void setFromToBalance(String fromBalance, String toBalance)
    {
        tv_from_balance.setText(fromBalance);
        tv_to_balance.setText(toBalance);
    }

    private void requestTransferBalance(String platformId)
    {
        // Uses the coin currently in tv_token. The result is placed using mType as it stands when
        // the response arrives.
        CommonInterface.requestTransferBalance(platformId, tv_token.getText().toString(), new AppRequestCallback<TransferBalanceResponse>()
        {
            @Override
            public void onSuccess()
            {
                TransferBalanceDataModel model = getActModel().getData();
                if (model == null)
                {
                    return;
                }
                String platformName = model.getPlatform_name();
                // Falls back to the app name when the response has no platform name. The same text
                // is also shown in tv_service_charge.
                if (TextUtils.isEmpty(platformName))
                {
                    platformName = getString(R.string.app_name);
                }
                tv_service_charge.setText(platformName);

                // The side without the selector gets the response's name and balance, and the
                // selector side gets platform_balance. For mType 1 that means to = name/balance
                // and from = platform_balance. For mType 0 it is the reverse.
                if (mType == 1)
                {
                    tv_to_account_1.setText(platformName);
                    tv_to_account_2.setText(platformName);
                    tv_to_balance.setText(model.getBalance());
                    tv_from_balance.setText(model.getPlatform_balance());
                } else
                {
                    tv_from_acccount_1.setText(platformName);
                    tv_from_account_2.setText(platformName);
                    tv_from_balance.setText(model.getBalance());
                    tv_to_balance.setText(model.getPlatform_balance());
                }
                // Every balance response resets the password flag from the server, overriding any
                // earlier event.
                mHasFeePassword = model.getHas_fee_password();
            }
        });
    }

    private void requestTransferIn(String payPsd)
    {
        // The amount and coin are read when the password is completed, so edits made while the
        // dialog was open are included.
        String vamount = et_amount.getText().toString();
        String vcode = tv_token.getText().toString();
        showProgressDialog("");
        CommonInterface.requestTransferIn(mPlatformId, vcode, vamount, payPsd, new AppRequestCallback<TransferBalanceResponse>()
        {
            @Override
            public void onSuccess()
            {
                dismissProgressDialog();
                // The password dialog is closed whether or not the server accepts the transfer.
                getEnterPayPsdDialog().dismiss();
                // A successful transfer closes the screen; a refused one (its error is shown) leaves
                // it open.
                if (getActModel().isOk())
                {
                    finish();
                }
            }

            @Override
            public void onError(Exception e)
            {
                // On a request error only the progress dialog closes. The password dialog stays
                // open so the password can be entered again.
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }

    private void requestTransferOut(String payPsd)
    {
        // Mirrors requestTransferIn with the same inputs but the opposite server request. It is
        // chosen when mType is 0.
        String vamount = et_amount.getText().toString();
        String vcode = tv_token.getText().toString();
        showProgressDialog("");
        CommonInterface.requestTransferOut(mPlatformId, vcode, vamount, payPsd, new AppRequestCallback<TransferBalanceResponse>()
        {
            @Override
            public void onSuccess()
            {
                dismissProgressDialog();
                getEnterPayPsdDialog().dismiss();
                if (getActModel().isOk())
                {
                    finish();
                }
            }

            @Override
            public void onError(Exception e)
            {
                // As with the inbound request, an error leaves the password dialog open and the
                // screen in place.
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }
}
