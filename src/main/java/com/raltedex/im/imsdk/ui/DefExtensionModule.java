/*
 * Builds the input-panel plugin list for each conversation type. All types get picture, sight,
 * location, file, red packet, speech recognition, contact card, audio and video call. Private
 * chats also get money transfer and the destruct-message toggle. Plugin callbacks open the
 * matching app screens with the current target id.
 */
package com.raltedex.im.imsdk.ui;

import android.app.Activity;

import cn.rongcloud.contactcard.ContactCardPlugin;
import cn.rongcloud.contactcard.IContactCardSelectListProvider;

import com.raltedex.im.activity.RedSendGroupActivity;
import com.raltedex.im.activity.RedSendPersonalActivity;
import com.raltedex.im.activity.SelectContactsActivity;
import com.raltedex.im.activity.TansferAccountActivity;
import com.raltedex.im.redpacket.IRedPacketSelectProvider;
import com.raltedex.im.redpacket.RedPacketPlugin;
import com.raltedex.im.transfer.ITransferSelectProvider;
import com.raltedex.im.transfer.TransferPlugin;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.DefFilePlugin;
import io.rong.imkit.DefLocationPlugin;
import io.rong.imkit.DefPicturePlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.recognizer.RecognizePlugin;
import io.rong.sight.SightPlugin;

import java.util.ArrayList;
import java.util.List;

public class DefExtensionModule extends DefaultExtensionModule
{

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType)
    {
        // A new list is built on each call, so per-type choices are decided fresh from
        // conversationType.
        List<IPluginModule> pluginModules = new ArrayList<>();

        pluginModules.add(new DefPicturePlugin(null));

        pluginModules.add(new SightPlugin());
        pluginModules.add(new DefLocationPlugin());

        pluginModules.add(new DefFilePlugin());

        // A single red-packet plugin routes by the type given at click time: private and group
        // each open their own send screen, and other types do nothing.
        pluginModules.add(new RedPacketPlugin(new IRedPacketSelectProvider()
        {
            @Override
            public void onRedPacketPluginClick(String targetId, Conversation.ConversationType conversationType, Activity activity)
            {
                switch (conversationType)
                {
                    case PRIVATE:
                        RedSendPersonalActivity.start(activity, targetId);
                        break;
                    case GROUP:
                        RedSendGroupActivity.start(activity, targetId);
                        break;
                }
            }
        }));

        // Transfer is offered only in private chats.
        switch (conversationType)
        {
            case PRIVATE:
                pluginModules.add(new TransferPlugin(new ITransferSelectProvider()
                {
                    @Override
                    public void onTransferPluginClick(String targetId, Activity activity)
                    {
                        TansferAccountActivity.start(activity, targetId);
                    }
                }));
                break;
        }

        pluginModules.add(new RecognizePlugin());

        pluginModules.add(new ContactCardPlugin(new IContactCardSelectListProvider()
        {
            @Override
            public void onContactPluginClick(Activity currentActivity)
            {
                SelectContactsActivity.startContactCard(currentActivity);
            }
        }));

        pluginModules.add(new AudioPlugin());
        pluginModules.add(new VideoPlugin());

        // The destruct toggle is added last and only for private chats.
        switch (conversationType)
        {
            case PRIVATE:
                pluginModules.add(new DestructMessagePlugin());
                break;
        }

        return pluginModules;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs()
    {
        // Emoticon tabs are left as the default module provides them.
        return super.getEmoticonTabs();
    }

}
