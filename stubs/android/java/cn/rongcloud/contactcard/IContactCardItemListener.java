/* Replacement of the IM SDK's contact card module (cn.rongcloud.contactcard, not served by any registry), written from the app's calls. */
package cn.rongcloud.contactcard;

import android.view.View;

import cn.rongcloud.ContactCardData;
import cn.rongcloud.contactcard.message.ContactMessage;

/**
 * The app's side of a contact card bubble: its click, the user it shows, the app's name.
 */
public interface IContactCardItemListener
{
    void onClickContactCardMsg(View view, ContactMessage contactMessage);

    /**
     * What the app knows of the user, or null (the card then shows what the message carries).
     */
    ContactCardData getContactCardData(String id);

    String getAppName();
}
