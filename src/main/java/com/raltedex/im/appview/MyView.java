/*
 * Builds the "my" profile page: it inflates its layout, routes every clickable row through
 * onClick, shows the app version and whether the community-union entry is open, mirrors the Rong
 * IM quiet-hours setting in a push switch, and loads the current user's profile. Profile data is
 * fetched again on creation, on each activity resume and whenever this view becomes visible.
 * Without a network it falls back to the cached user from UserModelDao. Most rows just open an
 * activity, and the web rows build their address from the cached InitInfoModel plus the user's
 * token. Avatar changes run through a lazily created UpLoadHeadBussiness, which needs
 * onActivityResult forwarded to it.
 */
package com.raltedex.im.appview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.activity.AppWebViewActivity;
import com.raltedex.im.activity.EditActivity;
import com.raltedex.im.activity.LanguageSwitchActivity;
import com.raltedex.im.activity.PrivacySettingsActivity;
import com.raltedex.im.activity.RankingListActivity;
import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.WalletActivity;
import com.raltedex.im.common.AppUpgradeHelper;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.common.UpLoadHeadBussiness;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.dialog.common.AppDialogConfirm;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.AppUpgradeDataModel;
import com.raltedex.im.model.AppUpgradeModel;
import com.raltedex.im.model.DefaultVcoinModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.moments.activity.MomentsActivity;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.receiver.FNetworkReceiver;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.switchbutton.SwitchButton;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.context.FToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 我的
 */
public class MyView extends BaseAppView
{

    /**
     * All view fields are bound once in initView and then dereferenced without null checks, so
     * their ids must exist in view_my.
     */
    private View fl_qrcode;
    private AppHeadImageView iv_head_image;
    private TextView tv_nickname;
    private TextView tv_im_number;
    private TextView tv_im_auth_title;
    private TextView tv_im_auth;
    private View fl_edit;
    private TextView tv_autograph;
    private TextView tv_total_text;
    private TextView tv_total_score;
    private View ll_rank;
    private View ll_invite_friend;
    private View fl_community_union;
    private View iv_bg_my_wallet;
    private View ll_moments;

    /**
     * Checked means push is on, which the code maps to Rong IM having no quiet hours set.
     */
    private FSwitchButton sb_push;

    private View ll_upgrade;
    private TextView tv_version;
    private View ll_language;
    private View ll_user_feedback;
    private View ll_privacy_setting;
    private View ll_logout;

    /**
     * Created on first use by getUpLoadHeadBussiness and then reused, so the same instance
     * receives both load() and onActivityResult.
     */
    private UpLoadHeadBussiness mUpLoadHeadBussiness;
    /**
     * Logout confirmation dialog, built on the first logout click and shown again on later clicks.
     */
    private AppDialogConfirm mAppDialogConfirm;

    /**
     * The whole setup runs from the constructor, so the profile request is already sent while the
     * view is being inflated.
     */
    public MyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * The content view must be set first because initView looks up children in it, and listeners
     * and data binding use those references. The profile request runs last, once every target
     * TextView exists.
     */
    private void init()
    {
        setContentView(R.layout.view_my);
        initView();
        initListener();
        initData();
        setSbPush();
        requestUserGetMyInfo();
    }

    private void initView()
    {
        fl_qrcode = findViewById(R.id.fl_qrcode);
        iv_head_image = (AppHeadImageView) findViewById(R.id.iv_head_image);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_im_number = (TextView) findViewById(R.id.tv_im_number);
        tv_im_auth_title = (TextView) findViewById(R.id.tv_im_auth_title);
        tv_im_auth = (TextView) findViewById(R.id.tv_im_auth);
        fl_edit = findViewById(R.id.fl_edit);
        tv_autograph = (TextView) findViewById(R.id.tv_autograph);
        tv_total_text = (TextView) findViewById(R.id.tv_total_text);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        ll_rank = findViewById(R.id.ll_rank);
        ll_invite_friend = findViewById(R.id.ll_invite_friend);
        fl_community_union = findViewById(R.id.fl_community_union);
        iv_bg_my_wallet = findViewById(R.id.iv_bg_my_wallet);
        sb_push = (FSwitchButton) findViewById(R.id.sb_push);
        ll_upgrade = findViewById(R.id.ll_upgrade);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_language = findViewById(R.id.ll_language);
        ll_user_feedback = findViewById(R.id.ll_user_feedback);
        ll_privacy_setting = findViewById(R.id.ll_privacy_setting);
        ll_logout = findViewById(R.id.ll_logout);
        ll_moments = findViewById(R.id.ll_moments);

        // The authentication title is formatted from view_my_text_2 with the app name filled into
        // it.
        tv_im_auth_title.setText(getContext().getString(R.string.view_my_text_2, getContext().getString(R.string.app_name)));

    }

