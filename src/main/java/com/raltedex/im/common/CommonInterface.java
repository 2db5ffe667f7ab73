/*
 * Wraps each backend call the app makes (login, registration, groups, friends, profile, coins,
 * wallets, red envelopes, uploads and social posts) in a static method that builds a fresh
 * request, fills its parameters and runs it with the caller's callback. Most methods pass that
 * callback straight through. A few hand RequestCallbackProxy.get an internal AppRequestCallback
 * plus the caller's one; its onSuccess writes the returned data to the local DAOs and the
 * AppCacheManager singleton, or changes IM state through AppIMUtils. Public overloads mostly
 * funnel into private helpers that decide which keys to send. The class keeps no state of its own;
 * the DAOs and the cache singleton hold the shared state.
 */
package com.raltedex.im.common;

import android.text.TextUtils;

import com.raltedex.im.dao.DestructMessageGroupDao;
import com.raltedex.im.dao.GroupInfoDao;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserInfoDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBGroupMemberModel;
import com.raltedex.im.database.DBGroupModel;
import com.raltedex.im.database.DBUserModel;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.model.AppUpgradeModel;
import com.raltedex.im.model.BaseDataModel;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.ContactFriendRespone;
import com.raltedex.im.model.DAppIndexResponse;
import com.raltedex.im.model.FriendBlackModel;
import com.raltedex.im.model.FriendSearchResponse;
import com.raltedex.im.model.GroupAddResponse;
import com.raltedex.im.model.GroupAuditingUserResponse;
import com.raltedex.im.model.GroupEditModel;
import com.raltedex.im.model.GroupEnterResponse;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.GroupIndexResponse;
import com.raltedex.im.model.GroupInviteBatchModel;
import com.raltedex.im.model.GroupMemberMsgModel;
import com.raltedex.im.model.GroupSearchResponse;
import com.raltedex.im.model.GroupUsersModel;
import com.raltedex.im.model.GroupsGetResponse;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.model.InitModel;
import com.raltedex.im.model.LoginModel;
import com.raltedex.im.model.MessageGetModel;
import com.raltedex.im.model.MnemonicWordModel;
import com.raltedex.im.model.PlatFormGetResponse;
import com.raltedex.im.model.RedEnvelopesGetResponse;
import com.raltedex.im.model.RedEnvelopesListResponse;
import com.raltedex.im.model.RedEnvelopesResponse;
import com.raltedex.im.model.RedEnvelopesSendResponse;
import com.raltedex.im.model.RefreshIMTokenResponse;
import com.raltedex.im.model.RegisterModel;
import com.raltedex.im.model.TransferBalanceResponse;
import com.raltedex.im.model.UpLoadModel;
import com.raltedex.im.model.UpLoadsModel;
import com.raltedex.im.model.UserEditModel;
import com.raltedex.im.model.UserGetModel;
import com.raltedex.im.model.UserGetResponse;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.model.UserRankModel;
import com.raltedex.im.model.UserShareInfoResponse;
import com.raltedex.im.model.UserTransferResponse;
import com.raltedex.im.model.UserVCoinLogsResponseModel;
import com.raltedex.im.model.UserVCoinLogsTypesModel;
import com.raltedex.im.model.UserVCoinModel;
import com.raltedex.im.model.UserVCoinsModel;
import com.raltedex.im.model.VCoinDataLogsResponse;
import com.raltedex.im.model.VCoinsIndexResponse;
import com.raltedex.im.model.WalletCoinsResponse;
import com.raltedex.im.model.WalletDetailResponse;
import com.raltedex.im.model.WalletIndexResponse;
import com.raltedex.im.moments.model.App_aliyun_stsActModel;
import com.raltedex.im.moments.model.LiveO2OReplyCommentModel;
import com.raltedex.im.moments.model.LiveO2OXYCircleCharCommentListModel;
import com.raltedex.im.moments.model.LiveO2OXYCircleDetailModel;
import com.raltedex.im.moments.model.LiveO2OXYCircleFollowUserModel;
import com.raltedex.im.moments.model.LiveO2OXYCircleModel;
import com.raltedex.im.moments.model.LiveO2OXYCirclePublishTypeModel;
import com.raltedex.im.moments.model.PublishImageData;
import com.sd.lib.http.Request;
import com.sd.lib.http.RequestHandler;
import com.sd.lib.http.callback.RequestCallbackProxy;
import com.sd.lib.http.impl.httprequest.GetRequest;
import com.sd.lib.http.impl.httprequest.PostRequest;
import com.sd.lib.http.utils.HttpDataHolder;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.List;

/**
 * Only static methods. Each call builds its own Request object, so no request or parameter map is
 * shared between calls and the methods can be called in any order.
 */
public class CommonInterface
{
    /**
     * Sends no parameters of its own and gives the response to the caller unchanged. Unlike
     * requestLogin, nothing here stores a token or calls AppIMUtils.connect, so the caller must
     * act on the new token.
     */
    public static void requestRefreshIMToken(AppRequestCallback<RefreshIMTokenResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/refresh_imtoken");
        request.execute(callback);
    }

    /**
     * Uses GET rather than POST, and puts the full endpoint in the base URL instead of splitting
     * it into base and suffix.
     */
    public static void requestInit(AppRequestCallback<InitModel> callback)
    {
        GetRequest request = new GetRequest();
        request.setBaseUrl("http://backend.example/system/get_config");
        request.execute(RequestCallbackProxy.get(new AppRequestCallback<InitModel>()
        {

            @Override
            public void onSuccess()
            {
                // The config is persisted through InitModelDao and set on the AppCacheManager
                // singleton only when the response is ok and its data is non-null. A failed or
                // empty response leaves both the stored and the cached config as they were.
                if (getActModel().isOk())
                {
                    InitInfoModel data = getActModel().getData();
                    if (data != null)
                    {
                        InitModelDao.insertOrUpdate(data);
                        AppCacheManager.getInstance().setInitInfoModel(data);
                    }
                }
            }
        }, callback));
    }

    /**
     * 帐号密码登录
     *
     * @param account
     * @param pwd
     * @param callback
     */
    public static void requestAccountLogin(final String account, final String pwd, final AppRequestCallback<LoginModel> callback)
    {
        // Passes null for mobile and "account" as the login type, which makes requestLogin send
        // username rather than mobile.
        requestLogin(null, account, "account", pwd, callback);
    }

    /**
     * 手机密码登录
     *
     * @param mobile
     * @param pwd
     * @param callback
     */
    public static void requestMobilePwdLogin(final String mobile, final String pwd, final AppRequestCallback<LoginModel> callback)
    {
        // Passes "mobile" as the login type. Any value other than "account" takes requestLogin's
        // mobile branch, which always sends the literal "mobile" as login_type.
        requestLogin(mobile, null, "mobile", pwd, callback);
    }

    /**
     * 手机验证码登录
     *
     * @param mobile
     * @param verifyCode
     * @param callback
     */
    public static void requestMobileCodeLogin(String mobile, String verifyCode, final AppRequestCallback<LoginModel> callback)
    {
        // Unlike the two password logins, the response goes straight to the caller's callback. The
        // user model is not saved here and no IM connection is started, so the caller has to do
        // both.
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example/loginbymobile");
        request.getParams().put("mobile", mobile)
                .put("verify_code", verifyCode);
        request.execute(callback);
    }

