/*
 * Sets up the app process at startup: utility libraries, cache, HTTP, crash reporting, language,
 * and the RongIM chat SDK with its push channels, custom message types, item views and extension
 * modules. Outgoing messages pass through a send listener that tags them for burn-after-reading
 * when the cached user setting asks for it. User and group details are fed to RongIM from app
 * caches and a server request. The class also handles logout and exit, and cancels an activity's
 * tasks and requests when it is destroyed. It saves the cache when the app goes to background, and
 * reconnects IM one second after a token-update event.
 */
package com.raltedex.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.ContactCardData;
import cn.rongcloud.contactcard.IContactCardItemListener;
import cn.rongcloud.contactcard.message.ContactMessage;
import cn.rongcloud.contactcard.message.ContactMessageItemProvider;

import com.ixdetec.bqmmplugin.rc.BQMMExtensionModule;
import com.ixdetec.bqmmplugin.rc.EmojiMessage;
import com.ixdetec.bqmmplugin.rc.EmojiMessageItemProvider;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.raltedex.im.activity.AccountLoginActivity;
import com.raltedex.im.activity.MobileCodeLoginActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBUserModel;
import com.raltedex.im.event.EIMTokenUpdateSuccess;
import com.raltedex.im.http.AppHttpUtil;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.imsdk.APPIMConversationClickListener;
import com.raltedex.im.imsdk.AppIMConnectionStatusListener;
import com.raltedex.im.imsdk.AppIMGroupMemberCallback;
import com.raltedex.im.imsdk.AppIMReceiveMessageListener;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.imsdk.AppOnSendMessageListener;
import com.raltedex.im.imsdk.ui.DefExtensionModule;
import com.raltedex.im.imsdk.ui.ExtensionUtils;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.InitInfoModel;
import com.raltedex.im.redpacket.IRedPacketClickListener;
import com.raltedex.im.redpacket.IRedPacketUpdateUIListener;
import com.raltedex.im.redpacket.RedPacketMessage;
import com.raltedex.im.redpacket.RedPacketMessageItemProvider;
import com.raltedex.im.transfer.ITransferClickListener;
import com.raltedex.im.transfer.TransferMessage;
import com.raltedex.im.transfer.TransferMessageItemProvider;
import com.raltedex.im.utils.CertifyIconInfo;
import com.raltedex.im.utils.GsonObjectConverter;
import com.sd.lib.cache.CacheConfig;
import com.sd.lib.cache.FCache;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.http.RequestManager;
import com.sd.lib.http.task.FTaskManager;
import com.sd.lib.langmgr.LanguageModel;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.extend.FActivityLaunchTask;
import com.sd.lib.utils.extend.FDelayTask;
import com.sd.lib.utils.json.FJson;
import com.sd.libcore.app.FApplication;
import com.sd.libcore.utils.FActivityStack;
import com.sd.libcore.utils.FAppBackgroundListener;
import com.sd.libcore.utils.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imkit.DefTextMessageProvider;
import io.rong.imkit.DefVoiceMessageProvider;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.message_extra.MessageContentExtra;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.imkit.widget.provider.SightMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;
import io.rong.push.common.PushCacheHelper;
import io.rong.push.pushconfig.PushConfig;

import java.util.List;
import java.util.logging.Level;

public class App extends FApplication implements FAppBackgroundListener.Callback
{
    /**
     * Set only in onCreateMainProcess, so getInstance returns null before that runs, or in a
     * process that never runs it.
     */
    private static App sInstance;

    public static App getInstance()
    {
        return sInstance;
    }

