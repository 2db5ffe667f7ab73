/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.manager;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.Collection;

/**
 * Sends pictures picked in the conversation (selector, camera) as image messages, one by one.
 */
public class SendImageManager
{
    /**
     * @param paths  the pictures as "file://…" (or content) Uri strings
     * @param isFull whether the originals are sent
     */
    public static void sendImages(Conversation.ConversationType type, String targetId, Collection<String> paths, boolean isFull)
    {
        if (type == null || targetId == null || paths == null)
        {
            return;
        }
        for (String path : paths)
        {
            Uri uri = Uri.parse(path);
            ImageMessage content = ImageMessage.obtain(uri, uri, isFull);
            RongIM.getInstance().sendImageMessage(Message.obtain(targetId, type, content), null, null, true, null);
        }
    }
}
