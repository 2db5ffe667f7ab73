/*
 * Scans QR codes from the camera or from an album image and acts on the decoded text. In address
 * mode (EXTRA_TYPE 1) the raw text goes back to the caller as EXTRA_ADDRESS. Otherwise, text whose
 * host matches the host of the app's Android download link is routed by its "active" query
 * parameter to user, group or transfer screens. Any other text opens in the in-app browser when it
 * is http or https, or is shown as unrecognised. Camera and album results share the same dispatch,
 * and every outcome except a failed group lookup closes the screen.
 */
package com.raltedex.im.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupEnterResponse;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.permission.PermissionChecker;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FImageGetter;
import com.sd.libcore.utils.LogUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.List;

/**
 * 扫一扫
 */
public class ScanQrCodeActivity extends BaseActivity {
    /**
     * Caller-supplied mode. 1 returns the decoded text as a result, and any other value, including
     * a missing extra, parses it.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ADDRESS = "extra_address";
    private TextView tv_code;
    private FImageGetter mImageGetter;
    /**
     * Host taken from the app's Android download link. parseQrCode treats only codes with this
     * host as app codes; when it is empty, every code goes to the URL handling.
     */
    private String mQrCodeHost;
    private int mType = 0;

    /**
     * Shared by the live camera fragment. The album path builds an identical callback of its own.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            if (mType == 1) {
                dealAddAddress(result);
            } else {
                parseQrCode(result);
            }
        }

        @Override
        public void onAnalyzeFailed() {
            FToast.show(getString(R.string.scan_tips3));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_code);
        initIntentParams();
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.lib_language_scan_scan)).item();
        getTitleView().getItemRight().textBottom().setText(getString(R.string.code_tips3)).item();

        FViewUtil.setMarginRight(getTitleView().getItemRight(), 20);
        getTitleView().getItemRight().tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getImageGetter().getImageFromAlbum();
            }
        });

        tv_code = findViewById(R.id.tv_code);
        // The camera fragment is placed in its container only after CAMERA is granted. Denial
        // closes the screen with a message.
        new PermissionChecker(getActivity()) {

            @Override
            protected String[] getPermissions() {
                return new String[]{Manifest.permission.CAMERA};
            }

            @Override
            protected void onGranted(List<String> permissions) {
                CaptureFragment captureFragment = new CaptureFragment();
                CodeUtils.setFragmentArgs(captureFragment, R.layout.view_scan_camera);
                captureFragment.setAnalyzeCallback(analyzeCallback);
                // commitAllowingStateLoss lets the fragment be attached even if the grant arrives
                // after state has been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commitAllowingStateLoss();
            }

            @Override
            protected void onDenied(List<String> permissions, boolean isRefuse) {
                finish();
                FToast.show(getString(R.string.scan_tips2));
            }

        }.check();

        tv_code.setOnClickListener(this);
        // Without init info or its download link bean, the screen shows a message and closes,
        // because app codes could not be recognised. This check runs after the permission request
        // has already started.
        InitInfoModel initInfo = InitModelDao.query();
        InitInfoModel.AppDownUrlBean appDownUrl = initInfo == null ? null : initInfo.getApp_down_url();
        if (appDownUrl == null) {
            FToast.show("InitInfoModel.AppDownUrlBean = null");
            finish();
            return;
        }
        final String androidDownUrl = appDownUrl.getAndroid_down_url();
        if (!TextUtils.isEmpty(androidDownUrl)) {
            // Only the host is kept, so app codes are matched by host regardless of their path or
            // query.
            mQrCodeHost = Uri.parse(androidDownUrl).getHost();
        }
    }

    private void initIntentParams() {
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_code) {
            UserCodeActivity.start(this, UserModelDao.getUserId());
        }
    }

    /**
     * Creates the album picker on first use and keeps it for later calls. Camera results are
     * ignored; an album file is decoded and dispatched exactly like a live scan.
     */
    private FImageGetter getImageGetter() {
        if (mImageGetter == null) {
            mImageGetter = new FImageGetter(getActivity());
            mImageGetter.setCallback(new FImageGetter.Callback() {

                @Override
                public void onResultFromCamera(File file) {
                }

                @Override
                public void onResultFromAlbum(File file) {
                    CodeUtils.analyzeBitmap(file.getAbsolutePath(), new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            if (mType == 1) {
                                dealAddAddress(result);
                            } else {
                                parseQrCode(result);
                            }
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            FToast.show(getString(R.string.scan_tips3));
                        }
                    });

                }

                @Override
                public void onError(String msg) {
                    FToast.show(msg);
                }
            });
        }
        return mImageGetter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results must be forwarded so the picker can deliver the chosen album file to its
        // callback.
        getImageGetter().onActivityResult(requestCode, resultCode, data);
    }

    private void dealAddAddress(String data) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ADDRESS, data);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void parseQrCode(String content) {
        if (TextUtils.isEmpty(content)) {
            // Empty decoded text still shows the unrecognised message, with nothing appended, and
            // closes the screen.
            FToast.show(getString(R.string.scan_tips1) + content);
            finish();
            return;
        }
        LogUtil.i("IM scan content：" + content);
        Uri uri = Uri.parse(content);
        String host = uri.getHost();
        // An app code with an unknown or missing "active" value falls back to the same URL
        // handling as foreign codes.
        if (!TextUtils.isEmpty(mQrCodeHost) && mQrCodeHost.equals(host)) {
            String active = uri.getQueryParameter("active");
            if ("user".equals(active)) {
                withContentUser(uri);
            } else if ("group".equals(active)) {
                withContentGroup(uri);
            } else if ("transfer".equals(active)) {
                withContentPayment(uri);
            } else {
                withContentUrl(content, uri);
            }
        } else {
            withContentUrl(content, uri);
        }
    }

    /**
     * Opens the transfer screen for the fields in the code. An amount that reads as 0 opens the
     * screen where the payer enters an amount; any other amount is prefilled together with the
     * memo and coin code.
     */
    private void withContentPayment(Uri uri) {
        final String userId = uri.getQueryParameter("to_user_id");
        final String amount = uri.getQueryParameter("amount");
        final String memo = uri.getQueryParameter("memo");
        final String vcoinCode = uri.getQueryParameter("vcoin_code");
        double money = FNumberUtil.getDouble(amount);
        if (money == 0) {
            PaymentNoSetActivity.start(this, vcoinCode, userId);
        } else {
            PaymentHasSetActivity.start(this, userId, amount, memo, vcoinCode);
        }
        finish();
    }

    private void withContentUrl(String content, Uri uri) {
        String scheme = uri.getScheme();
        // Only http and https open the web view, passing the full original text as "extra_url".
        // Other schemes, or none, show the unrecognised message.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Intent intent = new Intent(this, AppWebViewActivity.class);
            intent.putExtra("extra_url", content);
            startActivity(intent);
            finish();
        } else {
            FToast.show(getString(R.string.scan_tips1) + content);
            finish();
        }
    }

    private void withContentUser(Uri uri) {
        final String user_id = uri.getQueryParameter("id");
        // Scanning one's own code shows one's own QR screen; any other id opens that user's
        // profile.
        if (UserModelDao.getUserId().equals(user_id)) {
            UserCodeActivity.start(this, user_id);
        } else {
            UserInfoActivity.start(this, user_id);
        }
        finish();
    }

    /**
     * Looks the group up first. Identity 3 sends an enter request carrying the code's invite_id
     * and opens the group chat only if it succeeds, closing the screen either way. Any other
     * identity opens the chat at once; a failed lookup only shows the error.
     */
    private void withContentGroup(final Uri uri) {
        final String group_id = uri.getQueryParameter("group_id");
        CommonInterface.requestGroupGet(group_id, new AppRequestCallback<GroupGetResponse>() {
            @Override
            public void onSuccess() {
                if (getActModel().isOk() && getActModel().getData() != null) {
                    if (getActModel().getData().getIdentity() == 3) {
                        CommonInterface.requestGroupEnter(group_id, null, uri.getQueryParameter("invite_id"), new AppRequestCallback<GroupEnterResponse>() {
                            @Override
                            public void onSuccess() {
                                if (getActModel().isOk()) {
                                    ConversationActivity.startConversation(ScanQrCodeActivity.this, Conversation.ConversationType.GROUP, group_id);
                                } else {
                                    FToast.show(getActModel().getErrmsg());
                                }
                                finish();
                            }
                        });
                    } else {
                        ConversationActivity.startConversation(ScanQrCodeActivity.this, Conversation.ConversationType.GROUP, group_id);
                        finish();
                    }
                } else {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
