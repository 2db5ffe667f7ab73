/*
 * Binds phone contact rows with a fixed phone icon and the contact name. In the default mode an
 * invite button is shown that opens the system SMS screen addressed to the contact, with share
 * text filled in from the disk cache. After hideInvite the button is hidden and row taps go to the
 * item-click callback instead.
 */
package com.raltedex.im.adapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.ContactModel;
import com.raltedex.im.model.UserShareInfoResponse;
import com.raltedex.im.permission.PermissionChecker;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.cache.FCache;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FToast;

import java.util.List;

public class ContactPhoneAdapter extends FSimpleRecyclerAdapter<ContactModel> {
    private boolean isHideInvite = false;

    @Override
    public void onBindData(FRecyclerViewHolder<ContactModel> holder, int position, final ContactModel model) {
        AppHeadImageView iv_icon = (AppHeadImageView) holder.get(R.id.iv_icon);
        TextView tv_name = (TextView) holder.get(R.id.tv_name);
        TextView tv_invite = (TextView) holder.get(R.id.tv_invite);

        iv_icon.setShapeHead(AppHeadImageView.HeadShape.Corner).loadImage(R.drawable.ic_head_phone);
        FViewBinder.setTextView(tv_name, model.getName(), "");

        // A row-tap listener is attached only in this hidden-invite mode.
        if (isHideInvite) {
            tv_invite.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClickCallback(model, holder.itemView);
                }
            });
        } else {
            tv_invite.setVisibility(View.VISIBLE);
        }

        // The invite listener is attached in both modes, even when the button is hidden.
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSendSMS(model);
            }
        });
    }

    public void hideInvite() {
        isHideInvite = true;
    }

    /**
     * 发短信
     */
    private void onClickSendSMS(final ContactModel item) {
        // Sending is gated on the SEND_SMS permission: granting it launches the SMS screen, and
        // denying it shows a toast.
        new PermissionChecker(getContext()) {
            @Override
            protected String[] getPermissions() {
                return new String[]{Manifest.permission.SEND_SMS};
            }

            @Override
            protected void onGranted(List<String> grantedList) {
                //调用系统发送短信
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.getPhone()));
                // Fills the message body with the share content of the ShareInfoBean read from the
                // disk object cache.
                intent.putExtra("sms_body", FCache.disk().cacheObject().get(UserShareInfoResponse.ShareInfoBean.class).getSms_share_content_url());
                getContext().startActivity(intent);
            }

            @Override
            protected void onDenied(List<String> deniedList, boolean never) {
                // The toast says the app has no permission to send SMS.
                FToast.show("没有发送短信的权限");
            }
        }.check();
    }



    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_constact;
    }
}
