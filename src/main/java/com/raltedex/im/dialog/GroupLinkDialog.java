/*
 * Bottom sheet for sharing a group's entry link. It shows the link in a text field and offers
 * copy, in-app share, WeChat friend and WeChat Moments actions, plus cancel. The constructor
 * inflates the layout and wires every control to one click handler. It shows the two WeChat rows
 * only when the stored init config enables them. setData copies the link, name, avatar and summary
 * from a GroupModel into fields that the copy and share actions read later.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.ShareLinkView;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.umeng.UmengSocialManager;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.utils.context.FToast;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class GroupLinkDialog extends FDialoger implements View.OnClickListener
{
    EditText et_address;
    TextView tv_cp_address;
    LinearLayout ll_im;
    LinearLayout ll_wechat_friend;
    LinearLayout ll_friend_zone;
    TextView tv_cancel;
    /**
     * Link, title, image and content stay null until setData receives a non-null model.
     */
    private String mLinkUrl;
    private String mTitle;
    private String mImage;
    private String mContent;

    public GroupLinkDialog(Activity activity)
    {
        super(activity);
        setContentView(R.layout.dialog_group_link);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_cp_address = (TextView) findViewById(R.id.tv_cp_address);
        ll_im = (LinearLayout) findViewById(R.id.ll_im);
        ll_wechat_friend = (LinearLayout) findViewById(R.id.ll_wechat_friend);
        ll_friend_zone = (LinearLayout) findViewById(R.id.ll_friend_zone);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        setGravity(Gravity.BOTTOM);
        setPadding(0, 0, 0, 0);
        tv_cp_address.setOnClickListener(this);
        ll_im.setOnClickListener(this);
        ll_wechat_friend.setOnClickListener(this);
        ll_friend_zone.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // The WeChat rows need a stored config whose wx_app_api flag equals 1; a missing config
        // hides them.
        InitInfoModel initInfoModel = InitModelDao.query();
        if (initInfoModel != null && (initInfoModel.getWx_app_api() == 1))
        {
            ll_wechat_friend.setVisibility(View.VISIBLE);
            ll_friend_zone.setVisibility(View.VISIBLE);
        } else
        {
            ll_wechat_friend.setVisibility(View.GONE);
            ll_friend_zone.setVisibility(View.GONE);
        }
    }

    public void setData(GroupModel model)
    {
        // A null model is ignored, which keeps any values from an earlier call.
        if (model == null)
        {
            return;
        }

        mLinkUrl = model.getEnter_url();
        mTitle = model.getName();
        mImage = model.getAvatar();
        mContent = model.getSummary();
        et_address.setText(mLinkUrl);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_cp_address:
                // Puts the raw link on the system clipboard with the label "url" and confirms with
                // a toast. The dialog stays open.
                ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("url", mLinkUrl));
                FToast.show(getContext().getResources().getString(R.string.copy_success));
                break;
            case R.id.ll_im:
                // Dismisses first, then builds a ShareLinkView on the owner activity with the link
                // and attaches it, so this sheet is closed when the share view appears.
                dismiss();
                ShareLinkView shareLinkView = new ShareLinkView(getOwnerActivity(), null);
                shareLinkView.setData(mLinkUrl, false);
                shareLinkView.attach(false);
                break;
            case R.id.ll_wechat_friend:
                onClickShareWx();
                break;
            case R.id.ll_friend_zone:
                onClickShareWxCircle();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Shares the title, summary, avatar and link to a WeChat friend through UmengSocialManager.
     * The listener only reports the outcome by toast, adding the error message on failure. The
     * sheet is not dismissed.
     */
    private void onClickShareWx()
    {
        UmengSocialManager.shareWeixin(mTitle, mContent, mImage, mLinkUrl, getOwnerActivity(), new UMShareListener()
        {
            @Override
            public void onStart(SHARE_MEDIA share_media)
            {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media)
            {
                FToast.show(getContext().getString(R.string.share_success));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable)
            {
                FToast.show(getContext().getString(R.string.share_fail) + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media)
            {
                FToast.show(getContext().getString(R.string.share_cancel));
            }
        });

    }

    /**
     * Same as onClickShareWx, but targets WeChat Moments and shows the same toasts.
     */
    private void onClickShareWxCircle()
    {
        UmengSocialManager.shareWeixinCircle(mTitle, mContent, mImage, mLinkUrl, getOwnerActivity(), new UMShareListener()
        {
            @Override
            public void onStart(SHARE_MEDIA share_media)
            {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media)
            {
                FToast.show(getContext().getString(R.string.share_success));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable)
            {
                FToast.show(getContext().getString(R.string.share_fail) + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media)
            {
                FToast.show(getContext().getString(R.string.share_cancel));
            }
        });
    }
}
