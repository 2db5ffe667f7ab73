/* Replacement of the IM SDK's callback holder (io.rong.imlib, not served by any registry), written from the app's calls. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback
{
    /**
     * Outcome of a send: onAttached once the message is kept locally (status SENDING), then
     * onSuccess (SENT) or onError (FAILED); all on the main thread.
     */
    interface ISendMessageCallback
    {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
