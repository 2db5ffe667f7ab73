/*
 * Centered dialog that invites friends into the group whose id is given at construction. It offers
 * an in-app invite that opens contact selection for that group and a close icon. It also has a
 * WeChat card, shown only when the stored init config has wx_app_api equal to 1. Tapping outside
 * the dialog does not close it.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.SelectContactsActivity;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.utils.FNumberUtil;

public class InviteFriendDialog extends FDialoger implements View.OnClickListener
{
    TextView tv_invite_im;
    CardView cv_invite_wechat;
    ImageView iv_close;

    /**
     * Kept as a string and converted with FNumberUtil.getInt only when the in-app invite is
     * tapped.
     */
    private String mGroupId;

    public InviteFriendDialog(Activity activity, String groupId)
    {
        super(activity);
        this.mGroupId = groupId;
        setContentView(R.layout.dialog_invite_friend);
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);

        tv_invite_im = (TextView) findViewById(R.id.tv_invite_im);
        cv_invite_wechat = (CardView) findViewById(R.id.cv_invite_wechat);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        tv_invite_im.setText(
                getContext().getString(R.string.invite_im_friend, getContext().getString(R.string.app_name)));

        tv_invite_im.setOnClickListener(this);
        cv_invite_wechat.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        InitInfoModel initInfoModel = InitModelDao.query();
        if (initInfoModel != null && (initInfoModel.getWx_app_api() == 1))
        {
            cv_invite_wechat.setVisibility(View.VISIBLE);
        } else
        {
            cv_invite_wechat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_invite_im:
                // Opens contact selection in add-member mode for this group, then closes the
                // dialog.
                SelectContactsActivity.startAddGroupMember(getOwnerActivity(), FNumberUtil.getInt(mGroupId));
                dismiss();
                break;
            // The WeChat card only closes the dialog; no share is started here.
            case R.id.cv_invite_wechat:
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
