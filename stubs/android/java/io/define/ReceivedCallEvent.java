/* Stand-in for the call kit's incoming call event (io.define, not served by any registry; calls need a device and a media server), written from the app's calls. */
package io.define;

/**
 * Posted on io.rong.eventbus when a call comes in, with the caller's id. Without a call service
 * nothing posts it.
 */
public class ReceivedCallEvent
{
    private final String mUserId;

    public ReceivedCallEvent(String userId)
    {
        mUserId = userId;
    }

    public String getUserId()
    {
        return mUserId;
    }
}
