/*
 * Customises the chat screen for friend requests, burn-after-reading messages and sender badges.
 * Each send in a private chat asks for friendship if the target is not in the local friend list.
 * MessageListAdapterE decides on every row bind whether a message self-destructs, and stamps its
 * first-look time into the message extra. It then schedules a countdown on the fragment's Handler
 * that deletes the message (private) or masks its bubble (group). Voice messages are a separate
 * path: audio events record listened destruct voices in mVoiceMessages, and playback stamps the
 * look time and starts the countdown through the shared adapter field.
 */
package com.raltedex.im.imsdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.ConversationActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBUserModel;
import com.raltedex.im.imsdk.MessageUtil;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.utils.CertifyIconInfo;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.json.FJson;

import io.rong.imkit.RCMessageInterruptFrameLayout;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.message_extra.MessageContentExtra;
import io.rong.imkit.message_extra.MessageExtra;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.GroupNotificationMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DefConversationFragment extends ConversationFragment
{
    /**
     * Shared with the adapter through getHandler, so every countdown Runnable lives here and is
     * dropped together in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in onResolveAdapter; the voice-playback callback uses it to start countdowns, and skips
     * that step while it is still null.
     */
    private MessageListAdapterE mMessageListAdapterE;
    /**
     * Voice messages already marked as destruct by the listened event; playback events only act on
     * messages found in this list.
     */
    private List<Message> mVoiceMessages = new ArrayList<>();

    @Override
    public void onSendToggleClick(View v, String text)
    {
        // The superclass sends first, so the friend check runs after the message has gone out, on
        // every send.
        super.onSendToggleClick(v, text);
        requestAddFriend();
    }

    /**
     * 申请添加好友
     */
    private void requestAddFriend()
    {
        // Only private chats trigger a request; group sends skip the whole check.
        if (getConversationType() == Conversation.ConversationType.PRIVATE)
        {
            boolean isAdd = false;
            List<ContactFriendModel> listFriend = ContactsDao.getFriend();
            if (listFriend != null)
            {
                for (ContactFriendModel itemFriend : listFriend)
                {
                    // Friend ids are ints while the target id is a string, so the target is
                    // converted with FNumberUtil.getInt before each comparison.
                    if (itemFriend.getId() == FNumberUtil.getInt(getTargetId()))
                    {
                        isAdd = true;
                        break;
                    }
                }
            }

            if (!isAdd)
            {
                // Sent only when no friend entry matched, including when the friend list is null;
                // the null callback means the result is not observed.
                CommonInterface.requestFriendAdd(getTargetId(), null);
            }
        }
    }

    @Override
    public Handler getHandler()
    {
        return mHandler;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears pending countdown Runnables posted by the adapter so none run against a destroyed
        // fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onEventMainThread(final Event.AudioListenedEvent event)
    {
        // Posted to the fragment Handler so mVoiceMessages is only touched from that Handler's
        // thread, the same one that reads it on playback.
        mHandler.post(new Runnable()
        {
            public void run()
            {
                if (event.getMessage() != null)
                {
                    String extra = event.getMessage().getExtra();
                    String content = MessageUtil.parseExtra(event.getMessage().getContent());
                    // Uses the same destruct rule as the adapter: the parsed content flag in
                    // private chats, the group flag or a stored look time in groups.
                    boolean isDestruct = isDestructMessage(content, extra);
                    if (isDestruct)
                    {
                        mVoiceMessages.add(event.getMessage());
                    }
                }
            }
        });

    }

    @Override
    public void onEventBackgroundThread(final Event.PlayAudioEvent event)
    {
        super.onEventBackgroundThread(event);

        // The event arrives on a background thread; the work is posted to mHandler so the list
        // scan and adapter call run on the Handler's thread.
        mHandler.post(new Runnable()
        {
            public void run()
            {
                for (final Message finalMessage : mVoiceMessages)
                {
                    // Matches the played message by id among recorded destruct voices, and also
                    // requires voice content.
                    if (event.messageId == finalMessage.getMessageId() && finalMessage.getContent() instanceof VoiceMessage)
                    {
                        MessageExtra messageExtra = null;
                        // An extra is parsed only if it looks like JSON; a missing or unparsable
                        // extra falls back to a fresh MessageExtra, so other fields already stored
                        // survive only when parsing works.
                        if (finalMessage.getExtra() != null && finalMessage.getExtra().contains("{"))
                        {
                            try
                            {
                                messageExtra = FJson.jsonToObject(finalMessage.getExtra(), MessageExtra.class);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if (messageExtra == null)
                        {
                            messageExtra = new MessageExtra();
                        }
                        // Playback time becomes the first-look time; the countdown is measured
                        // from this instant, not from when the message was received.
                        final long lookTime = System.currentTimeMillis();
                        messageExtra.setFirst_look_time(lookTime);
                        final String json = FJson.objectToJson(messageExtra);
                        // The extra is persisted through RongIM first; the in-memory copy and
                        // countdown are updated only when the store reports success, and errors
                        // are ignored.
                        RongIM.getInstance().setMessageExtra(event.messageId, json, new RongIMClient.ResultCallback<Boolean>()
                        {
                            @Override
                            public void onSuccess(Boolean aBoolean)
                            {
                                if (aBoolean)
                                {
                                    // Keeps the cached Message in step with the stored extra, so
                                    // later binds see the look time and treat the voice as already
                                    // read.
                                    finalMessage.setExtra(json);
                                    if (mMessageListAdapterE != null)
                                    {
                                        mMessageListAdapterE.enterCountdownMessage(event.messageId, lookTime);
                                    }
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode)
                            {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * List adapter that adds certification badges, notification text and burn-after-reading
     * handling on top of the standard message rows. The countdown length is fixed on first bind,
     * and pending timers are tracked by message id.
     */
    public static class MessageListAdapterE extends MessageListAdapter
    {
        /**
         * Used only as the starting value of mCountdownSeconds when no init info is cached or the
         * conversation is neither private nor group.
         */
        public static final int MAX_LOOK_COUNTDOWN_SECONDS = 10; //最长阅后秒数，

        private CertifyIconInfo mCertifyIconInfo;
        private InitInfoModel mInitInfoModel;
        private DefConversationFragment mFragment;
        /**
         * Replaced on the first bind from init info with the private or group forget time; each
         * expiry check and timer delay multiplies it by 1000.
         */
        private int mCountdownSeconds = MAX_LOOK_COUNTDOWN_SECONDS; //倒计时秒数
        /**
         * Makes initCountdownSeconds read the conversation type only once; the fragment's type is
         * available by bind time, not in the constructor.
         */
        private boolean mIsFirst = true;
        /**
         * Prevents a second timer for the same message when a row is rebound. Only the group path
         * removes ids again, so in private chats an id stays listed after its timer runs.
         */
        private List<Integer> mProcessingMessages = new ArrayList<>(); //正在被处理的消息Id集合
        /**
         * Cached list view used to check whether an expired group message is on screen; looked up
         * lazily by reflection.
         */
        private AutoRefreshListView mAutoRefreshListView;

        public MessageListAdapterE(Context context, DefConversationFragment fragment)
        {
            super(context);
            mFragment = fragment;
            mCertifyIconInfo = new CertifyIconInfo();
            // Snapshot of cached init info; if it is null the countdown stays at
            // MAX_LOOK_COUNTDOWN_SECONDS.
            mInitInfoModel = AppCacheManager.getInstance().getInitInfoModel();
        }

        @Override
        protected void bindView(View v, int position, UIMessage data)
        {
            super.bindView(v, position, data);

            // Runs on bind rather than in the constructor because it needs the fragment's
            // conversation type.
            initCountdownSeconds();
            showNotifycationMessage(v, data);
            showCertifyAvatar(v, data);

            boolean isDestruct = false;
            // Rows are recycled, so every bind must either apply destruct handling or reset the
            // view through isShowDestructView with false.
            if (isShowDestructMessage(data))
            {
                // The destruct tag icon is shown only in private chats; group destruct messages
                // get no tag, only the masking.
                switch (mFragment.getConversationType())
                {
                    case PRIVATE:
                        isDestruct = true;
                        break;
                }

                // Showing and processing differ: sending, failed and unplayed voice messages can
                // be shown as destruct in private chats but never start a countdown.
                if (isProcessDestructMessage(data))
                {
                    processDestructMessage(v, data);
                }
            } else
            {
                // In groups this restores visibility and clears the mask a recycled row may still
                // carry; in private chats it does nothing.
                isShowDestructView(v, data, false);
            }
            showDestructMessageTag(v, data, isDestruct);
        }

        /**
         * 自毁消息的倒计时时间
         */
        private void initCountdownSeconds()
        {
            // Other conversation types keep the default countdown; the flag is cleared even when
            // init info is null, so the lookup is not retried.
            if (mIsFirst)
            {
                if (mInitInfoModel != null)
                {
                    switch (mFragment.getConversationType())
                    {
                        case PRIVATE:
                            mCountdownSeconds = mInitInfoModel.getChat_forget_time();
                            break;
                        case GROUP:
                            mCountdownSeconds = mInitInfoModel.getGroup_forget_time();
                            break;
                    }
                }
                mIsFirst = false;
            }
        }

        /**
         * 通知消息
         */
        private void showNotifycationMessage(View v, UIMessage data)
        {
            // A non-null result means the content has replacement display text; null leaves the
            // superclass rendering untouched.
            String showContent = MessageUtil.convertForLanguage(data.getContent());
            if (showContent != null)
            {
                View showContentView = null;
                ProviderContainerView containerView = (ProviderContainerView) v.findViewById(R.id.rc_content);
                try
                {
                    IContainerItemProvider.MessageProvider messageProvider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                    // Only info and group notification providers get the text; for other providers
                    // showContentView stays null and nothing is overwritten.
                    if (messageProvider instanceof InfoNotificationMsgItemProvider ||
                            messageProvider instanceof GroupNotificationMessageItemProvider)
                    {
                        showContentView = containerView.inflate(messageProvider);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (showContentView != null)
                {
                    TextView tvMessage = (TextView) showContentView.findViewById(R.id.rc_msg);
                    // Link movement makes any links in the converted text clickable.
                    tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    FViewBinder.setTextView(tvMessage, showContent, "");
                }
            }
        }

        /**
         * 显示头像认证的图标
         */
        private void showCertifyAvatar(View v, UIMessage data)
        {
            if (data != null)
            {
                AsyncImageView messageContentLeft = (AsyncImageView) v.findViewById(R.id.rc_left);
                AsyncImageView messageContentRight = (AsyncImageView) v.findViewById(R.id.rc_right);
                AsyncImageView messageContentRightTag = (AsyncImageView) v.findViewById(R.id.rc_right_tag);
                AsyncImageView messageContentLeftTag = (AsyncImageView) v.findViewById(R.id.rc_left_tag);

                // Sent rows use the right avatar and badge; the left badge is cleared because
                // recycled rows may carry one from a received message.
                if (data.getMessage().getMessageDirection() == Message.MessageDirection.SEND)
                {
                    if (messageContentRight.getVisibility() == View.VISIBLE)
                    {
                        DBUserModel userModel = AppCacheManager.getInstance().getMemoryDBUserModel(data.getSenderUserId());
                        if (userModel != null)
                        {
                            messageContentRight.setAvatar(userModel.getAvatar(), 0);
                            // A certified type of -1 means no badge; any other value loads the
                            // matching icon from CertifyIconInfo.
                            if (userModel.getCertified_type() != -1)
                            {
                                messageContentRightTag.setVisibility(View.VISIBLE);
                                GlideUtil.load(mCertifyIconInfo.userIcon(userModel.getCertified_type())).into(messageContentRightTag);
                            } else
                            {
                                messageContentRightTag.setVisibility(View.GONE);
                            }
                        }
                    } else
                    {
                        messageContentRightTag.setVisibility(View.GONE);
                    }
                    messageContentLeftTag.setVisibility(View.GONE);
                    messageContentLeftTag.setAvatar(null, 0);
                } else
                {
                    // Received rows mirror the sent case on the left side, but also hide the badge
                    // when the sender is not in the memory cache.
                    if (v.findViewById(R.id.rc_left).getVisibility() == View.VISIBLE)
                    {
                        DBUserModel userModel = AppCacheManager.getInstance().getMemoryDBUserModel(data.getSenderUserId());
                        if (userModel != null)
                        {
                            messageContentLeft.setAvatar(userModel.getAvatar(), 0);
                            if (userModel.getCertified_type() != -1)
                            {
                                messageContentLeftTag.setVisibility(View.VISIBLE);
                                GlideUtil.load(mCertifyIconInfo.userIcon(userModel.getCertified_type())).into(messageContentLeftTag);
                            } else
                            {
                                messageContentLeftTag.setVisibility(View.GONE);
                            }
                        } else
                        {
                            messageContentLeftTag.setVisibility(View.GONE);
                        }
                    } else
                    {
                        messageContentLeftTag.setVisibility(View.GONE);
                    }
                    // Clears the right-side badge and avatar that a recycled sent row may have
                    // left behind.
                    messageContentRightTag.setVisibility(View.GONE);
                    messageContentRightTag.setAvatar(null, 0);
                }
            }
        }

        /**
         * 是否是处理消息数据
         */
        private boolean isProcessDestructMessage(UIMessage data)
        {
            // Gate for starting or checking the countdown: destruct, visible with portrait, not
            // still sending or failed, and, for received voice, already listened with an extra
            // stored.
            if (data != null && data.getMessage() != null && data.getMessage().getContent() != null)
            {
                String extra = data.getMessage().getExtra();
                String conversation = MessageUtil.parseExtra(data.getContent());
                boolean isDestruct = mFragment.isDestructMessage(conversation, extra);
                if (!isDestruct)
                {
                    return false;
                }

                ProviderTag providerTag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
                if (providerTag != null && (providerTag.hide() || !providerTag.showPortrait()))
                {//隐藏消息或者特殊消息不显示
                    return false;
                }

                if (data.getMessageDirection() == Message.MessageDirection.SEND)
                {
                    if (data.getMessage().getSentStatus() == Message.SentStatus.SENDING || data.getMessage().getSentStatus() == Message.SentStatus.FAILED)
                    {//发送状态的消息
                        return false;
                    }
                }

                // Received voice is processed only once it is listened and has an extra; the look
                // time for voice is set by the playback path instead.
                if (data.getMessageDirection() == Message.MessageDirection.RECEIVE &&
                        data.getMessage().getContent() instanceof VoiceMessage &&
                        !(data.getMessage().getReceivedStatus().isListened() &&
                                (!TextUtils.isEmpty(data.getMessage().getExtra()))))
                {//未经播放的语音_仅展示，不处理销毁操作
                    return false;
                }

                return true;
            }

            return false;
        }

        /**
         * 是否显示销毁消息
         */
        private boolean isShowDestructMessage(UIMessage data)
        {
            // Same checks as isProcessDestructMessage, except that sending, failed and unplayed
            // voice messages count as destruct in private chats and not in groups.
            if (data != null && data.getMessage() != null && data.getMessage().getContent() != null)
            {
                String extra = data.getMessage().getExtra();
                String conversation = MessageUtil.parseExtra(data.getContent());
                boolean isDestruct = mFragment.isDestructMessage(conversation, extra);
                if (!isDestruct)
                {
                    return false;
                }

                ProviderTag providerTag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
                if (providerTag != null && (providerTag.hide() || !providerTag.showPortrait()))
                {//隐藏消息或者特殊消息不显示
                    return false;
                }

                // Example: a private message still SENDING returns true here, so the tag shows,
                // but isProcessDestructMessage returns false, so no timer starts.
                if (data.getMessageDirection() == Message.MessageDirection.SEND)
                {
                    if (data.getMessage().getSentStatus() == Message.SentStatus.SENDING || data.getMessage().getSentStatus() == Message.SentStatus.FAILED)
                    {//发送状态的消息
                        switch (mFragment.getConversationType())
                        {
                            case PRIVATE:
                                return true;
                            case GROUP:
                                return false;
                        }
                    }
                }

                if (data.getMessageDirection() == Message.MessageDirection.RECEIVE &&
                        data.getMessage().getContent() instanceof VoiceMessage &&
                        !(data.getMessage().getReceivedStatus().isListened() &&
                                (!TextUtils.isEmpty(data.getMessage().getExtra()))))
                {//未经播放的语音_仅展示，不处理销毁操作
                    switch (mFragment.getConversationType())
                    {
                        case PRIVATE:
                            return true;
                        case GROUP:
                            return false;
                    }
                }

                // Also reached for sending or unplayed voice messages when the conversation is
                // neither private nor group, since those switches have no other case.
                return true;
            }

            return false;
        }

        /**
         * 处理销毁消息
         */
        private void processDestructMessage(View v, final UIMessage data)
        {
            boolean isShow = false;
            // An empty extra means no look time yet: this bind counts as the first look.
            if (TextUtils.isEmpty(data.getMessage().getExtra()))
            {//未阅
                final long lookTime = System.currentTimeMillis();
                // The extra holds only the look time; once it is stored, the empty-extra branch is
                // not taken again.
                final MessageExtra messageExtra = new MessageExtra(lookTime);
                final String json = FJson.objectToJson(messageExtra);
                RongIM.getInstance().setMessageExtra(data.getMessage().getMessageId(), json, new RongIMClient.ResultCallback<Boolean>()
                {
                    @Override
                    public void onSuccess(Boolean aBoolean)
                    {
                        if (aBoolean)
                        {
                            data.getMessage().setExtra(String.valueOf(json));
                            // The countdown starts only after the store succeeds, from the same
                            // lookTime written into the extra.
                            enterCountdownMessage(data.getMessageId(), lookTime);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                    }
                });
                // Called with false, which leaves private rows as they are and unmasks group rows
                // while the first look is being stored.
                isShowDestructView(v, data, isShow);
            } else
            {//已阅
                MessageExtra messageExtra = null;
                try
                {
                    messageExtra = FJson.jsonToObject(data.getMessage().getExtra(), MessageExtra.class);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // An extra without a usable look time is treated as not yet counting, and the row
                // is shown normally.
                if (messageExtra == null || messageExtra.getFirst_look_time() == 0)
                {
                    isShowDestructView(v, data, isShow);
                } else
                {
                    long nowTime = System.currentTimeMillis();
                    long lookTime = messageExtra.getFirst_look_time();
                    // Example: 10 seconds and a look 4 s ago gives now < look + 10000, so a timer
                    // is scheduled for the remaining 6 s; at 12 s the message has expired.
                    if (nowTime < (lookTime + (mCountdownSeconds * 1000)))
                    {
                        enterCountdownMessage(data.getMessageId(), lookTime);
                        isShowDestructView(v, data, isShow);
                    } else
                    {//阅后销毁，打开界面即销毁
                        // Expired on bind: private rows are deleted at once, group rows are
                        // masked.
                        isShow = true;
                        isShowDestructView(v, data, isShow);
                    }
                }
            }
        }

        /**
         * 是否支持销毁视图
         *
         * @param isShow true：已销毁
         */
        private void isShowDestructView(View v, final UIMessage data, boolean isShow)
        {
            // Private chats delete an expired message entirely; groups keep the row but hide the
            // content behind a tinted placeholder bubble.
            switch (mFragment.getConversationType())
            {
                case PRIVATE:
                    if (isShow)
                    {//私聊-全部销毁
                        delMessageAndUpdate(data);
                    }
                    break;

                case GROUP:
                    ProviderContainerView messageContent = (ProviderContainerView) v.findViewById(R.id.rc_content);
                    RCMessageInterruptFrameLayout ifLayout = (RCMessageInterruptFrameLayout) v.findViewById(R.id.ifl_content);
                    // Resetting visibility, interrupt and foreground is needed because group rows
                    // are recycled between masked and unmasked messages.
                    if (!isShow)
                    {
                        messageContent.setVisibility(View.VISIBLE);
                        ifLayout.setInterrupt(false);
                        ifLayout.setForeground(null);
                    } else
                    {
                        messageContent.setVisibility(View.INVISIBLE);
                        ifLayout.setInterrupt(true);
                        if (data.getMessageDirection() == Message.MessageDirection.RECEIVE)
                        {
                            Drawable drawable = v.getResources().getDrawable(R.drawable.rc_ic_bubble_no_left);
                            // Received and sent rows use left- and right-facing placeholder
                            // drawables, both tinted with the same fixed color.
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#CCCCD0"));
                            ifLayout.setForeground(tintDrawable(drawable, colorStateList));
                        } else
                        {
                            Drawable drawable = v.getResources().getDrawable(R.drawable.rc_ic_bubble_no_right);
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#CCCCD0"));
                            ifLayout.setForeground(tintDrawable(drawable, colorStateList));
                        }
                    }
                    break;
            }
        }

        /**
         * 显示销毁消息标记
         */
        private void showDestructMessageTag(View v, final UIMessage data, boolean isDestruct)
        {
            ImageView ivDestructLeft = (ImageView) v.findViewById(R.id.iv_destruct_left_tag);
            ImageView ivDestructRight = (ImageView) v.findViewById(R.id.iv_destruct_right_tag);
            // Tags appear on the side matching direction: right for sent, left for received;
            // otherwise both are hidden.
            if (isDestruct)
            {
                if (data.getMessageDirection() == Message.MessageDirection.SEND)
                {
                    ivDestructLeft.setVisibility(View.GONE);
                    ivDestructRight.setVisibility(View.VISIBLE);
                } else
                {
                    ivDestructLeft.setVisibility(View.VISIBLE);
                    ivDestructRight.setVisibility(View.GONE);
                }
            } else
            {
                ivDestructLeft.setVisibility(View.GONE);
                ivDestructRight.setVisibility(View.GONE);
            }
        }

        /**
         * 删除，并刷新列表
         */
        private void delMessageAndUpdate(UIMessage data)
        {
            // The id is read before removal so the local and remote deletes can still use it.
            int messageId = data.getMessageId();
            int position = findPosition(messageId);
            if (position >= 0)
            {
                remove(position);
            }
            // Refreshes even when the message was not found in the adapter.
            notifyDataSetChanged();

            RongIM.getInstance().deleteMessages(new int[]{messageId}, new RongIMClient.ResultCallback<Boolean>()
            {
                @Override
                public void onError(RongIMClient.ErrorCode arg0)
                {
                }

                @Override
                public void onSuccess(Boolean arg0)
                {
                }
            });
            // Only received messages are also deleted remotely, always with the private
            // conversation type and the fragment's target id; both callbacks ignore the result.
            if (data.getMessageDirection() == Message.MessageDirection.RECEIVE)
            {
                RongIM.getInstance().deleteRemoteMessages(Conversation.ConversationType.PRIVATE, mFragment.getTargetId(), new Message[]{data.getMessage()}, new RongIMClient.OperationCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode arg0)
                    {
                    }
                });
            }
        }

        /**
         * 设置Icon颜色
         */
        public Drawable tintDrawable(Drawable drawable, ColorStateList color)
        {
            // Wrapping with DrawableCompat lets the tint list apply on older platform versions;
            // the returned wrapper, not the argument, carries the tint.
            final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(wrappedDrawable, color);
            return wrappedDrawable;
        }

        public void enterCountdownMessage(final int messageId, final long lookTime)
        {
            // Prevents duplicate timers when a row is rebound or playback fires again for the same
            // id.
            if (mProcessingMessages.contains(messageId))
            {
                return;
            }

            mProcessingMessages.add(messageId);

            // Delay is the full countdown minus time already elapsed since lookTime, e.g. 10000 -
            // 3000 = 7000 ms; an elapsed time past the countdown gives a negative delay, which
            // makes the Runnable due at once.
            mFragment.getHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    updateMessageView(messageId);
                }
            }, ((mCountdownSeconds * 1000) - (System.currentTimeMillis() - lookTime)));
        }

        /**
         * Runs when a countdown ends; private chats delete the message, groups only redraw so the
         * next bind masks it as expired.
         */
        private void updateMessageView(final int messageId)
        {
            switch (mFragment.getConversationType())
            {
                // The position is looked up again because the list may have changed since the
                // timer was set; a missing message is skipped.
                case PRIVATE:
                    int position = findPosition(messageId);
                    if (position >= 0 && position < getCount())
                    {
                        UIMessage data = getItem(position);
                        delMessageAndUpdate(data);
                    }
                    break;

                case GROUP:
                    // Removing the id lets a later bind schedule again; the Integer wrapper
                    // selects remove(Object), not remove by index.
                    mProcessingMessages.remove(Integer.valueOf(messageId));

                    // The list view is read reflectively from a field named mList on the fragment
                    // and cached; a failed lookup leaves it null.
                    if (mAutoRefreshListView == null)
                    {
                        try
                        {
                            Field mListField = DefConversationFragment.class.getDeclaredField("mList");
                            mListField.setAccessible(true);
                            mAutoRefreshListView = (AutoRefreshListView) mListField.get(mFragment);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Without the list view, the whole list is refreshed so the expired message
                    // still rebinds.
                    if (mAutoRefreshListView == null)
                    {
                        notifyDataSetChanged();
                        return;
                    }

                    int firstPostion = mAutoRefreshListView.getFirstVisiblePosition();
                    int endPosition = mAutoRefreshListView.getLastVisiblePosition();

                    // Refreshes only when the expired message is in the visible range; off-screen
                    // rows are checked again by bindView when they scroll into view.
                    for (int i = firstPostion; i <= endPosition; i++)
                    {
                        if (messageId == getItem(i).getMessageId())
                        {
                            notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean showMoreClickItem()
    {
        // Always enables the more-items click behaviour of the base fragment.
        return true;
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context)
    {
        // The adapter is kept so voice playback events can start countdowns through it.
        mMessageListAdapterE = new MessageListAdapterE(context, this);
        return mMessageListAdapterE;
    }

    /**
     * 是否是销毁消息
     *
     * @param content 消息内容的附加信息
     * @param extra   消息附加字段
     */
    private boolean isDestructMessage(String content, String extra)
    {
        // Returns false while the fragment is detached; the group branch also needs the activity,
        // which it casts to ConversationActivity.
        if (getActivity() != null)
        {
            switch (getConversationType())
            {
                case PRIVATE:
                    // In private chats destruct is a per-message flag carried in the content's
                    // extra JSON; a null or unparsable content means not destruct.
                    if (content != null)
                    {
                        try
                        {
                            MessageContentExtra messageContentExtra = FJson.jsonToObject(content, MessageContentExtra.class);
                            if (messageContentExtra.isNeedDestruct())
                            {
                                return true;
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;

                case GROUP:
                    // In groups a destruct-group flag on the activity marks every message;
                    // otherwise a message counts only if it already has a look time.
                    boolean isDestruct = ((ConversationActivity) getActivity()).isDestructGroup();
                    if (!isDestruct)
                    {
                        // The brace check avoids parsing extras that are not JSON; a failed parse
                        // leaves firstLookTime at 0, so the message is not destruct.
                        if (extra != null && extra.contains("{"))
                        {
                            long firstLookTime = 0L;
                            try
                            {
                                firstLookTime = FJson.jsonToObject(extra, MessageExtra.class).getFirst_look_time();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            if (firstLookTime > 0L)
                            {
                                return true;
                            }
                        }
                    } else
                    {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }
}
