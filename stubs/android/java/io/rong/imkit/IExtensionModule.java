/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * A module of the input bar: the plugins it offers for a conversation type and its emoticon tabs;
 * told when an input bar is bound to a conversation.
 */
public interface IExtensionModule
{
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();

    /**
     * The input bar was bound to a conversation (its input, type and target are set).
     */
    void onAttachedToExtension(RongExtension extension);
}
