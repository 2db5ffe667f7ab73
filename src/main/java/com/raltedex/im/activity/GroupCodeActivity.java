/*
 * Shows a group's QR card and offers ways to share or save it. The on-screen QR image is generated
 * locally from the app download URL from the init data, the group id and the current user's id.
 * Saving, in-app sharing and WeChat sharing all use a different, server-rendered image whose URL
 * buildUrlGroup builds. The group data arrives as a serializable GroupModel extra. The WeChat
 * options appear only when the init data enables them.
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
import com.raltedex.im.constant.ApkConstant;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.InitInfoModel;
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

public class GroupCodeActivity extends BaseActivity
{

    /**
     * 二维码信息
     */
    public static final String EXTRA_INFO_CODE = "extra_info_code";

    private LinearLayout ll_im;
    private LinearLayout ll_wx;
    private LinearLayout ll_save;
    private LinearLayout ll_circle;
    private ImageView iv_code;
    private AppHeadImageView iv_head;
    private TextView tv_name;
    private TextView tv_summary;
    private TextView tv_tips;
    private TextView tv_password;

    private GroupModel mData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_qr_code);
        initView();
        getIntentData();
    }

    private void initView()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.group_qrcode)).item();

        // The title bar background is made transparent so the layout's own background shows
        // through behind it.
        getTitleView().setBackgroundResource(R.color.transparent);

        getTitleView().getItemRight().textBottom().setText(getString(R.string.lib_language_scan_scan)).item();
        FViewUtil.setMarginRight(getTitleView().getItemRight(), 20);
        getTitleView().getItemRight().tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any open ScanQrCodeActivity is closed through FActivityStack before a new one is
                // started.
                FActivityStack.getInstance().finishActivity(ScanQrCodeActivity.class);
                startActivity(new Intent(GroupCodeActivity.this, ScanQrCodeActivity.class));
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

        ll_im.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_circle.setOnClickListener(this);

        InitInfoModel info = InitModelDao.query();

        // The WeChat and WeChat-moments rows appear only when getWx_app_api() returns 1; missing
        // init data hides both.
        if (info != null && info.getWx_app_api() == 1)
        {
            ll_wx.setVisibility(View.VISIBLE);
            ll_circle.setVisibility(View.VISIBLE);
        } else
        {
            ll_wx.setVisibility(View.GONE);
            ll_circle.setVisibility(View.GONE);
        }
    }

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

    private void onClickSave()
    {
        // Saving passes the server-image URL to ImageSaveUtil.saveLocal, which reports success
        // with the saved file or failure with an error message shown after share_save_fail.
        ImageSaveUtil.saveLocal(buildUrlGroup(mData.getId()), new ImageSaveUtil.Callback()
        {
            @Override
            public void onSuccess(File file)
            {
                FToast.show(getString(R.string.share_save_success));
            }

            @Override
            public void onFail(String errorMsg)
            {
                FToast.show(getString(R.string.share_save_fail) + errorMsg);
            }
        });
    }

    public static void start(Activity activity, GroupModel model)
    {
        Intent intent = new Intent(activity, GroupCodeActivity.class);
        intent.putExtra(EXTRA_INFO_CODE, model);
        activity.startActivity(intent);
    }

    private void getIntentData()
    {
        // The group travels as a Serializable extra; a missing or null extra closes the screen
        // before any view is filled.
        this.mData = (GroupModel) getIntent().getSerializableExtra(EXTRA_INFO_CODE);
        if (this.mData == null)
        {
            finish();
            return;
        }

        iv_head.loadGroup(mData.getAvatar(), mData.getCertified_type());

        InitInfoModel initInfo = InitModelDao.query();
        // If the init data or its download-URL bean is absent, a toast appears and the method
        // returns. The QR image, name, summary and key text are then never set.
        InitInfoModel.AppDownUrlBean appDownUrlBean = initInfo == null ? null : initInfo.getApp_down_url();
        if (appDownUrlBean == null)
        {
            FToast.show("InitInfoModel.AppDownUrlBean = null");
            return;
        }
        //设置二维码
        //二维码内容为apk下载地址+群ID
        String path = ApkConstant.buildQrCodeGroupUrl(appDownUrlBean.getAndroid_down_url()) + mData.getId();
        UserModel userModel = UserModelDao.query();
        if (userModel != null) {
            path = path + "&invite_id=" + userModel.getId();
        }

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
        // The QR bitmap is 400 by 400 with the app icon drawn in as its logo, and it is loaded
        // into iv_code through GlideUtil.
        Bitmap bitmap = CodeUtils.createImage(path, 400, 400, logo);

        GlideUtil
                .loadHeadImage(bitmap)
                .into(iv_code);

        tv_name.setText(mData.getName());
        tv_tips.setText(getString(R.string.group_tips3));
        tv_summary.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        // Without a summary the fixed group_tips1 text is shown; otherwise the summary is put into
        // the user_autograph format.
        if (!TextUtils.isEmpty(mData.getSummary()))
        {
            tv_summary.setText(String.format(getString(R.string.user_autograph), mData.getSummary()));
        } else
        {
            tv_summary.setText(getString(R.string.group_tips1));
        }

        // The group key line is shown only when add_order is non-empty and getIdentity() is 2 or
        // 3; in every other case it is hidden.
        if (!TextUtils.isEmpty(mData.getAdd_order()) && (mData.getIdentity() == 2 || mData.getIdentity() == 3)) {
            tv_password.setVisibility(View.VISIBLE);
            tv_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_password.setText(String.format(getString(R.string.group_key_format), mData.getAdd_order()));
        } else {
            tv_password.setVisibility(View.GONE);
        }
    }

    /**
     * 构建群URL
     *
     * @param groupId 分享群组ID
     */
    private String buildUrlGroup(String groupId)
    {
        // The query parameters are json = {"active":"group","group_id":id} and _lang from getLang.
        // _token and invite_id are added only when a user is stored, and FStringUtil.buildUrl
        // joins them onto the base endpoint.
        Map<String, String> params = new HashMap<>();

        JSONObject object = new JSONObject();
        try
        {
            object.put("active", "group");
            object.put("group_id", groupId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        params.put("json", object.toString());
        params.put("_lang", getLang());

        UserModel model = UserModelDao.query();
        if (model != null)
        {
            params.put("_token", model.get_token());
            params.put("invite_id", model.getId());
        }
        return FStringUtil.buildUrl("http://api.im-app.example/qrcode/", params);
    }

    /**
     * 点击IM分享按钮
     */
    private void onClickShareIM()
    {
        // The dialog covers the image download, and both callbacks dismiss it. On success the
        // local file is wrapped in a Uri and shown through a new ShareImageView.
        showProgressDialog("");
        ImageSaveUtil.createLocalImage(buildUrlGroup(mData.getId()), new ImageSaveUtil.Callback()
        {
            @Override
            public void onSuccess(File file)
            {
                dismissProgressDialog();
                ShareImageView shareImageView = new ShareImageView(GroupCodeActivity.this, null);
                shareImageView.setData(Uri.fromFile(file));
                shareImageView.attach(false);
            }

            @Override
            public void onFail(String errorMsg)
            {
                dismissProgressDialog();
                FToast.show(getString(R.string.share_save_fail) + errorMsg);
            }
        });
    }

    /**
     * 分享到微信朋友圈
     */
    private void onClickShareWxCircle()
    {
        // The listener only reports the outcome as toasts; onStart does nothing, and onError adds
        // the throwable's message to share_fail.
        UMShareListener listener = new UMShareListener()
        {
            @Override
            public void onStart(SHARE_MEDIA platform)
            {

            }

            @Override
            public void onResult(SHARE_MEDIA platform)
            {
                FToast.show(getString(R.string.share_success));
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t)
            {
                FToast.show(getString(R.string.share_fail) + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform)
            {
                FToast.show(getString(R.string.share_cancel));

            }
        };
        // WeChat moments sharing is given the same server-image URL as save and in-app sharing,
        // not the locally generated QR bitmap.
        UmengSocialManager.openShareImageWxCircle(buildUrlGroup(mData.getId()), GroupCodeActivity.this, listener);

    }

    /**
     * 分享到微信
     */
    private void onClickShareWx()
    {
        UMShareListener listener = new UMShareListener()
        {
            @Override
            public void onStart(SHARE_MEDIA platform)
            {

            }

            @Override
            public void onResult(SHARE_MEDIA platform)
            {
                FToast.show(getString(R.string.share_success));
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t)
            {
                FToast.show(getString(R.string.share_fail) + t.getMessage());

            }

            @Override
            public void onCancel(SHARE_MEDIA platform)
            {
                FToast.show(getString(R.string.share_cancel));

            }
        };
        // This works the same as the moments share but targets a WeChat chat through
        // openShareImageWx.
        UmengSocialManager.openShareImageWx(buildUrlGroup(mData.getId()), GroupCodeActivity.this, listener);

    }

    /**
     * Maps the current app language to the _lang value. Example: traditional Chinese gives
     * "zh-hk"; English gives "en-us"; simplified Chinese and any other language give "zh-cn".
     */
    private String getLang()
    {
        String lang = "zh-cn";
        LanguageModel current = LanguageModel.getCurrent(this);
        if (LanguageModel.ENGLISH.equals(current))
        {
            lang = "en-us";
        } else if (LanguageModel.SIMPLIFIED_CHINESE.equals(current))
        {
            lang = "zh-cn";
        } else if (LanguageModel.TRADITIONAL_CHINESE.equals(current))
        {
            lang = "zh-hk";
        }
        return lang;
    }
}