    /**
     * Every listener is this view, so all clicks arrive in onClick, which compares the clicked
     * view reference to pick the action.
     */
    private void initListener()
    {
        tv_im_auth.setOnClickListener(this);
        fl_qrcode.setOnClickListener(this);
        iv_head_image.setOnClickListener(this);
        fl_edit.setOnClickListener(this);
        ll_rank.setOnClickListener(this);
        ll_invite_friend.setOnClickListener(this);
        fl_community_union.setOnClickListener(this);
        iv_bg_my_wallet.setOnClickListener(this);
        ll_upgrade.setOnClickListener(this);
        ll_language.setOnClickListener(this);
        ll_user_feedback.setOnClickListener(this);
        ll_privacy_setting.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        ll_moments.setOnClickListener(this);
    }

    /**
     * Reads the quiet-hours setting asynchronously and sets the switch, then attaches the change
     * callback that writes the user's toggles back to Rong IM. Errors are ignored in every
     * callback here, so a failed read leaves the switch in its layout state.
     */
    private void setSbPush()
    {
        RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback()
        {
            @Override
            public void onSuccess(String s, int i)
            {
                // An empty start time or a span of zero or fewer minutes means no quiet hours, so
                // push counts as on. For example, a start of "22:00:00" with a span of 60 turns
                // the switch off.
                if (TextUtils.isEmpty(s) || i <= 0)
                {
                    sb_push.setChecked(true, false, false);
                } else
                {
                    sb_push.setChecked(false, false, false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {
            }
        });

        // Switching on removes the quiet hours. Switching off creates a quiet window instead of
        // turning notifications off outright.
        sb_push.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback()
        {
            @Override
            public void onCheckedChanged(boolean checked, SwitchButton sb)
            {
                if (checked)
                {
                    RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback()
                    {
                        @Override
                        public void onSuccess()
                        {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode)
                        {

                        }
                    });
                } else
                {
                    // The window starts at the current time of day and lasts 1439 minutes, which
                    // is 24 × 60 − 1, one minute short of a full day. For example, switching off
                    // at 09:30:00 mutes until 09:29 the next day.
                    String now = FDateUtil.getNow_HHmmss();
                    RongIM.getInstance().setNotificationQuietHours(now, 1439, new RongIMClient.OperationCallback()
                    {
                        @Override
                        public void onSuccess()
                        {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode)
                        {

                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the parts that do not depend on the profile request: the version name and the
     * visibility of the community-union entry.
     */
    private void initData()
    {
        try
        {
            // Flags value 0 asks only for basic package info. If the lookup throws, the version
            // text stays as the layout sets it.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tv_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        {
            // The community union is shown only when open_union equals 1. With no cached init
            // data, its visibility stays as inflated.
            InitInfoModel init = InitModelDao.query();
            if (init != null)
            {
                fl_community_union.setVisibility(init.getOpen_union() == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Super runs first so the base click handling still happens. A view not matched below gets
        // only that base behaviour.
        super.onClick(v);
        if (v == tv_im_auth)
        {
            clickAuthentication();
        } else if (v == fl_qrcode)
        {
            clickQrCode();
        } else if (v == iv_head_image)
        {
            clickHeadImage();
        } else if (v == fl_edit)
        {
            clickEdit();
        } else if (v == ll_invite_friend)
        {
            clickInviteFriend();
        } else if (v == fl_community_union)
        {
            clickCommunityUnion();
        } else if (v == ll_rank)
        {
            clickRank();
        } else if (v == iv_bg_my_wallet)
        {
            startWallet();
        } else if (v == ll_upgrade)
        {
            clickUngrade();
        } else if (v == ll_language)
        {
            startLanguage();
        } else if (v == ll_user_feedback)
        {
            clickUserFeedBack();
        } else if (v == ll_privacy_setting)
        {
            startPrivacySettting();
        } else if (v == ll_logout)
        {
            clickLogout();
        } else if (v == ll_moments)
        {
            clickMoments();
        }
    }

    /**
     * 点击棒圈
     */
    private void clickMoments()
    {
        MomentsActivity.start(getActivity(), 0);
    }

    /**
     * 点击认证
     */
    private void clickAuthentication()
    {
        // The web address needs the cached init data, so without it the click is ignored.
        InitInfoModel init = InitModelDao.query();
        if (init == null)
        {
            return;
        }
        // The address is the certify page with the user's token added as a query parameter. For
        // example, base "p/certify" and token "t9" give "p/certify?_token=t9".
        String url = init.getH5_certify_url() + "?_token=" + UserModelDao.query().get_token();
        Intent intent = new Intent(getActivity(), AppWebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", getActivity().getString(R.string.text_certified2));
        getActivity().startActivity(intent);
    }

    /**
     * 点击二维码
     */
    private void clickQrCode()
    {
        // Opens the QR code page for the cached user id.
        String userId = UserModelDao.getUserId();
        UserCodeActivity.start(getActivity(), userId);
    }

    /**
     * 点击头像
     */
    private void clickHeadImage()
    {
        // Starts the avatar change. Progress and results come back through the callbacks set up in
        // getUpLoadHeadBussiness.
        getUpLoadHeadBussiness().load();
    }

    /**
     * 点击编辑
     */
    private void clickEdit()
    {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 点击邀请好友
     */
    private void clickInviteFriend()
    {
        InitInfoModel init = InitModelDao.query();
        if (init == null)
        {
            return;
        }
        // Same address pattern as authentication, but using the share page.
        String url = init.getH5_share_url() + "?_token=" + UserModelDao.query().get_token();
        Intent intent = new Intent(getActivity(), AppWebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", getActivity().getString(R.string.view_my_text_10));
        getActivity().startActivity(intent);
    }

    /**
     * 点击社区联盟
     */
    private void clickCommunityUnion()
    {
        InitInfoModel init = InitModelDao.query();
        if (init == null)
        {
            return;
        }
        // Unlike the other web pages, the union page gets no token appended and no title extra,
        // and it opens with the navigation bar hidden.
        String h5_union_url = init.getH5_union_url();
        Intent intent = new Intent(getActivity(), AppWebViewActivity.class);
        intent.putExtra("extra_url", h5_union_url);
        intent.putExtra("extra_boolean_hide_nav_bar", true);
        getActivity().startActivity(intent);
    }

    /**
     * 点击排行榜
     */
    private void clickRank()
    {
        Intent intent = new Intent(getActivity(), RankingListActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 跳转到钱包
     */
    private void startWallet()
    {
        Intent intent = new Intent(getActivity(), WalletActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 点击升级
     */
    private void clickUngrade()
    {
        // Delegates straight to requestUpgrade.
        requestUpgrade();
    }

    /**
     * 点击意见反馈
     */
    private void clickUserFeedBack()
    {
        InitInfoModel init = InitModelDao.query();
        if (init == null)
        {
            return;
        }
        // Feedback page address, built the same way with the token appended.
        String url = init.getH5_feedback_url() + "?_token=" + UserModelDao.query().get_token();
        Intent intent = new Intent(getActivity(), AppWebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", getActivity().getString(R.string.view_my_text_14));
        getActivity().startActivity(intent);
    }

    /**
     * 跳转到隐私设置
     */
    private void startPrivacySettting()
    {
        Intent intent = new Intent(getActivity(), PrivacySettingsActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 跳转到语言切换
     */
    private void startLanguage()
    {
        Intent intent = new Intent(getActivity(), LanguageSwitchActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 点击退出登录
     */
    private void clickLogout()
    {
        // The dialog and its callback are created once, and later clicks reuse the same instance.
        if (mAppDialogConfirm == null)
        {
            mAppDialogConfirm = new AppDialogConfirm(getActivity());
            mAppDialogConfirm.setTextTitle(getContext().getString(R.string.view_my_text_22));
            // The content is an empty string, so only the title text carries the prompt.
            mAppDialogConfirm.setTextContent("");
            mAppDialogConfirm.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickCancel(View v, DialogConfirmView dialog)
                {
                    super.onClickCancel(v, dialog);
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView dialog)
                {
                    super.onClickConfirm(v, dialog);

                    // Confirming logs out through App with true as its argument. Cancel only runs
                    // the default behaviour.
                    App.getInstance().logout(true);
                }
            });
        }
        mAppDialogConfirm.getDialoger().show();
    }


    /**
     * 检查升级
     */
    private void requestUpgrade()
    {
        // The progress dialog stays up until onFinish, which runs whether or not the request
        // succeeds.
        showProgressDialog("");
        CommonInterface.requestCheckAppUpgrde(new AppRequestCallback<AppUpgradeModel>()
        {
            @Override
            public void onSuccess()
            {
                // Only an ok response that carries data reaches the helper. Otherwise the only
                // visible effect is the progress dialog closing.
                if (getActModel().isOk())
                {
                    AppUpgradeDataModel appUpgradeDataModel = getActModel().getData();
                    if (appUpgradeDataModel == null)
                    {
                        return;
                    }
                    // Hands the server's version to AppUpgradeHelper, passing 1 as its first
                    // argument.
                    new AppUpgradeHelper(getActivity()).check(1, appUpgradeDataModel.getVersion());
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

    /**
     * 获取我的个人信息
     */
    private void requestUserGetMyInfo()
    {
        // Offline, the cached profile is shown instead of sending a request.
        if (!FNetworkReceiver.isNetworkConnected(getContext()))
        {
            bindNoNetwork();
            return;
        }
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>()
        {
            @Override
            public void onSuccess()
            {
                UserGetModel model = getActModel();
                if (model.isOk())
                {
                    // A response without data leaves the current texts unchanged.
                    SimpleUserInfo userInfo = model.getData();
                    if (userInfo == null)
                    {
                        return;
                    }
                    iv_head_image.loadUser(userInfo.getAvatar(), userInfo.getCertified_type());
                    tv_nickname.setText(userInfo.getNickname());
                    // The number line is formatted from view_my_text_1 with the app name and the
                    // user id.
                    tv_im_number.setText(getContext().getString(R.string.view_my_text_1, FContext.get().getString(R.string.app_name), userInfo.getId()));

                    // Custom certification text takes priority. Otherwise the text derived from
                    // the certification type is shown.
                    if (!TextUtils.isEmpty(userInfo.getCertified_info()))
                    {
                        tv_im_auth.setText(userInfo.getCertified_info());
                    } else
                    {
                        tv_im_auth.setText(userInfo.getCertifiedTypeStr());
                    }

                    tv_autograph.setText(userInfo.getAutograph());

                    DefaultVcoinModel vcoinModel = userInfo.getDefaultVcoin();

                    // The score fields update only when the user has a default coin. The label
                    // uses its coin code and the value shows its balance string as returned.
                    if (vcoinModel != null)
                    {
                        tv_total_text.setText(getContext().getString(R.string.text_all_score, vcoinModel.getVcoin_code()));
                        tv_total_score.setText(vcoinModel.getBalance());
                    }
                }
            }
        });
    }

    /**
     * 绑定数据（没有网络）
     */
    private void bindNoNetwork()
    {
        // Only the avatar, nickname and number come from the cache, so authentication, signature
        // and score keep whatever they showed before. With no cached user, nothing changes.
        UserModel userInfo = UserModelDao.query();
        if (userInfo == null)
        {
            return;
        }

        iv_head_image.loadUser(userInfo.getAvatar(), userInfo.getCertified_type());
        tv_nickname.setText(userInfo.getNickname());
        tv_im_number.setText(getContext().getString(R.string.view_my_text_1, FContext.get().getString(R.string.app_name), userInfo.getId()));
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        super.onActivityResumed(activity);
        // Fetches the profile again each time the hosting activity resumes, for example after
        // returning from the edit page.
        requestUserGetMyInfo();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only when this view itself becomes visible, not when an ancestor's visibility
        // changes.
        if (visibility == View.VISIBLE && changedView == this)
        {
            requestUserGetMyInfo();
        }
    }

    /**
     * Lazily creates the upload helper and its callback chain. onStart shows progress. A
     * successful upload URL is first loaded through Glide, then saved to the profile through
     * requestUserEdit, and finally the cached user is updated. Each path that ends the flow here
     * dismisses the progress dialog.
     */
    public UpLoadHeadBussiness getUpLoadHeadBussiness()
    {
        if (mUpLoadHeadBussiness == null)
        {
            mUpLoadHeadBussiness = new UpLoadHeadBussiness(getActivity(), new UpLoadHeadBussiness.CallBack()
            {

                @Override
                public void onStart()
                {
                    showProgressDialog("");
                }

                @Override
                public void onUpLoadSuccess(final String url)
                {
                    // Because requestUserEdit is called only from onResourceReady, the new avatar
                    // is saved to the profile only after the uploaded image has actually loaded.
                    Glide.with(getActivity()).asDrawable().load(url).into(new SimpleTarget<Drawable>()
                    {
                        @Override
                        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition)
                        {
                            getUpLoadHeadBussiness().requestUserEdit(url, new UpLoadHeadBussiness.CallBackUserEdit()
                            {
                                @Override
                                public void onDismissDialog()
                                {
                                    // The cached user gets the new avatar URL and is stored again,
                                    // so offline display and later reads use it. The view shows
                                    // the drawable that is already loaded instead of fetching the
                                    // image again.
                                    UserModel model = UserModelDao.query();
                                    model.setAvatar(url);
                                    iv_head_image.loadUser(resource, model.getCertified_type());
                                    UserModelDao.insertOrUpdate(model);
                                    dismissProgressDialog();
                                }
                            });

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable)
                        {
                            super.onLoadFailed(errorDrawable);
                            // A failed image load ends the flow without saving the avatar and
                            // shows an error toast.
                            dismissProgressDialog();
                            FToast.show(getActivity().getString(R.string.edit_text_3));
                        }
                    });
                }

                @Override
                public void onDismissDialog()
                {
                    // Called by the upload helper when it ends the flow itself, and it only hides
                    // the progress dialog.
                    dismissProgressDialog();
                }
            });
        }
        return mUpLoadHeadBussiness;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Forwards every activity result to the upload helper without checking the request code
        // here. Creating the helper on demand means it exists even if the avatar was never
        // clicked.
        getUpLoadHeadBussiness().onActivityResult(requestCode, resultCode, data);
    }
}
