/*
 * Supplies group member lists to two RongIM features by registering providers in its private
 * constructor. Group calls are answered with user id strings, and @-mention lists with UserInfo
 * records. Each provider stores the SDK's callback in a field and calls requestAllGroupMember,
 * which loads the group's users over HTTP and answers whichever callback the isCall flag selects.
 * init needs RongIM.getInstance to be usable, and the registered providers keep the instance
 * reachable.
 */
package com.raltedex.im.imsdk;

import android.net.Uri;

import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupUserModel;
import com.raltedex.im.model.GroupUsersModel;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 获取群组成员，用于（群组中@消息提醒，群组中的成员，进行视频呼叫）等功能
 */
public class AppIMGroupMemberCallback
{
    /**
     * Holds the callback from the most recent call member request; each new request replaces it
     * before the HTTP call starts.
     */
    private RongCallKit.OnGroupMembersResult mCallGroupMemberCallback;
    /**
     * Holds the callback from the most recent @-mention member request; each new request replaces
     * it before the HTTP call starts.
     */
    private RongIM.IGroupMemberCallback      mIGroupMemberCallback;
    private AppIMGroupMemberCallback()
    {
        //视频呼叫时获取群组成员
        RongCallKit.setGroupMemberProvider(new RongCallKit.GroupMembersProvider() {
            @Override
            public ArrayList<String> getMemberList(String s, RongCallKit.OnGroupMembersResult onGroupMembersResult) {
                //结果通过回调异步返回
                mCallGroupMemberCallback = onGroupMembersResult;
                requestAllGroupMember(true, s);
                // Returns null because the list is delivered later through onGotMemberList once
                // the request finishes.
                return null;
            }
        });


        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider()
        {
            @Override
            public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback)
            {
                //@消息提醒时获取群组成员
                mIGroupMemberCallback = callback;
                requestAllGroupMember(false, groupId);
            }
        });
    }

    public static void init()
    {
        new AppIMGroupMemberCallback();
    }

    private void requestAllGroupMember(final boolean isCall, String groupId)
    {
        // groupId must be decimal integer text, otherwise Integer.valueOf throws
        // NumberFormatException before any request is made and the stored callback gets no answer.
        CommonInterface.requestGroupUsers(Integer.valueOf(groupId), 0, 0, new AppRequestCallback<GroupUsersModel>()
        {
            @Override
            public void onSuccess()
            {
                if (isCall) {

                    ArrayList<String> userIds = new ArrayList<>();
                    // A non-ok response or missing data answers with an empty list, not null; only
                    // onError answers with null.
                    if (getActModel().isOk() && getActModel().getData() != null)
                    {
                        for (GroupUserModel returnValue : getActModel().getData())
                        {
                            userIds.add(String.valueOf(returnValue.getId()));
                        }
                    }

                    mCallGroupMemberCallback.onGotMemberList(userIds);
                } else {

                    ArrayList<UserInfo> userInfos = new ArrayList<>();
                    if (getActModel().isOk() && getActModel().getData() != null)
                    {
                        for (GroupUserModel returnValue : getActModel().getData())
                        {
                            // If parsing the avatar throws, the member is still added with a null
                            // portrait uri.
                            Uri uri = null;
                            try
                            {
                                uri = Uri.parse(returnValue.getAvatar());
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            UserInfo userInfo = new UserInfo(String.valueOf(returnValue.getId()), returnValue.getNickname(), uri);
                            userInfos.add(userInfo);
                        }
                    }

                    mIGroupMemberCallback.onGetGroupMembersResult(userInfos);
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                if (isCall) {
                    // On failure the callback selected by isCall gets null instead of a list.
                    mCallGroupMemberCallback.onGotMemberList(null);
                } else {
                    mIGroupMemberCallback.onGetGroupMembersResult(null);
                }
            }
        });
    }
}
