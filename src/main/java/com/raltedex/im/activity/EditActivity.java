/*
 * Edits the signed-in user's avatar, nickname and signature. It first fetches the user's current
 * profile to fill the form; tapping the head image starts an upload helper, and the uploaded
 * image's URL is kept only once Glide has loaded it. Tapping finish sends the nickname, that kept
 * URL and the signature to the server, and on success writes the new nickname, plus the avatar
 * when one was uploaded, into the stored user before closing. The helper is created on first use
 * and also receives every activity result this page gets.
 */
package com.raltedex.im.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.common.UpLoadHeadBussiness;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetModel;
import com.raltedex.im.model.UserModel;
import com.sd.lib.utils.context.FToast;

/**
 * 修改头像昵称与签名的页面
 */
public class EditActivity extends BaseActivity
{
    /**
     * URL of a newly uploaded avatar; it stays null until an uploaded image has loaded, so
     * requestUserEdit sends null when no new avatar was chosen.
     */
    private String mAvaterUrl;

    private AppHeadImageView iv_head_image;
    private EditText et_nickname;
    private EditText et_autograph;
    private TextView tv_number;
    private TextView tv_finish;

    /**
     * Created on first use by getUpLoadHeadBussiness(); reach it through that getter so it is
     * never null.
     */
    private UpLoadHeadBussiness mUpLoadHeadBussiness;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit);

        initTitle();
        initView();
        initListener();

        // The progress dialog shown by this request is closed in its callback's onFinish.
        requestUserGetMyInfo();
    }

    private void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getResources().getString(R.string.edit_text_title));
    }

    private void initView()
    {
        iv_head_image = (AppHeadImageView) findViewById(R.id.iv_head_image);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_autograph = (EditText) findViewById(R.id.et_autograph);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    private void initListener()
    {
        iv_head_image.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        et_autograph.addTextChangedListener(new TextWatcher()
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
                // Shows the signature's character count after each change; for example "hello"
                // gives 5.
                tv_number.setText(String.valueOf(s.toString().length()));
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_finish)
        {
            clickFinish();
        } else if (v == iv_head_image)
        {
            clickHeadImage();
        }
    }

    private void clickFinish()
    {
        // Both texts are sent as typed, with no local length or empty check.
        requestUserEdit(et_nickname.getText().toString(), et_autograph.getText().toString());
    }

    private void clickHeadImage()
    {
        getUpLoadHeadBussiness().load();
    }

    private void requestUserGetMyInfo()
    {
        showProgressDialog("");
        CommonInterface.requestUserGetMyInfo(new AppRequestCallback<UserGetModel>()
        {
            @Override
            public void onSuccess()
            {
                UserGetModel actModel = getActModel();
                if (actModel.isOk())
                {
                    SimpleUserInfo simpleUserInfo = actModel.getData();
                    iv_head_image.loadUser(simpleUserInfo.getAvatar(), simpleUserInfo.getCertified_type());
                    et_nickname.setText(simpleUserInfo.getNickname());
                    // An empty signature from the server leaves the field as laid out rather than
                    // overwriting it.
                    if (!TextUtils.isEmpty(simpleUserInfo.getAutograph()))
                    {
                        et_autograph.setText(simpleUserInfo.getAutograph());
                    }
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

    private void requestUserEdit(final String nickName, String autograph)
    {
        showProgressDialog("");
        CommonInterface.requestUserEdit(nickName, mAvaterUrl, autograph, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    // The stored user is read, changed and saved back; only nickname and avatar
                    // are written here, while the signature goes to the server alone.
                    UserModel userModel = UserModelDao.query();
                    userModel.setNickname(nickName);
                    // Without an upload the stored avatar keeps its old value.
                    if (!TextUtils.isEmpty(mAvaterUrl))
                    {
                        userModel.setAvatar(mAvaterUrl);
                    }

                    UserModelDao.insertOrUpdate(userModel);
                    finish();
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
     * Builds the upload helper on first call and ties its start, success and dismiss events to
     * this page's progress dialog.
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
                public void onUpLoadSuccess(final String imageUrl)
                {
                    // The URL is accepted only after Glide reports the image ready, so an image
                    // that fails to load never becomes the avatar sent on finish.
                    Glide.with(getActivity()).asDrawable().load(imageUrl).into(new SimpleTarget<Drawable>()
                    {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                        {
                            dismissProgressDialog();
                            UserModel userModel = UserModelDao.query();
                            // Certification type comes from the stored user, since the upload
                            // callback supplies only a URL.
                            iv_head_image.loadUser(imageUrl, userModel.getCertified_type());
                            mAvaterUrl = imageUrl;
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable)
                        {
                            super.onLoadFailed(errorDrawable);
                            dismissProgressDialog();
                            // On a load failure mAvaterUrl keeps its earlier value and a toast
                            // reports the failure.
                            FToast.show(getActivity().getString(R.string.edit_text_3));
                        }
                    });
                }

                @Override
                public void onDismissDialog()
                {
                    dismissProgressDialog();
                }
            });
        }

        return mUpLoadHeadBussiness;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded whatever its request code, creating the helper first if
        // needed.
        getUpLoadHeadBussiness().onActivityResult(requestCode, resultCode, data);
    }

}
