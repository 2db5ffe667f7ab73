/*
 * Fetches user and group details by id over the network and passes each non-null result to the
 * caller's LoadCallback, with corresponding set to true. Every started request's handler is stored
 * in a WeakHashMap keyed by the id, and the request's onFinish removes that entry again. cancel()
 * walks both maps, so it only reaches requests that are still stored.
 */
package com.raltedex.im.utils;

import android.text.TextUtils;

import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetResponse;
import com.sd.lib.http.RequestHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ConversationInfoLoader
{
    /**
     * Pending user requests by uid. A second load for the same uid replaces the stored handler,
     * and whichever of the two requests finishes first removes the entry for that uid.
     */
    private final Map<String, RequestHandler> mMapRequestHandlerUser = new WeakHashMap<>();
    private final Map<String, RequestHandler> mMapRequestHandlerGroup = new WeakHashMap<>();

    /**
     * 请求用户信息
     *
     * @param uid
     * @param callback
     */
    public void loadUserInfo(final String uid, final LoadCallback<SimpleUserInfo> callback)
    {
        // A null or empty uid starts no request, so the callback is never called.
        if (TextUtils.isEmpty(uid))
            return;

        final RequestHandler handler = CommonInterface.requestUserGet(uid, new AppRequestCallback<UserGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                // The callback fires only for an OK status with non-null data. Failures, errors
                // and cancellation produce no callback at all.
                if (getActModel().isOk())
                {
                    final SimpleUserInfo userInfo = getActModel().getData();
                    if (userInfo != null)
                        callback.onSuccess(userInfo, true);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                mMapRequestHandlerUser.remove(uid);
            }
        });

        // The handler is stored after the request is started, so that cancel() can abort it until
        // onFinish clears it.
        mMapRequestHandlerUser.put(uid, handler);
    }

    /**
     * 请求群组信息
     *
     * @param groupID
     * @param callback
     */
    public void loadGroupInfo(final String groupID, final LoadCallback<GroupModel> callback)
    {
        // A null or empty group id starts no request and never calls the callback.
        if (TextUtils.isEmpty(groupID))
            return;

        final RequestHandler handler = CommonInterface.requestGroupGet(groupID, new AppRequestCallback<GroupGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    final GroupModel model = getActModel().getData();
                    if (model != null)
                        callback.onSuccess(model, true);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                mMapRequestHandlerGroup.remove(groupID);
            }
        });

        mMapRequestHandlerGroup.put(groupID, handler);
    }

    /**
     * Cancels every stored user request and then every stored group request. Removing through the
     * values iterator empties both maps without a ConcurrentModificationException during the loop.
     */
    public void cancel()
    {
        final Iterator<RequestHandler> itUser = mMapRequestHandlerUser.values().iterator();
        while (itUser.hasNext())
        {
            itUser.next().cancel();
            itUser.remove();
        }

        final Iterator<RequestHandler> itGroup = mMapRequestHandlerGroup.values().iterator();
        while (itGroup.hasNext())
        {
            itGroup.next().cancel();
            itGroup.remove();
        }
    }

    public interface LoadCallback<T>
    {
        /**
         * Every call made from this class passes true for corresponding.
         */
        void onSuccess(T t, boolean corresponding);
    }
}
