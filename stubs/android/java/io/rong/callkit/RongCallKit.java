/* Stand-in for the IM SDK's call kit (io.rong.callkit, not served by any registry; calls need a media server), written from the app's calls. */
package io.rong.callkit;

import java.util.ArrayList;

/**
 * Keeps the app's group members provider for group calls (which this build does not place).
 */
public class RongCallKit
{
    private static GroupMembersProvider sGroupMembersProvider;

    public static void setGroupMemberProvider(GroupMembersProvider provider)
    {
        sGroupMembersProvider = provider;
    }

    public interface GroupMembersProvider
    {
        /**
         * The member ids, or null when they come later through the result callback.
         */
        ArrayList<String> getMemberList(String groupId, OnGroupMembersResult result);
    }

    public interface OnGroupMembersResult
    {
        void onGotMemberList(ArrayList<String> members);
    }
}
