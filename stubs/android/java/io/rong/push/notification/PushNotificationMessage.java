/* Stand-in for the IM SDK's push library (io.rong.push.notification, not served by any registry; push needs vendor services), written from the app's calls. */
package io.rong.push.notification;

/**
 * A push notification: the conversation it is about and its text.
 */
public class PushNotificationMessage
{
    private final String mTargetId;
    private final String mPushContent;

    public PushNotificationMessage(String targetId, String pushContent)
    {
        mTargetId = targetId;
        mPushContent = pushContent;
    }

    public String getTargetId()
    {
        return mTargetId;
    }

    @Override
    public String toString()
    {
        return "PushNotificationMessage{targetId=" + mTargetId + ", pushContent=" + mPushContent + "}";
    }
}