    /**
     * Startup steps run in a fixed order: the context holder and the cache come first, then HTTP,
     * IM and the other libraries, and the language last.
     */
    @Override
    protected void onCreateMainProcess()
    {
        // FContext is set before anything else because callbacks registered below, such as the
        // item providers' getAppName, read the context through FContext.get().
        sInstance = this;
        FContext.set(this);
        // Debug output of LogUtil, FLogger and the activity stack is switched off.
        LogUtil.isDebug = false;
        FLogger.setGlobalLevel(Level.OFF);
        FActivityLaunchTask.init(this);
        FActivityStack.getInstance().setDebug(false);

        // Objects stored in FCache are converted through GsonObjectConverter.
        FCache.init(new CacheConfig.Builder().setObjectConverter(new GsonObjectConverter()).build(this));
        AppHttpUtil.init(this);
        // Registers the hook that cancels per-activity work on destroy, then makes this object
        // receive the background and foreground callbacks below.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        FAppBackgroundListener.getInstance().addCallback(this);
        initIMSDK();
        BQMM.getInstance().initConfig(this, getString(R.string.bqmm_app_key), getString(R.string.bqmm_app_secret));

        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        ZXingLibrary.initDisplayOpinion(this);
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_appid), false);

        // Applies the saved language to the app resources after every library has been set up.
        updateLangConfiguration();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before classes outside
        // the main dex are needed.
        MultiDex.install(this);
    }

    private void initIMSDK()
    {
        // Push config is built before RongIM.init runs, so the config is already in place when the
        // SDK starts.
        initPush();

        RongIM.init(this);

        AppIMGroupMemberCallback.init();

        RongIM.setConversationClickListener(new APPIMConversationClickListener());
        // Push notifications are set to show the message content.
        PushCacheHelper.getInstance().setPushContentShowStatus(this, true);
        RongIM.setOnReceiveMessageListener(new AppIMReceiveMessageListener());
        RongIM.setConnectionStatusListener(new AppIMConnectionStatusListener());

        // Sent messages carry the sender's user info.
        RongIM.getInstance().setMessageAttachedUserInfo(true);

        // Users are looked up only in AppCacheManager; this provider starts no network request.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider()
        {
            @Override
            public UserInfo getUserInfo(String userId)
            {
                return AppCacheManager.getInstance().getUserInfo(userId);
            }
        }, false);

        RongIM.getInstance().enableUnreadMessageIcon(true);

        // Every outgoing message goes through processMessageContentExtra before it is sent; onSent
        // returns false and does nothing else.
        AppOnSendMessageListener.getInstance().addListener(new RongIM.OnSendMessageListener()
        {
            @Override
            public Message onSend(Message message)
            {
                processMessageContentExtra(message);
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode)
            {
                return false;
            }
        });

        // Message types, item templates and the group provider are registered after RongIM.init.
        initRongConversation();
        initRongGroupInfo();
    }

    /**
     * 添加各平台的推送配置
     */
    private void initPush()
    {
        // isEnable records whether any push channel was configured; if none was, no push config is
        // set at all.
        PushConfig.Builder builder = new PushConfig.Builder();
        boolean isEnable = false;

        String xiaomiId = getResources().getString(R.string.push_xiaomi_appid);
        String xiaomiKey = getResources().getString(R.string.push_xiaomi_appkey);
        // This channel is enabled only when both its id and key strings are non-empty; one empty
        // resource string skips it.
        if (!TextUtils.isEmpty(xiaomiId) && !TextUtils.isEmpty(xiaomiKey))
        {
            isEnable = true;
            builder.enableMiPush(xiaomiId, xiaomiKey);
        }

        String huaweiId = getResources().getString(R.string.push_huawei_appid);
        // This channel, like the last one, needs only its id to be present, and the builder is
        // then given true rather than the strings.
        if (!TextUtils.isEmpty(huaweiId))
        {
            isEnable = true;
            builder.enableHWPush(true);
        }

        String meiZhuId = getResources().getString(R.string.push_meizu_appid);
        String meiZhuKey = getResources().getString(R.string.push_meizu_appkey);
        if (!TextUtils.isEmpty(meiZhuId) && !TextUtils.isEmpty(meiZhuKey))
        {
            isEnable = true;
            builder.enableMeiZuPush(meiZhuId, meiZhuKey);
        }

        String oPPoKey = getResources().getString(R.string.push_oppo_appkey);
        String oPPoSecret = getResources().getString(R.string.push_oppo_appsecret);
        if (!TextUtils.isEmpty(oPPoKey) && !TextUtils.isEmpty(oPPoSecret))
        {
            isEnable = true;
            builder.enableOppoPush(oPPoKey, oPPoSecret);
        }

        String vivoId = getResources().getString(R.string.push_vivo_appid);
        String vivoKey = getResources().getString(R.string.push_vivo_appkey);
        if (!TextUtils.isEmpty(vivoId) && !TextUtils.isEmpty(vivoKey))
        {
            isEnable = true;
            builder.enableVivoPush(true);
        }

        // Example: if only the first id and key pair is filled in, isEnable becomes true and the
        // config holds one channel; if every string is empty, RongPushClient is left untouched.
        if (isEnable)
        {
            RongPushClient.setPushConfig(builder.build());
        }
    }

    /**
     * 对需要阅后即焚的消息设置
     */
    private void processMessageContentExtra(Message message)
    {

        // The setting is checked on each send, so switching it on or off affects the next message.
        if (AppCacheManager.getInstance().isDestructUserMessage())
        {
            // The extra is the JSON of a MessageContentExtra with needDestruct true, and it
            // replaces any extra the content already had.
            MessageContentExtra contentExtra = new MessageContentExtra();
            contentExtra.setNeedDestruct(true);
            String extra = FJson.objectToJson(contentExtra);

            // Only the content types listed below receive the extra; any other type, such as
            // EmojiMessage, is sent unchanged. Each branch sets the same object back as the
            // message content.
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage)
            {
                TextMessage textMessage = (TextMessage) messageContent;
                textMessage.setExtra(extra);
                message.setContent(textMessage);
            }
            else if (messageContent instanceof ImageMessage)
            {
                ImageMessage imageMessage = (ImageMessage) messageContent;
                imageMessage.setExtra(extra);
                message.setContent(imageMessage);
            }
            else if (messageContent instanceof SightMessage)
            {
                SightMessage sightMessage = (SightMessage) messageContent;
                sightMessage.setExtra(extra);
                message.setContent(sightMessage);
            }
            else if (messageContent instanceof VoiceMessage)
            {
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                voiceMessage.setExtra(extra);
                message.setContent(voiceMessage);
            }
            else if (messageContent instanceof LocationMessage)
            {
                LocationMessage voiceMessage = (LocationMessage) messageContent;
                voiceMessage.setExtra(extra);
                message.setContent(voiceMessage);
            }
            else if (messageContent instanceof FileMessage)
            {
                FileMessage fileMessage = (FileMessage) messageContent;
                fileMessage.setExtra(extra);
                message.setContent(fileMessage);
            }
            else if (messageContent instanceof RedPacketMessage)
            {
                RedPacketMessage redPacketMessage = (RedPacketMessage) messageContent;
                redPacketMessage.setExtra(extra);
                message.setContent(redPacketMessage);
            }
            else if (messageContent instanceof TransferMessage)
            {
                TransferMessage transferMessage = (TransferMessage) messageContent;
                transferMessage.setExtra(extra);
                message.setContent(transferMessage);
            }
            else if (messageContent instanceof ContactMessage)
            {
                ContactMessage contactMessage = (ContactMessage) messageContent;
                contactMessage.setExtra(extra);
                message.setContent(contactMessage);
            }
            else if (messageContent instanceof CallSTerminateMessage)
            {
                CallSTerminateMessage callSTerminateMessage = (CallSTerminateMessage) messageContent;
                callSTerminateMessage.setExtra(extra);
                message.setContent(callSTerminateMessage);
            }
        }
    }

    private void initRongGroupInfo()
    {
        // The provider returns null at once and starts a server request. When that request
        // succeeds with data, the group is put into RongIM's cache through refreshGroupInfoCache,
        // so its name and avatar appear once the cache is refreshed.
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider()
        {
            @Override
            public Group getGroupInfo(final String groupId)
            {
                CommonInterface.requestGroupGet(groupId, new AppRequestCallback<GroupGetResponse>()
                {
                    @Override
                    public void onSuccess()
                    {
                        // A failed response or empty data leaves the cache as it was, and nothing
                        // retries the request.
                        if (getActModel().isOk())
                        {
                            if (getActModel().getData() != null)
                            {
                                GroupModel groupModel = getActModel().getData();
                                Group group = new Group(groupModel.getId(), groupModel.getName(), Uri.parse(groupModel.getAvatar()));
                                RongIM.getInstance().refreshGroupInfoCache(group);
                            }
                        }
                    }
                });
                return null;
            }
        }, true);

    }

    private void initRongConversation()
    {
        // Custom content classes are registered before their item templates, so messages of these
        // types can be parsed and then shown.
        RongIM.registerMessageType(SightMessage.class);
        RongIM.registerMessageType(ContactMessage.class);
        RongIM.registerMessageType(RedPacketMessage.class);
        RongIM.registerMessageType(TransferMessage.class);
        RongIM.registerMessageType(EmojiMessage.class);

        RongIM.registerMessageTemplate(new SightMessageItemProvider());
        // Clicks on a contact card are passed to ExtensionUtils, and card data comes only from the
        // in-memory user cache.
        RongIM.registerMessageTemplate(new ContactMessageItemProvider(new IContactCardItemListener()
        {
            @Override
            public void onClickContactCardMsg(View view, ContactMessage contactMessage)
            {
                ExtensionUtils.onClickContactCardMsg(view, contactMessage);
            }

            @Override
            public ContactCardData getContactCardData(String id)
            {
                ContactCardData data = null;
                // Returns null when the user is not in memory, so no app data is added to the
                // card.
                final DBUserModel dbUserModel = AppCacheManager.getInstance().getMemoryDBUserModel(id);
                if (dbUserModel != null)
                {
                    int certified_type = -1;
                    if (dbUserModel != null)
                    {
                        certified_type = dbUserModel.getCertified_type();
                    }
                    CertifyIconInfo certifyIconInfo = new CertifyIconInfo();
                    data = new ContactCardData();
                    data.setId(dbUserModel.getId());
                    data.setAvatar(dbUserModel.getAvatar());
                    data.setNickname(dbUserModel.getNickname());
                    // The certified type chooses the badge image through CertifyIconInfo.userIcon.
                    data.setCertified_image(certifyIconInfo.userIcon(certified_type));
                }
                return data;
            }

            @Override
            public String getAppName()
            {
                return FContext.get().getString(R.string.app_name);
            }
        }));
        // A red packet click passes the UI message and an update listener to the handler, so the
        // handler can change how the item looks.
        RongIM.registerMessageTemplate(new RedPacketMessageItemProvider(new IRedPacketClickListener()
        {
            @Override
            public void onClickRedPacketMsg(View view, RedPacketMessage redPacketMessage, UIMessage message, IRedPacketUpdateUIListener iRedPacketUpdateUIListener)
            {
                ExtensionUtils.onClickRedPacketMsg(view, redPacketMessage, message, iRedPacketUpdateUIListener);
            }

            @Override
            public String getAppName()
            {
                return FContext.get().getString(R.string.app_name);
            }
        }));
        // A transfer click is passed to ExtensionUtils with the view and the message.
        RongIM.registerMessageTemplate(new TransferMessageItemProvider(new ITransferClickListener()
        {
            @Override
            public void onClickTransferMsg(View view, TransferMessage transferMessage)
            {
                ExtensionUtils.onClickTransferMsg(view, transferMessage);
            }

            @Override
            public String getAppName()
            {
                return FContext.get().getString(R.string.app_name);
            }
        }));

        RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
        RongIM.registerMessageTemplate(new DefTextMessageProvider());
        RongIM.registerMessageTemplate(new DefVoiceMessageProvider());
        RongIM.registerMessageTemplate(new EmojiMessageItemProvider());
        // Looks for the stock DefaultExtensionModule and puts DefExtensionModule in its place. If
        // the list is null or holds no default module, nothing is replaced.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null)
        {
            for (IExtensionModule module : moduleList)
            {
                if (module instanceof DefaultExtensionModule)
                {
                    defaultModule = module;
                    // break stops at the first match, so only one module is removed.
                    break;
                }
            }
            if (defaultModule != null)
            {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new DefExtensionModule());
            }
        }
        // The BQMM module is registered in every case. It is also added as a send listener, after
        // the burn-after-reading listener added in initIMSDK.
        RongExtensionManager.getInstance().registerExtensionModule(BQMMExtensionModule.getInstance());
        AppOnSendMessageListener.getInstance().addListener(BQMMExtensionModule.getInstance());
    }


    /**
     * 注销
     *
     * @param isNavigateToLogin    是否跳转到登录页面
     * @param isShowDialog         是否显示提示dialog
     * @param showDialogContentStr 提示内容
     */
    public void logout(boolean isNavigateToLogin, boolean isShowDialog, String showDialogContentStr)
    {
        // Local user data is deleted and IM is logged out before any navigation, so both happen
        // even when isNavigateToLogin is false or no activity is found.
        UserModelDao.delete();
        AppIMUtils.logout();
        if (isNavigateToLogin)
        {
            // The topmost activity launches the login screen; if the stack holds no activity,
            // nothing is shown.
            Activity activity = FActivityStack.getInstance().getLastActivity();
            if (activity != null)
            {
                Intent intent;
                InitInfoModel initInfoModel = InitModelDao.query();
                if (initInfoModel != null)
                {
                    // A register_type of "account" picks the account login screen. Any other
                    // value, or no stored init model, picks the mobile code login screen.
                    if ("account".equals(initInfoModel.getRegister_type()))
                    {
                        intent = new Intent(activity, AccountLoginActivity.class);
                        if (isShowDialog)
                        {
                            // The dialog text is added only when isShowDialog is true, and every
                            // branch uses the same extra key.
                            intent.putExtra("extra_string_show_dialog_content", showDialogContentStr);
                        }
                    }
                    else
                    {
                        intent = new Intent(activity, MobileCodeLoginActivity.class);
                        if (isShowDialog)
                        {
                            intent.putExtra("extra_string_show_dialog_content", showDialogContentStr);
                        }
                    }
                }
                else
                {
                    intent = new Intent(activity, MobileCodeLoginActivity.class);
                    if (isShowDialog)
                    {
                        intent.putExtra("extra_string_show_dialog_content", showDialogContentStr);
                    }
                }
                // NEW_TASK together with CLEAR_TASK drops the old task, so back cannot return to
                // the logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Logs out without a dialog.
     */
    public void logout(boolean isNavigateToLogin)
    {
        logout(isNavigateToLogin, false, null);
    }

    public void exitApp()
    {
        // Finishes every activity in FActivityStack; this code does not end the process.
        FActivityStack.getInstance().finishAllActivity();
    }

    /**
     * Only onActivityDestroyed does any work; the other callbacks are empty.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            // Cancels the FTaskManager tasks and RequestManager requests tagged with the
            // activity's toString() value once that activity is destroyed.
            final String tag = activity.toString();
            FTaskManager.getInstance().cancelTag(tag, true);
            RequestManager.getInstance().cancelTag(tag);
        }
    };


    /**
     * 在app切到后台时回调
     */
    @Override
    public void onBackground()
    {
        // Saves the cache model each time the app moves to background.
        AppCacheManager.getInstance().saveAppCacheModel();
    }

    /**
     * 在app切到前台时回调
     */
    @Override
    public void onResumeFromBackground()
    {
        initIMIfNeed();
    }

    private void initIMIfNeed()
    {
        // Tells the IM client that the app has started again, on each return to foreground.
        RongIMClient.getInstance().appOnStart();
    }

    /**
     * register() runs while this field is initialized, so the observer is active as soon as the
     * App object exists, before onCreateMainProcess.
     */
    private final FEventObserver<EIMTokenUpdateSuccess> mEIMTokenUpdateSuccessObserver = new FEventObserver<EIMTokenUpdateSuccess>()
    {
        private FDelayTask mDelayTask;

        @Override
        public void onEvent(final EIMTokenUpdateSuccess event)
        {
            // A pending connect is cancelled before a new one is scheduled. Example: tokens
            // arriving at 0 ms and at 400 ms cancel the first task, and connect runs once, at
            // about 1400 ms, with the second token.
            if (mDelayTask != null)
            {
                mDelayTask.removeDelay();
            }

            mDelayTask = new FDelayTask()
            {
                @Override
                protected void onRun()
                {
                    AppIMUtils.connect(event.mToken);
                }
            };
            mDelayTask.runDelay(1 * 1000);
        }
    }.register();


    public void updateLangConfiguration()
    {
        // Reads the current language model and applies it to the app resources; the method is
        // public and can be called again after the language changes.
        final LanguageModel languageModel = LanguageModel.getCurrent(App.this);
        languageModel.apply(getResources());
    }
}
