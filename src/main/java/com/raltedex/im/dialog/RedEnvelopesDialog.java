/*
 * Shows a red envelope (红包) popup. setData fills in the sender's name and avatar, and records the
 * envelope id and whether it is a group envelope. Tapping the open button starts a frame animation
 * and sends either the group or the personal claim request. On a successful claim the listener is
 * told, the details screen opens and the dialog closes; otherwise the server's error message is
 * toasted. The details link is shown only to the sender.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.RedEnvelopesDetailsActivity;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.RedEnvelopesGetResponse;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.utils.context.FToast;

/**
 * 红包dialog
 */
public class RedEnvelopesDialog extends FDialoger implements View.OnClickListener {
    private ImageView iv_close;
    private ImageView iv_open;
    private AppHeadImageView iv_head;
    private TextView tv_name;
    private TextView tv_tips;
    private TextView tv_details;

    /**
     * Frame animation read back from the open button's drawable in init; it runs while a claim
     * request is pending.
     */
    private AnimationDrawable mAnimOpen;

    private String mEnvelopesId;
    private String mSendUserImg;

    /**
     * Chooses which claim request onClick sends; false unless setData passes isGroup true, so the
     * personal request is the default.
     */
    private boolean isOpenGroup = false;
    /**
     * Given at construction; told only after a claim whose response model reports ok, before the
     * details screen opens.
     */
    private IGetRedBagListener mGetRedBagListener;

    public RedEnvelopesDialog(Activity activity, IGetRedBagListener mGetRedBagListener) {
        super(activity);
        this.mGetRedBagListener = mGetRedBagListener;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_red_envelopes);
        setGravity(Gravity.CENTER);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        iv_head = (AppHeadImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_details = (TextView) findViewById(R.id.tv_details);

        iv_close.setOnClickListener(this);
        iv_open.setOnClickListener(this);
        tv_details.setOnClickListener(this);

        // The drawable is set on iv_open and then read back, so mAnimOpen is the instance the view
        // actually draws; the cast requires the resource to inflate to an AnimationDrawable.
        iv_open.setImageDrawable(getOwnerActivity().getResources().getDrawable(R.drawable.red_envelopes_anim));
        mAnimOpen = (AnimationDrawable) iv_open.getDrawable();
    }

    /**
     * Must run before the open button can do anything, since onClick ignores taps while
     * mEnvelopesId is empty; type is passed straight to the avatar loader.
     */
    public void setData(String redId, String userName, String sendUserId, String sendUserImg, int type, boolean isGroup) {
        mEnvelopesId = redId;
        mSendUserImg = sendUserImg;
        isOpenGroup = isGroup;

        tv_name.setText(userName);
        iv_head.setShapeHead(AppHeadImageView.HeadShape.Corner).loadUser(mSendUserImg, type);
        // The details link shows only when the logged-in user's id equals sendUserId, that is, on
        // one's own envelope; anyone else's envelope hides it.
        if (UserModelDao.getUserId().equals(sendUserId)) {
            tv_details.setVisibility(View.VISIBLE);
        } else {
            tv_details.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close) {
            dismiss();
        } else if (v == iv_open) {
            // With no id there is nothing to claim, so the tap returns before the animation
            // starts.
            if (TextUtils.isEmpty(mEnvelopesId)) {
                return;
            }
            mAnimOpen.start();

            if (isOpenGroup) {
                openGroup();
            } else {
                openPersonal();
            }
        } else if (v == tv_details) {
            // Launches details for the current id, then closes this dialog.
            RedEnvelopesDetailsActivity.start(getOwnerActivity(), mEnvelopesId);
            dismiss();
        }
    }

    private void openPersonal() {
        CommonInterface.requestRedBagGetPersonal(mEnvelopesId, new AppRequestCallback<RedEnvelopesGetResponse>() {
            @Override
            public void onSuccess() {
                // Stopped before checking the result, so the animation ends whether the claim was
                // accepted or refused.
                mAnimOpen.stop();
                if (getActModel().isOk()) {
                    mGetRedBagListener.onSuccess();
                    RedEnvelopesDetailsActivity.start(getOwnerActivity(), mEnvelopesId);
                    dismiss();
                } else {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the animation again only if it is still running, so it ends even on a path
                // where onSuccess's own stop did not happen.
                if (mAnimOpen != null && mAnimOpen.isRunning()) {
                    mAnimOpen.stop();
                }
            }
        });
    }

    /**
     * Same flow as openPersonal; only the claim request differs.
     */
    private void openGroup() {
        CommonInterface.requestRedBagGetGroup(mEnvelopesId, new AppRequestCallback<RedEnvelopesGetResponse>() {
            @Override
            public void onSuccess() {
                mAnimOpen.stop();
                if (getActModel().isOk()) {
                    mGetRedBagListener.onSuccess();
                    RedEnvelopesDetailsActivity.start(getOwnerActivity(), mEnvelopesId);
                    dismiss();
                } else {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mAnimOpen != null && mAnimOpen.isRunning()) {
                    mAnimOpen.stop();
                }
            }
        });
    }

    /**
     * Callback supplied at construction; its single method runs after a successful claim.
     */
    public interface IGetRedBagListener {
        void onSuccess();
    }
}
