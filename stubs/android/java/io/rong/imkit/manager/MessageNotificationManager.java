/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * A local notification for a received message whose conversation is not on screen, unless the
 * conversation is set to do-not-disturb or the quiet hours cover the present time. A tap opens
 * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=&lt;id&gt; in the app.
 */
public class MessageNotificationManager
{
    public static final String NOTIFICATION_TAG = "rong_message";
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "rong_message";
    private static final int MINUTES_OF_DAY = 24 * 60;

    private static final MessageNotificationManager sInstance = new MessageNotificationManager();

    public static MessageNotificationManager getInstance()
    {
        return sInstance;
    }

    public void onReceiveMessage(final Message message)
    {
        final RongContext context = RongContext.getInstance();
        if (context == null || message.getContent() == null || message.getMessageDirection() == Message.MessageDirection.SEND
                || context.isConversationShown(message.getConversationType(), message.getTargetId()))
        {
            return;
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.COUNT) == 0)
        {
            return;
        }
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback()
        {
            @Override
            public void onSuccess(String startTime, int spanMinutes)
            {
                if (!isQuiet(startTime, spanMinutes))
                {
                    notifyUnlessMuted(context, message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {
                notifyUnlessMuted(context, message);
            }
        });
    }

    private void notifyUnlessMuted(final RongContext context, final Message message)
    {
        RongIMClient.getInstance().getConversationNotificationStatus(message.getConversationType(), message.getTargetId(),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>()
                {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status)
                    {
                        if (status != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                        {
                            show(context, message);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                        show(context, message);
                    }
                });
    }

    /**
     * Whether now lies in the quiet hours that start at startTime ("HH:mm:ss") for spanMinutes.
     */
    static boolean isQuiet(String startTime, int spanMinutes)
    {
        if (TextUtils.isEmpty(startTime) || spanMinutes <= 0)
        {
            return false;
        }
        String[] parts = startTime.split(":");
        try
        {
            int start = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            java.util.Calendar now = java.util.Calendar.getInstance();
            int minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
            return (minute - start + MINUTES_OF_DAY) % MINUTES_OF_DAY < spanMinutes;
        } catch (RuntimeException e)
        {
            return false;
        }
    }

    /**
     * This stub posts the notification even while the app is in the foreground; the kit's own
     * manager instead only plays the ringtone or vibrates for messages that arrive then.
     */
    private void show(RongContext context, Message message)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
        {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.rc_kit_new_message), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("rong://" + packageName).buildUpon()
                .appendPath("conversation").appendPath(message.getConversationType().getName())
                .appendQueryParameter("targetId", message.getTargetId())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        CharSequence text = context.getContentSummary(message.getContent());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_action_chat)
                .setContentTitle(title(context, message))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(message.getSentTime() > 0 ? message.getSentTime() : System.currentTimeMillis());
        manager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, builder.build());
    }

    private static String title(RongContext context, Message message)
    {
        if (message.getConversationType() == Conversation.ConversationType.GROUP)
        {
            Group group = context.getGroupInfo(message.getTargetId());
            if (group != null && !TextUtils.isEmpty(group.getName()))
            {
                return group.getName();
            }
        }
        UserInfo user = context.getUserInfo(message.getSenderUserId());
        if (user == null && message.getContent() != null)
        {
            user = message.getContent().getUserInfo();
        }
        if (user != null && !TextUtils.isEmpty(user.getName()))
        {
            return user.getName();
        }
        return context.getString(R.string.rc_kit_new_message);
    }
}
