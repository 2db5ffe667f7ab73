/*
 * Handles clicks on custom message cards in a conversation. A contact card opens the user's own
 * code page when the card is the logged-in user, and the user info page otherwise. A red packet
 * click first checks the status cached in the message extra: an already expired packet opens its
 * details without a network call. Otherwise the handler asks the server for the packet detail and
 * maps the server status to a local RedPacketStatus. It rewrites the message extra when that
 * status changed, notifies the listener so the card redraws, and then opens either the details
 * page or the claim dialog. The transfer handler does nothing.
 */
package com.raltedex.im.imsdk.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.contactcard.message.ContactMessage;

import com.raltedex.im.R;
import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.activity.RedEnvelopesDetailsActivity;
import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBUserModel;
import com.raltedex.im.dialog.RedEnvelopesDialog;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.RedEnvelopesResponse;
import com.raltedex.im.redpacket.IRedPacketUpdateUIListener;
import com.raltedex.im.redpacket.RedPacketMessage;
import com.raltedex.im.redpacket.RedPacketMessageExtra;
import com.raltedex.im.redpacket.RedPacketStatus;
import com.raltedex.im.transfer.TransferMessage;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ExtensionUtils
{
    /**
     * 处理联系人名片点击事件
     *
     * @param v       View
     * @param content ContactMessage
     */
    public static void onClickContactCardMsg(View v, final ContactMessage content)
    {

        // A card without an id is ignored. The view's context must be an Activity, or the casts
        // below fail.
        if (content.getId() != null)
        {
            // The card id is compared with the logged-in user id to choose between the user's own
            // page and someone else's.
            if (content.getId().equals(UserModelDao.getUserId()))
            {
                UserCodeActivity.start((Activity) v.getContext(), content.getId());
            } else
            {
                UserInfoActivity.start((Activity) v.getContext(), content.getId());
            }

        }
    }

    /**
     * 红包点击处理事件
     *
     * @param v       View
     * @param content RedPacketMessage
     */
    public static void onClickRedPacketMsg(View v, final RedPacketMessage content, final UIMessage message, IRedPacketUpdateUIListener listener)
    {
        // Without a logged-in user id, the click does nothing.
        if (TextUtils.isEmpty(UserModelDao.getUserId()))
        {
            return;
        }

        // Precondition: the view lives in a ConversationActivity whose R.id.conversation fragment
        // is a DefConversationFragment. Otherwise these casts throw ClassCastException.
        final ConversationActivity activity = ((ConversationActivity) v.getContext());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.conversation);
        // Only group packets let their sender open them. The flag is used both in redPacketGet and
        // in the claim dialog.
        final boolean isOpenPacketGroup = ((DefConversationFragment) fragment).getConversationType().equals(Conversation.ConversationType.GROUP);
        // True when the current user sent this message, found by comparing the direction's numeric
        // value with SEND.
        boolean currentUserSend = (message.getMessageDirection().getValue() == Message.MessageDirection.SEND.getValue());
        // The locally cached status, parsed once from the message extra. The branches below
        // compare against it so the extra is rewritten only when the server reports a different
        // status.
        final String status = RedPacketMessageExtra.getRedPacketMessageStatus(message.getMessage().getExtra());
        // An expired packet cannot change again, so the details page opens without asking the
        // server.
        if (RedPacketStatus.DATED.toString().equals(status))
        {
            RedEnvelopesDetailsActivity.start(activity, content.getId());
            return;
        }
        //查询红包详情
        CommonInterface.requestRedBagDetail(content.getId(), new AppRequestCallback<RedEnvelopesResponse>()
        {
            @Override
            public void onSuccess()
            {
                // A failed response, or one without a redbag, only shows the server's error
                // message.
                if (getActModel().isOk() && getActModel().getData().getRedbag() != null)
                {
                    RedEnvelopesResponse.Data.RedBag bag = getActModel().getData().getRedbag();

                    // The user has claimed the packet when get_bag exists and carries an id.
                    boolean isReceive = getActModel().getData().getGet_bag() != null && getActModel().getData().getGet_bag().getId() != null;//true领取过，false 未领取

                    // Any status other than 0, 1 or 2 falls through with no action and no page
                    // opened.
                    switch (bag.getStatus())
                    {
                        case 0://已过期
                            redPacketDated();
                            break;
                        case 1://未过期
                            redPacketGet(isReceive);
                            break;
                        case 2://已抢完
                            redPacketCompleted();
                            break;
                    }
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }

            }

            /**
             * 红包过期处理
             */
            private void redPacketDated()
            {

                // For example, if the cache says GET and the server returns status 0, the extra is
                // rewritten to DATED before the details open.
                if (!RedPacketStatus.DATED.toString().equals(status))
                {
                    //更新红包状态
                    updateRedPacketUI(RedPacketStatus.DATED);
                }

                //进入红包详情界面
                RedEnvelopesDetailsActivity.start(activity, content.getId());
            }

            /**
             * 红包可以抢
             */
            private void redPacketGet(boolean isReceive)
            {

                // A user who already claimed the packet cannot claim again, so they only see the
                // details.
                if (isReceive)//已领取过红包
                {
                    if (!RedPacketStatus.GET.toString().equals(status))
                    {
                        //更新红包状态
                        updateRedPacketUI(RedPacketStatus.GET);
                    }
                    //进入红包详情界面
                    RedEnvelopesDetailsActivity.start(activity, content.getId());
                } else//未领取过红包
                {
                    // In a one-to-one chat, the sender's own unclaimed packet opens the details.
                    // In a group, the sender may claim like anyone else.
                    if (currentUserSend && !isOpenPacketGroup)
                    {
                        RedEnvelopesDetailsActivity.start(activity, content.getId());
                    } else
                    {
                        //拆红包
                        openRedPacket();
                    }
                }
            }

            /**
             * 红包已抢完
             */
            private void redPacketCompleted()
            {
                if (!RedPacketStatus.COMPLETED.toString().equals(status))
                {
                    //更新红包状态
                    updateRedPacketUI(RedPacketStatus.COMPLETED);
                }
                //进入红包详情界面
                RedEnvelopesDetailsActivity.start(activity, content.getId());
            }

            /**
             * 更新红包UI
             */
            private void updateRedPacketUI(final RedPacketStatus status)
            {
                Message message1 = message.getMessage();

                // The new extra is built from the existing extra plus the new status, then
                // serialized to JSON.
                String extra = FJson.objectToJson(RedPacketMessageExtra.setRedPacketMessageExtra(message.getMessage().getExtra(), status));

                // The extra is persisted first. The in-memory message and the card change only
                // when the SDK reports success. Errors are ignored, so the card keeps its old
                // status.
                RongIM.getInstance().setMessageExtra(message1.getMessageId(), extra, new RongIMClient.ResultCallback<Boolean>()
                {
                    @Override
                    public void onSuccess(Boolean aBoolean)
                    {
                        if (aBoolean)
                        {
                            // The UIMessage gets the status name, and the listener redraws this
                            // card from the updated message.
                            message.setExtra(status.toString());
                            listener.receivedRedPacket(v, content, message);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {

                    }
                });
            }


            /**
             * 拆红包  弹出一个dialog
             */
            private void openRedPacket()
            {
                UserInfo userInfo = content.getUserInfo();
                // The dialog needs the sender's name and id. Without them, an error naming the
                // packet id is shown and no dialog opens.
                if (userInfo == null)
                {
                    FToast.show(activity.getResources().getString(R.string.envelope_error, content.getId()));
                    return;
                }

                // A successful claim in the dialog marks the packet as GET through the same update
                // path.
                RedEnvelopesDialog redEnvelopesDialog = new RedEnvelopesDialog(activity, new RedEnvelopesDialog.IGetRedBagListener()
                {
                    @Override
                    public void onSuccess()
                    {

                        //更新红包状态
                        updateRedPacketUI(RedPacketStatus.GET);
                    }
                });

                String redBagId = content.getId();
                String userName = userInfo.getName();
                String userId = userInfo.getUserId();

                // A missing portrait becomes an empty string.
                String portriat_uri = userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "";
                DBUserModel userModel = AppCacheManager.getInstance().getMemoryDBUserModel(userId);
                // -1 is passed when the sender is not in the in-memory user cache.
                int certifiedType = userModel != null ? userModel.getCertified_type() : -1;
                redEnvelopesDialog.setData(redBagId, userName, userId, portriat_uri, certifiedType, isOpenPacketGroup);
                redEnvelopesDialog.show();
            }
        });
    }


    /**
     * 转账信息点击事件处理
     */
    public static void onClickTransferMsg(View view, TransferMessage content)
    {
    }
}
