/*
 * Launch screen. Once runtime permissions are granted it requests init data, then sends a stored
 * user to the main screen after connecting the IM session, or sends anyone else to a login screen
 * chosen by the cached registration type. It builds an agreement line with two tappable titles
 * that open web pages, using URLs from the cached init info. It also preloads the country list and
 * cached conversation info. If the first request fails, it starts a retry and listens for
 * EInitRetrySuccess so it can still route to login.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.GetCountryListDao;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.event.EInitRetrySuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.InitModel;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.permission.DefaultPermissionChecker;
import com.raltedex.im.utils.InitRetryWorker;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.span.utils.FSpanUtil;

import java.util.List;

public class InitActivity extends BaseActivity {

    private Button btn_used;

    private TextView tv_agreement;
    /**
     * Opens the license agreement page. Does nothing while no init info is cached.
     */
    private ClickableSpan onClickAgreement = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            InitInfoModel infoModel = InitModelDao.query();
            if (infoModel != null) {
                Intent intent = new Intent(InitActivity.this, AppWebViewActivity.class);
                intent.putExtra("extra_url", infoModel.getH5_agreement());
                startActivity(intent);
            }
        }

        // The empty override skips the span's default link styling, so only the
        // ForegroundColorSpan colors the text, with no underline.
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    };
    /**
     * Same as onClickAgreement, but opens the privacy statement URL.
     */
    private ClickableSpan onClickStatement = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            InitInfoModel infoModel = InitModelDao.query();
            if (infoModel != null) {
                Intent intent = new Intent(InitActivity.this, AppWebViewActivity.class);
                intent.putExtra("extra_url", infoModel.getH5_statement());
                startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_init);

        // requestInit runs only from onGranted, so without the permissions no init request or
        // navigation happens.
        new DefaultPermissionChecker(this) {
            @Override
            protected void onGranted(List<String> permissions) {
                requestInit();
            }
        }.check();

        initView();
    }

    private void initView() {
        btn_used = (Button) findViewById(R.id.btn_used);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        btn_used.setOnClickListener(this);

        btn_used.setVisibility(View.GONE);
        tv_agreement.setVisibility(View.GONE);
        initAgreement();

        // Country data and cached conversation info are loaded here, independent of the init
        // request.
        GetCountryListDao.init(this);

        AppCacheManager.getInstance().loadConversationInfoToMemory();
    }

    private void initAgreement() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Plain lead-in text. Each of the two bracketed titles appended after it gets the main
        // color and its own click span, and a plain connector joins them.
        ssb.append("\u5f00\u59cb\u4f7f\u7528\u706b\u4fe1\u5373\u8868\u793a\u60a8\u540c\u610f");

        FSpanUtil.appendSpan(ssb, "\u300a\u8f6f\u4ef6\u8bb8\u53ef\u53ca\u4f7f\u7528\u534f\u8bae\u300b",
                new ForegroundColorSpan(getResources().getColor(R.color.res_main_color)), onClickAgreement);

        ssb.append("\u548c");

        FSpanUtil.appendSpan(ssb, "\u300a\u7528\u6237\u9690\u79c1\u653f\u7b56\u300b",
                new ForegroundColorSpan(getResources().getColor(R.color.res_main_color)), onClickStatement);


        tv_agreement.setText(ssb);
        // The transparent highlight hides the press background. LinkMovementMethod is what lets
        // the ClickableSpans receive taps at all.
        tv_agreement.setHighlightColor(getResources().getColor(R.color.transparent));
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void requestInit() {
        showProgressDialog("");
        CommonInterface.requestInit(new AppRequestCallback<InitModel>() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed request starts a background retry. Its success arrives as
                // EInitRetrySuccess at the observer at the end of this class.
                InitRetryWorker.getInstance().start();
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
                // Routing runs after success and after failure alike, using whatever user and init
                // data are stored locally.
                dealInitFinish();
            }
        });
    }

    private void dealInitFinish() {
        // A stored UserModel is treated as logged in, and its IM token opens the chat connection.
        UserModel userModel = UserModelDao.query();
        if (userModel != null) {
            // 连接聊天服务器
            AppIMUtils.connect(userModel.getIm_token());
            // 跳转主界面
            startActivity(new Intent(getActivity(), MainActivity.class));
            finish();
        } else {
            // 跳转登录界面
            switchToLogin();
        }
    }

    @SuppressWarnings(value = "all")
    private void switchToLogin() {
        InitInfoModel initInfoModel = InitModelDao.query();
        // With no cached init info the screen stays open. A later EInitRetrySuccess calls this
        // method again.
        if (initInfoModel != null) {
            Class<? extends Activity> activityCls = null;
            // "account" selects username and password login. Any other value, including null,
            // selects mobile code login.
            if ("account".equals(initInfoModel.getRegister_type())) {
                // 用户名密码注册/登录
                activityCls = AccountLoginActivity.class;
            } else {
                // 手机验证码登录
                activityCls = MobileCodeLoginActivity.class;
            }
            startActivity(new Intent(getActivity(), activityCls));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens mobile code login whatever the register type, and leaves this screen open.
        if (v == btn_used) {

            startActivity(new Intent(getActivity(), MobileCodeLoginActivity.class));

        }
    }


    /**
     * Bound to this activity's lifecycle through setLifecycle. It only runs switchToLogin, so this
     * path never opens the main screen.
     */
    private final FEventObserver<EInitRetrySuccess> mEInitRetrySuccessFEventObserver = new FEventObserver<EInitRetrySuccess>() {
        @Override
        public void onEvent(EInitRetrySuccess event) {
            switchToLogin();
        }
    }.setLifecycle(this);
}