    /**
     * Shared by both password logins. The parameter set depends on login_type, and the request
     * runs with an internal callback that stores the user and connects IM, alongside the caller's
     * callback.
     */
    private static void requestLogin(String mobile, String account, String login_type, String pwd, AppRequestCallback<LoginModel> callback)
    {
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example/login");
        HttpDataHolder<String, Object> params = request.getParams();
        // Example: login_type "account" with account "u1" sends username=u1, password and
        // login_type=account, and the mobile argument is ignored. Any other type sends mobile,
        // password and login_type=mobile, and the account argument is ignored.
        if ("account".equals(login_type))
        {
            params.put("username", account);
            params.put("password", pwd);
            params.put("login_type", login_type);
        } else
        {
            params.put("mobile", mobile);
            params.put("password", pwd);
            params.put("login_type", "mobile");
        }
        request.execute(RequestCallbackProxy.get(new AppRequestCallback<LoginModel>()
        {
            @Override
            public void onSuccess()
            {
                // For an ok response with data, the user is saved through UserModelDao before
                // AppIMUtils.connect receives its im_token. An ok response with null data does
                // neither. A non-ok response shows the server's errmsg as a toast. The caller's
                // callback is passed to the proxy in every case.
                if (getActModel().isOk())
                {
                    UserModel data = getActModel().getData();
                    if (data != null)
                    {
                        UserModelDao.insertOrUpdate(data);
                        AppIMUtils.connect(data.getIm_token());
                    }
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        }, callback));
    }

    /**
     * Arguments go to requestRegister by position, so area is sent as mobile and power as country
     * in the mobile branch. The wallet flag is false and no mnemonic word is passed.
     */
    public static void requestMobileRegister(String country, String area, String invitationCode, String pwd,
                                             String verifyCode, String power, AppRequestCallback<RegisterModel> callback)
    {
        requestRegister(country, area, null, pwd, verifyCode, power, invitationCode, "mobile", false, null, callback);
    }


    /**
     * Plain account registration. Country, area, verify code and power are null and are not sent,
     * because the account branch never reads them.
     */
    public static void requestAccountRegister(String account, String pwd, String invitationCode, AppRequestCallback<RegisterModel> callback)
    {
        requestRegister(null, null, account, pwd, null, null, invitationCode, "account", false, null, callback);
    }

    /**
     * Takes the same account branch as requestAccountRegister but sets the wallet flag, so
     * mnemonicWord is added as mnemonic_word.
     */
    public static void requestWalletAddressRegister(String account, String mnemonicWord, String pwd, String invitationCode, AppRequestCallback<RegisterModel> callback)
    {
        requestRegister(null, null, account, pwd, null, null, invitationCode, "account", true, mnemonicWord, callback);
    }

    /**
     * 公共注册接口
     *
     * @param country
     * @param area
     * @param account
     * @param pwd
     * @param verifyCode
     * @param power
     * @param invitationCode
     * @param callback
     */
    private static void requestRegister(String country, String area, String account, String pwd,
                                        String verifyCode, String power, String invitationCode, String regType, boolean isWalletAddress, String mnemonicWord, AppRequestCallback<RegisterModel> callback)
    {
        // Only regType "account" selects the account branch; every other value, including null,
        // takes the mobile branch. Example: "account" with isWalletAddress true sends username,
        // password, invitation_code, register_type and mnemonic_word. The result goes only to the
        // caller and nothing is cached.
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example/register");
        HttpDataHolder<String, Object> params = request.getParams();
        if ("account".equals(regType))
        {
            params.put("username", account)
                    .put("password", pwd)
                    .put("invitation_code", invitationCode)
                    .put("register_type", regType);
            if (isWalletAddress)
            {
                params.put("mnemonic_word", mnemonicWord);
            }
        } else
        {
            // In the mobile branch the country argument becomes country_code, area becomes mobile
            // and power becomes country. The account argument is not read.
            params.put("country_code", country)
                    .put("mobile", area)
                    .put("password", pwd)
                    .put("verify_code", verifyCode)
                    .put("country", power)
                    .put("invitation_code", invitationCode)
                    .put("register_type", regType);
        }
        request.execute(callback);
    }


    /**
     * 忘记密码
     *
     * @param country
     * @param area
     * @param pwd
     * @param pwdAgain
     * @param callback
     */
    public static void requestForget(String country, String area, String pwd, String pwdAgain, AppRequestCallback<RegisterModel> callback)
    {
        // Keys are filled by position: country goes to country_code, area to mobile, pwd to
        // new_password and the fourth argument to verify_code. The two passwords are never
        // compared on the client.
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example/forget");
        request.getParams().put("country_code", country)
                .put("mobile", area)
                .put("new_password", pwd)
                .put("verify_code", pwdAgain);
        request.execute(callback);
    }

    /**
     * 忘记密码
     *
     * @param mnemonicWord
     * @param pwd
     * @param pwdAgain
     * @param callback
     */
    public static void requestForget(String mnemonicWord, String pwd, String pwdAgain, AppRequestCallback<RegisterModel> callback)
    {
        // The three strings go out by position: the first as username, the second as mnemonic_word
        // and the third as new_password.
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example/forget");
        request.getParams().put("username", mnemonicWord)
                .put("mnemonic_word", pwd)
                .put("new_password", pwdAgain);
        request.execute(callback);
    }

    /**
     * 发送短信
     *
     * @param access_token
     * @param mobile
     * @param area
     * @param scene
     * @param callback
     */
    public static void requestSendSMS(String access_token, String mobile, String area, String scene, AppRequestCallback<BaseDataModel> callback)
    {
        // mobile is always put into the params. access_token, country_code and scene are added
        // only when TextUtils.isEmpty is false, which treats null and "" the same way.
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example/send_sms_verify");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(access_token))
        {
            params.put("access_token", access_token);
        }
        if (!TextUtils.isEmpty(area))
        {
            params.put("country_code", area);
        }
        if (!TextUtils.isEmpty(scene))
        {
            params.put("scene", scene);
        }
        request.execute(callback);
    }

    /**
     * 获取群信息
     *
     * @param id
     * @param callback
     * @return
     */
    public static RequestHandler requestGroupGet(String id, AppRequestCallback<GroupGetResponse> callback)
    {
        // Returns the RequestHandler from execute, so the caller can keep a reference to the
        // running request. Caching and cleanup happen in the internal callback below.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/get");
        request.getParams().put("id", id);
        return request.execute(RequestCallbackProxy.get(new AppRequestCallback<GroupGetResponse>()
        {

            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    // With data present, the group is written to GroupInfoDao and also pushed into
                    // the cache as a DBGroupModel built from the same response.
                    if (getActModel().getData() != null)
                    {
                        GroupInfoDao.put(getActModel().getData());
                        AppCacheManager.getInstance().updateDBGroupModel(DBGroupModel.getInstance(getActModel().getData()));

                        // is_forget is normalised: exactly 1 gives 1 and any other value gives 0.
                        // For a flagged group, the id is inserted into DestructMessageGroupDao
                        // only when the cached id list lacks it. The list returned by the DAO then
                        // replaces the cached list, so the cache and the database hold the same
                        // ids.
                        int isForget = (1 == getActModel().getData().getIs_forget() ? 1 : 0);
                        String groupId = getActModel().getData().getId();
                        if (isForget != 0)
                        {
                            if (!AppCacheManager.getInstance().getDestructMessageGroupIds().contains(groupId))
                            {
                                DestructMessageGroupDao.DestructMessageGroupModel destructMessageGroupModel = DestructMessageGroupDao.insertOrUpdate(groupId);
                                AppCacheManager.getInstance().setDestructMessageGroupIds(destructMessageGroupModel.getGroupIds());//更新内存数据
                            }
                        }
                    }
                } else
                {
                    int errcode = getActModel().getErrcode();
                    // Error code 22007 deletes the local group record and the IM group
                    // conversation for this id. All other error codes change nothing locally.
                    if (22007 == errcode)
                    {
                        GroupInfoDao.remove(id);
                        AppIMUtils.removeConversation(Conversation.ConversationType.GROUP, id, null);
                    }
                }
            }
        }, callback));
    }

