/* Replacement of the IM SDK's contact card module (cn.rongcloud.contactcard, not served by any registry), written from the app's calls. */
package cn.rongcloud.contactcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.contactcard.message.ContactMessage;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The contact card entry of the input bar: the app picks the contact, then sends the card with
 * sendContactCard.
 */
public class ContactCardPlugin implements IPluginModule
{
    private final IContactCardSelectListProvider mProvider;

    public ContactCardPlugin(IContactCardSelectListProvider provider)
    {
        mProvider = provider;
    }

    @Override
    public Drawable obtainDrawable(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.rc_kit_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context)
    {
        return context.getString(R.string.rc_kit_contact_card);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension)
    {
        if (mProvider != null)
        {
            mProvider.onContactPluginClick(currentFragment.getActivity());
        }
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * Sends the card into the conversation (through RongIM, so the send listener sees it).
     */
    public static void sendContactCard(String targetId, Conversation.ConversationType type, ContactMessage contactMessage,
                                       IRongCallback.ISendMessageCallback callback)
    {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, contactMessage), null, null, callback);
    }
}
