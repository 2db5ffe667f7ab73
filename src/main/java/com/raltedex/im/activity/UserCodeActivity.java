/*
 * Shows a user's QR code screen: it reads a user id from the launching intent, fetches that user's
 * profile, and draws a QR code from the app download URL plus the user id, next to the name, id
 * and signature. The bottom row offers sharing in-app, to wx, to wx circle, and saving. All four
 * actions build the same server image URL in buildUrlUser from mUserID, so they depend on
 * getIntentData having run. The wx entries appear only when the cached init model enables
 * wx_app_api, and the title's right item opens the scanner.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.appview.ShareImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.constant.ApkConstant;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetResponse;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.umeng.UmengSocialManager;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.utils.ImageSaveUtil;
import com.sd.lib.langmgr.LanguageModel;
import com.sd.lib.utils.FStringUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.FActivityStack;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCodeActivity extends BaseActivity
{
    /**
     * Intent key shared by start and getIntentData; both must use this same string for the id to
     * arrive.
     */
    private static final String EXTRA_USER_ID = "extra_user_id";
    /**
     * User id taken from the intent; the profile request and every share or save URL on this
     * screen are built from it.
     */
    private String mUserID;

    private ImageView iv_code;
    private AppHeadImageView iv_head;
    private TextView tv_name;
    private TextView tv_tips;
    private TextView tv_password;
    private TextView tv_summary;
    private LinearLayout ll_im;
    private LinearLayout ll_wx;
    private LinearLayout ll_save;
    private LinearLayout ll_circle;

    /**
     * Views are bound first because the callback in requestData writes into them, and the intent
     * is read before the request because the request sends mUserID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_qr_code);

        initView();

        getIntentData();
        requestData();
    }

    /**
     * Loads the profile for mUserID and fills the card. A non-ok response toasts the server
     * message and closes the screen; an ok response without data closes it without a message.
     */
    private void requestData()
    {
        CommonInterface.requestUserGet(mUserID, new AppRequestCallback<UserGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    final SimpleUserInfo data = getActModel().getData();
                    if (data != null)
                    {
                        iv_head.loadUser(data.getAvatar(), data.getCertified_type());
                        // The QR payload needs the Android download URL from the locally cached
                        // init model. If the model or its download URL block is missing, only the
                        // avatar has been loaded and the method returns before setting any text.
                        InitInfoModel model = InitModelDao.query();
                        InitInfoModel.AppDownUrlBean app_down_url = model == null ? null : model.getApp_down_url();
                        if (app_down_url != null)
                        {
                            // The app icon bitmap is handed to CodeUtils.createImage along with
                            // the payload, and the code is generated at 400 by 400 pixels.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
                            // The user id is appended as plain text to the URL returned by
                            // ApkConstant.buildQrCodeUserUrl, so any separator must already end
                            // that URL; e.g. id 1001 is added as the trailing text 1001.
                            Bitmap bm = CodeUtils.createImage(ApkConstant.buildQrCodeUserUrl(app_down_url.getAndroid_down_url()) + data.getId(), 400, 400, bitmap);
                            GlideUtil.loadHeadImage(bm).into(iv_code);
                        } else
                        {
                            FToast.show("InitInfoModel.AppDownUrlBean = null");
                            return;
                        }
                        tv_name.setText(data.getNickname());
                        tv_tips.setText(getString(R.string.user_tips2));
                        // user_number is a format with two placeholders, filled with the app name
                        // and the user id.
                        tv_password.setText(String.format(getString(R.string.user_number), getString(R.string.app_name), data.getId()));
                        tv_summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                        tv_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                        // A null or empty signature falls back to the view_my_text_4 string inside
                        // the same user_summary format, so the summary line always gets text.
                        if (!TextUtils.isEmpty(data.getAutograph()))
                        {
                            tv_summary.setText(String.format(getString(R.string.user_summary), data.getAutograph()));
                        } else
                        {
                            tv_summary.setText(String.format(getString(R.string.user_summary), getString(R.string.view_my_text_4)));
                        }
                    } else
                    {
                        finish();
                    }
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                    finish();
                }
            }
        });
    }

    /**
     * Sets up the title bar and binds all views and listeners; it must run before requestData,
     * whose callback uses these fields.
     */
    private void initView()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.user_qr_code)).item();
        getTitleView().setBackgroundResource(R.color.transparent);
        getTitleView().getItemRight().textBottom().setText(getString(R.string.lib_language_scan_scan)).item();
        FViewUtil.setMarginRight(getTitleView().getItemRight(), 20);
        getTitleView().getItemRight().tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any ScanQrCodeActivity already on the activity stack is finished before a new
                // one is started.
                FActivityStack.getInstance().finishActivity(ScanQrCodeActivity.class);
                startActivity(new Intent(UserCodeActivity.this, ScanQrCodeActivity.class));
            }
        });

        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_head = (AppHeadImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        tv_password = (TextView) findViewById(R.id.tv_password);


        ll_im = (LinearLayout) findViewById(R.id.ll_im);
        ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        ll_circle = (LinearLayout) findViewById(R.id.ll_circle);

        // This activity is the listener for all four rows; onClick tells them apart by comparing
        // view references.
        ll_im.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_circle.setOnClickListener(this);

        // The wx and circle rows are visible only when the cached init model exists and wx_app_api
        // is exactly 1; a missing model or any other value hides both.
        InitInfoModel model = InitModelDao.query();
        if (model != null && model.getWx_app_api() == 1)
        {
            ll_wx.setVisibility(View.VISIBLE);
            ll_circle.setVisibility(View.VISIBLE);
        } else
        {
            ll_wx.setVisibility(View.GONE);
            ll_circle.setVisibility(View.GONE);
        }
    }


    /**
     * super.onClick runs first so base-class handling still happens; clicks on views not listed
     * here fall through with no action.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == ll_im)
        {
            onClickShareIM();
        } else if (v == ll_wx)
        {
            onClickShareWx();
        } else if (v == ll_save)
        {
            onClickSave();
        } else if (v == ll_circle)
        {
            onClickShareWxCircle();
        }
    }

    /**
     * Entry point for other screens; the id travels as a String extra and is read back in
     * getIntentData.
     */
    public static void start(Activity activity, String user_id)
    {
        Intent intent = new Intent(activity, UserCodeActivity.class);
        intent.putExtra(EXTRA_USER_ID, user_id);

        activity.startActivity(intent);
    }

    /**
     * A null or empty id extra calls finish() on the screen.
     */
    private void getIntentData()
    {
        mUserID = getIntent().getStringExtra(EXTRA_USER_ID);

        if (TextUtils.isEmpty(mUserID))
        {
            finish();
            return;
        }
    }

    /**
     * Builds the server QR image URL for a user. A JSON object with active set to user and id set
     * to userID goes in the json parameter, the current language code in _lang, and the cached
     * user's token in _token. For id 1001 in English the map holds
     * json={"active":"user","id":"1001"} and _lang=en-us, and FStringUtil.buildUrl joins the map
     * onto the base address.
     */
    private String buildUrlUser(String userID)
    {
        Map<String, String> paramMap = new HashMap<>();

        JSONObject json = new JSONObject();
        // JSONObject.put with a String value only throws for a null name, and both names here are
        // literals.
        try
        {
            json.put("active", "user");
            json.put("id", userID);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        paramMap.put("json", json.toString());
        paramMap.put("_lang", getLang());
        // Without a cached user the _token parameter is left out of the map.
        UserModel user = UserModelDao.query();
        if (user != null)
        {
            paramMap.put("_token", user.get_token());
        }
        return FStringUtil.buildUrl("https://api.im.example/qrcode/", paramMap);

    }


    /**
     * Fetches the server QR image from buildUrlUser and stores it locally, reporting the result by
     * toast; the failure toast appends the callback's message to share_save_fail.
     */
    private void onClickSave()
    {
        ImageSaveUtil.saveLocal(buildUrlUser(mUserID), new ImageSaveUtil.Callback()
        {
            @Override
            public void onSuccess(File file)
            {
                FToast.show(getString(R.string.share_save_success));
            }

            @Override
            public void onFail(String msg)
            {
                FToast.show(getString(R.string.share_save_fail) + msg);
            }
        });
    }

    /**
     * Hands the same image URL to UmengSocialManager for the wx circle target. The listener toasts
     * on result, on error (with the throwable's message) and on cancel, and does nothing on start.
     */
    private void onClickShareWxCircle()
    {
        UmengSocialManager.openShareImageWxCircle(buildUrlUser(mUserID), this, new UMShareListener()
        {
            @Override
            public void onStart(SHARE_MEDIA share_media)
            {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media)
            {
                FToast.show(getString(R.string.share_success));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable)
            {
                FToast.show(getString(R.string.share_fail) + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media)
            {
                FToast.show(getString(R.string.share_cancel));
            }
        });
    }

    /**
     * Same flow as onClickShareWxCircle, but it calls openShareImageWx for the wx target.
     */
    private void onClickShareWx()
    {
        UmengSocialManager.openShareImageWx(buildUrlUser(mUserID), this, new UMShareListener()
        {
            @Override
            public void onStart(SHARE_MEDIA share_media)
            {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media)
            {
                FToast.show(getString(R.string.share_success));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable)
            {
                FToast.show(getString(R.string.share_fail) + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media)
            {
                FToast.show(getString(R.string.share_cancel));
            }
        });
    }

    /**
     * Renders the QR image to a local file, then attaches a ShareImageView over this activity with
     * that file's Uri so it can be shared inside the app. The progress dialog opens before the
     * request and is dismissed in both the success and the failure callback.
     */
    private void onClickShareIM()
    {
        showProgressDialog("");
        ImageSaveUtil.createLocalImage(buildUrlUser(mUserID), new ImageSaveUtil.Callback()
        {
            @Override
            public void onSuccess(File file)
            {
                dismissProgressDialog();
                ShareImageView shareImageView = new ShareImageView(UserCodeActivity.this, null);
                shareImageView.setData(Uri.fromFile(file));
                shareImageView.attach(false);
            }

            @Override
            public void onFail(String msg)
            {
                dismissProgressDialog();
                FToast.show(getString(R.string.share_save_fail) + msg);
            }
        });
    }

    /**
     * Maps the current LanguageModel to the _lang code: English gives en-us, simplified Chinese
     * gives zh-cn, traditional Chinese gives zh-hk, and any other or unset language falls back to
     * zh-cn.
     */
    private String getLang()
    {
        LanguageModel languageModel = LanguageModel.getCurrent(this);
        if (LanguageModel.ENGLISH.equals(languageModel))
        {
            return "en-us";
        } else if (LanguageModel.SIMPLIFIED_CHINESE.equals(languageModel))
        {
            return "zh-cn";
        } else if (LanguageModel.TRADITIONAL_CHINESE.equals(languageModel))
        {
            return "zh-hk";
        }
        return "zh-cn";
    }
}