    /**
     * 获取用户信息
     *
     * @param id
     * @param callback
     * @return
     */
    public static RequestHandler requestUserGet(String id, AppRequestCallback<UserGetResponse> callback)
    {
        // Delegates with groupId 0. The main overload treats any value of 0 or less as no group
        // and leaves group_id out.
        return requestUserGet(id, 0, callback);
    }

    /**
     * 获取用户信息
     *
     * @param id
     * @param groupId
     * @param callback
     * @return
     */
    public static RequestHandler requestUserGet(String id, int groupId, AppRequestCallback<UserGetResponse> callback)
    {
        // group_id is sent only when positive. On an ok response, the user is written to
        // UserInfoDao and also pushed into the cache as a DBUserModel built from the same data.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/get");
        request.getParams().put("id", id);
        if (groupId > 0)
        {
            request.getParams().put("group_id", groupId);
        }
        return request.execute(RequestCallbackProxy.get(new AppRequestCallback<UserGetResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    UserInfoDao.put(getActModel().getData());
                    AppCacheManager.getInstance().updateDBUserModel(DBUserModel.getInstance(getActModel().getData()));
                }
            }
        }, callback));
    }

    /**
     * Blocking form with groupId 0, so no group_id is sent. It returns the parsed response instead
     * of using a callback and, unlike requestUserGet, caches nothing.
     */
    public static UserGetResponse syncRequestUserGet(String id) throws Exception
    {
        return syncRequestGroupMemberGet(id, 0);
    }

    /**
     * Sends the same parameters as requestUserGet. It reads the whole response as a string and
     * parses it with FJson into UserGetResponse. Exceptions from running the request or from
     * parsing reach the caller.
     */
    public static UserGetResponse syncRequestGroupMemberGet(String id, int groupId) throws Exception
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/get");
        request.getParams().put("id", id);
        if (groupId > 0)
        {
            request.getParams().put("group_id", groupId);
        }
        return FJson.jsonToObject(request.execute().getAsString(), UserGetResponse.class);
    }

    /**
     * Blocking counterpart of requestGroupGet without its side effects: no GroupInfoDao write, no
     * cache update, no destruct-list bookkeeping and no handling of error 22007.
     */
    public static GroupGetResponse syncRequestGroupGet(String id) throws Exception
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/get");
        request.getParams().put("id", id);
        return FJson.jsonToObject(request.execute().getAsString(), GroupGetResponse.class);
    }

    /**
     * 添加黑名单
     *
     * @param id
     * @param callback
     * @return
     */
    public static RequestHandler requestBlackAdd(String id, AppRequestCallback<BaseResponse> callback)
    {
        // The target user id is sent as black_id. Only the caller sees the result; no local
        // blacklist state is changed here.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/friend/addblack");
        request.getParams().put("black_id", id);
        return request.execute(callback);
    }

    /**
     * 删除黑明单
     *
     * @param id
     * @param callback
     * @return
     */
    public static RequestHandler requestBlackRemove(String id, AppRequestCallback<BaseResponse> callback)
    {
        // Mirror of requestBlackAdd: the same black_id key, with a different endpoint, and no
        // local state changed.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/friend/delblack");
        request.getParams().put("black_id", id);
        return request.execute(callback);
    }

    /**
     * Sets a remark name for a friend. Both values are put into the params as given, with no empty
     * check.
     */
    public static RequestHandler requestNickName(String friend_id, String text, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/friend/nickname");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("friend_id", friend_id);
        params.put("nickname", text);
        return request.execute(callback);
    }

    /**
     * Delegates with isForget false, so the group is created without is_forget and without any
     * local destruct-message bookkeeping.
     */
    public static void requestGroupAdd(String groupName, AppRequestCallback<GroupAddResponse> callback)
    {
        requestGroupAdd(groupName, false, callback);
    }

    /**
     * When isForget is true, is_forget=1 is sent and an internal callback is added. On an ok
     * response with data, it records the new group's id, converted with String.valueOf, in
     * DestructMessageGroupDao and replaces the cached id list with the DAO's result. Otherwise the
     * caller's callback runs alone.
     */
    public static void requestGroupAdd(String groupName, boolean isForget, AppRequestCallback<GroupAddResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/add");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("group_name", groupName);
        if (isForget)
        {
            params.put("is_forget", 1);
        }
        if (isForget)
        {
            request.execute(RequestCallbackProxy.get(new AppRequestCallback<GroupAddResponse>()
            {
                @Override
                public void onSuccess()
                {
                    if (getActModel().isOk())
                    {
                        if (getActModel().getData() != null)
                        {
                            DestructMessageGroupDao.DestructMessageGroupModel destructMessageGroupModel = DestructMessageGroupDao.insertOrUpdate(String.valueOf(getActModel().getData().getId()));
                            AppCacheManager.getInstance().setDestructMessageGroupIds(destructMessageGroupModel.getGroupIds());//更新内存数据
                        }
                    }
                }
            }, callback));
        } else
        {
            request.execute(callback);
        }
    }

    /**
     * Sends is_zone under the key pid and never sends is_forget. Overload choice depends on the
     * second argument: a boolean selects the destruct-aware overload and an int selects this one.
     */
    public static void requestGroupAdd(String groupName, int is_zone, AppRequestCallback<GroupAddResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/add");
        request.getParams().put("group_name", groupName)
                .put("pid", is_zone);
        request.execute(callback);
    }

    /**
     * 获取群列表
     *
     * @param callback
     */
    public static void requestGroupIndex(AppRequestCallback<GroupIndexResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/index");
        // On an ok response, the whole list is converted with DBGroupModel.getListInstance and
        // pushed into the cache. GroupInfoDao is not written here, unlike requestGroupGet.
        request.execute(RequestCallbackProxy.get(new AppRequestCallback<GroupIndexResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    AppCacheManager.getInstance().updateDBGroupModel(DBGroupModel.getListInstance(getActModel().getData()));
                }
            }
        }, callback));
    }

    /**
     * The pid argument is sent under the key limit, and only when positive. 0 or a negative value
     * sends no limit at all.
     */
    public static void requestGroupHot(int pid, AppRequestCallback<GroupIndexResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/introduce");
        if (pid > 0)
            request.getParams().put("limit", pid);
        request.execute(callback);
    }

    /**
     * 获取通讯录
     *
     * @param callback
     */
    public static void requestFriendIndex(AppRequestCallback<ContactFriendRespone> callback)
    {
        // No-argument form: the contact branch, which sends no parameters and caches the returned
        // users. The pid and type of 0 are not read there.
        requestFriendIndex(true, 0, 0, callback);
    }

    /**
     * Non-contact form: sends group_id=pid and type, with isFriend true mapped to 1 and false to
     * 0. The result is not cached.
     */
    public static void requestFriendIndex(boolean isFriend, int pid, AppRequestCallback<ContactFriendRespone> callback)
    {
        requestFriendIndex(false, pid, isFriend ? 1 : 0, callback);
    }

    /**
     * isContact decides both the parameters and whether anything is cached. true sends nothing and
     * pushes DBUserModel.getListInstance of the data into the cache; false sends group_id and type
     * and caches nothing. The params holder is read only in the false branch.
     */
    private static void requestFriendIndex(boolean isContact, int pid, int type, AppRequestCallback<ContactFriendRespone> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/friend/index");
        HttpDataHolder<String, Object> params = request.getParams();
        if (isContact)
        {
            request.execute(RequestCallbackProxy.get(new AppRequestCallback<ContactFriendRespone>()
            {
                @Override
                public void onSuccess()
                {
                    if (getActModel().isOk())
                    {
                        AppCacheManager.getInstance().updateDBUserModel(DBUserModel.getListInstance(getActModel().getData()));
                    }
                }
            }, callback));
        } else
        {
            params.put("group_id", pid);
            params.put("type", type);
            request.execute(callback);
        }
    }

    /**
     * The search text is sent under the singular key "keyword", while requestFriendSearch uses
     * "keywords".
     */
    public static void requestGroupSearch(String keywords, AppRequestCallback<GroupSearchResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/search");
        request.getParams().put("keyword", keywords);
        request.execute(callback);
    }

    /**
     * Delegates with a null invite id, so invite_id is left out.
     */
    public static void requestGroupEnter(String groupId, String addOrder, AppRequestCallback<GroupEnterResponse> callback)
    {
        requestGroupEnter(groupId, addOrder, null, callback);
    }

    /**
     * group_id, add_order and invite_id are each added only when non-empty. With all three empty
     * the request goes out with no parameters.
     */
    public static void requestGroupEnter(String groupId, String addOrder, String inviteId, AppRequestCallback<GroupEnterResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/enter");
        if (!TextUtils.isEmpty(groupId))
        {
            request.getParams().put("group_id", groupId);
        }
        if (!TextUtils.isEmpty(addOrder))
        {
            request.getParams().put("add_order", addOrder);
        }
        if (!TextUtils.isEmpty(inviteId))
        {
            request.getParams().put("invite_id", inviteId);
        }
        request.execute(callback);
    }

    /**
     * The edit model is serialised to JSON by FJson and sent as one data string next to group_id.
     */
    public static void requestGroupEdit(int group_id, GroupEditModel model, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/edit");
        request.getParams().put("group_id", group_id)
                .put("data", FJson.objectToJson(model));
        request.execute(callback);
    }

    /**
     * joingroup_type is sent as the raw data value, not serialised to JSON as in requestGroupEdit.
     */
    public static void requestGroupManage(int group_id, String joingroup_type, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/manage");
        request.getParams().put("group_id", group_id)
                .put("data", joingroup_type);
        request.execute(callback);
    }

    /**
     * Asks for the groups shared with the given friend. The response uses the GroupIndexResponse
     * type but is not cached, unlike requestGroupIndex.
     */
    public static void requestGroupJointly(String friend_id, AppRequestCallback<GroupIndexResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/friend/jointly_group");
        request.getParams().put("friend_id", friend_id);
        request.execute(callback);
    }

    /**
     * Forwards message_id and status unchanged. The result goes only to the caller.
     */
    public static void requestGroupAuditingUser(int message_id, int status, AppRequestCallback<GroupAuditingUserResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/auditing_user");
        request.getParams().put("message_id", message_id)
                .put("status", status);
        request.execute(callback);
    }

    /**
     * Takes the same two parameters as requestGroupAuditingUser, sent to the manager auditing
     * endpoint instead.
     */
    public static void requestGroupAuditingManager(int message_id, int status, AppRequestCallback<GroupAuditingUserResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/auditing_manager");
        request.getParams().put("message_id", message_id)
                .put("status", status);
        request.execute(callback);
    }

    /**
     * The search text is sent under "keywords"; the group search uses the singular key.
     */
    public static void requestFriendSearch(String keywords, AppRequestCallback<FriendSearchResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/friend/search");
        request.getParams().put("keywords", keywords);
        request.execute(callback);
    }

    /**
     * Sends no parameters and returns the share info only to the caller.
     */
    public static void requestUserShareInfo(AppRequestCallback<UserShareInfoResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/shareinfo");
        request.execute(callback);
    }

    /**
     * 添加好友
     *
     * @param user_id
     * @param callback
     */
    public static void requestFriendAdd(String user_id, AppRequestCallback<BaseResponse> callback)
    {
        // The user_id argument is sent under the key friend_id. No local contact state is changed.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/friend/add");
        request.getParams().put("friend_id", user_id);
        request.execute(callback);
    }

    /**
     * group_ids is passed as one string; any joining of several ids has to be done by the caller.
     */
    public static void requestGroupsGet(String group_ids, AppRequestCallback<GroupsGetResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/getids");
        request.getParams().put("ids", group_ids);
        request.execute(callback);
    }

    /**
     * pid is final because the anonymous callback reads it. On an ok response,
     * DBGroupMemberModel.getListInstance(pid, data) links the returned members to that group
     * before they go into the cache.
     */
    public static void requestGroupUsers(final int pid, int page, int rows,
                                         AppRequestCallback<GroupUsersModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/users");
        request.getParams().put("group_id", pid)
                .put("page", page)
                .put("rows", rows);

        request.execute(RequestCallbackProxy.get(new AppRequestCallback<GroupUsersModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    AppCacheManager.getInstance().updateDBGroupMemberModel(DBGroupMemberModel.getListInstance(pid, getActModel().getData()));
                }
            }
        }, callback));
    }

    /**
     * Search form with no caching. keywords is always put into the params. identity is added only
     * when it is 0, 1 or 2, so a value such as -1 leaves it out.
     */
    public static void requestGroupUsers(int pid, int page, int rows, String keywords, int identity,
                                         AppRequestCallback<GroupUsersModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/users");
        request.getParams().put("group_id", pid)
                .put("page", page)
                .put("rows", rows)
                .put("keywords", keywords);

        if (identity == 0 || identity == 1 || identity == 2)
        {
            request.getParams().put("identity", identity);
        }

        request.execute(callback);
    }

    public static void requestGroupMemberMsg(int groupId, String userId, AppRequestCallback<GroupMemberMsgModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/member_msg");
        request.getParams().put("group_id", groupId)
                .put("user_id", userId);
        request.execute(callback);
    }

    /**
     * nickname is added only when non-empty. identity is sent under the key status and only when
     * greater than -1, so passing -1 leaves status out.
     */
    public static void requestGroupUserEdit(int groupId, String friendId, String nickName, int identity, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/user_edit");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("group_id", groupId);
        params.put("user_id", friendId);
        if (!TextUtils.isEmpty(nickName))
        {
            params.put("nickname", nickName);
        }
        if (identity > -1)
        {
            params.put("status", identity);
        }
        request.execute(callback);
    }

    /**
     * group_id is final for use in the callback. On an ok response, the group record and the IM
     * group conversation are removed locally, both keyed by the id as a string.
     */
    public static void requestExitGroup(final int group_id, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/exit_group");
        request.getParams().put("group_id", group_id);
        request.execute(RequestCallbackProxy.get(new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    GroupInfoDao.remove(String.valueOf(group_id));
                    AppIMUtils.removeConversation(Conversation.ConversationType.GROUP, String.valueOf(group_id), null);
                }
            }
        }, callback));
    }

    /**
     * Does the same local cleanup as requestExitGroup after an ok delete. Nothing is removed on a
     * failed response.
     */
    public static void requestDelGroup(final int group_id, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/del");
        request.getParams().put("group_id", group_id);
        request.execute(RequestCallbackProxy.get(new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    GroupInfoDao.remove(String.valueOf(group_id));
                    AppIMUtils.removeConversation(Conversation.ConversationType.GROUP, String.valueOf(group_id), null);
                }
            }
        }, callback));
    }

    /**
     * type is fixed at 3 for this call; only the group id varies.
     */
    public static void requestGroupSignIn(String group_id, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/join_activity");
        request.getParams().put("group_id", group_id)
                .put("type", 3);
        request.execute(callback);
    }

    /**
     * The full URL is in the base URL. On an ok response with data, only certified_type is copied
     * onto the stored UserModel, which is then saved again. The cache update happens only when a
     * stored user exists, so with no saved user both steps are skipped.
     */
    public static void requestUserGetMyInfo(AppRequestCallback<UserGetModel> callback)
    {
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example/user/info");
        request.execute(RequestCallbackProxy.get(new AppRequestCallback<UserGetModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    if (getActModel().getData() != null)
                    {
                        UserModel model = UserModelDao.query();
                        if (model != null)
                        {
                            model.setCertified_type(getActModel().getData().getCertified_type());
                            UserModelDao.insertOrUpdate(model);
                            AppCacheManager.getInstance().updateDBUserModel(DBUserModel.getInstance(getActModel().getData()));
                        }
                    }
                }
            }
        }, callback));
    }

    /**
     * Sends no parameters; the caller decides what to do with the upgrade model.
     */
    public static void requestCheckAppUpgrde(AppRequestCallback<AppUpgradeModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/system/check_app_upgrade");
        request.execute(callback);
    }


    /**
     * Sends scene as a form field and one part named "file" that carries the file's own name, with
     * a null content type. file must be non-null because getName is called on it.
     */
    public static void requestUpload(String scene, File file, AppRequestCallback<UpLoadModel> callback)
    {
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/upload");
        request.getParams().put("scene", scene);
        request.addPart("file", file.getName(), null, file);
        request.execute(callback);
    }

    /**
     * Connect and read timeouts are both raised to 60 seconds (1000 * 60 ms). Each non-null path
     * becomes a "files[]" part typed application/octet-stream. A null list or null entries are
     * skipped, and paths are not checked for existence here.
     */
    public static void requestUploads(String scene, List<String> listImage, AppRequestCallback<UpLoadsModel> callback)
    {
        PostRequest request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setReadTimeout(1000 * 60);
        request.setConnectTimeout(1000 * 60);
        request.setUrlSuffix("/uploads");
        request.getParams().put("scene", scene);
        if (listImage != null)
        {
            for (String item : listImage)
            {
                if (item != null)
                {
                    File file = new File(item);
                    request.addPart("files[]", file.getName(), "application/octet-stream", file);
                }
            }
        }
        request.execute(callback);
    }

    /**
     * Reuses the full requestUserEdit and passes null for everything except joingroup_type, so
     * only that field is set on the model.
     */
    public static void requestJoinGroupType(String tp, AppRequestCallback<BaseResponse> callback)
    {
        requestUserEdit(null, null, null, null, tp, null, callback);
    }

    /**
     * 修改用户信息协议
     *
     * @param headIcon
     * @param callback
     */
    public static void requestUserEdit(String headIcon, AppRequestCallback<BaseResponse> callback)
    {
        // Sets only the avatar. The other fields are null, so the full overload leaves them unset,
        // apart from autograph, which it always copies.
        requestUserEdit(null, headIcon, null, null, null, null, callback);
    }

    /**
     * Sets nickname, avatar and autograph. hide_rank, joingroup_type and message_tip are passed as
     * null.
     */
    public static void requestUserEdit(String nickname, String headIcon, String autograph, AppRequestCallback<BaseResponse> callback)
    {
        requestUserEdit(nickname, headIcon, autograph, null, null, null, callback);
    }

    /**
     * Sets only hide_rank through the full overload.
     */
    public static void requestHideRank(String hide_rank, AppRequestCallback<BaseResponse> callback)
    {
        requestUserEdit(null, null, null, hide_rank, null, null, callback);
    }

    /**
     * @param nickname
     * @param headIcon
     * @param autograph
     * @param hide_rank
     * @param callback
     */
    public static void requestUserEdit(String nickname, String headIcon, String autograph, String hide_rank, String joingroup_type, String message_tip, AppRequestCallback<BaseResponse> callback)
    {
        // nickname, avatar, hide_rank, joingroup_type and message_tip are set on the model only
        // when non-empty. autograph is copied unconditionally, so a null or "" autograph is placed
        // on the model as is. The model is then serialised by FJson and sent as data.
        final UserEditModel model = new UserEditModel();
        if (!TextUtils.isEmpty(nickname))
        {
            model.nickname = nickname;
        }
        if (!TextUtils.isEmpty(headIcon))
        {
            model.avatar = headIcon;
        }
        model.autograph = autograph;
        if (!TextUtils.isEmpty(hide_rank))
        {
            model.hide_rank = hide_rank;
        }
        if (!TextUtils.isEmpty(joingroup_type))
        {
            model.joingroup_type = joingroup_type;
        }
        if (!TextUtils.isEmpty(message_tip))
        {
            model.message_tip = message_tip;
        }

        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/edit");
        request.getParams().put("data", FJson.objectToJson(model));
        request.execute(callback);
    }

    /**
     * 获取帐户信息
     *
     * @param callback
     */
    public static void requestUserVCoins(String type, AppRequestCallback<UserVCoinsModel> callback)
    {
        // type is forwarded as given; the overload below fixes it to "redbag".
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/vcoins");
        request.getParams().put("type", type);
        request.execute(callback);
    }

    /**
     * 获取帐户信息
     *
     * @param callback
     */
    public static void requestUserVCoinsRedBag(AppRequestCallback<UserVCoinsModel> callback)
    {
        // Shortcut that asks for the account with type "redbag".
        requestUserVCoins("redbag", callback);
    }

    /**
     * Form without a limit: isHaveLimit is false, so no limit key is sent.
     */
    public static void requestUserRank(final String vcoin_code, int type, final AppRequestCallback<UserRankModel> callback)
    {
        requestUserRank(vcoin_code, type, false, 0, callback);
    }

    /**
     * Form with a limit: isHaveLimit is true, so limit is sent even when it is 0 or negative.
     */
    public static void requestUserRank(final String vcoin_code, int type, int limit, final AppRequestCallback<UserRankModel> callback)
    {
        requestUserRank(vcoin_code, type, true, limit, callback);
    }

    /**
     * vcoin_code and type are always sent. Whether limit is sent depends only on isHaveLimit,
     * never on its value. Example: (code, 1, true, 0) still sends limit=0.
     */
    private static void requestUserRank(final String vcoin_code, int type, boolean isHaveLimit, int limit, final AppRequestCallback<UserRankModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/rank");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("vcoin_code", vcoin_code);
        params.put("type", type);
        if (isHaveLimit)
        {
            params.put("limit", limit);
        }
        request.execute(callback);
    }

    public static void requestUserVCoin(String code, AppRequestCallback<UserVCoinModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/vcoin");
        request.getParams().put("vcoin_code", code);
        request.execute(callback);
    }

    /**
     * 获取用户明细
     *
     * @param vcoin_code
     * @param type       明细的所属类型
     * @param rows
     * @param page
     * @param date
     * @param callback
     */
    public static void requestUserVCoinLogs(String vcoin_code, int type, String rows, int page, String date, AppRequestCallback<UserVCoinLogsResponseModel> callback)
    {
        // All five values are sent: type goes out as type_id, and rows is a String while page is
        // an int. A null date is put into the params as is.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/vcoin_logs");
        request.getParams().put("vcoin_code", vcoin_code)
                .put("type_id", type)
                .put("rows", rows)
                .put("page", page)
                .put("date", date);
        request.execute(callback);
    }

    /**
     * 用户交易类型
     *
     * @param callback
     */
    public static void requestUserVCoinLogsType(AppRequestCallback<UserVCoinLogsTypesModel> callback)
    {
        // Sends no parameters; returns the list of transaction types.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/vcoin_logs/type");
        request.execute(callback);
    }

    /**
     * Sends no parameters; returns the blacklist.
     */
    public static void requestFriendBlack(AppRequestCallback<FriendBlackModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/friend/black");
        request.execute(callback);
    }

    /**
     * fee_password is always sent. Exactly one of verify_code or mnemonic_word follows, chosen by
     * isVerifyCode; the unused one is never added.
     */
    private static void requestUserSetsecurityinfo(String fee_password, boolean isVerifyCode,
                                                   String verify_code, String mnemonic_word, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/setsecurityinfo");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("fee_password", fee_password);
        if (isVerifyCode)
        {
            params.put("verify_code", verify_code);
        } else
        {
            params.put("mnemonic_word", mnemonic_word);
        }
        request.execute(callback);
    }

    /**
     * Verify-code path: sends fee_password and verify_code.
     */
    public static void requestUserSetsecurityinfo(String pwd, String verify_code, AppRequestCallback<BaseResponse> callback)
    {
        requestUserSetsecurityinfo(pwd, true, verify_code, null, callback);
    }


    /**
     * Mnemonic path: sends fee_password and mnemonic_word.
     */
    public static void requestAccountUserSetsecurityinfo(String pwd, String mnemonicWord, AppRequestCallback<BaseResponse> callback)
    {
        requestUserSetsecurityinfo(pwd, false, null, mnemonicWord, callback);
    }

    /**
     * 发送安全验证码
     *
     * @param callback
     */
    public static void requestUserSendsecurityvcode(AppRequestCallback<BaseDataModel> callback)
    {
        // Sends no parameters.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/sendsecurityvcode");
        request.execute(callback);
    }

    /**
     * 获取币种列表
     *
     * @param type
     * @param callback
     */
    public static void requestVCoinsIndex(String type, AppRequestCallback<VCoinsIndexResponse> callback)
    {
        // type is forwarded as given to filter the coin list.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/vcoins/index");
        request.getParams().put("type", type);
        request.execute(callback);
    }

    /**
     * 进行转账或寄出
     *
     * @param to_user_id
     * @param amount
     * @param vcoin_code
     * @param fee_password
     * @param memo
     * @param callback
     */
    public static void requestUserTransfer(String to_user_id, String amount, String vcoin_code, String fee_password,
                                           String memo, AppRequestCallback<UserTransferResponse> callback)
    {
        // amount is a String and is sent unchanged, with no numeric parsing on the client. memo is
        // sent even when empty.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/transfer");
        request.getParams().put("to_user_id", to_user_id)
                .put("amount", amount)
                .put("vcoin_code", vcoin_code)
                .put("fee_password", fee_password)
                .put("memo", memo);
        request.execute(callback);
    }

    /**
     * DApp 首页数据协议
     *
     * @param callback
     */
    public static void requestDappIndex(AppRequestCallback<DAppIndexResponse> callback)
    {
        // Sends no parameters.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/dapp/index");
        request.execute(callback);
    }

    /**
     * 获取第三方平台账户信息
     *
     * @param callback
     */
    public static void requestPlatFormGet(AppRequestCallback<PlatFormGetResponse> callback)
    {
        // Sends no parameters.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/platform/get");
        request.execute(callback);
    }

    /**
     * 第三方平台余额查询
     *
     * @param platform_id 第三方平台ID
     * @param vcoin_code  币种英文标识
     * @param callback
     */
    public static void requestTransferBalance(String platform_id, String vcoin_code, AppRequestCallback<TransferBalanceResponse> callback)
    {
        // Sends platform_id and vcoin_code only; the result goes to the caller.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/transfer/balance");
        request.getParams().put("platform_id", platform_id)
                .put("vcoin_code", vcoin_code);
        request.execute(callback);
    }

    /**
     * 第三方平台入账
     *
     * @param platform_id 第三方平台ID
     * @param vcoin_code
     * @param amount
     * @param fee_password
     * @param callback
     */
    public static void requestTransferIn(String platform_id, String vcoin_code, String amount, String fee_password, AppRequestCallback<TransferBalanceResponse> callback)
    {
        // Takes the same four parameters as requestTransferOut but uses the incoming-transfer
        // endpoint. amount is sent as a String.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/transfer/in");
        request.getParams().put("platform_id", platform_id)
                .put("vcoin_code", vcoin_code)
                .put("amount", amount)
                .put("fee_password", fee_password);
        request.execute(callback);
    }

    /**
     * 第三方平台出账
     *
     * @param platform_id 第三方平台ID
     * @param vcoin_code
     * @param amount
     * @param fee_password
     * @param callback
     */
    public static void requestTransferOut(String platform_id, String vcoin_code, String amount, String fee_password, AppRequestCallback<TransferBalanceResponse> callback)
    {
        // Mirror of requestTransferIn for the outgoing direction.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/transfer/out");
        request.getParams().put("platform_id", platform_id)
                .put("vcoin_code", vcoin_code)
                .put("amount", amount)
                .put("fee_password", fee_password);
        request.execute(callback);
    }


    /**
     * Sends only verify_code.
     */
    public static void requestVerifySecurityVcode(String verify_code, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/verifysecurityvcode");
        request.getParams().put("verify_code", verify_code);
        request.execute(callback);
    }

    /**
     * Sends vcoin_code, type_id and page, but no rows, unlike requestUserVCoinLogs.
     */
    public static void requestVCoinDataLogs(String vcoin_code, int type_id, int page, AppRequestCallback<VCoinDataLogsResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/vcoin_date_logs");
        request.getParams().put("vcoin_code", vcoin_code).put("type_id", type_id).put("page", page);
        request.execute(callback);
    }

    /**
     * user_ids is one string sent under user_id; any joining of ids is the caller's job.
     */
    public static void requestGroupInviteBatch(int group_id, String user_ids, AppRequestCallback<GroupInviteBatchModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/group_invite_batch");
        request.getParams().put("group_id", group_id).put("user_id", user_ids);
        request.execute(callback);
    }

    /**
     * The first argument, although named friend_id, is sent as group_id. When isMark is true,
     * status=3 is added.
     */
    public static void requestGroupQuitUsers(int friend_id, String user_ids, boolean isMark, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/quit_users");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("group_id", friend_id).put("user_id", user_ids);
        if (isMark)
        {
            params.put("status", 3);
        }
        request.execute(callback);
    }

    /**
     * The first argument is sent as group_id, together with user_id and identity.
     */
    public static void requestGroupSetManagers(int friend_id, String user_id, int user_identity, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/setmanagers");
        request.getParams().put("group_id", friend_id).put("user_id", user_id)
                .put("identity", user_identity);
        request.execute(callback);
    }

    /**
     * The first argument is sent as group_id, together with the receiving user_id.
     */
    public static void requestGroupTransfer(int friend_id, String user_id, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/group/transfer");
        request.getParams().put("group_id", friend_id).put("user_id", user_id);
        request.execute(callback);
    }

    /**
     * Sends type, page and rows as given.
     */
    public static void requestMessageGet(String type, int page, int rows, AppRequestCallback<MessageGetModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/message/get");
        request.getParams().put("type", type)
                .put("page", page)
                .put("rows", rows);
        request.execute(callback);
    }

    /**
     * Sends no parameters.
     */
    public static void requestMessageClear(AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/message/clear_all");
        request.execute(callback);
    }

    /**
     * 发群红包
     *
     * @param money
     * @param group_id
     * @param content
     * @param coin_type
     * @param fee_password
     * @param number
     * @param type
     * @param callback
     */
    public static void requestRedBagSendGroup(String money, String group_id, String content, String coin_type, String fee_password, String number, int type, AppRequestCallback<RedEnvelopesSendResponse> callback)
    {
        // content is sent as title and number as copies. All values except type are Strings and
        // are sent without client-side checks.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/redbag/send");
        request.getParams().put("money", money)
                .put("group_id", group_id)
                .put("title", content)
                .put("coin_type", coin_type)
                .put("fee_password", fee_password)
                .put("copies", number)
                .put("type", type);
        request.execute(callback);
    }

    /**
     * friend_id is sent as to_user_id and content as title. No group or copies key is sent.
     */
    public static void requestRedBagSendPersonal(String friend_id, String money, String content, String coin_type, String fee_password, AppRequestCallback<RedEnvelopesSendResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/redbag/send_personal");
        request.getParams().put("to_user_id", friend_id)
                .put("money", money)
                .put("title", content)
                .put("coin_type", coin_type)
                .put("fee_password", fee_password);
        request.execute(callback);
    }

    /**
     * Sends only id. requestRedBagGetGroup sends the same key to a different endpoint.
     */
    public static void requestRedBagGetPersonal(String pid, AppRequestCallback<RedEnvelopesGetResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/redbag/get_personal");
        request.getParams().put("id", pid);
        request.execute(callback);
    }

    /**
     * Group counterpart of requestRedBagGetPersonal; it sends the same id key.
     */
    public static void requestRedBagGetGroup(String pid, AppRequestCallback<RedEnvelopesGetResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/redbag/get");
        request.getParams().put("id", pid);
        request.execute(callback);
    }

    /**
     * Sends only the id.
     */
    public static void requestRedBagDetail(String pid, AppRequestCallback<RedEnvelopesResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/redbag/detail");
        request.getParams().put("id", pid);
        request.execute(callback);
    }

    /**
     * The limit argument is sent under the key rows.
     */
    public static void requestRedBagLogs(int page, int limit, AppRequestCallback<RedEnvelopesListResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/redbag/logs");
        request.getParams().put("page", page)
                .put("rows", limit);
        request.execute(callback);
    }

    /**
     * Sends page and rows, like requestRedBagLogs, to the sent-history endpoint.
     */
    public static void requestRedBagLogsSend(int page, int rows, AppRequestCallback<RedEnvelopesListResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/redbag/send_logs");
        request.getParams().put("page", page)
                .put("rows", rows);
        request.execute(callback);
    }

    /**
     * username is always sent. When isWalletAddress is true, mnemonic_word_limit is sent under the
     * key id.
     */
    private static void requestCheckUsername(String username, boolean isWalletAddress, int mnemonic_word_limit, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/check_username");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("username", username);
        if (isWalletAddress)
        {
            params.put("id", mnemonic_word_limit);
        }
        request.execute(callback);
    }

    /**
     * Passes isWalletAddress false, so only username is sent.
     */
    public static void requestCheckUsername(String username, AppRequestCallback<BaseResponse> callback)
    {
        requestCheckUsername(username, false, 0, callback);
    }

    /**
     * username is always sent; limit is added only when isLimit is true.
     */
    private static void requestMnemonicWord(String username, boolean isLimit, int mnemonic_word_limit, AppRequestCallback<MnemonicWordModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/mnemonicword");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("username", username);
        if (isLimit)
        {
            params.put("limit", mnemonic_word_limit);
        }
        request.execute(callback);
    }

    /**
     * Passes isLimit false, so only username is sent.
     */
    public static void requestMnemonicWord(String username, AppRequestCallback<MnemonicWordModel> callback)
    {
        requestMnemonicWord(username, false, 8, callback);
    }

    /**
     * When useAccessToken is true, username is left out and the request goes out with no
     * parameters of its own.
     */
    private static void requestUser_MnemonicWord(boolean useAccessToken, String username, AppRequestCallback<MnemonicWordModel> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/mnemonicword");
        HttpDataHolder<String, Object> params = request.getParams();
        if (!useAccessToken)
        {
            params.put("username", username);
        }
        request.execute(callback);
    }

    /**
     * Token form: sends no username.
     */
    public static void requestUser_MnemonicWord(AppRequestCallback<MnemonicWordModel> callback)
    {
        requestUser_MnemonicWord(true, null, callback);
    }

    /**
     * Username form: sends username.
     */
    public static void requestUser_MnemonicWord(String username, AppRequestCallback<MnemonicWordModel> callback)
    {
        requestUser_MnemonicWord(false, username, callback);
    }

    /**
     * mnemonic_word is always sent; username is added only when useAccessToken is false.
     */
    private static void requestUser_check_MnemonicWord(boolean useAccessToken, String username, String mnemonic_word, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/user/check_mnemonicword");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("mnemonic_word", mnemonic_word);
        if (!useAccessToken)
        {
            params.put("username", username);
        }
        request.execute(callback);
    }

    /**
     * Username form: sends both username and mnemonic_word.
     */
    public static void requestUser_check_MnemonicWord(String username, String mnemonic_word, AppRequestCallback<BaseResponse> callback)
    {
        requestUser_check_MnemonicWord(false, username, mnemonic_word, callback);
    }

    /**
     * Token form: sends mnemonic_word only.
     */
    public static void requestUser_check_MnemonicWord(String mnemonic_word, AppRequestCallback<BaseResponse> callback)
    {
        requestUser_check_MnemonicWord(true, null, mnemonic_word, callback);
    }

    /**
     * Sends no parameters.
     */
    public static void requestWalletCoins(AppRequestCallback<WalletCoinsResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/wallet/coins");
        request.execute(callback);
    }

    /**
     * vcoin_type and page come from the caller; rows is fixed.
     */
    public static void requestWalletIndex(String vcoin_type, int page, AppRequestCallback<WalletIndexResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/wallet/index");
        request.getParams().put("vcoin_type", vcoin_type)
                .put("rows", 10)
                .put("page", page);//每页10条
        request.execute(callback);
    }

    /**
     * Sends the entry id and its vcoin_type.
     */
    public static void requestWalletDel(String id, String vcoin_type, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/wallet/del");
        request.getParams().put("id", id)
                .put("vcoin_type", vcoin_type);
        request.execute(callback);
    }

    /**
     * pid is sent as vcoin_type and address as wallet, along with remark.
     */
    public static void requestWalletAdd(String pid, String address, String remark, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/wallet/add");
        request.getParams().put("vcoin_type", pid)
                .put("wallet", address)
                .put("remark", remark);
        request.execute(callback);
    }

    /**
     * Sends only vcoin_code.
     */
    public static void requestWalletDetail(String vcoin_code, AppRequestCallback<WalletDetailResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/wallet/detail");
        request.getParams().put("vcoin_code", vcoin_code);
        request.execute(callback);
    }

    /**
     * count is a String and is sent unchanged, along with the coin code and the address.
     */
    public static void requestWithdraw(String vcoin_code, String count, String address, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/withdraw");
        request.getParams().put("vcoin_code", vcoin_code)
                .put("count", count)
                .put("address", address);
        request.execute(callback);
    }


    /////////-------------------------------动态----------------------//////////////////////////

    /**
     * 	我关注+商户的动态
     * @param isZone
     * @param friendId
     * @param page
     * @param callback
     */
    private static void requestXYCircle(boolean isZone, String friendId, int page, AppRequestCallback<LiveO2OXYCircleModel> callback)
    {
        // When isZone is true, friend_id is left out. page is always sent, and rows is fixed at
        // 20.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/my_follow_weibo");
        HttpDataHolder<String, Object> params = request.getParams();
        if (!isZone)
        {
            params.put("friend_id", friendId);
        }
        params.put("page", page);
        params.put("rows", 20);
        request.execute(callback);
    }

    /**
     * 	我关注+商户的动态
     * @param page
     * @param callback
     */
    public static void requestXYCircleBusiness(int page, AppRequestCallback<LiveO2OXYCircleModel> callback)
    {
        // Passes isZone true with no friend id, so only page and rows are sent.
        requestXYCircle(true, null, page, callback);
    }

    /**
     * 	我收藏的动态
     * @param page
     * @param callback
     */
    public static void requestXYCircleDiscovery(int page, AppRequestCallback<LiveO2OXYCircleModel> callback)
    {
        // Sends page and a fixed 20 rows to the collected-posts endpoint.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/my_collecte_weibo");
        request.getParams().put("page", page)
                .put("rows", 20);
        request.execute(callback);
    }

    /**
     *  我的动态列表
     * @param page
     * @param callback
     */
    public static void requestMyDynamic(int page, AppRequestCallback<LiveO2OXYCircleModel> callback)
    {
        // Sends page and a fixed 20 rows for the user's own posts.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/weibo_mine");
        request.getParams().put("page", page)
                .put("rows", 20);
        request.execute(callback);
    }

    /**
     * 商户的动态
     * @param friend_id
     * @param page
     * @param callback
     */
    public static void requestStoreDetailXYCircle(String friend_id, int page, AppRequestCallback<LiveO2OXYCircleModel> callback)
    {
        // Passes isZone false, so friend_id is sent with page and the fixed 20 rows.
        requestXYCircle(false, friend_id, page, callback);
    }

    /**
     * 点赞|相册&评论
     * @param type
     * @param weibo_id
     * @param commentId
     * @param content
     * @param callback
     */
    public static void requestXYCirclePublishType(final int type, final String weibo_id,
                                                  final String commentId, final String content, AppRequestCallback<LiveO2OXYCirclePublishTypeModel> callback)
    {
        // All four values are put into the params as given, with no empty checks. A like or a
        // top-level comment passes whatever commentId and content the caller has.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/publish_comment");
        request.getParams().put("type", type)
                .put("weibo_id", weibo_id)
                .put("to_comment_id", commentId)
                .put("content", content);
        request.execute(callback);
    }

    /**
     * 动态详情
     * @param weibo_id
     * @param page
     * @param callback
     */
    public static void requestXYCircleDetail(String weibo_id, int page, AppRequestCallback<LiveO2OXYCircleDetailModel> callback)
    {
        // Sends weibo_id and page, with rows fixed at 20.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/detail");
        request.getParams().put("weibo_id", weibo_id)
                .put("page", page)
                .put("rows", 20);
        request.execute(callback);
    }

    /**
     * 评论的回复列表
     * @param weibo_id
     * @param weibo_comment_id
     * @param page
     * @param callback
     */
    public static void requestXYCircleReplyCommentList(String weibo_id, String weibo_comment_id,
                                                       int page, AppRequestCallback<LiveO2OReplyCommentModel> callback)
    {
        // Sends both ids and page, with rows fixed at 20.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/reply_list");
        request.getParams().put("weibo_id", weibo_id)
                .put("weibo_comment_id", weibo_comment_id)
                .put("page", page)
                .put("rows", 20);
        request.execute(callback);
    }

    /**
     * 发图文动态
     * @param content	动态内容
     * @param address	动态位置
     * @param index_id
     * @param dataList	图片数据
     * @param callback
     */
    public static void requestXYCircleImageTextDoPublish(String content, String address, int index_id,
                                                         List<PublishImageData> dataList, AppRequestCallback<BaseResponse> callback)
    {
        // publish_type is always "imagetext". data is added only when dataList is non-null; an
        // empty list is still serialised by FJson and sent.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/do_publish");
        HttpDataHolder<String, Object> params = request.getParams();
        params.put("publish_type", "imagetext");
        params.put("content", content);
        params.put("address", address);
        params.put("index_id", index_id);
        if (dataList != null)
        {
            params.put("data", FJson.objectToJson(dataList));
        }
        request.execute(callback);
    }

    /**
     * 删除评论
     * @param comment_id
     * @param callback
     */
    public static void requestXYCircleDeleteComment(String comment_id, AppRequestCallback<BaseResponse> callback)
    {
        // Sends only comment_id.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/del_comment");
        request.getParams().put("comment_id", comment_id);
        request.execute(callback);
    }

    /**
     * Sends only weibo_id.
     */
    public static void requestDelDynamic(String weibo_id, AppRequestCallback<BaseResponse> callback)
    {
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.setUrlSuffix("/social/del_weibo");
        request.getParams().put("weibo_id", weibo_id);
        request.execute(callback);
    }

    /**
     * 	我评论|回复的消息
     * @param callback
     */
    public static void requestXYCircleCharCommentList(AppRequestCallback<LiveO2OXYCircleCharCommentListModel> callback)
    {
        // Sets no URL suffix. The ctl, act and itype parameters are sent against the base URL
        // instead of a path.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.getParams().put("ctl", "chat")
                .put("act", "my_comment")
                .put("itype", "xr");
        request.execute(callback);
    }

    /**
     * 	我关注|商户  功能
     * @param to_user_id
     * @param callback
     */
    public static void requestXYCircleFollowUser(String to_user_id, AppRequestCallback<LiveO2OXYCircleFollowUserModel> callback)
    {
        // Like requestXYCircleCharCommentList, it uses ctl, act and itype parameters instead of a
        // path suffix, and adds to_user_id.
        Request request = new PostRequest();
        request.setBaseUrl("http://backend.example");
        request.getParams().put("ctl", "user")
                .put("act", "follow")
                .put("itype", "xr")
                .put("to_user_id", to_user_id);
        request.execute(callback);
    }

    //******************************************阿里云 STS协议***********************************//

    public static void requestAliyunSts(AppRequestCallback<App_aliyun_stsActModel> callback)
    {
    }

}
